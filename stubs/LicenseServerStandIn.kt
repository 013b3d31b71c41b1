/*
 * Stand-in for the licence and billing server (BuildConfig.LICENSE_BASE_URL) that LicenseManager and
 * AppUpdateManager call through LicenseApi. It serves the paths listed in the README ("Licence server
 * API") on 127.0.0.1 at a port chosen at run time, and answers from each request:
 * - licence side, always refusing with an HTTP error and a JSON `error` code: activate gives
 *   INVALID_FORMAT for an ill-formed code and INVALID_CODE for any other; trial gives INVALID_FORMAT
 *   without a device id or fingerprint, ALREADY_ACTIVE for a device holding a paid token, else
 *   TRIAL_USED; verify, entitlement verify, heartbeat and usage give INVALID_TOKEN for a token it never
 *   issued, DEVICE_MISMATCH for one of its tokens sent from another device, else 503 UNAVAILABLE;
 * - billing side, unpaid: plans lists the catalogue it is started with; create-pay and IBFT return a
 *   transaction reference (IBFT with the bank details); pay-status stays "pending" until a test's
 *   own markPaid call, then answers "paid" with a token and an entitlement for the plan bought;
 * - app-version reports the version it is started with.
 * Point the app at it with the system property whatsappai.licenseBaseUrl (see pointAppHere).
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.restaurant.whatsappai.license.AppVersionInfo
import com.restaurant.whatsappai.license.BankInfo
import com.restaurant.whatsappai.license.PlanInfo
import com.restaurant.whatsappai.license.PlansResponse
import java.net.InetAddress
import java.time.Duration
import java.time.Instant
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class LicenseServerStandIn(
    private val catalogue: PlansResponse,
    private val appVersion: AppVersionInfo = AppVersionInfo(),
) : AutoCloseable {
    private class Txn(val deviceId: String, val plan: PlanInfo) {
        @Volatile var token: String? = null
        @Volatile var expiresAt: Instant? = null
    }

    private val gson = Gson()
    private val txns = ConcurrentHashMap<String, Txn>()
    private val tokenDevices = ConcurrentHashMap<String, String>()
    private val paths = CopyOnWriteArrayList<String>()
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answer(request)
        }
        start(InetAddress.getByName("127.0.0.1"), 0)
    }

    /** Base URL like BuildConfig.LICENSE_BASE_URL, without a trailing slash. */
    val baseUrl: String = server.url("/").newBuilder().host("127.0.0.1").build().toString().trimEnd('/')

    fun pointAppHere() {
        System.setProperty("whatsappai.licenseBaseUrl", baseUrl)
    }

    /** How many requests reached [path] (e.g. "/api/license/heartbeat"). */
    fun requestsTo(path: String): Int = paths.count { it == path }

    /** A test's own call: the payment [txnRef] cleared, buying the plan for [validFor]. */
    fun markPaid(txnRef: String, validFor: Duration = Duration.ofDays(30)) {
        val txn = txns.getValue(txnRef)
        val token = "lt_" + UUID.randomUUID()
        tokenDevices[token] = txn.deviceId
        txn.expiresAt = Instant.now().plus(validFor)
        txn.token = token
    }

    override fun close() = server.shutdown()

    private fun answer(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return error(400, "INVALID_FORMAT", "No URL")
        paths += url.encodedPath
        if (request.method == "GET") {
            return when (url.encodedPath) {
                "/api/plans" -> json(200, gson.toJson(catalogue))
                "/api/app/version" -> json(200, gson.toJson(appVersion))
                "/api/pay/status" -> payStatus(url.queryParameter("txnRef").orEmpty(), url.queryParameter("deviceId").orEmpty())
                else -> error(404, "NOT_FOUND", "No such path")
            }
        }
        val body = runCatching { JsonParser.parseString(request.body.readUtf8()).asJsonObject }.getOrNull()
            ?: return error(400, "INVALID_FORMAT", "Body is not a JSON object")
        val deviceId = body.text("deviceId")
        return when (url.encodedPath) {
            "/api/license/activate" ->
                if (CODE_FORMAT.matches(body.text("code"))) error(404, "INVALID_CODE", "Unknown activation code")
                else error(400, "INVALID_FORMAT", "Code must be 10 words")
            "/api/trial/start" -> when {
                deviceId.isBlank() || body.text("deviceFingerprint").isBlank() -> error(400, "INVALID_FORMAT", "Device id and fingerprint required")
                deviceId in tokenDevices.values -> error(409, "ALREADY_ACTIVE", "Plan already active")
                else -> error(403, "TRIAL_USED", "Free trial already used on this phone")
            }
            "/api/license/verify", "/api/entitlement/verify", "/api/license/heartbeat", "/api/usage/increment" ->
                when (tokenDevices[body.text("licenseToken")]) {
                    null -> error(401, "INVALID_TOKEN", "Unknown licence token")
                    deviceId -> error(503, "UNAVAILABLE", "Licence service unavailable")
                    else -> error(403, "DEVICE_MISMATCH", "Token belongs to another device")
                }
            "/api/pay/create" -> createPay(deviceId, body, ibft = false)
            "/api/pay/ibft" -> createPay(deviceId, body, ibft = true)
            else -> error(404, "NOT_FOUND", "No such path")
        }
    }

    private fun createPay(deviceId: String, body: JsonObject, ibft: Boolean): MockResponse {
        if (deviceId.isBlank()) return error(400, "INVALID_FORMAT", "Device id required")
        val plan = catalogue.plans.firstOrNull { it.id == body.text("planId") }
            ?: return error(404, "NOT_FOUND", "No such plan or top-up")
        val ref = "TXN-" + UUID.randomUUID().toString().take(8).uppercase()
        txns[ref] = Txn(deviceId, plan)
        val out = JsonObject().apply {
            addProperty("mode", if (ibft) "ibft" else "checkout")
            addProperty("txnRef", ref)
            addProperty("amountPkr", plan.pricePkr)
            if (ibft) {
                add("fields", gson.toJsonTree(catalogue.bank ?: BankInfo()).asJsonObject.apply { addProperty("reference", ref) })
            }
            addProperty("message", "Pay Rs ${plan.pricePkr} for ${plan.name}, reference $ref")
        }
        return json(200, out.toString())
    }

    private fun payStatus(txnRef: String, deviceId: String): MockResponse {
        val txn = txns[txnRef] ?: return error(404, "NOT_FOUND", "Unknown transaction")
        if (txn.deviceId != deviceId) return error(403, "DEVICE_MISMATCH", "Transaction belongs to another device")
        val token = txn.token
        val out = JsonObject().apply {
            addProperty("status", if (token == null) "pending" else "paid")
            addProperty("planId", txn.plan.id)
        }
        if (token != null) {
            out.addProperty("licenseToken", token)
            out.add(
                "entitlement",
                JsonObject().apply {
                    addProperty("status", "active")
                    addProperty("planId", txn.plan.id)
                    addProperty("expiresAt", txn.expiresAt.toString())
                    addProperty("msgUsed", 0)
                    addProperty("msgLimit", txn.plan.msgLimit)
                    addProperty("allowText", true)
                    addProperty("allowVoice", txn.plan.allowVoice)
                    addProperty("allowImage", txn.plan.allowImage)
                },
            )
        }
        return json(200, out.toString())
    }

    private fun JsonObject.text(name: String): String =
        get(name)?.takeIf { it.isJsonPrimitive }?.asString?.trim().orEmpty()

    private fun json(code: Int, body: String) =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body)

    private fun error(code: Int, error: String, message: String) =
        json(code, JsonObject().apply { addProperty("error", error); addProperty("message", message) }.toString())

    private companion object {
        val CODE_FORMAT = Regex("[A-Z]+(-[A-Z]+){9}")
    }
}
