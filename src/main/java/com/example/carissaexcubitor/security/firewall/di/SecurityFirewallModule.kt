/*
 * Wires the DNS guard into Hilt's app-wide singleton graph. Any request for DnsGuardManager gets
 * DnsGuardManagerImpl. SafeBrowsingApi is a Retrofit proxy built once for the Safe Browsing host,
 * with Gson converting JSON bodies.
 */
package com.example.carissaexcubitor.security.firewall.di

import com.example.carissaexcubitor.security.firewall.data.DnsGuardManagerImpl
import com.example.carissaexcubitor.security.firewall.data.api.SafeBrowsingApi
import com.example.carissaexcubitor.security.firewall.domain.DnsGuardManager
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Dagger Hilt module for DNS Guard components.
 *
 * Binds:
 * - DnsGuardManager implementation
 * - SafeBrowsingApi for external threat intelligence
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class SecurityFirewallModule {

    @Binds
    @Singleton
    abstract fun bindDnsGuardManager(
        impl: DnsGuardManagerImpl
    ): DnsGuardManager

    companion object {
        @Provides
        @Singleton
        fun provideSafeBrowsingApi(): SafeBrowsingApi {
            // The base URL must end with "/", because Retrofit rejects it otherwise and resolves
            // each endpoint's relative path against it.
            val retrofit = Retrofit.Builder()
                .baseUrl("https://safebrowsing.googleapis.com/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            return retrofit.create(SafeBrowsingApi::class.java)
        }
    }
}
