package androidx.biometric;

import android.app.KeyguardManager;
import android.content.Context;

/** Stand-in for androidx.biometric's KeyguardUtils.Api23Impl under its short name: a = the KeyguardManager, b = isDeviceSecure. */
public final class F_2 {
   private F_2() {
   }

   public static KeyguardManager a(Context context) {
      return context.getSystemService(KeyguardManager.class);
   }

   public static boolean b(KeyguardManager keyguardManager) {
      return keyguardManager.isDeviceSecure();
   }
}
