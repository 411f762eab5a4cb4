package com.example.carissaexcubitor.security.firewall.domain

/**
 * Interface to abstract the DNS Guard logic.
 */
interface DnsGuardManager {
    /**
     * Suspends, so it can wait on remote lookups; failures are reported as ERROR instead of being
     * thrown to the caller.
     */
    suspend fun checkDomain(domain: String): Verdict

    enum class Verdict {
        SAFE,
        BLOCKED_LOCAL,
        BLOCKED_SAFE_BROWSING,
        ERROR
    }
}
