package com.restaurant.whatsappai.service

import android.content.Context
import android.util.Log
import com.restaurant.whatsappai.ai.ChatSummaryManager
import com.restaurant.whatsappai.ai.OfflineQueueManager
import com.restaurant.whatsappai.ai.OpenRouterService
import com.restaurant.whatsappai.ai.agent.OrderAgentRunner
import com.restaurant.whatsappai.away.AwayMessageHandler
import com.restaurant.whatsappai.data.entity.AppSettingsEntity
import com.restaurant.whatsappai.data.entity.ChatMessageEntity
import com.restaurant.whatsappai.data.repository.ChatMessageRepository
import com.restaurant.whatsappai.data.repository.DealRepository
import com.restaurant.whatsappai.data.repository.ExclusionRepository
import com.restaurant.whatsappai.data.repository.SettingsRepository
import com.restaurant.whatsappai.engine.ConversationStep
import com.restaurant.whatsappai.engine.OrderProcessResult
import com.restaurant.whatsappai.engine.OrderStateMachine
import com.restaurant.whatsappai.license.LicenseManager
import com.restaurant.whatsappai.media.MediaMessageResolver
import com.restaurant.whatsappai.merge.MessageMergeDebouncer
import com.restaurant.whatsappai.notification.ChatPhoneCache
import com.restaurant.whatsappai.notification.NotificationReplySender
import com.restaurant.whatsappai.notification.PendingReplyRepository
import com.restaurant.whatsappai.notification.WhatsAppChatFilter
import com.restaurant.whatsappai.notification.WhatsAppChatFilter.MediaKind
import com.restaurant.whatsappai.router.ReplyRouter
import com.restaurant.whatsappai.util.ChatRouteContext
import com.restaurant.whatsappai.util.ChatScope
import com.restaurant.whatsappai.util.NetworkMonitor
import com.restaurant.whatsappai.util.OutboundReplySanitizer
import com.restaurant.whatsappai.util.PhoneExtractor
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * One customer message from notification to reply: licence check at [onIncoming], merge, then
 * [handleMerged] (gates, exclusion, history, away/routing, offline queue, quota and plan media,
 * AI or order agent) and [deliverReply] (bubbles through the notification's reply action, retry
 * queue on failure, history, memory).
 */
