/*
 * Keeps the app's license entitlement: it loads a license snapshot from secure preferences into a
 * StateFlow, changes it through server calls for trial, payment, code activation, verification,
 * heartbeat and usage counting, and writes each accepted server answer back to preferences before
 * publishing it. Each server call is wrapped so that transport failures become LicenseException
 * results, while error bodies are scanned with regexes for an error code and a message. Local
 * checks limit offline use: an expiry parsed as an ISO-8601 instant, a seven-day limit since the
 * last good server reply, and a high-water mark of the wall clock that flags the clock moving
 * back. Payments run in two steps: a create call returns a transaction reference, and pollPayment
 * turns a paid reference into an active state. clearLicense is the shared exit for terminal server
 * answers; it wipes the stored license fields and publishes an inactive state.
 */
package com.restaurant.whatsappai.license

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.restaurant.whatsappai.security.RuntimeIntegrityGuard
import com.restaurant.whatsappai.security.SecurePrefsManager
import com.restaurant.whatsappai.util.NetworkMonitor
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import java.security.cert.CertificateException
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton
import javax.net.ssl.SSLPeerUnverifiedException
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A single shared instance, so every consumer observes one StateFlow and all usage counting goes
 * through one mutex. Most server-facing methods return a Kotlin Result, while the sync, heartbeat
 * and usage methods return a LicenseState and fall back to the cached state on failure.
 */
