package com.hy.video

// The login callback and the privacy-dialog callback are one class under two names in the
// callers: SeekBarHolder (its host is the activity it reports to).
typealias AuthCallback = SeekBarHolder
