/*
 * Queues incoming chat messages as database rows and later drains them through the AI reply
 * service, applying quota, plan, settings and exclusion checks at enqueue time, at the start of a
 * drain and again for each row. enqueue stores the serialized route with the merged text and asks
 * a worker to run a drain. drainQueue, under one global mutex, repeatedly fetches the chat ids
 * with pending rows and handles up to one row per chat per round in parallel batches. processOne
 * resolves media, calls generateReply and writes the row's new status. Replies leave this class
 * only through the callback set with setOnReplyCallback.
 */
package com.restaurant.whatsappai.ai

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.restaurant.whatsappai.data.dao.PendingAiRequestDao
import com.restaurant.whatsappai.data.entity.PendingAiRequestEntity
import com.restaurant.whatsappai.data.repository.ExclusionRepository
import com.restaurant.whatsappai.data.repository.SettingsRepository
import com.restaurant.whatsappai.engine.ConversationStep
import com.restaurant.whatsappai.engine.OrderProcessResult
import com.restaurant.whatsappai.engine.OrderStateMachine
import com.restaurant.whatsappai.license.LicenseManager
import com.restaurant.whatsappai.media.MediaMessageResolver
import com.restaurant.whatsappai.notification.SendDiagnostics
import com.restaurant.whatsappai.notification.WhatsAppChatFilter
import com.restaurant.whatsappai.notification.WhatsAppChatFilter.MediaKind
import com.restaurant.whatsappai.service.OfflineQueueDrainWorker
import com.restaurant.whatsappai.service.ProcessingGate
import com.restaurant.whatsappai.util.ChatRouteContext
import com.restaurant.whatsappai.util.NetworkMonitor
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A single injected instance shares chatLocks and drainMutex among all callers, so the per-chat
 * and whole-drain locking holds within the process.
 */
