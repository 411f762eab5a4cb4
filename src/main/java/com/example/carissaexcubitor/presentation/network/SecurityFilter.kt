/*
 * Four security categories; NetworkUiState holds one as selectedFilter, defaulting to ALL.
 */
package com.example.carissaexcubitor.presentation.network

enum class SecurityFilter {
    ALL, SECURE, CAUTION, INSECURE
}
