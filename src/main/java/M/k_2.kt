package M

// Shortened name of androidx.core's AccessibilityNodeInfoCompat.
typealias k_2 = androidx.core.view.accessibility.AccessibilityNodeInfoCompat
