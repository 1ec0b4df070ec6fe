package auth

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt

// Names of androidx.biometric's public classes used by the fingerprint lock.
typealias BiometricChecker = BiometricManager
typealias AuthenticationCallback = BiometricPrompt.AuthenticationCallback
