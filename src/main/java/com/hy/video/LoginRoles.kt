package com.hy.video

// The login callback, the panel controller and the privacy-dialog callback are one class under
// several names in the callers: SeekBarHolder (its host is the activity it reports to).
typealias AuthCallback = SeekBarHolder
typealias MenuController = SeekBarHolder

// BiometricPrompt callback of the fingerprint lock.
typealias FingerprintCallback = FingerprintAuthCallback