@Singleton
class OfflineQueueManager @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val pendingDao: PendingAiRequestDao,
    private val openRouterService: OpenRouterService,
    private val orderStateMachine: OrderStateMachine,
    private val networkMonitor: NetworkMonitor,
    private val settingsRepository: SettingsRepository,
    private val mediaMessageResolver: MediaMessageResolver,
    private val gson: Gson,
    private val exclusionRepository: ExclusionRepository,
    private val licenseManager: LicenseManager,
) {
    // mutex por chat: chats distintos se procesan en paralelo, el mismo chat en serie
    private val chatLocks = ConcurrentHashMap<String, Mutex>()
    /**
     * Only one drain loop runs at a time; a second caller suspends here until the first finishes
     * and then makes its own pass.
     */
    private val drainMutex = Mutex()

    /**
     * Only the per-chat mutex map is emptied; queued rows and drainMutex are untouched, and
     * getOrPut creates mutexes again on demand.
     */
    fun clearInMemory() {
        chatLocks.clear()
    }

    /**
     * The checks run as quota, plan media, settings, exclusion; any failure returns before a row
     * is written, so a rejected message leaves only a log line.
     */
    suspend fun enqueue(route: ChatRouteContext, mergedText: String) {
        // cuota agotada: no se guarda nada
        if (!licenseManager.hasQuota()) {
            Log.w(TAG, "Skip enqueue: quota exhausted")
            return
        }
        // si el plan no permite este tipo de media, se descarta en silencio
        val primary = WhatsAppChatFilter.primaryMediaKind(mergedText).takeIf { it != MediaKind.NONE }
            ?: WhatsAppChatFilter.mediaKind(mergedText)
        // The kind comes from primaryMediaKind unless that yields NONE, then from mediaKind; only
        // VOICE and IMAGE are checked against the plan, and every other kind passes.
        if (primary == MediaKind.VOICE && !licenseManager.isMediaAllowed("voice")) {
            Log.i(TAG, "Skip enqueue: voice blocked by plan")
            return
        }
        if (primary == MediaKind.IMAGE && !licenseManager.isMediaAllowed("image")) {
            Log.i(TAG, "Skip enqueue: image blocked by plan")
            return
        }
        val settings = settingsRepository.getSettings()
        if (!ProcessingGate.shouldSendOutbound(settings) || !settings.autoReplyEnabled) {
            return
        }
        if (exclusionRepository.isExcluded(route)) return

        val chatId = route.scopedChatId
        // The cap is checked before the insert, so the new message is always stored and the DAO's
        // markOldestPendingFailed makes room among older rows. Example: with 8 pending rows for a
        // chat, the oldest is failed and the new row is added.
        if (pendingDao.countPendingForChat(chatId) >= MAX_PENDING_PER_CHAT) {
            pendingDao.markOldestPendingFailed(chatId)
        }

        // The whole route is stored as JSON so processOne can rebuild it; parseRoute's fallback
        // only applies when this payload cannot be read back.
        val payload = gson.toJson(route)
        pendingDao.insert(
            PendingAiRequestEntity(
                chatId = chatId,
                mergedText = mergedText,
                requestPayloadJson = payload,
            ),
        )
        OfflineQueueDrainWorker.scheduleNow(appContext)
    }

    /**
     * Drena la cola bajo un mutex global: procesa los chats pendientes por lotes en paralelo
     * y termina tras dos rondas seguidas sin nada procesado.
     */
    suspend fun drainQueue() {
        // These guards run before taking drainMutex, so a drain that cannot proceed returns at
        // once instead of queueing behind a running one.
        if (!ProcessingGate.isLive()) return
        // mismo guard de cuota que enqueue()
        if (!licenseManager.hasQuota()) {
            Log.w(TAG, "Skip drain: quota exhausted")
            return
        }
        // mismo guard de ajustes que enqueue()/processOne()
        val earlySettings = settingsRepository.getSettings()
        if (!ProcessingGate.shouldSendOutbound(earlySettings) || !earlySettings.autoReplyEnabled) return
        // Connectivity is checked only here; rows stay pending and wait for a later drain.
        if (!networkMonitor.isOnline()) return

        drainMutex.withLock {
            // Recent media failures become eligible again in this same drain; the two-hour window
            // is measured back from now.
            pendingDao.reopenRecentMediaFailures(System.currentTimeMillis() - MEDIA_REOPEN_WINDOW_MS)

            var idleRounds = 0
            // Each row is tried at most once a drain, so rows left pending for retry wait for the
            // next drain instead of spending their retries seconds apart.
            val attempted = ConcurrentHashMap.newKeySet<Long>()
            // Stops after two rounds in a row where no batch found a row to try, or when the gate
            // closes. Any processed row resets the count.
            while (idleRounds < 2 && ProcessingGate.isLive()) {
                if (!licenseManager.hasQuota()) {
                    Log.w(TAG, "Stop drain mid-loop: quota exhausted")
                    break
                }
                // Chat ids are read again each round, so rows enqueued during the drain are picked
                // up on a later round.
                val chatIds = pendingDao.getDistinctPendingChatIds()
                if (chatIds.isEmpty()) break

                var processedAny = false
                // Example: 20 chats with pending rows form batches of 8, 8 and 4, each running at
                // most one row per chat in parallel, with a 150 ms pause after each batch.
                for (batch in chatIds.chunked(DRAIN_BATCH_SIZE)) {
                    if (!ProcessingGate.isLive() || !licenseManager.hasQuota()) break
                    val settings = settingsRepository.getSettings()
                    // A break here only leaves the batch loop; the round then counts as idle if
                    // nothing ran, and the while loop's own checks decide whether to continue.
                    if (!ProcessingGate.shouldSendOutbound(settings) || !settings.autoReplyEnabled) {
                        break
                    }

                    coroutineScope {
                        val jobs = batch.map { chatId ->
                            async {
                                // If the DAO returns a row already in attempted, the chat reports
                                // false and adds nothing for the rest of this drain.
                                val next = pendingDao.getNextPendingForChat(chatId)
                                    ?.takeIf { attempted.add(it.id) } ?: return@async false
                                // Work for one chat id runs behind a mutex created on first use
                                // and kept in chatLocks until clearInMemory.
                                chatLocks.getOrPut(chatId) { Mutex() }.withLock {
                                    processOne(next)
                                }
                                true
                            }
                        }
                        // processedAny is written only here, after await, so the parallel jobs
                        // never write it concurrently. An exception escaping a job cancels the
                        // batch and leaves drainQueue, with withLock releasing drainMutex.
                        jobs.forEach { if (it.await()) processedAny = true }
                    }
                    delay(INTER_CHAT_DELAY_MS)
                }

                // Example: two consecutive rounds in which every chat returned false take
                // idleRounds from 0 to 2 and end the loop. Rows left pending for retry produce
                // exactly such rounds.
                idleRounds = if (processedAny) 0 else idleRounds + 1
            }

            // The purge runs only when the loop ends without an exception; it removes completed
            // rows older than seven days.
            pendingDao.purgeCompleted(olderThan = System.currentTimeMillis() - PURGE_AFTER_MS)
        }
    }

    /**
     * Each branch writes a status for the row, and any Exception is caught, so a single row's
     * failure cannot stop the batch.
     */
    private suspend fun processOne(next: PendingAiRequestEntity) {
        try {
            // A row reached after the gate closes is failed rather than left pending, so no later
            // drain retries it.
            if (!ProcessingGate.isLive()) {
                pendingDao.updateStatus(next.id, "failed")
                return
            }
            val settings = settingsRepository.getSettings()
            if (!ProcessingGate.shouldSendOutbound(settings) || !settings.autoReplyEnabled) {
                pendingDao.updateStatus(next.id, "failed")
                return
            }
            // verificación de licencia y cuota antes de procesar
            if (!licenseManager.isLicensed()) {
                Log.w(TAG, "Skip processOne: license inactive id=${next.id}")
                // Licence and quota failures keep a reason code in error, while the gate, settings
                // and exclusion failures change only the status.
                pendingDao.update(next.copy(status = "failed", error = "license_inactive"))
                return
            }
            if (!licenseManager.hasQuota()) {
                Log.w(TAG, "Skip processOne: quota exhausted id=${next.id}")
                pendingDao.update(next.copy(status = "failed", error = "quota_exhausted"))
                return
            }

            // The route is rebuilt from the stored payload, so exclusion and media resolution use
            // the values captured at enqueue time.
            val route = parseRoute(next.requestPayloadJson, next.chatId)
            if (exclusionRepository.isExcluded(route)) {
                pendingDao.updateStatus(next.id, "failed")
                return
            }

            val resolved = mediaMessageResolver.resolveForAi(
                rawText = next.mergedText,
                whatsappPackage = route.packageName,
                notificationTimeMs = route.notificationTimeMs,
            )

            // Example with MAX_MEDIA_RETRIES 2: retryCount 0 becomes 1 and the row stays pending
            // with media_not_ready; at a later drain 1 becomes 2, and the row fails with
            // failed_notified.
            if (!mediaMessageResolver.isUsableForAi(next.mergedText, resolved)) {
                val retries = next.retryCount + 1
                if (retries >= MAX_MEDIA_RETRIES) {
                    pendingDao.update(
                        next.copy(
                            status = "failed",
                            retryCount = retries,
                            error = "failed_notified",
                        ),
                    )
                    maybeSoftAskToType(route, next.mergedText)
                } else {
                    pendingDao.update(
                        next.copy(
                            status = "pending",
                            retryCount = retries,
                            error = "media_not_ready",
                        ),
                    )
                }
                return
            }

            // The plan check below runs on the formatted prompt rather than on the raw text
            // checked in enqueue.
            val prompt = mediaMessageResolver.formatForAiPrompt(resolved)
            // el permiso del plan se vuelve a evaluar al drenar: lo encolado antes de un cambio
            // de plan no debe llegar al LLM. Se descarta en silencio.
            val primaryKind = WhatsAppChatFilter.primaryMediaKind(prompt).takeIf { it != MediaKind.NONE }
                ?: WhatsAppChatFilter.mediaKind(prompt)
            if (primaryKind == MediaKind.VOICE && !licenseManager.isMediaAllowed("voice")) {
                Log.i(TAG, "Silent drop drain: voice blocked by plan id=${next.id}")
                pendingDao.update(next.copy(status = "failed", error = "plan_voice_blocked"))
                return
            }
            if (primaryKind == MediaKind.IMAGE && !licenseManager.isMediaAllowed("image")) {
                Log.i(TAG, "Silent drop drain: image blocked by plan id=${next.id}")
                pendingDao.update(next.copy(status = "failed", error = "plan_image_blocked"))
                return
            }
            // último guard de cuota justo antes de llamar a la IA; el uso se registra antes de la llamada
            if (!licenseManager.hasQuota()) {
                pendingDao.update(next.copy(status = "failed", error = "quota_exhausted"))
                return
            }
            licenseManager.recordUsage()
            // con el modo pedidos apagado se conversa desde el paso GREETING
            val order = if (settings.orderModeEnabled) {
                // With order mode on, the step and context come from the chat's current snapshot
                // in OrderStateMachine.
                orderStateMachine.snapshotOrderContext(route.scopedChatId)
            } else {
                OrderProcessResult(ConversationStep.GREETING)
            }
            val aiResult = openRouterService.generateReply(
                chatId = route.scopedChatId,
                mergedText = prompt,
                customerPhone = route.customerPhone,
                conversationStep = order.step,
                orderContext = order,
            )

            // On success the row is marked completed before the callback runs; if no callback is
            // set, the reply is generated but not delivered.
            aiResult
                .onSuccess { reply ->
                    pendingDao.updateStatus(next.id, "completed")
                    onReplyCallback?.invoke(route, reply)
                }
                .onFailure { error ->
                    val message = error.message.orEmpty()
                    // Any error message containing "Certificate pinning" or "SSL",
                    // case-insensitive, fails the row at once without using a retry and records
                    // the message in SendDiagnostics.
                    val isPinning = message.contains("Certificate pinning", ignoreCase = true)
                        || message.contains("SSL", ignoreCase = true)

                    if (isPinning) {
                        SendDiagnostics.recordAiFailure(message)
                        pendingDao.update(
                            next.copy(
                                status = "failed",
                                error = message,
                            ),
                        )
                    } else {
                        // Example with MAX_RETRIES 3: retryCount 0 becomes 1 and 1 becomes 2, both
                        // pending; 2 becomes 3 and the row fails. Each attempt happens in a
                        // separate drain because of the attempted set.
                        val retries = next.retryCount + 1
                        val finalFail = retries >= MAX_RETRIES
                        pendingDao.update(
                            next.copy(
                                status = if (finalFail) "failed" else "pending",
                                retryCount = retries,
                                error = error.message,
                            ),
                        )
                        if (finalFail) {
                            maybeSoftAskToType(route, next.mergedText)
                        }
                    }
                }
        } catch (e: Exception) {
            // The status write has its own try, so a failing DAO during error handling is only
            // logged and does not escape into the batch.
            Log.e(TAG, "processOne failed id=${next.id}", e)
            try {
                pendingDao.update(
                    next.copy(status = "failed", error = e.message),
                )
            } catch (e2: Exception) {
                Log.e(TAG, "processOne status update failed id=${next.id}", e2)
            }
        }
    }

    /**
     * The mergedText parameter is not used; only the route's scoped id appears in the log.
     */
    suspend fun softAskMediaFailed(route: ChatRouteContext, mergedText: String) {
        // AI-only policy: never send fallback/lock message to customer.
        Log.i(TAG, "softAsk skipped (AI-only policy) scoped=${route.scopedChatId}")
    }

    private suspend fun maybeSoftAskToType(route: ChatRouteContext, mergedText: String) {
        // AI-only policy: never send canned "type instead" message.
        Log.i(TAG, "softAsk skipped (AI-only policy) scoped=${route.scopedChatId}")
    }

    /**
     * Gson yields null for an empty payload, which takes the same fallback as a parse error.
     * Example: fallback id "pkg::123" gives "123", "pkg", "123" for the split fields; an id
     * without "::" keeps the whole id and an empty prefix.
     */
    private fun parseRoute(json: String, fallbackChatId: String): ChatRouteContext {
        return try {
            gson.fromJson(json, ChatRouteContext::class.java)
                ?: ChatRouteContext(
                    fallbackChatId,
                    fallbackChatId.substringAfter("::", fallbackChatId),
                    fallbackChatId.substringBefore("::", ""),
                    "",
                    System.currentTimeMillis(),
                    "",
                    fallbackChatId.substringAfter("::", fallbackChatId),
                )
        } catch (_: Exception) {
            ChatRouteContext(
                fallbackChatId,
                fallbackChatId.substringAfter("::", fallbackChatId),
                fallbackChatId.substringBefore("::", ""),
                "",
                System.currentTimeMillis(),
                "",
                fallbackChatId.substringAfter("::", fallbackChatId),
            )
        }
    }

    /**
     * The callback is replaced by each setOnReplyCallback call; the latest one set is used for
     * every later reply.
     */
    private var onReplyCallback: (suspend (ChatRouteContext, String) -> Unit)? = null

    fun setOnReplyCallback(callback: suspend (ChatRouteContext, String) -> Unit) {
        onReplyCallback = callback
    }

    companion object {
        private const val TAG = "OfflineQueueManager"
        private const val MAX_RETRIES = 3
        /**
         * Media gets fewer attempts than AI failures: two against three.
         */
        private const val MAX_MEDIA_RETRIES = 2
        private const val DRAIN_BATCH_SIZE = 8
        private const val INTER_CHAT_DELAY_MS = 150L
        // 2h
        private const val MEDIA_REOPEN_WINDOW_MS = 2 * 60 * 60 * 1000L
        private const val MAX_PENDING_PER_CHAT = 8
        /**
         * Seven days in milliseconds.
         */
        private const val PURGE_AFTER_MS = 7 * 24 * 60 * 60 * 1000L
    }
}
