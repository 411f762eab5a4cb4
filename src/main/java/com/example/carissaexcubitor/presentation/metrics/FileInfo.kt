/*
 * Holds one file's name, path, size and extension as plain immutable data.
 */
package com.example.carissaexcubitor.presentation.metrics

data class FileInfo(
    val name: String,
    val path: String,
    val size: Long,
    val extension: String
)
