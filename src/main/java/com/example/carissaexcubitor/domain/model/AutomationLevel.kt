package com.example.carissaexcubitor.domain.model

/**
 * Automation level for security actions
 */
enum class AutomationLevel {
    /**
     * Ordered from the most automated to the least; reordering changes ordinal values.
     */
    AUTOMATIC,
    SEMI_AUTO,
    MANUAL
}
