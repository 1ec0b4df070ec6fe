package androidx.biometric

// Shortened name of BiometricPrompt.AuthenticationResult.
typealias q_2 = BiometricPrompt.AuthenticationResult
