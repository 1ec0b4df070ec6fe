package androidx.biometric;

import android.os.Handler;
import android.widget.TextView;

/** Stand-in for androidx.biometric's FingerprintDialogFragment under its short name: a = its handler, b = the reset-help-text task, g = the help text view. */
public class D_2 {
   public final Handler a;
   public final Runnable b;
   public TextView g;

   public D_2(Handler handler, Runnable resetHelp) {
      this.a = handler;
      this.b = resetHelp;
   }
}
