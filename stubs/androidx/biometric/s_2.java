package androidx.biometric;

/**
 * Stand-in for androidx.biometric's default client callback under its short name (used when no
 * callback was set): r(result) hands a success to onAuthenticationSucceeded.
 */
public class s_2 extends BiometricPrompt.AuthenticationCallback {
   public void r(BiometricPrompt.AuthenticationResult result) {
      onAuthenticationSucceeded(result);
   }
}
