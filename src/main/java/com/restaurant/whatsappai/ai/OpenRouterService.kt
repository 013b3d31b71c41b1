/*
 * Produces WhatsApp replies through the OpenRouter chat API. generateReply reads the key, the
 * settings and this chat's recent history. It then builds either a friend prompt or an order
 * prompt, the latter enriched with a catalog slice from buildPromptFacts, and hands the message
 * list to completeChat. completeChat walks the reply model candidates with retries and passes each
 * draft through the length guard, a persona or order guard, the catalog invent guard and language
 * checks. When a draft is rejected it appends a one-off system nudge and tries again, and in order
 * mode an exhausted guard returns text built from database catalog lines instead of failing.
 * warmUp and testConnection are standalone probes of the same API.
 */
package com.restaurant.whatsappai.ai

import android.util.Log
import com.google.gson.Gson
import com.restaurant.whatsappai.data.entity.DealEntity
import com.restaurant.whatsappai.data.entity.InventoryItemEntity
import com.restaurant.whatsappai.data.repository.ChatMessageRepository
import com.restaurant.whatsappai.data.repository.DealRepository
import com.restaurant.whatsappai.data.repository.InventoryRepository
import com.restaurant.whatsappai.data.repository.SettingsRepository
import com.restaurant.whatsappai.engine.CalendarChecker
import com.restaurant.whatsappai.engine.CatalogFactGuard
import com.restaurant.whatsappai.engine.ConversationStep
import com.restaurant.whatsappai.engine.FriendReplyGuard
import com.restaurant.whatsappai.engine.OrderEvent
import com.restaurant.whatsappai.engine.OrderFactVerifier
import com.restaurant.whatsappai.engine.OrderProcessResult
import com.restaurant.whatsappai.engine.OrderReplyGuard
import com.restaurant.whatsappai.engine.OrderSummaryFormatter
import com.restaurant.whatsappai.engine.SmartSafeCatalogSearch
import com.restaurant.whatsappai.notification.SendDiagnostics
import com.restaurant.whatsappai.security.SecurePrefsManager
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.delay

/**
 * OpenRouter reply service.
 *
 * - Tries each reply model candidate up to [MAX_RETRIES] times, waiting [RETRY_DELAY_MS] × attempt before a retry.
 * - Certificate-pinning and missing-key errors are not retried on the same model.
 * - On total failure returns [Result.failure] with the last error.
 */
