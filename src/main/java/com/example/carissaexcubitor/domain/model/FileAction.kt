/*
 * Possible outcomes for a file: deletion, whitelisting, quarantine or being ignored.
 */
package com.example.carissaexcubitor.domain.model

enum class FileAction {
    DELETED,
    WHITELISTED,
    QUARANTINED,
    IGNORED
}
