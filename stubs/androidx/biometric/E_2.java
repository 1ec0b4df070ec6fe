package androidx.biometric;

import android.app.KeyguardManager;

/** Stand-in for androidx.biometric's KeyguardUtils.Api16Impl under its short name: a = isKeyguardSecure. */
public final class E_2 {
   private E_2() {
   }

   public static boolean a(KeyguardManager keyguardManager) {
      return keyguardManager.isKeyguardSecure();
   }
}
