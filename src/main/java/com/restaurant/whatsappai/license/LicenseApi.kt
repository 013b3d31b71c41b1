/*
 * Retrofit endpoints of the licence server; each is a suspend call returning the raw Response, so
 * callers check status codes themselves.
 */
package com.restaurant.whatsappai.license

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** Licence and billing server. Paths are relative to the licence base URL (see README). */
interface LicenseApi {
    @GET("api/plans")
    suspend fun plans(): Response<PlansResponse>

    @POST("api/trial/start")
    suspend fun startTrial(@Body body: TrialStartRequest): Response<VerifyResponse>

    @POST("api/pay/create")
    suspend fun createPay(@Body body: CreatePayRequest): Response<CreatePayResponse>

    /**
     * Takes the same request body as createPay and returns the same response type.
     */
    @POST("api/pay/ibft")
    suspend fun createIbft(@Body body: CreatePayRequest): Response<CreatePayResponse>

    /**
     * txnRef and deviceId go as URL query parameters, not in a body.
     */
    @GET("api/pay/status")
    suspend fun payStatus(
        @Query("txnRef") txnRef: String,
        @Query("deviceId") deviceId: String,
    ): Response<PayStatusResponse>

    @POST("api/license/activate")
    suspend fun activate(@Body body: ActivateRequest): Response<ActivateResponse>

    /**
     * Shares VerifyRequest and VerifyResponse with verify; startTrial also answers with
     * VerifyResponse.
     */
    @POST("api/entitlement/verify")
    suspend fun entitlementVerify(@Body body: VerifyRequest): Response<VerifyResponse>

    @POST("api/license/verify")
    suspend fun verify(@Body body: VerifyRequest): Response<VerifyResponse>

    @POST("api/license/heartbeat")
    suspend fun heartbeat(@Body body: HeartbeatRequest): Response<HeartbeatResponse>

    /**
     * Answers with the updated entitlement.
     */
    @POST("api/usage/increment")
    suspend fun incrementUsage(@Body body: UsageIncrementRequest): Response<EntitlementDto>

    @GET("api/app/version")
    suspend fun appVersion(): Response<AppVersionInfo>
}
