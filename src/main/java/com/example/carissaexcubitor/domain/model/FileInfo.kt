/*
 * Holds one file's metadata; id defaults to 0, while sha256Hash and detectedAt default to null.
 */
package com.example.carissaexcubitor.domain.model

data class FileInfo(
    val id: Long = 0,
    val name: String,
    val path: String,
    val size: Long,
    val mimeType: String,
    val extension: String,
    val lastModified: Long,
    val sha256Hash: String? = null,
    val isSuspicious: Boolean = false,
    val detectedAt: Long? = null
)
