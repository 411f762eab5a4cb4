/*
 * Plain byte counts for total, used and available storage, with no consistency checks between
 * them.
 */
package com.example.carissaexcubitor.domain.model

data class StorageStatus(
    val total: Long,
    val used: Long,
    val available: Long
)
