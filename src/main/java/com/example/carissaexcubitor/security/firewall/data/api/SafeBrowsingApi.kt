/*
 * Retrofit endpoint that posts one threat-match request, with the key as a query parameter, and
 * returns the parsed response.
 */
package com.example.carissaexcubitor.security.firewall.data.api

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface SafeBrowsingApi {

    @POST("v4/threatMatches:find")
    suspend fun findThreatMatches(
        @Query("key") apiKey: String,
        @Body request: ThreatMatchRequest
    ): ThreatMatchResponse
}