@Singleton
class OpenRouterService @Inject constructor(
    private val api: OpenRouterApi,
    private val securePrefs: SecurePrefsManager,
    private val settingsRepository: SettingsRepository,
    private val promptBuilder: PromptBuilder,
    private val liveConversationAnalyzer: LiveConversationAnalyzer,
    private val chatMessageRepository: ChatMessageRepository,
    private val inventoryRepository: InventoryRepository,
    private val dealRepository: DealRepository,
    private val calendarChecker: CalendarChecker,
    private val smartSafeCatalogSearch: SmartSafeCatalogSearch,
    private val chatSummaryManager: ChatSummaryManager,
    private val languagePivotService: LanguagePivotService,
    private val gson: Gson
) {
    /**
     * Limits shared by the retry loop and prompt assembly. With MAX_RETRIES at 2, each model gets
     * one first try and at most one retry or rewrite.
     */
    companion object {
        private const val TAG = "OpenRouterService"
        const val MAX_RETRIES = 2
        const val RETRY_DELAY_MS = 600L
        /**
         * Token cap for ordinary replies. completeChat also caps any budget at 512, so both 160
         * and 200 pass through unchanged.
         */
        private const val REPLY_MAX_TOKENS = 160
        /** Confirm step needs room for the order summary lines. */
        private const val REPLY_MAX_TOKENS_ORDER_CONFIRM = 200
        /**
         * Maximum number of stored messages pulled in as conversation history for one prompt.
         */
        private const val HISTORY_LIMIT = 20
    }

    /**
     * Sends a one-token "ping" to a fixed model so the connection is set up before the first real
     * reply. It returns silently when no key is stored.
     */
    suspend fun warmUp() {
        try {
            val apiKey = securePrefs.getApiKey()
            if (apiKey.isNullOrBlank()) return
            Log.i(TAG, "OpenRouter warm-up start")
            val body = OpenRouterChatRequest(
                model = "google/gemini-2.5-flash-lite",
                messages = listOf(OpenRouterMessage.text("user", "ping")),
                max_tokens = 1,
                temperature = 0.0
            )
            // runCatching swallows errors from the call itself, so the warm-up never throws. The
            // outer catch covers failures while reading the key.
            runCatching { api.chatCompletion("Bearer $apiKey", body = body) }
            Log.i(TAG, "OpenRouter warm-up done")
        } catch (e: Exception) {
            Log.d(TAG, "OpenRouter warm-up skipped: ${e.message}")
        }
    }

    /**
     * Entry point for one reply: returns success with the text to send, or failure with the last
     * error. The friend branch returns early, so inventory, deals and calendar are read only in
     * order mode.
     */
    suspend fun generateReply(
        chatId: String,
        mergedText: String,
        customerPhone: String,
        conversationStep: ConversationStep = ConversationStep.GREETING,
        orderContext: OrderProcessResult? = null,
        catalogSearchText: String = mergedText,
        systemFactBlock: String = ""
    ): Result<String> {
        // A missing key fails fast, before any database or network work.
        val apiKey = securePrefs.getApiKey()
        if (apiKey.isNullOrBlank()) {
            return Result.failure(IllegalStateException("OpenRouter API key not configured"))
        }

        val settings = settingsRepository.getSettings()

        // History is fetched fresh for every call, so messages stored since the last reply are
        // included, up to HISTORY_LIMIT rows.
        val freshHistory = chatMessageRepository.getRecentMessages(chatId, HISTORY_LIMIT)
        // Hard row filter: never let another chat's history into this prompt.
        val safeHistory = if (freshHistory.any { it.chatId != chatId }) {
            Log.e(TAG, "History chatId mismatch for request chatId=$chatId — refusing cross-chat leak")
            freshHistory.filter { it.chatId == chatId }
        } else freshHistory

        // True only for the two named languages; any other setting value leaves fixedLanguage
        // false.
        val fixedLanguage = settings.whatsappReplyLanguage in listOf("english", "roman_urdu")
        // The analysis uses the filtered history plus the new text, and both branches pass it into
        // PromptOptions as behaviorProfile.
        val analysis = liveConversationAnalyzer.analyze(safeHistory, mergedText)
        // Custom-prompt friend mode is switched off; the friend persona is always used.
        val customPromptMode = false
        // ── Memory summary ─────────────────────────────────────────────────
        val memoryBlock = chatSummaryManager.getSummaryBlock(chatId, settings.orderModeEnabled)
        // ── Language pivot block ───────────────────────────────────────────
        val pivotPromptBlock = languagePivotService.toPromptBlock(
            chatId = chatId,
            replyLanguage = settings.whatsappReplyLanguage
        )
        // Drives the extra "ENGLISH only" line appended to the system prompt in both branches. The
        // same language string later switches on the English checks in completeChat.
        val englishTurn = settings.whatsappReplyLanguage == "english"

        // ── FRIEND MODE (orderModeEnabled=false) ─────────────────────────
        if (!settings.orderModeEnabled) {
            // Because customPromptMode is fixed to false, this always logs FRIEND and the else
            // branch below builds the prompt.
            Log.i(TAG, "Prompt mode=${if (customPromptMode) "CUSTOM" else "FRIEND"} (no business tools)")
            val friendOptions = PromptOptions(
                smartMemoryEnabled = true,
                multiBubbleEnabled = settings.multiBubbleEnabled,
                orderModeEnabled = false,
                behaviorProfile = analysis,
                fixedLanguage = fixedLanguage,
                memorySummaryBlock = memoryBlock,
                languagePivotBlock = pivotPromptBlock,
                shopHoursSummary = ""
            )
            val baseFriendPrompt = if (customPromptMode) {
                promptBuilder.buildIsolatedCustomPrompt(
                    settings.customSystemPrompt,
                    false,
                    "",
                    "",
                    settings.whatsappReplyLanguage,
                    "",
                    true
                )
            } else {
                val aiName = AppBehaviorDefaults.resolveAiName(settings)
                promptBuilder.buildFriendlySystemPrompt(
                    aiName = aiName,
                    replyLanguage = settings.whatsappReplyLanguage,
                    customerMessage = mergedText,
                    options = friendOptions
                )
            }
            // Appended after the built prompt, so it is the last instruction the model reads on
            // this turn.
            val systemPrompt = if (englishTurn) {
                "$baseFriendPrompt\n\nReply language THIS turn: ENGLISH only."
            } else {
                baseFriendPrompt
            }
            val messages = promptBuilder.buildMessages(
                systemPrompt = systemPrompt,
                history = safeHistory,
                currentMessage = mergedText,
                orderModeEnabled = true,
                customerPhone = customerPhone,
                chatId = chatId
            )
            // Friend replies always get the small token budget and the 130-character cap, and skip
            // every order-only guard because orderModeOn is false and the facts are empty.
            return completeChat(
                apiKey = apiKey,
                preferredModel = settings.openRouterModelId,
                messages = messages,
                tokenBudget = REPLY_MAX_TOKENS,
                orderModeOn = false,
                orderContext = null,
                facts = PromptFacts(),
                replyLanguage = settings.whatsappReplyLanguage
            )
        }

        // Active inventory feeds the system prompt, the catalog search and the allowed-name set in
        // buildPromptFacts.
        val inventory = inventoryRepository.getActiveItems()
        Log.i(
            TAG,
            "generateReply inventory=${inventory.size} matched will compute"
        )
        val deals = dealRepository.getActiveDeals()
        // isClosed goes only into the prompt. The hours summary goes into the prompt and also to
        // completeChat for the DB-truth fallback.
        val shopClosed = calendarChecker.isClosed()
        val hoursSummary = calendarChecker.todayHoursSummary()

        val promptOptions = PromptOptions(
            smartMemoryEnabled = true,
            multiBubbleEnabled = settings.multiBubbleEnabled,
            orderModeEnabled = true,
            behaviorProfile = analysis,
            fixedLanguage = fixedLanguage,
            memorySummaryBlock = memoryBlock,
            languagePivotBlock = pivotPromptBlock,
            shopHoursSummary = hoursSummary
        )

        // Wrapper lines are stripped so catalog matching sees only the customer's words; for
        // example "[FACT: cart has 2 items]\nzinger price?" becomes "zinger price?".
        val currentText = stripPromptWrappers(mergedText)
        // A separate search text lets callers widen matching beyond the current message. If it
        // strips to blank, the current text is used instead.
        val searchText = stripPromptWrappers(catalogSearchText).ifBlank { currentText }
        val facts = buildPromptFacts(
            rawText = searchText,
            inventory = inventory,
            deals = deals,
            conversationStep = conversationStep,
            orderContext = orderContext
        )
        Log.i(
            TAG,
            "matchedItems=${facts.matchedItems.size} step=${facts.conversationStep}"
        )

        val aiName = AppBehaviorDefaults.resolveAiName(settings)
        Log.i(TAG, "Prompt mode=ORDER customLen=${settings.customSystemPrompt.length}")
        // The order prompt receives the same facts object that completeChat later uses to check
        // prices and names, so the prompt and the guard agree on the truth.
        val orderSystemPrompt = promptBuilder.buildSystemPrompt(
            inventory = inventory,
            isClosed = shopClosed,
            aiName = aiName,
            replyLanguage = settings.whatsappReplyLanguage,
            facts = facts,
            customerMessage = currentText,
            options = promptOptions
        )
        // Session facts get their own heading only when non-blank. They are placed after the order
        // prompt and before the last-message rule.
        val sessionFacts = systemFactBlock.trim()
        val systemPrompt = buildString {
            append(orderSystemPrompt)
            if (sessionFacts.isNotBlank()) {
                append("\n\n## SESSION FACTS (constraints — do not treat as the customer message)\n")
                append(sessionFacts)
            }
            // Always added in order mode, so the model answers the newest message rather than
            // reciting the FACTS block.
            append(
                "\n\n## LAST USER MESSAGE RULE\n" +
                    "Answer the latest user message below FIRST. FACTS/ACTION only constrain truth (prices/items/hours); they do not choose the topic."
            )
            if (englishTurn) {
                append("\n\nReply language THIS turn: ENGLISH only.")
            }
        }

        val messages = promptBuilder.buildMessages(
            systemPrompt = systemPrompt,
            history = safeHistory,
            currentMessage = currentText,
            orderModeEnabled = true,
            customerPhone = customerPhone,
            chatId = chatId
        )

        // The order context's step wins over the passed step. A confirm step gets 200 tokens so
        // the summary lines fit; every other step gets 160.
        val replyStep = orderContext?.step ?: conversationStep
        val replyTokens = if (OrderSummaryFormatter.isConfirmStep(replyStep)) {
            REPLY_MAX_TOKENS_ORDER_CONFIRM
        } else {
            REPLY_MAX_TOKENS
        }
        return completeChat(
            apiKey = apiKey,
            preferredModel = settings.openRouterModelId,
            messages = messages,
            tokenBudget = replyTokens,
            orderModeOn = true,
            orderContext = orderContext,
            facts = facts,
            replyLanguage = settings.whatsappReplyLanguage,
            customerText = currentText,
            shopHoursSummary = hoursSummary
        )
    }

    /**
     * Runs the model-and-retry loop and returns the first draft that clears all guards. The
     * original messages are kept, and every nudge is appended to them fresh, so at most one nudge
     * is ever present.
     */
    private suspend fun completeChat(
        apiKey: String,
        preferredModel: String,
        messages: List<OpenRouterMessage>,
        tokenBudget: Int,
        orderModeOn: Boolean,
        orderContext: OrderProcessResult?,
        facts: PromptFacts,
        replyLanguage: String = "roman_urdu",
        customerText: String = "",
        shopHoursSummary: String = ""
    ): Result<String> {
        val englishToggle = replyLanguage == "english"
        // Guard refusal must never go silent — ship DB truth if AI keeps inventing.
        val asksForHours = PromptCatalogPolicy.asksForHours(customerText)
        val customerGreeting = PromptCatalogPolicy.isPureGreeting(customerText)
        val startedAt = System.currentTimeMillis()
        // Used only in the success log line, not to trim the request.
        val promptEstimate = TokenBudget.countMessages(messages)
        // Carries a rewrite nudge into the next attempt. It is not reset when moving to the next
        // model, so a nudge set on a previous model's first attempt can still be present.
        var outgoingMessages = messages
        var lastError: Exception? = null
        // Candidate order comes from ModelDefaults. Exhausting the inner loop, or hitting a
        // non-retryable error, moves on to the next candidate.
        val candidates = ModelDefaults.replyModelCandidates(preferredModel)

        for (model in candidates) {
            for (attempt in 0 until MAX_RETRIES) {
                // With MAX_RETRIES = 2, only attempt 1 waits, for 600 ms.
                if (attempt > 0) {
                    // Linear backoff before retrying the same model.
                    delay(RETRY_DELAY_MS * attempt)
                }
                try {
                    Log.i(
                        TAG,
                        "OpenRouter API call model=$model attempt=${attempt + 1}/$MAX_RETRIES tokens=$tokenBudget onlineSearch=false orderMode=$orderModeOn"
                    )
                    val body = OpenRouterChatRequest.fastReply(
                        modelId = model,
                        messages = outgoingMessages,
                        maxTokens = tokenBudget.coerceAtMost(512),
                        useOnlineSearch = false
                    )
                    val response = api.chatCompletion("Bearer $apiKey", body = body)
                    // HTTP errors store a generic message as lastError, while the raw body is only
                    // logged. The next attempt reuses the same outgoing messages.
                    if (!response.isSuccessful) {
                        val err = response.errorBody()?.string() ?: "HTTP ${response.code()}"
                        Log.w(TAG, "HTTP ${response.code()} model=$model: $err")
                        lastError = IllegalStateException("AI service error")
                        continue
                    }
                    val parsed = response.body()
                    val usage = parsed?.usage
                    val message = parsed?.choices?.firstOrNull()?.message
                    val content = message?.textContent()
                    // A blank first choice counts as a failed attempt. The log records the finish
                    // reason and whether reasoning text arrived without any content.
                    if (content.isNullOrBlank()) {
                        val finish = parsed?.choices?.firstOrNull()?.finishReason ?: "unknown"
                        val thinking = !message?.reasoning.isNullOrBlank() ||
                            !message?.reasoningContent.isNullOrBlank()
                        val apiErr = parsed?.error?.message
                        Log.w(TAG, "Empty content model=$model finish=$finish hadReasoning=$thinking err=$apiErr")
                        lastError = IllegalStateException(
                            "Empty AI response (finish=$finish)"
                        )
                        continue
                    }
                    // Rich replies (a summary step or a confirmed order, in order mode only) may
                    // run to 1200 characters. All other replies are cut to 130; both kinds are
                    // limited to 6 lines.
                    val rich = orderModeOn && (
                        OrderSummaryFormatter.isSummaryStep(
                            orderContext?.step ?: ConversationStep.GREETING
                        ) || orderContext?.event == OrderEvent.ORDER_CONFIRMED
                        )
                    val enforced = ReplyLengthGuard.enforce(
                        content.trim(),
                        maxLines = 6,
                        maxChars = if (rich) 1200 else 130
                    )
                    // Friend replies go through the persona guard with the English flag. Order
                    // replies go through the order guard, which also sees the current order
                    // context.
                    val sanitized = if (!orderModeOn) {
                        FriendReplyGuard.sanitize(enforced, englishToggle)
                    } else {
                        OrderReplyGuard.sanitize(enforced, orderContext)
                    }
                    // Catalog invent guard — order mode only, skipped for hours and greeting asks.
                    val afterCatalog = if (orderModeOn &&
                        !asksForHours && !customerGreeting
                    ) {
                        val step = orderContext?.step
                            ?: ConversationStep.GREETING
                        val event = orderContext?.event
                            ?: OrderEvent.NONE
                        // Cart item names are lowercased into a set, used only for the diagnostic
                        // mention check below.
                        val pendingItems = orderContext?.pendingItems ?: emptyList()
                        val pendingNames = pendingItems.map { it.name.lowercase() }.toSet()
                        Log.i(
                            TAG,
                            "CatalogGuard pre step=${step.name} event=${event.name} cartItems=${pendingNames.joinToString(",")} matchedItems=${facts.matchedItems.size} allowedCount=${facts.allowedItemNames.size}"
                        )
                        // Allowed prices combine numbers parsed from the deal and menu lines, the
                        // integer prices of matched items and candidates, and each cart item's
                        // unit price and line total; e.g. 450.0 × 2 allows 450 and 900.
                        val allowedPrices = OrderFactVerifier.numbersFromTruthLines(
                            facts.dealLines + facts.safeMenuLines
                        ) + facts.matchedItems.map { it.price.toInt() } +
                            facts.menuCandidates.map { it.price.toInt() } +
                            pendingItems.flatMap {
                                listOf(it.price.toInt(), (it.price * it.quantity).toInt())
                            }
                        // Tells the guard whether this turn has any catalog truth at all: matches,
                        // menu lines or a non-empty cart.
                        val replyCatalogOk = facts.matchedItems.isNotEmpty() ||
                            facts.safeMenuLines.isNotEmpty() ||
                            pendingItems.isNotEmpty()
                        // The address counts as known if the context has a matched area name. It
                        // also counts if the last confirmed order is found in recentOrders with a
                        // non-blank area. A null order id yields null, which reads as unknown.
                        val areaKnown = !orderContext?.matchedAreaName.isNullOrBlank() ||
                            orderContext?.lastConfirmedOrderId?.let { id ->
                                orderContext.recentOrders?.firstOrNull { it.id == id }?.areaName
                            }.isNullOrBlank().not()
                        // A blank result from CatalogFactGuard is treated as a draft scrubbed for
                        // inventing; a non-blank result becomes the draft.
                        val guarded = CatalogFactGuard.sanitize(
                            reply = sanitized,
                            allowedItemNames = facts.allowedItemNames,
                            hasMatchedItems = replyCatalogOk,
                            hasMatchedAddress = areaKnown,
                            step = step,
                            event = event,
                            cartItems = pendingItems,
                            allowedPrices = allowedPrices
                        )
                        // Diagnostic only: logs allowed names the reply mentions that are not in
                        // the cart. The reply itself is not changed.
                        if (guarded.isNotBlank() && pendingNames.isNotEmpty()) {
                            val lower = guarded.lowercase()
                            val badMentions = facts.allowedItemNames.map { it.lowercase() }
                                .filter { it !in pendingNames && lower.contains(it) }
                            Log.i(
                                TAG,
                                "CatalogGuard post preview=${guarded.take(100).replace("\n", " ")} otherMentions=${badMentions.take(6).joinToString(",")}"
                            )
                        }
                        // On attempt 0 a scrubbed draft sets the invent nudge and lastError.
                        // afterCatalog then comes out blank, and the blank branch below continues
                        // to attempt 1 without overwriting that nudge.
                        if (guarded.isBlank() && sanitized.isNotBlank() && attempt < MAX_RETRIES - 1) {
                            Log.w(
                                TAG,
                                "CatalogFactGuard scrubbed invent — rewrite from DB FACTS only"
                            )
                            outgoingMessages = messages + OpenRouterMessage.text(
                                "system",
                                "[REWRITE — invent scrubbed. Use ONLY CATALOG/DEALS from FACTS (DB). If missing: short 'wo menu pe nahi'. Never invent Rs/name. Still answer the customer's last user message first.]"
                            )
                            lastError = IllegalStateException("CatalogFactGuard invent blocked")
                        } else if (guarded.isBlank() && sanitized.isNotBlank()) {
                            val fallback = CatalogFactGuard
                                .dbTruthFallback(
                                    safeMenuLines = facts.safeMenuLines,
                                    dealLines = facts.dealLines,
                                    english = englishToggle,
                                    shopHoursSummary = shopHoursSummary,
                                    hoursAsk = asksForHours
                                )
                            Log.w(
                                TAG,
                                "Catalog invent exhausted — DB truth fallback len=${fallback.length}"
                            )
                            val elapsed = System.currentTimeMillis() - startedAt
                            SendDiagnostics.recordAiSuccess(
                                elapsed
                            )
                            return Result.success(fallback)
                        }
                        guarded
                    } else if (orderModeOn) {
                        val why = if (asksForHours) "hours" else "greeting"
                        Log.i(TAG, "CatalogGuard skipped — $why ask")
                        // A greeting whose sanitized draft came back blank gets a fixed welcome
                        // line in the chosen language, so it never reaches the blank-draft branch.
                        if (sanitized.isBlank() && customerGreeting) {
                            if (englishToggle) "Hey! What can I get you?"
                            else "Salam! Kya chahiye aapko?"
                        } else sanitized
                    } else {
                        sanitized
                    }
                    // A blank draft here means a guard emptied the text; it is never sent.
                    if (afterCatalog.isBlank()) {
                        Log.w(
                            TAG,
                            "Guard blanked draft model=$model attempt=${attempt + 1} step=${orderContext?.step} event=${orderContext?.event}"
                        )
                        // Reads lastError to tell whether the invent branch above already set its
                        // nudge and error, so those are kept instead of being replaced by the
                        // generic ones.
                        val inventBlocked = lastError?.message?.contains("CatalogFactGuard invent") == true
                        if (!inventBlocked) {
                            lastError = IllegalStateException("Guard rejected draft")
                        }
                        // In order mode, attempt 0 retries the same model with a nudge. The last
                        // attempt goes to the DB-truth fallback, so later models are never tried
                        // for a guard-blanked order draft.
                        if (orderModeOn && attempt < MAX_RETRIES - 1) {
                            if (!inventBlocked) {
                                outgoingMessages = messages + OpenRouterMessage.text(
                                    "system",
                                    "[Rewrite naturally. Answer their LAST user message first. Do NOT invent menu/prices. Use ONLY CATALOG/DEALS FACTS. If missing say short 'wo menu pe nahi'.]"
                                )
                            }
                            continue
                        }
                        if (orderModeOn) {
                            val fallback = CatalogFactGuard
                                .dbTruthFallback(
                                    safeMenuLines = facts.safeMenuLines,
                                    dealLines = facts.dealLines,
                                    english = englishToggle,
                                    shopHoursSummary = shopHoursSummary,
                                    hoursAsk = asksForHours
                                )
                            Log.w(
                                TAG,
                                "Guard exhausted — DB truth fallback (no silence) len=${fallback.length}"
                            )
                            val elapsed = System.currentTimeMillis() - startedAt
                            SendDiagnostics.recordAiSuccess(elapsed)
                            return Result.success(fallback)
                        }
                        // Friend mode has no fallback. A blank draft just retries and then moves
                        // on to the next model, with lastError set to "Guard rejected draft".
                        continue
                    }
                    // English toggle — one rewrite, then ship the last draft.
                    if (englishToggle &&
                        LanguageReplyFilter.isHeavilyRomanUrdu(afterCatalog)
                    ) {
                        if (attempt < MAX_RETRIES - 1) {
                            Log.w(TAG, "English toggle violated — rewrite retry attempt=${attempt + 1}")
                            outgoingMessages = messages + OpenRouterMessage.text(
                                "system",
                                LanguageReplyFilter.englishRewriteNudge()
                            )
                            lastError = IllegalStateException("English toggle violated")
                            continue
                        }
                        Log.w(TAG, "English toggle exhausted — ship last AI draft")
                        val elapsed = System.currentTimeMillis() - startedAt
                        SendDiagnostics.recordAiSuccess(elapsed)
                        return Result.success(afterCatalog)
                    }
                    // Roman Urdu toggle — one rewrite if the reply is mostly an English essay
                    if (!englishToggle &&
                        replyLanguage == "roman_urdu" &&
                        LanguageReplyFilter.isMostlyEnglishEssay(afterCatalog) &&
                        attempt < MAX_RETRIES - 1
                    ) {
                        Log.w(TAG, "Roman Urdu toggle violated — rewrite retry")
                        outgoingMessages = messages + OpenRouterMessage.text(
                            "system",
                            LanguageReplyFilter.romanUrduRewriteNudge()
                        )
                        lastError = IllegalStateException("Roman Urdu toggle violated")
                        continue
                    }
                    // Success path: elapsed time spans all attempts and models since startedAt.
                    // Token usage from the response is logged when present.
                    val elapsed = System.currentTimeMillis() - startedAt
                    Log.i(
                        TAG,
                        "Reply ok len=${afterCatalog.length} ms=$elapsed model=$model tokens est=$promptEstimate in=${usage?.promptTokens} out=${usage?.completionTokens}"
                    )
                    SendDiagnostics.recordAiSuccess(elapsed)
                    return Result.success(afterCatalog)
                } catch (e: Exception) {
                    // Any thrown error becomes lastError. A non-retryable one breaks out of this
                    // model's attempts only, so the next candidate is still tried.
                    Log.w(TAG, "generateReply model=$model attempt=${attempt + 1} failed", e)
                    lastError = e
                    if (isNonRetryable(e)) break
                }
            }
        }

        // Reached only after every candidate is exhausted. Each failing path in the loop sets
        // lastError, so it is null only when the candidate list was empty.
        val elapsed = System.currentTimeMillis() - startedAt
        val failureMessage = lastError?.message.orEmpty()
        SendDiagnostics.recordAiFailure(
            failureMessage,
            elapsed
        )
        Log.e(TAG, "generateReply failed after ${elapsed}ms: $failureMessage")
        return Result.failure(lastError ?: IllegalStateException("AI request failed"))
    }

    /**
     * Matches message substrings ignoring case, so only errors whose text contains one of these
     * phrases skip the remaining attempts.
     */
    private fun isNonRetryable(e: Exception): Boolean {
        val msg = e.message.orEmpty()
        return msg.contains("Certificate pinning", ignoreCase = true) ||
            msg.contains("API key not configured", ignoreCase = true)
    }

    /**
     * Builds the per-turn catalog slice: what the customer may be shown (menu and deal lines,
     * candidates, matches) and the wider set of names the guard accepts.
     */
    private fun buildPromptFacts(
        rawText: String,
        inventory: List<InventoryItemEntity>,
        deals: List<DealEntity>,
        conversationStep: ConversationStep,
        orderContext: OrderProcessResult?
    ): PromptFacts {
        // The order context's step and event decide whether this is a greeting, an address turn or
        // a normal catalog turn.
        val step = orderContext?.step ?: conversationStep
        val event = orderContext?.event
        // Address turns skip the menu slice unless the customer asks for the catalog.
        val addressTurn = step == ConversationStep.COLLECT_ADDRESS ||
            step == ConversationStep.CONFIRM_ADDRESS ||
            event == OrderEvent.ADDRESS_CAPTURED ||
            event == OrderEvent.ADDRESS_NEEDED
        val trimmed = rawText.trim()
        // Only meaningful on address turns, where a menu, deal, category or variety question
        // switches the catalog search back on.
        val askingCatalog = addressTurn && (
            PromptCatalogPolicy.asksForMenu(trimmed) ||
                PromptCatalogPolicy.asksForDeals(trimmed) ||
                PromptCatalogPolicy.asksForCategory(trimmed) ||
                PromptCatalogPolicy.asksForVariety(trimmed)
            )
        val greeting = PromptCatalogPolicy.isPureGreeting(trimmed)
        // A greeting searches empty text over empty inventory and deals. A plain address turn
        // searches empty text over empty inventory. Every other turn searches the trimmed text
        // over all items and deals.
        val slice = when {
            // Greeting — zero catalog facts.
            greeting -> smartSafeCatalogSearch.search(
                normalizedCustomerText = "",
                inventory = emptyList(),
                deals = emptyList()
            )
            addressTurn && !askingCatalog -> smartSafeCatalogSearch.search(
                normalizedCustomerText = "",
                inventory = emptyList()
            )
            else -> smartSafeCatalogSearch.search(
                normalizedCustomerText = trimmed,
                inventory = inventory,
                deals = deals
            )
        }
        // The text passed to the line builders is emptied on the same turns that skipped the
        // search.
        val searchText = if (greeting || (addressTurn && !askingCatalog)) "" else trimmed
        val pendingItems = orderContext?.pendingItems ?: emptyList()
        val pendingNames = pendingItems.map { it.name }
        // Matches and candidates are empty on every address turn, even when the customer asked for
        // the catalog. On those turns only the line builders use the search text.
        val matched = when {
            greeting -> emptyList()
            addressTurn -> emptyList()
            else -> slice.matchedItems
        }
        val menuCandidates = when {
            greeting -> emptyList()
            addressTurn -> emptyList()
            else -> {
                // Search candidates come first, so distinctBy keeps them over a context candidate
                // with the same name in any case. The merged list is capped at
                // PromptBuilder.MAX_OFFERED_OPTIONS.
                val preference = orderContext?.itemCandidates ?: emptyList()
                val fromSearch = slice.menuCandidates
                (fromSearch + preference.map { MenuCandidateFact(it.name, it.price, 1) })
                    .distinctBy { it.name.lowercase() }
                    .take(PromptBuilder.MAX_OFFERED_OPTIONS)
            }
        }
        // Menu lines are skipped entirely on greetings and capped at 12 otherwise.
        val safeMenuLines = when {
            greeting -> emptyList()
            else -> PromptCatalogPolicy.catalogLines(
                step = step,
                rawText = searchText,
                matchedItems = matched,
                menuCandidates = menuCandidates,
                inventory = inventory,
                pendingItems = pendingItems
            ).take(12)
        }
        // Item names are read back out of the menu lines: "- Zinger Burger: Rs 450" yields "zinger
        // burger". A line with no colon keeps its whole text.
        val menuWhitelist = safeMenuLines
            .mapNotNull { line ->
                val clean = line.removePrefix("- ").substringBefore(":").trim()
                clean.lowercase().takeIf { it.isNotBlank() }
            }
            .toSet()
        // Deal lines follow the same greeting rule and are capped at 8.
        val safeDealLines = when {
            greeting -> emptyList()
            else -> PromptCatalogPolicy.dealLines(
                step = step,
                rawText = searchText,
                dealMatchLines = slice.dealLines,
                activeDealNames = deals.map { it.title },
                pendingItems = pendingItems
            ).take(8)
        }
        Log.i(
            TAG,
            "CatalogSlice step=${step.name} inventory=${inventory.size} deals=${deals.size} menuLines=${safeMenuLines.size} dealLines=${safeDealLines.size} chars=${safeMenuLines.sumOf { it.length } + safeDealLines.sumOf { it.length }}"
        )
        // Accepted names cover the whole active inventory and every deal title, not just this
        // turn's slice. The menu-line names, search names and cart names are added too, all
        // lowercased with blanks dropped.
        val allowed = (
            inventory.map { it.name.lowercase() } +
                deals.map { it.title.lowercase() } +
                menuWhitelist +
                slice.allowedItemNames +
                pendingNames.map { it.lowercase() }
            ).filter { it.isNotBlank() }.toSet()
        return PromptFacts(
            matchedItems = matched,
            menuCandidates = menuCandidates,
            conversationStep = step,
            orderContext = orderContext,
            safeMenuLines = safeMenuLines,
            dealLines = safeDealLines,
            allowedItemNames = allowed
        )
    }

    /**
     * Removes injected context lines ([FACT:], [Latency], [Context:], "Customer waited")
     * and rewrite nudges so matching / prompt facts only see the real user message.
     */
    private fun stripPromptWrappers(text: String): String {
        // Each line is trimmed and then matched on its start. The prefixes are case-sensitive,
        // which is why both "[REWRITE" and "[Rewrite" are listed.
        val cleaned = text.lines()
            .filterNot { line ->
                val t = line.trim()
                t.startsWith("[FACT:") ||
                    t.startsWith("[Latency") ||
                    t.startsWith("[Context:") ||
                    t.startsWith("Customer waited") ||
                    t.startsWith("[REWRITE") ||
                    t.startsWith("[Rewrite")
            }
            .joinToString("\n")
            .trim()
        // If every line was a wrapper, the trimmed original is returned instead, so the result is
        // blank only when the input was.
        return cleaned.ifBlank { text.trim() }
    }

    /**
     * Settings check: sends a 16-token "Say OK" request to each reply model candidate in turn and
     * reports the first model that returns non-blank text.
     */
    suspend fun testConnection(): Result<String> {
        val apiKey = securePrefs.getApiKey()
        if (apiKey.isNullOrBlank()) {
            return Result.failure(IllegalStateException("API key not set"))
        }
        val settings = settingsRepository.getSettings()
        var lastErr: Exception? = null
        for (model in ModelDefaults.replyModelCandidates(settings.openRouterModelId)) {
            try {
                val body = OpenRouterChatRequest.fastReply(
                    modelId = model,
                    messages = listOf(OpenRouterMessage.text("user", "Say OK")),
                    maxTokens = 16
                )
                val response = api.chatCompletion("Bearer $apiKey", body = body)
                if (response.isSuccessful) {
                    val text = response.body()?.choices?.firstOrNull()?.message?.textContent()
                    if (!text.isNullOrBlank()) return Result.success("OK ($model)")
                    lastErr = IllegalStateException("Empty reply from $model")
                } else {
                    // Error bodies are cut to 200 characters so the returned message stays short.
                    val msg = response.errorBody()?.string()?.take(200) ?: "HTTP ${response.code()}"
                    lastErr = IllegalStateException("$model: $msg")
                }
            } catch (e: Exception) {
                lastErr = e
            }
        }
        // The generic message is used only when no candidate recorded an error, which happens only
        // when the candidate list is empty.
        return Result.failure(
            lastErr ?: IllegalStateException("All models failed — check internet and OpenRouter key")
        )
    }
}
