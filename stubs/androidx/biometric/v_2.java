package androidx.biometric;

/** Stand-in for androidx.biometric's BiometricViewModel under its short name: e = the client callback (created on first use). */
public class v_2 {
   public BiometricPrompt.AuthenticationCallback e;
}
