/*
 * Pairs a storage location File with its text description.
 */
package com.hy.video

import java.io.File

data class StoragePath(val path: File, val description: String)