@Singleton
class LicenseManager @Inject constructor(
    private val api: LicenseApi,
    private val deviceIdProvider: DeviceIdProvider,
    private val securePrefs: SecurePrefsManager,
    private val networkMonitor: NetworkMonitor,
    private val integrityGuard: RuntimeIntegrityGuard,
    private val gson: Gson,
    @ApplicationContext private val appContext: Context,
) {
    /**
     * Seeded from secure preferences at construction. Building it runs loadCachedState, which
     * through isExpiredLocally also runs the clock check and may raise the stored wall-clock
     * high-water mark.
     */
    private val _licenseState = MutableStateFlow(loadCachedState())
    val licenseState: StateFlow<LicenseState> = _licenseState.asStateFlow()

    /**
     * Guards only recordUsage, so two messages counted at once cannot both read the same msgUsed
     * and lose an increment.
     */
    private val usageMutex = Mutex()

    /**
     * Answers from memory and preferences only, with no network call. The checks run in order:
     * runtime integrity, then the published state, then the expiry (which includes the clock
     * rollback check), then the offline window.
     */
    fun isLicensed(): Boolean {
        if (!integrityGuard.isRuntimeSafe(appContext)) return false
        val state = _licenseState.value
        if (!state.isActive || state.token.isNullOrBlank()) return false
        if (isExpiredLocally(state.expiresAt)) return false
        // A zero timestamp means no good server reply was ever recorded, so the offline window
        // does not apply. Otherwise more than seven days since the last good reply fails the
        // check; for example, a last reply 604,800,001 ms ago returns false.
        val lastOk = securePrefs.getLong(KEY_LAST_OK_SERVER_MS, 0L)
        if (lastOk > 0L && System.currentTimeMillis() - lastOk > MAX_OFFLINE_MS) return false
        return true
    }

    fun currentState(): LicenseState = _licenseState.value

    fun deviceId(): String = deviceIdProvider.deviceId

    /**
     * An inactive state is rejected before the media kind is looked at; the per-kind rule is left
     * to LicenseState.canAcceptMedia.
     */
    fun isMediaAllowed(mediaKind: String): Boolean {
        val s = _licenseState.value
        if (!s.isActive) return false
        return s.canAcceptMedia(mediaKind)
    }

    fun hasQuota(): Boolean = _licenseState.value.hasQuotaRemaining()

    /** Instant cache for UI (no network). Prefer [prefetchPlans] / [fetchPlans] for updates. */
    fun loadCachedPlans(): PlansResponse? {
        // Trimmed before the blank test, so a cache holding only whitespace counts as absent; a
        // stored value that Gson cannot parse also yields null instead of throwing.
        val cached = securePrefs.getString(KEY_PLANS_CACHE)?.trim().orEmpty()
        if (cached.isBlank()) return null
        return try {
            gson.fromJson(cached, PlansResponse::class.java)
        } catch (_: Exception) {
            null
        }
    }

    /** Refresh plan catalog from server and update disk cache. */
    suspend fun prefetchPlans() {
        // Discards the Result; callers that only want the disk cache warmed use this and read the
        // plans later through loadCachedPlans.
        fetchPlans()
    }

    suspend fun fetchPlans(): Result<PlansResponse> {
        return try {
            // The 10-second timeout throws TimeoutCancellationException, which the catch below
            // maps to NO_INTERNET through mapTransportError.
            val res = withTimeout(PLANS_TIMEOUT_MS) { api.plans() }
            if (res.isSuccessful && res.body() != null) {
                val body = res.body()!!
                // The cache is only overwritten on a 2xx reply with a body, so a failed fetch
                // leaves the previous catalog in place for loadCachedPlans.
                cachePlans(body)
                Result.success(body)
            } else {
                Result.failure(LicenseException(LicenseError.UNKNOWN, "Could not load plans"))
            }
        } catch (e: Exception) {
            Result.failure(mapTransportError(e))
        }
    }

    /**
     * Requests a trial tied to both the device id and the trial fingerprint. Server refusals come
     * back as LicenseError.UNKNOWN with a readable message, and transport errors go through
     * mapTransportError.
     */
    suspend fun startFreeTrial(): Result<LicenseState> {
        return try {
            val res =
                withTimeout(ACTIVATE_TIMEOUT_MS) {
                    api.startTrial(
                        TrialStartRequest(
                            deviceId = deviceIdProvider.deviceId,
                            deviceFingerprint = deviceIdProvider.trialFingerprint,
                        ),
                    )
                }
            val body = res.body()
            if (res.isSuccessful && body != null) {
                // A 2xx reply is still refused unless the status is active (case-insensitive) and
                // a non-blank token came back.
                if (body.status.equals("active", true) && !body.licenseToken.isNullOrBlank()) {
                    // Fields the server leaves out take trial defaults: plan "trial", a 50-message
                    // limit, every media kind allowed and no quota flags.
                    val state =
                        LicenseState(
                            isActive = true,
                            token = body.licenseToken,
                            expiresAt = body.expiresAt,
                            status = "active",
                            planId = body.planId ?: "trial",
                            msgUsed = body.msgUsed ?: 0,
                            msgLimit = body.msgLimit ?: 50,
                            allowText = body.allowText ?: true,
                            allowVoice = body.allowVoice ?: true,
                            allowImage = body.allowImage ?: true,
                            quotaWarn = body.quotaWarn ?: false,
                            quotaExhausted = body.quotaExhausted ?: false,
                            unlimited = body.unlimited ?: false,
                        )
                    // Persist first, then stamp the server contact, then publish, so a collector
                    // reacting to the new state finds the same values in preferences and a fresh
                    // last-verify time.
                    persistState(state)
                    markServerOk()
                    _licenseState.value = state
                    Result.success(state)
                } else {
                    Result.failure(LicenseException(LicenseError.UNKNOWN, body.message ?: "Trial not active"))
                }
            } else {
                // The error body can be read only once, so it is read into a string here and both
                // parsers below work on that copy.
                val err = res.errorBody()?.string().orEmpty()
                // The server's own message wins; only when it has none is the error code turned
                // into a fixed text. For example, {"error":"TRIAL_USED"} with no message gives
                // "Free trial already used on this phone".
                val msg =
                    serverMessage(err)
                        ?: when (extractErrorCode(err)) {
                            "TRIAL_USED" -> "Free trial already used on this phone"
                            "ALREADY_ACTIVE" -> "Plan already active"
                            else -> "Could not start trial"
                        }
                Result.failure(LicenseException(LicenseError.UNKNOWN, msg))
            }
        } catch (e: Exception) {
            Result.failure(mapTransportError(e))
        }
    }

    /**
     * First step of a card payment: success means the server returned a transaction reference,
     * which the caller later passes to pollPayment. No license state changes here.
     */
    suspend fun startPlanPayment(planId: String): Result<CreatePayResponse> {
        return try {
            val res =
                withTimeout(ACTIVATE_TIMEOUT_MS) {
                    api.createPay(
                        CreatePayRequest(
                            deviceId = deviceIdProvider.deviceId,
                            planId = planId,
                        ),
                    )
                }
            val body = res.body()
            // A 2xx reply without txnRef counts as a failure, since there would be nothing to
            // poll.
            if (!res.isSuccessful || body == null || body.txnRef == null) {
                Result.failure(LicenseException(LicenseError.UNKNOWN, body?.message ?: "Payment create failed"))
            } else {
                Result.success(body)
            }
        } catch (e: Exception) {
            Result.failure(mapTransportError(e))
        }
    }

    /**
     * Same flow as startPlanPayment, but the request carries a top-up id instead of a plan id.
     */
    suspend fun startTopupPayment(topupId: String): Result<CreatePayResponse> {
        return try {
            val res =
                withTimeout(ACTIVATE_TIMEOUT_MS) {
                    api.createPay(
                        CreatePayRequest(
                            deviceId = deviceIdProvider.deviceId,
                            topupId = topupId,
                        ),
                    )
                }
            val body = res.body()
            if (!res.isSuccessful || body == null || body.txnRef == null) {
                Result.failure(LicenseException(LicenseError.UNKNOWN, body?.message ?: "Top-up create failed"))
            } else {
                Result.success(body)
            }
        } catch (e: Exception) {
            Result.failure(mapTransportError(e))
        }
    }

    /**
     * Both ids are passed through as given, so the request may carry a plan, a top-up, both or
     * neither; the server decides what is valid.
     */
    suspend fun startIbft(
        planId: String?,
        topupId: String?,
    ): Result<CreatePayResponse> {
        return try {
            val res =
                withTimeout(ACTIVATE_TIMEOUT_MS) {
                    api.createIbft(
                        CreatePayRequest(
                            deviceId = deviceIdProvider.deviceId,
                            planId = planId,
                            topupId = topupId,
                        ),
                    )
                }
            val body = res.body()
            if (!res.isSuccessful || body == null || body.txnRef == null) {
                Result.failure(LicenseException(LicenseError.UNKNOWN, body?.message ?: "IBFT failed"))
            } else {
                Result.success(body)
            }
        } catch (e: Exception) {
            Result.failure(mapTransportError(e))
        }
    }

    /**
     * Second payment step. Only status paid with a non-blank token activates the license; any
     * other 2xx reply, such as a still-pending transaction, returns the "Payment pending" failure
     * so the caller can poll again.
     */
    suspend fun pollPayment(txnRef: String): Result<LicenseState> {
        return try {
            val res =
                withTimeout(VERIFY_TIMEOUT_MS) {
                    api.payStatus(txnRef, deviceIdProvider.deviceId)
                }
            val body = res.body()
            if (!res.isSuccessful || body == null) {
                Result.failure(LicenseException(LicenseError.UNKNOWN, "Payment status failed"))
            } else if (body.status.equals("paid", true) && !body.licenseToken.isNullOrBlank()) {
                // Limits come from the nested entitlement when present. Without it, the plan id
                // falls back to the top-level field and the limit falls back to 0, which
                // loadCachedState treats as no local message cap.
                val e = body.entitlement
                // Defaults here differ from the trial: voice and images are off unless the
                // entitlement turns them on, while text stays allowed.
                val state =
                    LicenseState(
                        isActive = true,
                        token = body.licenseToken,
                        expiresAt = e?.expiresAt,
                        status = "active",
                        planId = e?.planId ?: body.planId.orEmpty(),
                        msgUsed = e?.msgUsed ?: 0,
                        msgLimit = e?.msgLimit ?: 0,
                        allowText = e?.allowText ?: true,
                        allowVoice = e?.allowVoice ?: false,
                        allowImage = e?.allowImage ?: false,
                        quotaWarn = e?.quotaWarn ?: false,
                        quotaExhausted = e?.quotaExhausted ?: false,
                        unlimited = e?.unlimited ?: false,
                    )
                persistState(state)
                markServerOk()
                _licenseState.value = state
                Result.success(state)
            } else {
                Result.failure(LicenseException(LicenseError.UNKNOWN, "Payment pending"))
            }
        } catch (e: Exception) {
            Result.failure(mapTransportError(e))
        }
    }

    /**
     * Validates the code locally, then makes up to two server attempts. A timed-out attempt
     * returns null from activateOnce and triggers the second try; two timeouts in a row give a
     * NO_INTERNET failure. Any other exception skips the retry and is mapped by mapTransportError.
     */
    suspend fun activate(code: String): Result<LicenseState> {
        // Format is checked on the extracted code, so a rejected code never reaches the network.
        val normalized = ActivationCodeParser.extractCode(code)
        if (!ActivationCodeParser.isValidFormat(normalized)) {
            return Result.failure(
                LicenseException(
                    LicenseError.INVALID_FORMAT,
                    "Code must be 10 words (hyphen or space). Prefer plan payment instead.",
                ),
            )
        }
        return try {
            // The return inside let exits activate as soon as an attempt yields any Result,
            // whether success or server refusal; only a null (timeout) falls through to the next
            // line.
            activateOnce(normalized)?.let { return it }
            activateOnce(normalized)?.let { return it }
            Result.failure(
                LicenseException(LicenseError.NO_INTERNET, "License server slow — retry"),
            )
        } catch (e: Exception) {
            Log.e(TAG, "Activate exception", e)
            Result.failure(mapTransportError(e))
        }
    }

    /**
     * Returns null only when the 6-second timeout fires; every server answer, good or bad, becomes
     * a Result, and other exceptions propagate to activate.
     */
    private suspend fun activateOnce(normalized: String): Result<LicenseState>? {
        return try {
            val res =
                withTimeout(ACTIVATE_TIMEOUT_MS) {
                        api.activate(
                            ActivateRequest(
                                code = normalized,
                                deviceId = deviceIdProvider.deviceId,
                                appVersion = "1.5.2",
                            ),
                        )
                    }
                // On a non-2xx reply, mapError classifies the error from the body text and status,
                // and the message prefers the server's own. For example, a 401 with no marker or
                // message gives INVALID_TOKEN and "Activation failed (401)".
                if (!res.isSuccessful) {
                    val err = res.errorBody()?.string().orEmpty()
                    val code = mapError(res.code(), err)
                    val msg = serverMessage(err) ?: "Activation failed (${res.code()})"
                    return Result.failure(LicenseException(code, msg))
                }
                val body = res.body()
                // Whitespace is trimmed and a blank token becomes an empty string, so a missing
                // body, a missing token or a blank token all fail the check below.
                val token =
                    body?.licenseToken
                        ?.trim()
                        ?.takeIf { it.isNotBlank() }
                        .orEmpty()
                // Lowercased so that Active or ACTIVE also match.
                val serverStatus = body?.status?.trim()?.lowercase().orEmpty()
                if (token.isBlank()) {
                    return Result.failure(LicenseException(LicenseError.UNKNOWN, "Server returned empty license token"))
                }
                // Only an explicit active status counts as active
                val isActive =
                    serverStatus == "active"
                // Missing fields default to plan "voice", a 2500-message limit, and voice on with
                // images off. The state is built before the status check so the failure message
                // can show its status; a non-active reply is never persisted or published.
                val state =
                    LicenseState(
                        isActive = isActive,
                        token = token,
                        expiresAt = body?.expiresAt,
                        status = if (isActive) "active" else serverStatus.ifBlank { "inactive" },
                        planId = body?.planId?.takeIf { it.isNotBlank() } ?: "voice",
                        msgUsed = body?.msgUsed ?: 0,
                        msgLimit = body?.msgLimit ?: 2500,
                        allowText = body?.allowText ?: true,
                        allowVoice = body?.allowVoice ?: true,
                        allowImage = body?.allowImage ?: false,
                    )
                if (!isActive) {
                    return Result.failure(LicenseException(LicenseError.UNKNOWN, "License status: ${state.status}"))
                }
                // Only this path stores the activation code alongside the state.
                persistState(state, normalized)
                markServerOk()
                _licenseState.value = state
                Result.success(state)
        } catch (e: kotlinx.coroutines.TimeoutCancellationException) {
            null
        }
    }

    /** Verifies the cached license with the server, throttled to [VERIFY_INTERVAL_MS]. */
    suspend fun verifyOnStartup(): LicenseState = syncWithServer(force = false)

    /**
     * Skips all work while the last verify stamp is younger than maxAgeMs. Past that,
     * syncWithServer still applies its own 60-second throttle. For example, with maxAgeMs 30,000
     * and a verify 40 seconds ago, this check passes but the inner one returns the cached state.
     */
    suspend fun syncIfStale(maxAgeMs: Long = VERIFY_INTERVAL_MS): LicenseState {
        val lastVerify = securePrefs.getLong(KEY_LAST_VERIFY_MS, 0L)
        // A missing stamp reads as 0, so the elapsed time is huge and a first sync gets past this
        // check.
        if (System.currentTimeMillis() - lastVerify < maxAgeMs) return _licenseState.value
        return syncWithServer(force = false)
    }

    /**
     * Reloads from preferences instead of trusting the in-memory value, then walks a chain of
     * early exits: inactive, no token, locally expired, offline, or verified within the last
     * minute. Only when all of these pass does it call the server. Both callers in this class pass
     * force = false.
     */
    private suspend fun syncWithServer(force: Boolean): LicenseState {
        val cached = loadCachedState()
        if (!cached.isActive) {
            _licenseState.value = cached
            return cached
        }
        val token = cached.token
        if (token.isNullOrBlank()) {
            _licenseState.value = cached
            return cached
        }
        // Clears storage but then publishes a copy that still carries the old token and plan with
        // status expired, replacing the blank state that clearLicense just set.
        if (isExpiredLocally(cached.expiresAt)) {
            val expired = cached.copy(isActive = false, status = "expired")
            clearLicense()
            _licenseState.value = expired
            return expired
        }
        // Being offline keeps the cached state rather than revoking it; isLicensed limits how long
        // that lasts through the seven-day offline window.
        if (!networkMonitor.isOnline()) {
            _licenseState.value = cached
            return cached
        }

        val lastVerify = securePrefs.getLong(KEY_LAST_VERIFY_MS, 0L)
        if (!force && System.currentTimeMillis() - lastVerify < VERIFY_INTERVAL_MS) {
            _licenseState.value = cached
            return cached
        }

        return try {
            val res =
                withTimeout(VERIFY_TIMEOUT_MS) {
                    api.entitlementVerify(
                        VerifyRequest(deviceIdProvider.deviceId, token),
                    )
                }
            val body = res.body()
            when {
                // Success needs a 2xx reply, a body and status active. The server may rotate the
                // token; if it sends none, the old token is kept.
                res.isSuccessful && body != null && body.status.equals("active", true) -> {
                    val newToken = body.licenseToken?.trim()?.takeIf { it.isNotBlank() } ?: token
                    val updated = mergeEntitlement(cached, body, newToken)
                    persistState(updated)
                    markServerOk()
                    _licenseState.value = updated
                    updated
                }
                else -> {
                    val err = res.errorBody()?.string().orEmpty()
                    // The error code comes from the parsed body first, then from a regex over the
                    // raw error body.
                    val code = body?.error ?: extractErrorCode(err)
                    // A terminal reason or an explicit active = false revokes locally; any other
                    // failure, such as an unknown error code, is retried on the older verify
                    // endpoint before deciding.
                    when {
                        isTerminalLicenseReason(code) -> {
                            clearLicense()
                            _licenseState.value
                        }
                        body?.active == false -> {
                            clearLicense()
                            _licenseState.value
                        }
                        else -> verifyLegacy(cached)
                    }
                }
            }
        } catch (_: Exception) {
            // Any exception during the primary verify keeps the cached state; verifyLegacy handles
            // its own failures.
            _licenseState.value = cached
            cached
        }
    }

    /**
     * Fallback verify used by syncWithServer. The token is non-blank here because syncWithServer
     * returns early on a blank one. Unlike the primary path, a failure that matches none of the
     * earlier branches clears the license.
     */
    private suspend fun verifyLegacy(cached: LicenseState): LicenseState {
        return try {
            val res =
                withTimeout(VERIFY_TIMEOUT_MS) {
                    api.verify(VerifyRequest(deviceIdProvider.deviceId, cached.token!!))
                }
            val body = res.body()
            if (res.isSuccessful && body != null && body.status.equals("active", true)) {
                val newToken = body.licenseToken?.trim()?.takeIf { it.isNotBlank() } ?: cached.token!!
                val updated = mergeEntitlement(cached, body, newToken)
                persistState(updated)
                markServerOk()
                _licenseState.value = updated
                updated
            } else {
                val err = res.errorBody()?.string().orEmpty()
                val code = body?.error ?: extractErrorCode(err)
                when {
                    isTerminalLicenseReason(code) -> {
                        clearLicense()
                        _licenseState.value
                    }
                    body?.active == false -> {
                        clearLicense()
                        _licenseState.value
                    }
                    mapError(res.code(), err) == LicenseError.NO_INTERNET -> cached
                    else -> {
                        clearLicense()
                        _licenseState.value
                    }
                }
            }
        } catch (_: Exception) {
            // Exceptions, including the 5-second timeout, keep the cached state.
            cached
        }
    }

    /**
     * Periodic liveness call. On success it refreshes the state from the server. On failure it
     * revokes for terminal reasons, an explicit inactive flag or other non-5xx errors, while
     * server errors and exceptions keep the cached state.
     */
    suspend fun sendHeartbeat(): LicenseState {
        val cached = loadCachedState()
        if (!cached.isActive) return cached
        val token = cached.token
        if (token.isNullOrBlank()) return cached
        if (!networkMonitor.isOnline()) return cached

        return try {
            val res =
                api.heartbeat(HeartbeatRequest(deviceIdProvider.deviceId, token))
            val body = res.body()
            if (res.isSuccessful && body != null && body.status.equals("active", true)) {
                val newToken = body.licenseToken?.trim()?.takeIf { it.isNotBlank() } ?: cached.token!!
                // Unlike mergeEntitlement, missing quota flags fall back to the cached ones
                // instead of false.
                val updated =
                    LicenseState(
                        isActive = true,
                        token = newToken,
                        expiresAt = body.expiresAt ?: cached.expiresAt,
                        status = "active",
                        planId = body.planId ?: cached.planId,
                        msgUsed = body.msgUsed ?: cached.msgUsed,
                        msgLimit = body.msgLimit ?: cached.msgLimit,
                        allowText = body.allowText ?: cached.allowText,
                        allowVoice = body.allowVoice ?: cached.allowVoice,
                        allowImage = body.allowImage ?: cached.allowImage,
                        quotaWarn = body.quotaWarn ?: cached.quotaWarn,
                        quotaExhausted = body.quotaExhausted ?: cached.quotaExhausted,
                        unlimited = body.unlimited ?: cached.unlimited,
                    )
                persistState(updated)
                // Stamps the last good reply but not the last verify time, so a heartbeat does not
                // postpone the next sync; otherwise this mirrors markServerOk.
                securePrefs.putLong(KEY_LAST_OK_SERVER_MS, System.currentTimeMillis())
                clearClockRollbackFlag()
                noteWallClock()
                _licenseState.value = updated
                updated
            } else {
                val err = res.errorBody()?.string().orEmpty()
                val code = body?.error ?: extractErrorCode(err)
                when {
                    isTerminalLicenseReason(code) -> {
                        clearLicense()
                        _licenseState.value
                    }
                    body?.active == false -> {
                        clearLicense()
                        _licenseState.value
                    }
                    mapError(res.code(), err) == LicenseError.NO_INTERNET -> cached
                    // Server-side errors (5xx) are treated as temporary and keep the cached
                    // license; any other unexplained failure, such as a 400, clears it.
                    res.code() >= 500 -> cached
                    else -> {
                        clearLicense()
                        _licenseState.value
                    }
                }
            }
        } catch (_: Exception) {
            cached
        }
    }

    /** Counts one message locally, then reports it to the server; serialized by [usageMutex]. */
    suspend fun recordUsage(): LicenseState =
        usageMutex.withLock {
            // Works from the in-memory state, not preferences, so it counts against what
            // collectors currently see.
            var current = _licenseState.value
            if (!current.isActive) return@withLock current
            val token = current.token
            if (token.isNullOrBlank()) return@withLock current
            // When the quota is already used up, the message is not counted: storage is cleared
            // and the caller gets a quota_exhausted copy, while the flow holds the blank inactive
            // state set by clearLicense.
            if (!current.hasQuotaRemaining()) {
                current = current.copy(isActive = false, status = "quota_exhausted", quotaExhausted = true)
                clearLicense()
                return@withLock current
            }

            // The count is raised locally before any network call. Example with limit 2500: going
            // from 1999 to 2000 gives 2000/2500 = 0.8 and sets quotaWarn, and going from 2499 to
            // 2500 sets quotaExhausted. A limit of 0 or an unlimited plan sets neither.
            current =
                current.copy(
                    msgUsed = current.msgUsed + 1,
                    quotaWarn =
                        !current.unlimited &&
                            current.msgLimit > 0 &&
                            (current.msgUsed + 1).toDouble() / current.msgLimit >= QUOTA_WARN_RATIO,
                    quotaExhausted =
                        !current.unlimited &&
                            current.msgLimit > 0 &&
                            current.msgUsed + 1 >= current.msgLimit,
                )
            // Persisted and published before the server call, so a message is counted even if the
            // device is offline or the call fails.
            persistState(current)
            _licenseState.value = current

            if (!networkMonitor.isOnline()) {
                return@withLock current
            }

            return@withLock try {
                val res =
                    api.incrementUsage(
                        UsageIncrementRequest(
                            deviceId = deviceIdProvider.deviceId,
                            licenseToken = token,
                            by = 1,
                        ),
                    )
                val body = res.body()
                // errorBody is null on a 2xx reply, so errBody is empty there and no error code is
                // found.
                val errBody = res.errorBody()?.string().orEmpty()
                val errCode = extractErrorCode(errBody)
                when {
                    // A 403 or a terminal error code revokes before the success branch is
                    // considered.
                    res.code() == 403 || isTerminalLicenseReason(errCode) || isTerminalLicenseReason(extractErrorCode(errBody)) -> {
                        clearLicense()
                        _licenseState.value
                    }
                    res.isSuccessful && body != null -> {
                        // Server counters replace the local ones where present, so the server's
                        // count wins over the local increment.
                        val updated =
                            current.copy(
                                expiresAt = body.expiresAt ?: current.expiresAt,
                                planId = body.planId ?: current.planId,
                                msgUsed = body.msgUsed ?: current.msgUsed,
                                msgLimit = body.msgLimit ?: current.msgLimit,
                                allowText = body.allowText ?: current.allowText,
                                allowVoice = body.allowVoice ?: current.allowVoice,
                                allowImage = body.allowImage ?: current.allowImage,
                                quotaWarn = body.quotaWarn ?: current.quotaWarn,
                                quotaExhausted = body.quotaExhausted ?: current.quotaExhausted,
                                unlimited = body.unlimited ?: current.unlimited,
                            )
                        // A quotaExhausted flag carried over from the local increment also
                        // triggers this branch, so reaching the limit locally clears the license
                        // unless the server reply sets the flag back to false.
                        if (updated.quotaExhausted || !updated.hasQuotaRemaining()) {
                            clearLicense()
                            _licenseState.value
                        } else {
                            persistState(updated)
                            _licenseState.value = updated
                            updated
                        }
                    }
                    else -> current
                }
            } catch (_: Exception) {
                // Any exception keeps the locally counted state.
                current
            }
        }

    /**
     * Removes the stored license fields, including the activation code, and publishes a blank
     * inactive state. The verify and server timestamps, the clock high-water mark, the rollback
     * flag and the plan cache are left in place.
     */
    fun clearLicense() {
        securePrefs.remove(KEY_TOKEN)
        securePrefs.remove(KEY_EXPIRES)
        securePrefs.remove(KEY_STATUS)
        securePrefs.remove(KEY_LICENSE_CODE)
        securePrefs.remove(KEY_PLAN)
        securePrefs.remove(KEY_MSG_USED)
        securePrefs.remove(KEY_MSG_LIMIT)
        securePrefs.remove(KEY_ALLOW_VOICE)
        securePrefs.remove(KEY_ALLOW_IMAGE)
        securePrefs.remove(KEY_UNLIMITED)
        _licenseState.value = LicenseState(isActive = false, token = null, expiresAt = null, status = "inactive")
    }

    /**
     * Builds an active state from a verify reply, with cached values filling the gaps. The two
     * quota flags default to false rather than to the cached values, so a reply that omits them
     * clears any earlier warning.
     */
    private fun mergeEntitlement(
        cached: LicenseState,
        body: VerifyResponse,
        token: String?,
    ): LicenseState =
        LicenseState(
            isActive = true,
            token = token,
            expiresAt = body.expiresAt ?: cached.expiresAt,
            status = "active",
            planId = body.planId ?: cached.planId,
            msgUsed = body.msgUsed ?: cached.msgUsed,
            msgLimit = body.msgLimit ?: cached.msgLimit,
            allowText = body.allowText ?: cached.allowText,
            allowVoice = body.allowVoice ?: cached.allowVoice,
            allowImage = body.allowImage ?: cached.allowImage,
            quotaWarn = body.quotaWarn ?: false,
            quotaExhausted = body.quotaExhausted ?: false,
            unlimited = body.unlimited ?: cached.unlimited,
        )

    /**
     * Writes the state field by field. A null token or expiry leaves the previously stored value
     * untouched, and the activation code is written only when passed. allowText and the quota
     * flags are not stored; loadCachedState sets allowText to true and recomputes the flags.
     */
    private fun persistState(
        state: LicenseState,
        code: String? = null,
    ) {
        state.token?.let { securePrefs.putString(KEY_TOKEN, it) }
        state.expiresAt?.let { securePrefs.putString(KEY_EXPIRES, it) }
        securePrefs.putString(KEY_STATUS, state.status)
        securePrefs.putString(KEY_PLAN, state.planId)
        securePrefs.putLong(KEY_MSG_USED, state.msgUsed.toLong())
        securePrefs.putLong(KEY_MSG_LIMIT, state.msgLimit.toLong())
        // Booleans are stored as "1"/"0" strings, matching the comparisons in loadCachedState.
        securePrefs.putString(KEY_ALLOW_VOICE, if (state.allowVoice) "1" else "0")
        securePrefs.putString(KEY_ALLOW_IMAGE, if (state.allowImage) "1" else "0")
        securePrefs.putString(KEY_UNLIMITED, if (state.unlimited) "1" else "0")
        code?.let { securePrefs.putString(KEY_LICENSE_CODE, it) }
    }

    private fun cachePlans(body: PlansResponse) {
        // A failed write is logged and ignored, so the fetched plans are still returned to the
        // caller.
        runCatching {
            securePrefs.putString(KEY_PLANS_CACHE, gson.toJson(body))
        }.onFailure { e ->
            Log.w(TAG, "plans cache write failed: ${e.message}")
        }
    }

    /**
     * Rebuilds a state from preferences alone. Missing keys yield status inactive, plan voice,
     * counts of 0, voice and images allowed, and unlimited off. Active requires a token, status
     * active and no local expiry, and a reached message limit forces it inactive. For example,
     * 2500 used of 2500 gives isActive false and status quota_exhausted.
     */
    private fun loadCachedState(): LicenseState {
        val token = securePrefs.getString(KEY_TOKEN)
        val expires = securePrefs.getString(KEY_EXPIRES)
        val status = securePrefs.getString(KEY_STATUS) ?: "inactive"
        val plan = securePrefs.getString(KEY_PLAN)?.takeIf { it.isNotBlank() } ?: "voice"
        val msgUsed = securePrefs.getLong(KEY_MSG_USED, 0L).toInt()
        val msgLimit = securePrefs.getLong(KEY_MSG_LIMIT, 0L).toInt()
        // Anything other than "0", including a missing key, means allowed; unlimited, by contrast,
        // needs an explicit "1".
        val allowVoice = securePrefs.getString(KEY_ALLOW_VOICE) != "0"
        val allowImage = securePrefs.getString(KEY_ALLOW_IMAGE) != "0"
        val unlimited = securePrefs.getString(KEY_UNLIMITED) == "1"
        val active = token != null && status.equals("active", true) && !isExpiredLocally(expires)
        val quotaExhausted = !unlimited && msgLimit > 0 && msgUsed >= msgLimit
        return LicenseState(
            isActive = active && !quotaExhausted,
            token = token,
            expiresAt = expires,
            status = if (quotaExhausted) "quota_exhausted" else status,
            planId = plan,
            msgUsed = msgUsed,
            msgLimit = msgLimit,
            allowText = true,
            allowVoice = allowVoice,
            allowImage = allowImage,
            quotaWarn = !unlimited && msgLimit > 0 && msgUsed.toDouble() / msgLimit >= QUOTA_WARN_RATIO,
            quotaExhausted = quotaExhausted,
            unlimited = unlimited,
        )
    }

    /**
     * Treats the license as expired when the clock check fires, when there is no expiry, or when
     * the text is not an instant that Instant.parse accepts. Because each call runs
     * detectClockRollback, merely checking expiry may update the stored clock high-water mark.
     */
    private fun isExpiredLocally(expiresAt: String?): Boolean {
        if (detectClockRollback()) return true
        if (expiresAt.isNullOrBlank()) return true
        return try {
            Instant.parse(expiresAt).isBefore(Instant.now())
        } catch (_: Exception) {
            true
        }
    }

    /** Returns true if the wall clock jumped backwards or the rollback flag is still set. */
    private fun detectClockRollback(): Boolean {
        val now = System.currentTimeMillis()
        val maxSeen = securePrefs.getLong(KEY_MAX_SEEN_WALL_MS, 0L)
        val cacheRollback = securePrefs.getString(KEY_CLOCK_ROLLBACK) == "1"
        // Flags a rollback when now is more than two minutes behind the highest time seen.
        // Example: with a stored maximum of 1,000,000,000 ms, now = 999,870,000 gives 999,990,000,
        // which is below the maximum, so it is a rollback; now = 999,900,000 stays within
        // tolerance.
        if (maxSeen > 0L && now + CLOCK_ROLLBACK_TOLERANCE_MS < maxSeen) {
            securePrefs.putString(KEY_CLOCK_ROLLBACK, "1")
            return true
        }
        // The high-water mark only moves forward, so a rolled-back clock cannot lower it.
        if (now > maxSeen) {
            securePrefs.putLong(KEY_MAX_SEEN_WALL_MS, now)
        }
        // The flag is sticky: once set, it makes every expiry check fail until a good server reply
        // clears it through clearClockRollbackFlag.
        return cacheRollback
    }

    /**
     * Raises the high-water mark without the rollback comparison; it is called after a good server
     * reply.
     */
    private fun noteWallClock() {
        val now = System.currentTimeMillis()
        if (now > securePrefs.getLong(KEY_MAX_SEEN_WALL_MS, 0L)) {
            securePrefs.putLong(KEY_MAX_SEEN_WALL_MS, now)
        }
    }

    private fun clearClockRollbackFlag() {
        securePrefs.remove(KEY_CLOCK_ROLLBACK)
    }

    /**
     * Called after each successful server answer that sets a new state: it stamps both the
     * throttle time and the offline-window time, clears the rollback flag and raises the clock
     * mark.
     */
    private fun markServerOk() {
        val now = System.currentTimeMillis()
        securePrefs.putLong(KEY_LAST_VERIFY_MS, now)
        securePrefs.putLong(KEY_LAST_OK_SERVER_MS, now)
        clearClockRollbackFlag()
        noteWallClock()
    }

    /**
     * Matches by substring on the uppercased code, so variants also match; for example,
     * "license_revoked" becomes LICENSE_REVOKED and counts as terminal. A null code becomes empty
     * and never matches.
     */
    private fun isTerminalLicenseReason(error: String?): Boolean {
        val upper = error?.uppercase().orEmpty()
        return upper.contains("QUOTA_EXHAUSTED") ||
            upper.contains("EXPIRED") ||
            upper.contains("REVOKED") ||
            upper.contains("INACTIVE") ||
            upper.contains("SUSPENDED") ||
            upper.contains("DEVICE_MISMATCH") ||
            upper.contains("DEVICE MISMATCH")
    }

    private fun extractErrorCode(body: String): String? {
        // Takes the first "error":"value" pair anywhere in the text. The value stops at the next
        // quote, and a body without the pair returns null.
        val regex = Regex(""""error"\s*:\s*"([^"]+)"""")
        return regex.find(body)?.groupValues?.getOrNull(1)
    }

    /**
     * Order matters: SSLPeerUnverifiedException is an IOException, so the certificate checks come
     * first to give their own message instead of the generic connectivity one. Timeouts, I/O
     * errors and an offline device map to NO_INTERNET; anything else becomes UNKNOWN with the
     * exception message.
     */
    private fun mapTransportError(e: Exception): LicenseException {
        val msg = e.message.orEmpty()
        return when {
            e is SSLPeerUnverifiedException ||
                e.cause is SSLPeerUnverifiedException ||
                e is CertificateException ||
                msg.contains("Certificate pinning", ignoreCase = true) ||
                msg.contains("SSLPeerUnverified", ignoreCase = true) -> {
                LicenseException(
                    LicenseError.UNKNOWN,
                    "Secure connection to license server failed. Update the app and retry.",
                )
            }
            e is kotlinx.coroutines.TimeoutCancellationException ||
                msg.contains("timed out", ignoreCase = true) ||
                msg.contains("timeout", ignoreCase = true) ->
                LicenseException(LicenseError.NO_INTERNET, "No internet / cannot reach license server")
            e is IOException ||
                msg.contains("Unable to resolve host", ignoreCase = true) ||
                msg.contains("Failed to connect", ignoreCase = true) ->
                LicenseException(LicenseError.NO_INTERNET, "No internet / cannot reach license server")
            !networkMonitor.isOnline() ->
                LicenseException(LicenseError.NO_INTERNET, "No internet connection")
            else -> LicenseException(LicenseError.UNKNOWN, e.message ?: "Activation failed")
        }
    }

    /**
     * Body text is checked before the status code and is case-sensitive, so a body naming
     * INVALID_CODE wins even on a 401. Without a known marker, 401 means INVALID_TOKEN, and 403 is
     * split by whether the body mentions DEVICE or QUOTA, with REVOKED as the 403 default.
     */
    private fun mapError(code: Int, body: String): LicenseError = when {
        body.contains("INVALID_CODE") -> LicenseError.INVALID_CODE
        body.contains("DEVICE_MISMATCH") -> LicenseError.DEVICE_MISMATCH
        body.contains("QUOTA_EXHAUSTED") -> LicenseError.QUOTA_EXHAUSTED
        body.contains("EXPIRED") -> LicenseError.EXPIRED
        body.contains("REVOKED") -> LicenseError.REVOKED
        body.contains("SUSPENDED") -> LicenseError.SUSPENDED
        body.contains("INVALID_FORMAT") -> LicenseError.INVALID_FORMAT
        body.contains("INVALID_TOKEN") -> LicenseError.INVALID_TOKEN
        body.contains("NOT_FOUND") -> LicenseError.NOT_FOUND
        code == 401 -> LicenseError.INVALID_TOKEN
        code == 403 && body.contains("DEVICE") -> LicenseError.DEVICE_MISMATCH
        code == 403 && body.contains("QUOTA") -> LicenseError.QUOTA_EXHAUSTED
        code == 403 -> LicenseError.REVOKED
        else -> LicenseError.UNKNOWN
    }

    /**
     * Works like extractErrorCode but for "message"; a whitespace-only message counts as absent.
     */
    private fun serverMessage(body: String): String? {
        val regex = Regex(""""message"\s*:\s*"([^"]+)"""")
        return regex.find(body)?.groupValues?.getOrNull(1)?.takeIf { it.isNotBlank() }
    }

    fun applyDebugQaLicense(): Boolean = false

    companion object {
        private const val TAG = "LicenseManager"
        /**
         * Preference keys; clearLicense removes only the license-field keys, not the timing, clock
         * or plans keys.
         */
        private const val KEY_TOKEN = "license_token"
        private const val KEY_EXPIRES = "license_expires"
        private const val KEY_STATUS = "license_status"
        private const val KEY_LICENSE_CODE = "license_code"
        private const val KEY_PLAN = "license_plan"
        private const val KEY_MSG_USED = "license_msg_used"
        private const val KEY_MSG_LIMIT = "license_msg_limit"
        private const val KEY_ALLOW_VOICE = "license_allow_voice"
        private const val KEY_ALLOW_IMAGE = "license_allow_image"
        private const val KEY_UNLIMITED = "license_unlimited"
        private const val KEY_PLANS_CACHE = "license_plans_cache_json"
        private const val KEY_LAST_VERIFY_MS = "license_last_verify_ms"
        private const val KEY_LAST_OK_SERVER_MS = "license_last_ok_server_ms"
        private const val KEY_MAX_SEEN_WALL_MS = "license_max_seen_wall_ms"
        private const val KEY_CLOCK_ROLLBACK = "license_clock_rollback"

        /**
         * Minimum gap between verify calls, 60 seconds; also the default age for syncIfStale.
         */
        const val VERIFY_INTERVAL_MS = 60_000L
        /**
         * Per-call limits for withTimeout; a timeout is reported as NO_INTERNET by
         * mapTransportError.
         */
        private const val VERIFY_TIMEOUT_MS = 5_000L
        private const val ACTIVATE_TIMEOUT_MS = 6_000L
        private const val PLANS_TIMEOUT_MS = 10_000L
        /**
         * Seven days: 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms since the last good server reply.
         */
        private const val MAX_OFFLINE_MS = 7L * 24 * 60 * 60 * 1000
        /**
         * Two minutes of backward clock drift are tolerated before a rollback is flagged.
         */
        private const val CLOCK_ROLLBACK_TOLERANCE_MS = 120_000L
        /**
         * Warn once usage reaches 80% of the limit.
         */
        private const val QUOTA_WARN_RATIO = 0.8

        /** Heartbeat interval while the app is in the foreground. */
        const val FOREGROUND_HEARTBEAT_MS = 75_000L
    }
}