@Singleton
class MessagePipeline @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val scope: CoroutineScope,
    private val licenseManager: LicenseManager,
    private val mergeDebouncer: MessageMergeDebouncer,
    private val replyRouter: ReplyRouter,
    private val awayMessageHandler: AwayMessageHandler,
    private val openRouterService: OpenRouterService,
    private val offlineQueueManager: OfflineQueueManager,
    private val chatMessageRepository: ChatMessageRepository,
    private val settingsRepository: SettingsRepository,
    private val replySender: NotificationReplySender,
    private val pendingReplyRepository: PendingReplyRepository,
    private val processingCoordinator: ChatProcessingCoordinator,
    private val networkMonitor: NetworkMonitor,
    private val phoneExtractor: PhoneExtractor,
    private val orderStateMachine: OrderStateMachine,
    private val orderAgentRunner: OrderAgentRunner,
    private val chatPhoneCache: ChatPhoneCache,
    private val mediaMessageResolver: MediaMessageResolver,
    private val chatSummaryManager: ChatSummaryManager,
    private val exclusionRepository: ExclusionRepository,
    private val dealRepository: DealRepository,
) {
    /** The latest route seen per scoped chat id; the merged callback only carries the id. */
    private val routes = ConcurrentHashMap<String, ChatRouteContext>()
    private val started = AtomicBoolean(false)

    /** Registers the debouncer's and the offline queue's callbacks once, then resumes stored buffers. */
    fun start() {
        if (!started.compareAndSet(false, true)) return
        // The flush holds the debouncer's chat lock while the callback runs, so the AI work is
        // launched apart: newer messages of the chat can still be buffered meanwhile.
        mergeDebouncer.setOnMergedCallback { chatId, merged -> scope.launch { handleMerged(chatId, merged) } }
        offlineQueueManager.setOnReplyCallback { route, reply -> deliverReply(route, reply) }
        mergeDebouncer.resumePendingBuffers()
    }

    /** Entry for one customer message. Nothing is stored or queued without a valid licence. */
    fun onIncoming(route: ChatRouteContext, text: String) {
        if (!licenseManager.isLicensed()) {
            Log.w(TAG, "Drop incoming: licence inactive")
            return
        }
        if (!ProcessingGate.isLive() || text.isBlank() || route.scopedChatId.isBlank()) return
        start()
        routes[route.scopedChatId] = route
        mergeDebouncer.onIncomingMessage(route.scopedChatId, text)
    }

    /** Everything after the licence check, for one chat's merged burst of messages. */
    suspend fun handleMerged(chatId: String, mergedText: String) {
        val route = routeFor(chatId)
        val settings = settingsRepository.getSettings()
        if (!ProcessingGate.isLive() || !settings.autoReplyEnabled || !ProcessingGate.shouldSendOutbound(settings)) return
        if (exclusionRepository.isExcluded(route)) return
        val turn = processingCoordinator.newTurn(chatId)
        processingCoordinator.withChat<Unit>(chatId) {
            // Rows keep the entity's default modeAtWrite: both prompt modes read history as "ORDER".
            chatMessageRepository.saveMessage(
                ChatMessageEntity(
                    chatId = chatId,
                    senderPhone = route.customerPhone,
                    message = mergedText,
                    direction = "IN",
                ),
            )
            when (replyRouter.route()) {
                ReplyRouter.Route.SKIP -> return@withChat
                ReplyRouter.Route.AWAY -> {
                    awayMessageHandler.claimAwayText(chatId)?.let { send(route, it, "away") }
                    return@withChat
                }
                ReplyRouter.Route.OFFLINE_QUEUE -> {
                    offlineQueueManager.enqueue(route, mergedText)
                    return@withChat
                }
                ReplyRouter.Route.AI -> Unit
            }
            val reply = generate(route, mergedText, settings) ?: return@withChat
            // Newer input for this chat arrived during the AI call: its own turn answers it.
            if (!processingCoordinator.isLatest(chatId, turn) || mergeDebouncer.hasActiveTimer(chatId)) {
                Log.i(TAG, "Drop stale reply chat=$chatId")
                return@withChat
            }
            send(route, reply, "normal")
        }
    }

    /** Sends a reply produced elsewhere (offline queue) under the chat's lock. */
    suspend fun deliverReply(route: ChatRouteContext, reply: String): Boolean =
        processingCoordinator.withChat(route.scopedChatId) { send(route, reply, "normal") }

    /** Quota, plan media, media resolution, usage, then the order agent or the plain reply. */
    private suspend fun generate(route: ChatRouteContext, mergedText: String, settings: AppSettingsEntity): String? {
        if (!licenseManager.hasQuota()) return null
        if (mediaBlockedByPlan(mergedText)) {
            Log.i(TAG, "Drop: media kind not in plan chat=${route.scopedChatId}")
            return null
        }
        val resolved = mediaMessageResolver.resolveForAi(
            rawText = mergedText,
            whatsappPackage = route.packageName,
            notificationTimeMs = route.notificationTimeMs,
        )
        if (!mediaMessageResolver.isUsableForAi(mergedText, resolved)) {
            // The queue resolves the media again on its next drain.
            offlineQueueManager.enqueue(route, mergedText)
            return null
        }
        val prompt = mediaMessageResolver.formatForAiPrompt(resolved)
        licenseManager.recordUsage()
        val result = if (settings.orderModeEnabled && settings.orderAgentV2Enabled) {
            orderAgentRunner.run(
                chatId = route.scopedChatId,
                userText = prompt,
                customerPhone = route.customerPhone,
                contactTitle = route.contactTitle,
            )
        } else {
            val order = if (settings.orderModeEnabled) {
                orderStateMachine.snapshotOrderContext(route.scopedChatId)
            } else {
                OrderProcessResult(ConversationStep.GREETING)
            }
            openRouterService.generateReply(
                chatId = route.scopedChatId,
                mergedText = prompt,
                customerPhone = route.customerPhone,
                conversationStep = order.step,
                orderContext = order,
            )
        }
        return result.getOrElse { e ->
            Log.w(TAG, "AI failed chat=${route.scopedChatId}: ${e.message}; queued for retry")
            offlineQueueManager.enqueue(route, mergedText)
            null
        }
    }

    private fun mediaBlockedByPlan(text: String): Boolean {
        val kind = WhatsAppChatFilter.primaryMediaKind(text).takeIf { it != MediaKind.NONE }
            ?: WhatsAppChatFilter.mediaKind(text)
        return (kind == MediaKind.VOICE && !licenseManager.isMediaAllowed("voice")) ||
            (kind == MediaKind.IMAGE && !licenseManager.isMediaAllowed("image"))
    }

    /**
     * Sends [reply] bubble by bubble. After the first failed bubble it and the rest go to the
     * retry queue in order. The whole reply is stored once as an outgoing row.
     */
    private suspend fun send(route: ChatRouteContext, reply: String, messageType: String): Boolean {
        val settings = settingsRepository.getSettings()
        if (!ProcessingGate.shouldSendOutbound(settings)) return false
        val bubbles = splitBubbles(reply, settings.multiBubbleEnabled)
        if (bubbles.isEmpty()) return false
        val scoped = route.scopedChatId
        val bare = route.bareChatId.ifBlank { ChatScope.bareChatId(scoped) }
        val pkg = route.packageName.ifBlank { ChatScope.packageName(scoped) }
            .ifBlank { settingsRepository.getWhatsappPackageCached() }
        val targets = listOf(bare, route.customerPhone, route.contactTitle).filter { it.isNotBlank() }.distinct()
        var allSent = true
        for (bubble in bubbles) {
            if (allSent && settings.typingDelayEnabled) delay(typingDelayMs(bubble))
            if (allSent && replySender.send(bare, bubble, pkg, false, targets = targets)) continue
            allSent = false
            pendingReplyRepository.enqueue(chatId = scoped, chatName = bare, reply = bubble, packageName = pkg)
        }
        if (!allSent) {
            try {
                RetryReplyWorker.scheduleNow(appContext)
            } catch (e: Exception) {
                Log.w(TAG, "RetryReplyWorker.scheduleNow failed: ${e.message}")
            }
        }
        chatMessageRepository.saveMessage(
            ChatMessageEntity(
                chatId = scoped,
                senderPhone = route.customerPhone,
                message = bubbles.joinToString("\n\n"),
                direction = "OUT",
                messageType = messageType,
            ),
        )
        if (settings.smartMemoryEnabled && messageType == "normal") chatSummaryManager.updateSummary(scoped)
        return allSent
    }

    /** The route last seen for the chat, else one rebuilt from the scoped id (after a restart). */
    private fun routeFor(chatId: String): ChatRouteContext {
        val route = routes[chatId] ?: ChatRouteContext(
            scopedChatId = chatId,
            bareChatId = ChatScope.bareChatId(chatId),
            packageName = ChatScope.packageName(chatId),
            notificationTimeMs = System.currentTimeMillis(),
            contactTitle = ChatScope.bareChatId(chatId),
        )
        if (route.customerPhone.isNotBlank()) return route
        val phone = chatPhoneCache.get(route.packageName, route.bareChatId)
            ?: phoneExtractor.extract(route.bareChatId, route.contactTitle)
        return if (phone.isNullOrBlank()) route else route.copy(customerPhone = phone)
    }

    companion object {
        private const val TAG = "MessagePipeline"

        /**
         * A blank line starts a new bubble (the prompt tells the model so); one bubble when off.
         * Sanitised first, since the sanitiser turns "|||" markers into blank lines.
         */
        fun splitBubbles(reply: String, multiBubble: Boolean): List<String> {
            val clean = OutboundReplySanitizer.strip(reply)
            val parts = if (multiBubble) clean.split(Regex("\\n\\s*\\n")) else listOf(clean)
            return parts.map { it.trim() }.filter { it.isNotBlank() }
        }

        /** About 40 ms a character, between 0.6 and 3 seconds. */
        fun typingDelayMs(bubble: String): Long = (bubble.length * 40L).coerceIn(600L, 3_000L)
    }
}
