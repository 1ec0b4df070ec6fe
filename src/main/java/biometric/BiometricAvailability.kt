package biometric

import androidx.biometric.BiometricManager

// androidx.biometric.BiometricManager under the name the activity-result handler uses.
typealias BiometricAvailability = BiometricManager
