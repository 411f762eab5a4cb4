/*
 * Decimal size helpers, in powers of 1000: extensions scaling units to bytes, plus a formatter
 * choosing the largest unit that fits.
 */
package com.example.carissaexcubitor.domain.model

val Long.GB: Long
    get() = this * 1000000000

val Long.MB: Long
    get() = this * 1000000

val Long.KB: Long
    get() = this * 1000

fun Long.toReadableSize(): String {
    return when {
        // Thresholds are inclusive: 1500000000 gives "1.50 GB", while 999 falls through to "999
        // bytes".
        this >= 1000000000 -> String.format("%.2f GB", this / 1000000000.0)
        this >= 1000000 -> String.format("%.2f MB", this / 1000000.0)
        this >= 1000 -> String.format("%.2f KB", this / 1000.0)
        else -> "$this bytes"
    }
}

/**
 * The renamed JVM name keeps this from clashing with the extension, which compiles to the same
 * static signature.
 */
@JvmName("formatReadableSize")
fun toReadableSize(bytes: Long): String = bytes.toReadableSize()
