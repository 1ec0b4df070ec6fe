package androidx.core.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Stand-in for androidx.core's posted "show the soft keyboard for this view" runnable under its short name. */
public final class C_2 implements Runnable {
   public final View view;

   public C_2(View view, int kind) {
      this.view = view;
   }

   @Override
   public void run() {
      InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null) {
         imm.showSoftInput(view, 0);
      }
   }
}
