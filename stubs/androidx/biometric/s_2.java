package androidx.biometric;

/**
 * Stand-in for androidx.biometric's default client callback under its shortened name (used when no
 * callback was set): r(result) hands a success to onAuthenticationSucceeded.
 */
public class s_2 extends BiometricPrompt.AuthenticationCallback {
   public BiometricPrompt.AuthenticationResult lastResult;

   public void r(BiometricPrompt.AuthenticationResult result) {
      onAuthenticationSucceeded(result);
   }

   @Override
   public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
      lastResult = result;
   }
}
