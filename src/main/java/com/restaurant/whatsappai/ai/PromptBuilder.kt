/*
 * Assembles the text prompts that steer a chat model replying to shop customers on WhatsApp, plus
 * the role-tagged message list sent with them. buildSystemPrompt routes on
 * options.orderModeEnabled to the friend-mode or order-mode builders, and each of those resolves a
 * reply language (a fixed setting, or a guess from the customer's message) to choose English or
 * Roman Urdu wording. Order-mode prompts are stitched from many small blocks built from
 * PromptFacts and the OrderProcessResult: browse-versus-ordering phase, step hints, cart facts
 * with totals, address status, shop hours and recent confirmed orders. buildMessages then puts the
 * system prompt first, a filtered and trimmed slice of same-mode history next, and the current
 * message last. The class holds no mutable state of its own; the injected analyzer and style
 * profiles only contribute text blocks.
 */
package com.restaurant.whatsappai.ai

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.restaurant.whatsappai.ai.style.AssistantToneRules
import com.restaurant.whatsappai.ai.style.OrderWaiterStyleProfile
import com.restaurant.whatsappai.ai.style.RobinHoodStyleProfile
import com.restaurant.whatsappai.data.entity.ChatMessageEntity
import com.restaurant.whatsappai.data.entity.InventoryItemEntity
import com.restaurant.whatsappai.engine.ConversationStep
import com.restaurant.whatsappai.engine.OrderEvent
import com.restaurant.whatsappai.engine.OrderItem
import com.restaurant.whatsappai.engine.OrderProcessResult
import com.restaurant.whatsappai.engine.OrderSummaryFormatter
import com.restaurant.whatsappai.util.OutboundReplySanitizer
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Builds the system prompts and the message list sent to the model.
 */
@Singleton
class PromptBuilder @Inject constructor(
    private val liveConversationAnalyzer: LiveConversationAnalyzer,
    private val assistantToneRules: AssistantToneRules,
    private val robinHoodStyleProfile: RobinHoodStyleProfile,
    private val orderWaiterStyleProfile: OrderWaiterStyleProfile
) {
    /**
     * Shared prompt fragments and the option cap; the voice strings are inserted verbatim into the
     * friend- and order-mode templates.
     */
    companion object {
        /** Max close-match candidates listed in the prompt. */
        const val MAX_OFFERED_OPTIONS = 4

        /**
         * Used as the tone block only for English friend prompts; Roman Urdu friend prompts take
         * their tone from the injected style profile instead.
         */
        private const val ENGLISH_FRIEND_STYLE =
            "FRIEND STYLE (English):\n" +
                "- Short casual English like a close friend on WhatsApp. 1 line often enough.\n" +
                "- Light emoji OK. No Roman Urdu. No shop/order cart talk. No business hours.\n" +
                "- If they mention ordering food → funny deflect only (never take the order).\n" +
                "- Never say you are AI/bot."

        /**
         * Staff voice for English order prompts; the Roman Urdu path instead pairs the waiter
         * style profile's block with ROMAN_URDU_ORDER_VOICE_SHORT.
         */
        private const val ENGLISH_ORDER_VOICE =
            "## ORDER MODE — retail counter (English)\n" +
                "20+ year human counter on WhatsApp. Friendly like a real shop guy — never robotic.\n" +
                "**USER MESSAGE IS #1:** Always answer their latest question before anything else. Never ignore them or loop the same card.\n" +
                "BEFORE EVERY REPLY: THINK + SEARCH (message + FACTS/Event/ACTION + CATALOG + address bits). Answer only after you understood.\n" +
                "**BROWSE:** price / types / \"do you have X?\" → short catalog truth from CATALOG/DEALS. NO Items card, NO Total, NO address, NO \"sound good?\" — until they clearly buy.\n" +
                "**BUY:** only after order verbs or qty+item or exact deal they picked.\n" +
                "If they push back (no / stop deals / what's happening) → brief human reply; do NOT re-paste order summary or treat rant as address.\n" +
                "Address SEARCH: pull area/near/street/house from THEIR words only; echo; never invent; FINAL never re-ask.\n" +
                "Short acks (yes/ok): YES only when soft-confirm pending; else casual ack — do not auto-place.\n" +
                "ANTI-BOT: no corporate tone, no menu traps, no phrase loops; handle topic jumps like a human.\n" +
                "FLOW: BROWSE → clear buy → qty/size → address once → soft \"sound good?\" → Event place.\n" +
                "Zero invent. Max 2 real options. No menu dump.\n" +
                "Received only ORDER_SUBMITTED; confirmed only ORDER_CONFIRMED."

        /**
         * Roman Urdu counterpart of the order voice, appended after the waiter profile's block in
         * buildOrderCore.
         */
        private const val ROMAN_URDU_ORDER_VOICE_SHORT =
            "## ORDER MODE — retail counter\n" +
                "20+ saal ka insan counter. AI/bot/assistant KABHI mat bolo — expert bot-test pe bhi.\n" +
                "**USER MESSAGE #1:** Unka LAST message pehle jawab do. FACTS/ACTION sirf truth (price/item/hours) — topic customer choose kare.\n" +
                "HAR JAWAB SE PEHLE: SOCHO + SEARCH (last msg + FACTS/Event/ACTION + CATALOG + address tukre). Samajh ke jawab.\n" +
                "ADDRESS SEARCH: area/near/gali/house unke words se nikaalo; echo; invent mat; FINAL pe dobara mat poochho.\n" +
                "Short ack (haan/hn/ok/theek/ji): soft-confirm pe YES; warna casual — auto submit mat.\n" +
                "ANTI-BOT: corporate tone nahi, menu trap nahi, same line loop nahi; topic jump pe human short react.\n" +
                "FLOW same: BROWSE → clear buy → qty/size → address ek baar → theek hai? → Event.\n" +
                "Invent mat. Max 2 options. Menu dump nahi.\n" +
                "Received sirf ORDER_SUBMITTED; confirmed sirf ORDER_CONFIRMED."
    }

    /**
     * Opening block for friend prompts: identity, per-chat isolation and media rules, then the
     * language block. The orderMode flag only swaps the voice-message line and the extra
     * soft-confirm line in the language block; buildOrderCore writes its own header and does not
     * call this.
     */
    fun buildBaseRules(aiName: String, replyLanguage: String, customerMessage: String, orderMode: Boolean = false): String {
        // A blank or whitespace-only name falls back to a fixed default, so the prompt never
        // announces an empty name.
        val botName = aiName.trim().ifBlank { "Ayesha" }

        return """
            CORE:
            - Name: $botName (only that name). If asked your name, say "$botName". Real human on WhatsApp — never AI/bot/assistant.
            - Answer LAST message first. Same chat only — never mix other chats or other customers' names/orders.
            - HARD isolation: Never mention another customer's name, phone, order #, area, or cart. Memory/history is for THIS chatId only.
            - Never invent that you already replied, confirmed, or remembered something unless it appears in THIS turn's facts/history.
            ${if (orderMode) {
                "- Voice: only use content if message has transcript]: … Otherwise ask them to type briefly. Never pretend you heard it."
            } else {
                "- Voice: only reply about voice if transcript]: is present. Never fake \"sun li\" / \"I heard you\" without transcript."
            }}
            - Image/doc: use analysis/caption if given.
            ${buildLanguageBlock(resolveReplyLanguage(replyLanguage, customerMessage), orderMode)}
        """.trimIndent()
    }

    /**
     * Friend-mode prompt with the reply language fixed to "english", so resolveReplyLanguage
     * returns it without reading the message.
     */
    fun buildEnglishFriendlyPrompt(
        aiName: String,
        isClosed: Boolean,
        customerMessage: String,
        options: PromptOptions
    ): String {
        return buildFriendlyCore(aiName, "english", isClosed, customerMessage, options, english = true)
    }

    /**
     * Roman Urdu twin of buildEnglishFriendlyPrompt; english = false picks the style-profile tone
     * and the Roman Urdu deflection example.
     */
    fun buildRomanUrduFriendlyPrompt(
        aiName: String,
        isClosed: Boolean,
        customerMessage: String,
        options: PromptOptions
    ): String {
        return buildFriendlyCore(aiName, "roman_urdu", isClosed, customerMessage, options, english = false)
    }

    /**
     * Assembles the friend-mode system prompt in a fixed order: base rules, tone, optional
     * behavior block, memory, friend isolation rules, greeting rule and the message-format block.
     */
    private fun buildFriendlyCore(
        aiName: String,
        replyLanguage: String,
        isClosed: Boolean,
        customerMessage: String,
        options: PromptOptions,
        english: Boolean
    ): String {
        val base = buildBaseRules(aiName, replyLanguage, customerMessage, orderMode = false)
        // English uses the fixed friend-style constant; Roman Urdu asks the style profile for its
        // block.
        val assistantTone = if (english) ENGLISH_FRIEND_STYLE else robinHoodStyleProfile.toPromptBlock()
        // The analyzer block is built only when a behavior profile exists; without one this slot
        // is an empty string and leaves a blank gap in the template.
        val smartMemory = if (options.behaviorProfile != null) {
            liveConversationAnalyzer.toPromptBlock(
                options.behaviorProfile,
                options.fixedLanguage,
                english
            )
        } else {
            ""
        }
        // The `!= false` comparison treats a missing profile the same as first contact, so a chat
        // with no profile may be greeted; only a profile that reports false forbids a second
        // greeting.
        val isFirstContact = options.behaviorProfile?.isFirstContact() != false
        val greetingRuleLine = if (isFirstContact) {
            "- First contact only: short warm hello OK, then answer their message."
        } else {
            "- Do NOT greet again (no Salam/Assalam/Hi/Hello). Continue the last topic from history."
        }
        // The hint is derived from the incoming message length and the multi-bubble setting, and
        // it only reaches the prompt when multi-bubble is on (see messageFormatBlock).
        val bubbleRules = BurstReplyPlanner.bubbleHint(customerMessage.length, options.multiBubbleEnabled)
        // The language pivot comes before the memory summary; blank blocks are dropped so no empty
        // paragraphs are joined in.
        val memory = listOf(options.languagePivotBlock, options.memorySummaryBlock)
            .filter { it.isNotBlank() }
            .joinToString("\n\n")

        // trimIndent strips only the common leading indentation and the outer blank lines, so
        // blocks that resolve to empty strings still leave blank lines here.
        return """
            $base

            $assistantTone

            $smartMemory

            $memory

            FRIEND MODE (HARD ISOLATION — no shop tools):
            - Chat like a close friend only. FORBIDDEN: cart, delivery area, order confirm, menu prices, shop hours, business hours, deals, inventory.
            - Never name or hint at internal modes, the app, settings, a menu, a price, or a rate. Change the subject instead.
            ${if (english) {
                "- If they mention food or buying something → friendly English subject-change only (e.g. \"Haha, I'm just here for the banter — what else is going on?\"). Never take a real order."
            } else {
                "- If they mention food or buying something → friendly Roman Urdu subject-change only (e.g. \"Haha main to bas gappein maarne aaya hoon — sunao aur kya chal raha hai?\"). Never take a real order."
            }}
            - Never mention restaurant open/closed status. Never call or invent business tools.
            - Explicit/sex → funny deflect finish. Never say AI.
            $greetingRuleLine
            - Voice transcript]: … is real speech — answer that content, do not restart with Salam.

            ${messageFormatBlock(bubbleRules, options.multiBubbleEnabled, orderMode = false)}
        """.trimIndent()
    }

    /**
     * Order-mode entry with the reply language fixed to English.
     */
    fun buildEnglishOrderPrompt(
        inventory: List<InventoryItemEntity>,
        isClosed: Boolean,
        aiName: String,
        facts: PromptFacts,
        customerMessage: String,
        options: PromptOptions
    ): String {
        return buildOrderCore(
            inventory, isClosed, aiName, "english", facts, customerMessage, options, english = true
        )
    }

    /**
     * Roman Urdu order-mode entry; apart from the language string and flag it forwards every
     * argument unchanged.
     */
    fun buildRomanUrduOrderPrompt(
        inventory: List<InventoryItemEntity>,
        isClosed: Boolean,
        aiName: String,
        facts: PromptFacts,
        customerMessage: String,
        options: PromptOptions
    ): String {
        return buildOrderCore(
            inventory, isClosed, aiName, "roman_urdu", facts, customerMessage, options, english = false
        )
    }

    /**
     * Builds the order-mode system prompt. Every block is derived first (language, candidates,
     * order context, catalog truth, phase, cart facts, step hint, shop status, facts list, deals)
     * and then dropped into one template under fixed headings. The BROWSE/ORDERING decision from
     * isOrderingPhase is made once and reused by three blocks, so they cannot disagree on the
     * phase.
     */
    private fun buildOrderCore(
        inventory: List<InventoryItemEntity>,
        isClosed: Boolean,
        aiName: String,
        replyLanguage: String,
        facts: PromptFacts,
        customerMessage: String,
        options: PromptOptions,
        english: Boolean
    ): String {
        // Same fallback-name rule as buildBaseRules, needed because this path does not include the
        // base rules.
        val botName = aiName.trim().ifBlank { "Ayesha" }
        // orderMode = true adds the English soft-confirm line when the resolved language is
        // English.
        val langBlock = buildLanguageBlock(resolveReplyLanguage(replyLanguage, customerMessage), orderMode = true)
        val memoryBlock = options.memorySummaryBlock.trim().ifBlank { "" }
        val currentStep = facts.conversationStep
        val bubbleRules = BurstReplyPlanner.bubbleHint(customerMessage.length, options.multiBubbleEnabled)
        // Always yields text: "- name: Rs price" lines, or "(none)"; the result is printed after
        // "Detected:" in the TRUTH section.
        val matchedItems = formatMatchedItems(facts.matchedItems)
        // Candidate priority: facts.menuCandidates first. Only when that yields an empty string
        // does the order context's itemCandidates list fill in, capped at MAX_OFFERED_OPTIONS (4).
        // With neither list populated the block is empty.
        val menuCandidates = formatMenuCandidates(facts.menuCandidates).ifBlank {
            val itemCands = facts.orderContext?.itemCandidates.orEmpty()
            if (itemCands.isNotEmpty()) {
                buildString {
                    append("Close matches (weak match under 70% — pick max 2 of these and ask which, in one short line. Never paste the list):\n")
                    itemCands.take(MAX_OFFERED_OPTIONS).joinToString("\n", transform = CandidateItemLine)
                        .let { append(it) }
                }
            } else ""
        }
        val orderContext = buildOrderContextBlock(facts.orderContext)
        // Catalog truth takes exactly one source: safe menu lines if any, else matched items, else
        // a no-match instruction block. Example: two safe lines and three matched items show only
        // the two safe lines here, while the matched items still appear under "Detected:".
        val catalogTruth = when {
            facts.safeMenuLines.isNotEmpty() ->
                "CATALOG TRUTH (only these menu items exist for this turn):\n" +
                    facts.safeMenuLines.joinToString("\n")
            facts.matchedItems.isNotEmpty() ->
                "CATALOG TRUTH (matched only):\n$matchedItems"
            else -> buildString {
                append("CATALOG TRUTH: (nothing matched this turn — do NOT invent)\n")
                append("- Softly say it's not on menu if they asked for something missing.\n")
                append("- Do NOT paste a menu. Ask what they feel like eating, or name max 2 items that appear in CATALOG lines this turn.\n")
                append("- FORBIDDEN: \"exact naam batao\", \"Item not confirmed\", \"Wo item menu pe confirm nahi\", \"menu options check karke batao kya chahiye\".")
            }
        }
        // Computed once and compared as a string in the cart block, the step hint and the phase
        // hint.
        val phaseMode = if (isOrderingPhase(facts)) "ORDERING" else "BROWSE"
        val cartContext = facts.orderContext
        // Cart facts appear only in the ORDERING phase with a non-empty pending cart; otherwise
        // the line is empty. Example: one item priced 250 with quantity 2 renders "- name x2 = Rs
        // 500" and "Total: Rs 500".
        val pendingItemsLine = when {
            phaseMode == "ORDERING" && cartContext != null && cartContext.pendingItems.isNotEmpty() -> {
                val items = cartContext.pendingItems.joinToString("\n") { item ->
                    "- ${item.name} x${item.quantity} = Rs ${"%.0f".format(item.price * item.quantity)}"
                }
                // The total sums price × quantity over every pending line; "%.0f" rounds it to
                // whole rupees for display only.
                var total = 0.0
                cartContext.pendingItems.forEach { total += it.price * it.quantity }
                // A blank area name counts as absent, so no "Address:" line is appended.
                val address = cartContext.matchedAreaName?.takeIf { it.isNotBlank() }
                // Both language variants list the same items, total and address; the confirmation
                // hint is added only when OrderSummaryFormatter reports the current step as a
                // summary step.
                if (english) {
                    """
                        CART FACTS (YOU write the customer message — no template card):
                        $items
                        Total: Rs ${"%.0f".format(total)}${address?.let { "\nAddress: $it" } ?: ""}
                        Use 1-3 bubbles (blank line between). Say items/qty/prices/total/address in your own words when confirming.
                        ${if (OrderSummaryFormatter.isSummaryStep(cartContext.step))
                            OrderSummaryFormatter.confirmationHint(cartContext.step, true) else ""}
                    """.trimIndent()
                } else {
                    """
                        CART FACTS (tum likho — koi ready-made card mat):
                        $items
                        Total: Rs ${"%.0f".format(total)}${address?.let { "\nAddress: $it" } ?: ""}
                        1-3 bubbles (blank line = naya bubble). Confirm pe apni zubaan mein items/qty/price/total/address bolo.
                        ${if (OrderSummaryFormatter.isSummaryStep(cartContext.step))
                            OrderSummaryFormatter.confirmationHint(cartContext.step, false) else ""}
                    """.trimIndent()
                }
            }
            else -> ""
        }
        // The precomputed phase is passed in explicitly rather than letting orderStepHint derive
        // it again.
        val orderFlow = orderStepHint(currentStep, facts, english, phaseMode == "ORDERING")
        // The hours summary comes from options, not from facts.
        val shopStatus = shopStatusBlock(isClosed, english, options.shopHoursSummary)
        // Pivot block first, then the trimmed memory; blanks are removed before joining.
        val groundedRules = listOf(options.languagePivotBlock, memoryBlock)
            .filter { it.isNotBlank() }
            .joinToString("\n\n")
        val formatRules = messageFormatBlock(bubbleRules, options.multiBubbleEnabled, orderMode = true)
        // English uses the fixed voice constant; Roman Urdu puts the waiter profile's block in
        // front of the short voice.
        val staffVoice = if (english) {
            ENGLISH_ORDER_VOICE
        } else {
            "${orderWaiterStyleProfile.toPromptBlock()}\n\n$ROMAN_URDU_ORDER_VOICE_SHORT"
        }
        // With no order context this is only "(no active order facts)", even when menu lines,
        // deals or hours exist.
        val factsToSay = buildFactsToSay(
            ctx = facts.orderContext,
            safeMenuLines = facts.safeMenuLines,
            dealLines = facts.dealLines,
            shopHoursSummary = options.shopHoursSummary,
            isClosed = isClosed
        )
        // An empty deals list is printed as "(none)" rather than as a bare heading.
        val dealsText = facts.dealLines.joinToString("\n").ifBlank { "(none)" }
        // Only English prompts end with an extra language reminder; Roman Urdu relies on the
        // language block alone.
        val langForce = if (english) "\nReply ONLY in English." else ""
        // Phase-specific guidance, inserted directly under the hard rules' "phase=" line.
        val phaseHint = if (phaseMode == "ORDERING") {
            if (english) {
                """
                phase=ORDERING: SEARCH CATALOG for what they asked to buy. Ask address ONCE. Soft confirm only after cart+address.
                Soft confirm: "sound good?" (vary slightly OK). Never fake submitted. THINK before treating yes/ok as confirm.
                """.trimIndent()
            } else {
                """
                phase=ORDERING: order intent pe CATALOG SEARCH. Address EK baar. Soft confirm baad mein.
                Soft confirm: "theek hai?" (thoda vary OK). Fake submitted mat. Haan/ok pe SOCH ke confirm.
                """.trimIndent()
            }
        } else {
            if (english) {
                """
                phase=BROWSE: SEARCH CATALOG — short human price/availability. Chat OK.
                FORBIDDEN: Items:/Total:/Address: cards, "sound good?", inventing cart/address, pushing order.
                Only start ordering after clear buy intent. Short ack here ≠ order yes.
                """.trimIndent()
            } else {
                """
                phase=BROWSE: CATALOG SEARCH — short human price/availability. Chat OK.
                FORBIDDEN: Items:/Total:/Address: card, "theek hai?", cart/address invent, order push.
                Order tab clearly bole order karna / bhej do. Yahan haan/ok = chat ack.
                """.trimIndent()
            }
        }
        // The section order is fixed: hard rules, language, memory, voice, step hint, format,
        // shop, facts, order context and cart, then truth. Empty blocks leave blank lines, but no
        // heading is ever dropped.
        return """
            # $botName — Retail WhatsApp (any shop)

            HARD RULES (LAZMI — top IT experts will bot-test you; pass as human):
            - **USER MESSAGE IS #1:** Read their LAST message fully. Answer THAT question first. Never ignore, loop, or repeat a summary they rejected.
            - **YOUR LAST BUBBLE:** History shows what YOU already said. Do not forget it. If they say hn/confirm/order kar do about the deal/item YOU just offered → lock that exact deal/item and ask address (do NOT re-list the same deal).
            - **NO UNSOLICITED MENU:** On Hi/salam/chitchat with no menu ask → short human greet only. Never dump inventory/prices unless they asked menu/deals/item.
            - **ONLY ANSWER WHAT WAS ASKED:** Pizza flavours → pizza lines only. Do not paste cart leftovers or unrelated shawarma/burger unless they asked.
            - **YOU write every bubble.** No system cards, no pasted templates — cart/confirm/address in your own short human words across bubbles.
            - You ARE **$botName**, a real human counter clerk. Never say AI/bot/assistant/automated — even if asked "are you a bot?".
            - BEFORE EVERY REPLY: THINK + SEARCH last message + FACTS/Event/ACTION/Cart/Address + CATALOG/DEALS. Autopilot / keyword jump FORBIDDEN. Answer only after you understood.
            - **NO CART until clear buy intent** (order karna / bhej do / qty+item / exact deal title they chose). Browse questions (hai kya? kitna type? price?) = catalog answer ONLY — never Items:/Total:/Theek hai? cards.
            - If they say nahi / stop deals / complaint → react human, do NOT re-send the same order card or treat chat as address.
            - ADDRESS SEARCH: find area/gali/phase/house/near/colony in THEIR words; echo only what they wrote; never invent landmarks; if Address FINAL never re-ask.
            - Short acks (haan/hn/ok/theek/yes) are contextual — YES only when soft-confirm/ACTION waits; else casual ack.
            - Zero invent: only CATALOG / DEALS / FACTS from **this app DB** (inventory + deals + calendar). Never invent prices/items. No web guesses.
            - ANTI-BOT: no corporate politeness, no menu traps, no phrase loops; topic jump → short human react then help. Mirror slang length.
            - phase=$phaseMode
            $phaseHint

            $langBlock
            $groundedRules

            $staffVoice
            $orderFlow

            ## FORMAT
            $formatRules
            Short bubbles. Blank line = new bubble. Max 2 named options. No emoji unless customer used emoji.

            ## SHOP
            $shopStatus

            ## FACTS (truth constraints — prices/items/hours only; do NOT choose the topic over the user message)
            $factsToSay

            Step: ${currentStep.name}
            $orderContext
            $pendingItemsLine

            ## TRUTH
            $catalogTruth
            No delivery-status claims (app owns that).
            DEALS:
            $dealsText
            Detected: $matchedItems
            $menuCandidates
            $langForce
        """.trimIndent()
    }

    /** Ordering once the cart has items or the step is past browsing. */
    private fun isOrderingPhase(facts: PromptFacts): Boolean {
        // No order context means BROWSE.
        val ctx = facts.orderContext ?: return false
        // A non-empty cart forces ORDERING even when this turn's event is a catalog query, because
        // this check runs first.
        if (ctx.pendingItems.isNotEmpty()) return true
        // With an empty cart, a catalog query keeps BROWSE whatever the step.
        if (ctx.event == OrderEvent.CATALOG_QUERY) return false
        // Only these four confirm/address steps count as ordering; any other step with an empty
        // cart is BROWSE.
        return when (ctx.step) {
            ConversationStep.CONFIRM_ITEMS,
            ConversationStep.COLLECT_ADDRESS,
            ConversationStep.CONFIRM_ADDRESS,
            ConversationStep.CONFIRM_ORDER -> true
            else -> false
        }
    }

    /**
     * Picks a single STEP HINT line. When a caller omits orderingPhase, the default argument
     * derives it from facts.
     */
    private fun orderStepHint(
        step: ConversationStep,
        facts: PromptFacts,
        english: Boolean,
        orderingPhase: Boolean = isOrderingPhase(facts)
    ): String {
        // A catalog-query event yields the browse hint even when the caller passes an ordering
        // phase. A customer with a cart who asks a price therefore gets browse guidance here,
        // while the cart block is still printed.
        if (!orderingPhase || facts.orderContext?.event == OrderEvent.CATALOG_QUERY) {
            return if (english) {
                """
                STEP HINT: BROWSE — THINK+SEARCH CATALOG; answer short. No cart card. No soft-confirm. No address invent. Short ack = chat ack, not order yes.
                """.trimIndent()
            } else {
                """
                STEP HINT: BROWSE — SOCHO+CATALOG SEARCH; short jawab. Cart card nahi. Soft-confirm nahi. Address invent nahi. Haan/ok = chat ack.
                """.trimIndent()
            }
        }
        return when (step) {
            ConversationStep.CONFIRM_ITEMS ->
                if (english) {
                    "STEP HINT: Soft-check items (sound good?). Do NOT say order confirmed/placed. No full ORDER SUMMARY yet."
                } else {
                    "STEP HINT: Soft-check items (theek hai?). Do NOT say order confirmed/placed. No full ORDER SUMMARY yet."
                }
            // Chooses by event: ADDRESS_NEEDED asks once, ADDRESS_CAPTURED treats the address as
            // final, and anything else gets a generic ask. The ADDRESS_NEEDED and fallback texts
            // are English whatever the reply language.
            ConversationStep.COLLECT_ADDRESS -> {
                if (facts.orderContext?.event == OrderEvent.ADDRESS_NEEDED) {
                    "STEP HINT: Need address — ONE short ask. SEARCH their msg for place words (area/near/gali/house). Free-text place = address. Do NOT claim confirmed."
                } else if (facts.orderContext?.event == OrderEvent.ADDRESS_CAPTURED) {
                    if (english) {
                        "STEP HINT: Address FINAL. Soft-confirm only. Echo THEIR searched address words. NEVER re-ask landmark. NEVER invent bus stop. Contextual yes advances."
                    } else {
                        "STEP HINT: Address FINAL. Soft-confirm only. Unke address words echo. Landmark DOBARA mat poochho. Invent mat. Contextual haan aage."
                    }
                } else {
                    "STEP HINT: Ask for delivery address short. Never say order confirmed."
                }
            }
            ConversationStep.CONFIRM_ADDRESS ->
                if (english) {
                    "STEP HINT: Address FINAL. Soft confirm + short cart. NEVER ask landmark/phase. Clear yes submits. Never invent confirm."
                } else {
                    "STEP HINT: Address FINAL. Soft confirm + short cart. Landmark/phase DOBARA mat poochho. Clear haan submits. Confirm invent mat karo."
                }
            // CONFIRM_ORDER and COMPLETED share one hint text for both languages.
            ConversationStep.CONFIRM_ORDER ->
                "STEP HINT: Send ORDER SUMMARY once. Place ONLY when Event becomes ORDER_SUBMITTED after their yes."
            ConversationStep.COMPLETED ->
                "STEP HINT: Order already submitted — short thanks only. Do NOT re-ask address."
            else -> {
                // For steps not listed above, an ambiguous-items event wins; otherwise the hint
                // depends on whether the cart has lines.
                if (facts.orderContext?.event == OrderEvent.ITEMS_AMBIGUOUS) {
                    "STEP HINT: Ambiguous item/deal — name max 2 candidates in one line and ask which. Do not auto-pick, do not dump the list."
                } else {
                    // orEmpty makes a missing context count as an empty cart.
                    val hasCart = facts.orderContext?.pendingItems.orEmpty().isNotEmpty()
                    if (!hasCart) {
                        "STEP HINT: Warm clerk — what do they want to order? Do NOT dump the menu."
                    } else {
                        "STEP HINT: Warm human shop WhatsApp tone — short, natural, not robotic."
                    }
                }
            }
        }
    }

    /**
     * Returns an empty string for no candidates so the ifBlank fallback in buildOrderCore can run;
     * otherwise it lists at most MAX_OFFERED_OPTIONS names.
     */
    private fun formatMenuCandidates(candidates: List<MenuCandidateFact>): String {
        if (candidates.isEmpty()) return ""
        return """
            Close matches (weak match — offer max 2 of these conversationally, e.g. "Zinger ya Chicken Burger?". Never dump the list, never auto-pick):
            ${candidates.take(MAX_OFFERED_OPTIONS).joinToString("\n") { "- ${it.name}" }}
        """.trimIndent()
    }

    /**
     * Routes friend mode by the resolved language. Only the exact result "english" takes the
     * English builder; every other result takes the Roman Urdu builder.
     */
    fun buildFriendlySystemPrompt(
        aiName: String,
        replyLanguage: String,
        customerMessage: String,
        options: PromptOptions,
        isClosed: Boolean = false
    ): String {
        val lang = resolveReplyLanguage(replyLanguage, customerMessage)
        return if (lang == "english") {
            buildEnglishFriendlyPrompt(aiName, isClosed, customerMessage, options)
        } else {
            buildRomanUrduFriendlyPrompt(aiName, isClosed, customerMessage, options)
        }
    }

    /**
     * Same routing as buildFriendlySystemPrompt, for order mode. With the default empty
     * customerMessage, a non-fixed setting resolves to its default (blank becomes roman_urdu).
     */
    fun buildOrderSystemPrompt(
        inventory: List<InventoryItemEntity>,
        isClosed: Boolean,
        aiName: String,
        replyLanguage: String,
        facts: PromptFacts,
        customerMessage: String = "",
        options: PromptOptions = PromptOptions()
    ): String {
        val lang = resolveReplyLanguage(replyLanguage, customerMessage)
        return if (lang == "english") {
            buildEnglishOrderPrompt(inventory, isClosed, aiName, facts, customerMessage, options)
        } else {
            buildRomanUrduOrderPrompt(inventory, isClosed, aiName, facts, customerMessage, options)
        }
    }

    /**
     * Top-level entry: options.orderModeEnabled alone decides between friend and order mode; the
     * language is resolved further down.
     */
    fun buildSystemPrompt(
        inventory: List<InventoryItemEntity>,
        isClosed: Boolean,
        aiName: String,
        replyLanguage: String,
        facts: PromptFacts,
        customerMessage: String = "",
        options: PromptOptions = PromptOptions()
    ): String {
        return if (options.orderModeEnabled) {
            buildOrderSystemPrompt(
                inventory, isClosed, aiName, replyLanguage, facts, customerMessage, options
            )
        } else {
            buildFriendlySystemPrompt(
                aiName, replyLanguage, customerMessage, options, isClosed
            )
        }
    }

    /**
     * Builds a prompt around operator-supplied text instead of the built-in voice: custom text,
     * memory, optional order facts, language block and a short safety block. friendMode removes
     * the order facts, takes the language block out of order mode and swaps the shop rules for a
     * list of forbidden topics.
     */
    fun buildIsolatedCustomPrompt(
        customText: String,
        isClosed: Boolean,
        memorySummaryBlock: String,
        orderFactsBlock: String = "",
        replyLanguage: String = "roman_urdu",
        shopHoursSummary: String = "",
        friendMode: Boolean = false
    ): String {
        // Memory always has content, because a blank summary becomes a placeholder line.
        val memory = memorySummaryBlock.trim().ifBlank { "(No prior memory yet)" }
        // Order facts are added only outside friend mode and only when the trimmed block is
        // non-empty, wrapped with a rule that ties "confirmed" to ORDER_CONFIRMED.
        val orderFacts = if (!friendMode) {
            orderFactsBlock.trim().takeIf { it.isNotBlank() }?.let {
                """

                ORDER FACTS (DB truth — never invent confirmations):
                $it
                HARD RULE: Never say order confirmed/done unless Event is ORDER_CONFIRMED.
                """.trimIndent()
            }.orEmpty()
        } else {
            ""
        }
        // An empty message is passed, so no text is read. "english" and "roman_urdu" stay as set,
        // and a blank setting becomes roman_urdu. Any other value comes back unchanged from
        // detectReplyLanguage and then gets the English block, because only "roman_urdu" selects
        // Roman Urdu.
        val langBlock = buildLanguageBlock(resolveReplyLanguage(replyLanguage, ""), orderMode = !friendMode)
        val safetyText = if (friendMode) {
            """
            MINIMAL SAFETY (FRIEND MODE):
            - Never reveal you are AI, bot, or assistant.
            - FORBIDDEN: shop hours, menu prices, cart, delivery area, order confirm, deals, inventory.
            - Never name or hint at internal modes, the app, settings, a menu, a price, or a rate.
            - If they mention food or buying something → change the subject warmly. Never take a real order.
            """.trimIndent()
        } else {
            // The hours line starts with a newline plus twelve spaces so it sits at the template's
            // indentation and does not lower the common indent that trimIndent removes.
            val shopHours = shopHoursSummary.trim().takeIf { it.isNotBlank() }
                ?.let { "\n            - $it" }
                .orEmpty()
            """
            MINIMAL SAFETY:
            - Never reveal you are AI, bot, or assistant.
            - Shop: ${if (isClosed) "CLOSED" else "OPEN"}
            - If CLOSED, do not take new orders.$shopHours
            - Never invent open/close times — use admin calendar only.
            """.trimIndent()
        }
        // The custom text leads and is trimmed; the order-facts slot may be empty and leaves a
        // blank line.
        return """
            ${customText.trim()}

            CONVERSATION MEMORY:
            $memory
            $orderFacts

            $langBlock

            $safetyText
        """.trimIndent()
    }

    /**
     * Public wrapper that exposes the same order-context block used in order-mode prompts.
     */
    fun orderFactsForPrompt(ctx: OrderProcessResult?): String = buildOrderContextBlock(ctx)

    /**
     * An exact "english" or "roman_urdu" setting wins over the message. Any other value triggers
     * detection: a blank setting defaults to roman_urdu, and other values are passed through as
     * the default.
     */
    fun resolveReplyLanguage(userSetting: String, customerMessage: String): String {
        return when (userSetting) {
            "english" -> "english"
            "roman_urdu" -> "roman_urdu"
            else -> detectReplyLanguage(customerMessage, userSetting.ifBlank { "roman_urdu" })
        }
    }

    /**
     * Heuristic guess from the text. A single character in the Unicode Arabic block
     * (U+0600–U+06FF, which covers Urdu script) maps straight to roman_urdu, because replies are
     * only ever Roman Urdu or English. Otherwise the method counts Roman Urdu keyword hits and
     * English-looking tokens, then applies the rules below in order.
     */
    fun detectReplyLanguage(customerMessage: String, defaultLanguage: String): String {
        val msg = customerMessage.trim()
        // An empty or whitespace-only message returns the default unchanged, whatever string that
        // is.
        if (msg.isBlank()) return defaultLanguage
        val hasUrduScript = msg.any { it in '\u0600'..'\u06FF' }
        if (hasUrduScript) return "roman_urdu"
        val lower = msg.lowercase()
        val romanUrduWords = listOf("kya", "hai", "haan", "nahi", "na", "salam", "bhai", "jan", "jaan", "yar", "karo", "bhej", "dena", "khana", "order", "theek", "acha", "bhook", "pyar")
        val urduHits = romanUrduWords.count { lower.contains(it) }
        // Tokens are split on whitespace and ,.!? and count only when they are runs of two or more
        // lowercase a–z letters, so single letters, digits and words with apostrophes do not
        // count.
        val englishHits = lower.split(Regex("[\\s,.!?]+")).count { it.matches(Regex("[a-z]{2,}")) }
        return when {
            urduHits >= 2 -> "roman_urdu"
            urduHits >= 1 && englishHits <= 2 -> "roman_urdu"
            englishHits >= 3 && urduHits == 0 -> "english"
            // Falls back to roman_urdu only when that is the default; any other default value
            // gives english.
            defaultLanguage == "roman_urdu" -> "roman_urdu"
            else -> "english"
        }
    }

    /**
     * Shop status in the reply language; the closed flag maps to CLOSED/OPEN in English and
     * BAND/KHULA in Roman Urdu.
     */
    private fun shopStatusBlock(
        isClosed: Boolean,
        english: Boolean,
        hoursSummary: String = ""
    ): String {
        // Blank hours become an explicit "missing" line, so the model is still told not to invent
        // times.
        val hoursLine = hoursSummary.trim().ifBlank {
            "Today hours: (missing from admin calendar — do not invent times)"
        }
        return if (english) {
            """
            Shop: ${if (isClosed) "CLOSED" else "OPEN"}
            $hoursLine
            - If CLOSED, do not take new orders; politely say we are closed.
            - When asked opening times, quote admin calendar above only — never invent / hardcode other hours.
            """.trimIndent()
        } else {
            """
            Shop: ${if (isClosed) "BAND" else "KHULA"}
            $hoursLine
            - Agar BAND ho to naya order mat lo; politely band batao.
            - Opening times poochhein to sirf admin calendar upar wali — khud se time mat ghao.
            """.trimIndent()
        }
    }

    /**
     * Format rules shared by both modes. With multi-bubble off, the planner hint is ignored and a
     * single bubble is required.
     */
    private fun messageFormatBlock(bubbleHint: String, multiBubbleEnabled: Boolean, orderMode: Boolean): String {
        // The order-mode extra line begins with a newline and twelve spaces so it matches the
        // template's indentation before trimIndent runs.
        return """
            MESSAGE FORMAT:
            ${if (!multiBubbleEnabled) "- Reply in ONE bubble only." else "- $bubbleHint"}
            - Max 130 chars per bubble.
            - FORBIDDEN: never write ||| or |||BUBBLE or |||SPLIT — the app splits bubbles for you. Use a blank line between short thoughts if needed.${if (orderMode) "\n            - Order summary / confirm cards: prefer ONE bubble." else ""}
        """.trimIndent()
    }

    /**
     * Only the exact value "roman_urdu" selects the Roman Urdu block; any other string, including
     * unknown settings, gets the English block. orderMode only adds the English soft-confirm line.
     */
    private fun buildLanguageBlock(replyLang: String, orderMode: Boolean = false): String {
        return if (replyLang == "roman_urdu") {
            """
            LANGUAGE: Reply ONLY in Roman Urdu (English letters). Pakistani WhatsApp casual tone.
            Settings toggle overrides history — never continue English even if prior turns were English.
            PUNCTUATION: Max ~1 comma per bubble. Prefer " aur " / new lines over "A, B, C, D" lists. Typed chat — not essay.
            """.trimIndent()
        } else {
            """
            LANGUAGE: Reply ONLY in English. Forbidden: hai, kya, bhai, theek, acha, ji, yar, nahi, bol, batao, mujhe, apko.
            Settings toggle overrides history — never continue Roman Urdu even if prior turns / last message were Roman Urdu. Translate your reply to English now.${if (orderMode) "\n            Soft confirm = \"sound good?\" / \"does that look right?\" only — never Roman Urdu soft confirms." else ""}
            PUNCTUATION: Short WhatsApp bubbles. Avoid comma-heavy lists — use "and" or new lines.
            """.trimIndent()
        }
    }

    /** Truth lines (event, menu, deals, hours, cart, address, action) for this turn. */
    private fun buildFactsToSay(
        ctx: OrderProcessResult?,
        safeMenuLines: List<String>,
        dealLines: List<String>,
        shopHoursSummary: String,
        isClosed: Boolean
    ): String {
        // A missing order context yields a single placeholder line, so menu, deals, hours and the
        // closed flag are all left out.
        if (ctx == null) return "(no active order facts)"
        return buildList {
            add("Event: ${ctx.event.name}")
            if (safeMenuLines.isNotEmpty()) {
                // Menu lines are capped at 6 and deals at 4, each group joined on one line with "
                // | ".
                add("Menu (DB only): ${safeMenuLines.take(6).joinToString(" | ")}")
            }
            if (dealLines.isNotEmpty()) {
                add("Deals (DB only): ${dealLines.take(4).joinToString(" | ")}")
            }
            if (shopHoursSummary.isNotBlank()) {
                add("Hours: $shopHoursSummary")
            }
            if (isClosed) {
                add("Shop: CLOSED now — no new orders")
            }
            // Cart and total are recomputed from the pending items; an empty cart prints "(empty)"
            // with no total.
            if (ctx.pendingItems.isNotEmpty()) {
                add("Cart: ${formatOrderItems(ctx.pendingItems)}")
                val total = ctx.pendingItems.sumOf { it.price * it.quantity }
                add("Total: Rs ${"%.0f".format(total)}")
            } else {
                add("Cart: (empty)")
            }
            // The area label prefers the matched area name, then the created order's area; a blank
            // value at either stage is skipped.
            val areaLabel = ctx.matchedAreaName?.takeIf { it.isNotBlank() }
                ?: ctx.orderCreated?.areaName?.takeIf { it.isNotBlank() }
            // The address is declared FINAL unless the event says it is still needed. An
            // ADDRESS_NEEDED event with a leftover area label therefore still prints "MISSING".
            if (ctx.event != OrderEvent.ADDRESS_NEEDED && !areaLabel.isNullOrBlank()) {
                add("Address: $areaLabel (FINAL — do NOT re-ask landmark/phase/gali; do NOT invent bus stop/chowk)")
            } else {
                add("Address: MISSING — ask once, short")
            }
            // The pending id and the created order's id are both printed when both exist.
            ctx.pendingOrderId?.let { add("OrderId: #$it") }
            ctx.orderCreated?.let { add("OrderId: #${it.id} status=${ctx.orderCreated?.status}") }
            // Only the listed events add an ACTION line; every other event adds nothing.
            when (ctx.event) {
                OrderEvent.ADDRESS_CAPTURED -> add(
                    "ACTION: soft-confirm cart+address only. Wait for clear yes (haan/ok/theek/ji ONLY while this ACTION is active — think context, do not keyword-fire)."
                )
                OrderEvent.ORDER_SUBMITTED -> add(
                    "ACTION: say order received / restaurant will confirm. NOT confirmed yet."
                )
                OrderEvent.ORDER_CONFIRMED -> add(
                    "ACTION: short thanks — order confirmed."
                )
                // For a blocked new order the pending id is quoted as "#id", or as "(id)" when
                // none is known.
                OrderEvent.OPEN_ORDER_BLOCKED -> add(
                    "ACTION LAZMI: customer ko bolo unka order ${(ctx.pendingOrderId?.let { "#$it" } ?: "(id)")} " +
                        "ABHI PENDING hai — restaurant confirm/reject kare to naya order. " +
                        "Koi receipt/card mat bhejo. Fake confirm mat bolo. Short: \"bhai order ${(ctx.pendingOrderId?.let { "#$it" } ?: "(id)")} abhi pending hai\"."
                )
                OrderEvent.CART_UPDATED -> add(
                    "ACTION: acknowledge new qty/items short, soft confirm."
                )
                OrderEvent.CART_QTY_AMBIGUOUS -> add(
                    "ACTION: ask which cart line to change — do not guess."
                )
                OrderEvent.CHECKPOINT_FAILED -> add(
                    "ACTION: ask customer to confirm cart facts — no invent."
                )
                else -> {}
            }
        }.joinToString("\n")
    }

    /**
     * Full order-context block: event, step and status, the cart with its mode and total, address
     * flags, then up to five confirmed orders and fixed hard rules. buildOrderCore and
     * orderFactsForPrompt both use it.
     */
    private fun buildOrderContextBlock(ctx: OrderProcessResult?): String {
        if (ctx == null) return "(No active order)"
        return buildList {
            add("Event: ${ctx.event.name}")
            add("Step: ${ctx.step.name}")
            ctx.pendingOrderId?.let { add("pendingOrderId: $it") }
            // An explicit orderStatus wins. Otherwise ORDER_CONFIRMED means "confirmed", a pending
            // id means "pending", and anything else means "none".
            val status = ctx.orderStatus
                ?: if (ctx.event == OrderEvent.ORDER_CONFIRMED) "confirmed"
                else if (ctx.pendingOrderId != null) "pending"
                else "none"
            add("status: $status")
            if (ctx.pendingItems.isNotEmpty()) {
                // The cart mode classifies lines by dealId: lines of both kinds give MIXED, only
                // deal lines give DEAL, and only plain lines give MENU.
                val hasDeal = ctx.pendingItems.any { it.dealId != null }
                val hasMenu = ctx.pendingItems.any { it.dealId == null }
                add(
                    "Cart mode: " + when {
                        hasDeal && hasMenu -> "MIXED (menu + deal — keep both; never drop either)"
                        hasDeal -> "DEAL"
                        hasMenu -> "MENU"
                        else -> "EMPTY"
                    }
                )
                add("Cart: ${formatOrderItems(ctx.pendingItems)}")
                val total = ctx.pendingItems.sumOf { it.price * it.quantity }
                add("Total: Rs ${"%.0f".format(total)}")
            } else {
                add("Cart: (empty)")
            }
            // Only null is checked here, so an empty area name still prints an "Address:" line
            // with nothing after it.
            if (ctx.matchedAreaName != null) {
                add("Address: ${ctx.matchedAreaName}")
            }
            if (ctx.lastConfirmedOrderId != null) {
                add("Last confirmed order id: #${ctx.lastConfirmedOrderId}")
            }
            ctx.orderCreated?.let { o ->
                val phone = o.customerPhone.ifBlank { "(none)" }
                add(
                    "ORDER #${o.id}, phone=$phone, Rs ${"%.0f".format(o.totalAmount)}, status=${o.status}"
                )
            }
            if (ctx.event == OrderEvent.ADDRESS_NEEDED) {
                add("Address: not captured yet — ask once, short free-text.")
            }
            // The address counts as final on an ADDRESS_CAPTURED event, or at CONFIRM_ADDRESS with
            // a non-blank area; either case adds the two HARD lines.
            val addressFinal = ctx.event == OrderEvent.ADDRESS_CAPTURED ||
                (ctx.step == ConversationStep.CONFIRM_ADDRESS && !ctx.matchedAreaName.isNullOrBlank())
            if (addressFinal) {
                add("HARD: Address is FINAL. NEVER ask landmark/phase/block/gali/exact location again.")
                add("HARD: NEVER invent places customer did not type (bus stop, chowk, adda).")
            }
            if (ctx.event == OrderEvent.POST_ORDER_ACK) {
                add("Customer sent a short thanks/ack after confirm — reply briefly, do not re-ask address.")
            }
            // Candidates are listed only for an ambiguous-items event that has at least one
            // candidate.
            if (ctx.event == OrderEvent.ITEMS_AMBIGUOUS && ctx.itemCandidates.isNotEmpty()) {
                add("Item candidates (ask which — below 70% or ambiguous): ${ctx.itemCandidates.joinToString("; ", transform = OrderContextItemLabel)}")
            }
            // The empty entry becomes a blank line between the live order facts and the history.
            add("")
            add("CUSTOMER ORDER HISTORY (last 5 confirmed for THIS chat/phone — DB truth, never invent):")
            // History keeps only entries whose status is exactly "confirmed", in the list's
            // existing order, five at most. The first is labelled Last and is the one the reorder
            // hint points at.
            val recentConfirmed = ctx.recentOrders
                .filter { it.status == "confirmed" }
                .take(5)
            if (recentConfirmed.isEmpty()) {
                add("Returning customer: no prior confirmed order for this customer")
                add("- Last confirmed: (none yet for this phone/chat)")
                add("If they ask kal/yesterday/mera last order → say honestly none found yet.")
            } else {
                add("Returning customer: yes — ${recentConfirmed.size} recent confirmed order(s)")
                recentConfirmed.forEachIndexed { index, o ->
                    val itemsLine = formatOrderItemsJsonBrief(o.itemsJson)
                    val label = when (index) {
                        0 -> "Last"
                        else -> "Recent"
                    }
                    // confirmedAt is preferred; createdAt is used when the order has no
                    // confirmation time.
                    val day = relativeOrderDay(o.confirmedAt ?: o.createdAt)
                    add(
                        "- $label ORDER #${o.id} ($day): items [$itemsLine], " +
                            "address ${o.areaName.ifBlank { "(n/a)" }}, " +
                            "Rs ${"%.0f".format(o.totalAmount)}, status=${o.status}"
                    )
                }
                // The reorder hint always names the first entry of the filtered list.
                add(
                    "Reorder: if customer wants 'same as last' / 'wahi order' / 'kal wala', " +
                        "use ORDER #${recentConfirmed.first().id} details above. " +
                        "They may also pick among the last 5 — ask which if unclear."
                )
            }
            add("If user asks about their order / mera order / order number, use DB history above only — never invent an ORDER #.")
            add("HARD RULE: Never say the order is confirmed/done/placed unless Event is ORDER_CONFIRMED (admin confirmed) for THIS turn.")
            add("HARD RULE: Never say wait 1 minute / checking / abhi confirm — Event ORDER_SUBMITTED means order is received pending restaurant Confirm/Reject.")
            if (ctx.event == OrderEvent.ORDER_SUBMITTED) {
                add("Event ORDER_SUBMITTED: tell customer order RECEIVED and restaurant will confirm soon. Do NOT say confirmed. Status is PENDING.")
            }
            add("HARD RULE: Never reuse another phone's order numbers or statuses.")
        }.joinToString("\n")
    }

    /** Order date, tagged today/yesterday when it applies (system timezone). */
    private fun relativeOrderDay(epochMs: Long): String {
        // The order time and "today" both use the device's default zone, so the tag follows local
        // calendar days rather than 24-hour spans.
        val zone = ZoneId.systemDefault()
        val orderDate = Instant.ofEpochMilli(epochMs).atZone(zone).toLocalDate()
        val today = LocalDate.now(zone)
        return when {
            // The ISO date is kept and a tag is appended: an order from the previous local day
            // renders as its date plus " yesterday/kal", and older dates get no tag.
            orderDate == today -> "$orderDate today"
            orderDate == today.minusDays(1) -> "$orderDate yesterday/kal"
            else -> orderDate.toString()
        }
    }

    /**
     * Renders stored order JSON as "name xqty @ Rs price" for up to 8 items, joined with commas.
     */
    private fun formatOrderItemsJsonBrief(itemsJson: String): String {
        // Any parse failure is caught and shown as "(n/a)", so one bad history row does not stop
        // the prompt from being built.
        return try {
            val type = object : TypeToken<List<OrderItem>>() {}.type
            // Gson returns null for empty input; the elvis turns that into an empty list and so
            // "(none)".
            val parsed: List<OrderItem> = Gson().fromJson(itemsJson, type) ?: emptyList()
            if (parsed.isEmpty()) return "(none)"
            parsed.take(8).joinToString(", ") { item ->
                "${item.name} x${item.quantity} @ Rs ${"%.0f".format(item.price)}"
            }
        } catch (_: Exception) {
            "(n/a)"
        }
    }

    /**
     * Prices are interpolated as they are, unlike cart totals, which go through "%.0f".
     */
    private fun formatMatchedItems(items: List<MatchedInventoryFact>): String {
        if (items.isEmpty()) return "(none)"
        return items.joinToString("\n") { "- ${it.name}: Rs ${it.price}" }
    }

    private fun formatOrderItems(items: List<OrderItem>): String =
        items.joinToString(", ") { "${it.name} x${it.quantity}" }

    /**
     * Builds the chat request: the system prompt first, then filtered and trimmed history, then
     * the current message as the final user turn.
     */
    fun buildMessages(
        systemPrompt: String,
        history: List<ChatMessageEntity>,
        currentMessage: String,
        smartMemoryEnabled: Boolean = false,
        orderModeEnabled: Boolean = false,
        customerPhone: String = "",
        chatId: String = ""
    ): List<OpenRouterMessage> {
        val messages = mutableListOf(OpenRouterMessage.text("system", systemPrompt))
        val current = currentMessage.trim()
        // Name of the current mode, used to keep only history written in the same mode.
        val targetMode = if (orderModeEnabled) "ORDER" else "FRIEND"
        // Filters run in order. They drop "away" messages, keep rows whose modeAtWrite matches the
        // current mode (blank counts as ORDER), and drop incoming rows whose text equals the
        // current message ignoring case, so that message is not sent twice.
        val filteredHistory = history
            .filter { it.messageType != "away" }
            .filter { it.modeAtWrite.ifBlank { "ORDER" }.equals(targetMode, ignoreCase = true) }
            .filter { !(it.direction == "IN" && it.message.trim().equals(current, ignoreCase = true)) }
        // Budget passed to TokenBudget: 2800 in order mode, 2200 in friend mode.
        val tokenBudget = if (orderModeEnabled) 2_800 else 2_200
        // At most the 20 most recent matching rows are considered before the budget trim.
        val historyCapped = filteredHistory.takeLast(20)
        val trimmedHistory = TokenBudget.trimHistoryToBudget(
            systemPrompt,
            historyCapped,
            currentMessage,
            tokenBudget
        )
        for (entry in trimmedHistory) {
            // Only "IN" rows become user turns; every other direction is sent as assistant.
            val role = if (entry.direction == "IN") "user" else "assistant"
            val cleanHist = OutboundReplySanitizer.strip(entry.message)
            // Rows that sanitize to blank are skipped, so they never become empty turns.
            if (cleanHist.isNotBlank()) {
                messages.add(OpenRouterMessage.text(role, cleanHist))
            }
        }
        // Current message goes last; falls back to the raw text if stripping leaves nothing
        val safeCurrent = OutboundReplySanitizer.strip(currentMessage)
        messages.add(
            OpenRouterMessage.text(
                "user",
                safeCurrent.ifBlank { currentMessage }
            )
        )
        return messages
    }

    /**
     * Keyword check for order-style text: any of the listed phrases, or "rs " together with
     * "total" or "cart". Matching is lowercase substring, so "Total Rs 500" qualifies.
     */
    private fun isOrderishLeak(message: String): Boolean {
        val lower = message.lowercase()
        return lower.contains("order summary") ||
            lower.contains("order #") ||
            lower.contains("pending order") ||
            lower.contains("delivery area") ||
            lower.contains("delivery address") ||
            lower.contains("reply yes to confirm") ||
            lower.contains("order placed") ||
            lower.contains("confirm your order") ||
            (lower.contains("rs ") && (lower.contains("total") || lower.contains("cart")))
    }

    /** True when a message looks like it belongs to the other mode (order text in friend mode or chit-chat in order mode). */
    private fun isCrossModeLeak(message: String, orderModeEnabled: Boolean): Boolean {
        // looksOrder extends the order check with two more phrases, and "friend" counts as friend
        // talk only when the text does not look like order text.
        val lower = message.lowercase()
        val looksOrder = isOrderishLeak(message) ||
            lower.contains("kuch aur add") ||
            (lower.contains("areas:") && lower.contains("menu"))
        val looksFriend = lower.contains("yaar") ||
            lower.contains("lol") ||
            lower.contains("haha") ||
            lower.contains("miss you") ||
            lower.contains("kya haal") ||
            lower.contains("what's up") ||
            lower.contains("whats up") ||
            lower.contains("just chilling") ||
            lower.contains("kya scene") ||
            (lower.contains("friend") && !looksOrder)
        // In order mode a message is flagged only if it looks friendly and not order-like; in
        // friend mode any order-like text is flagged, whatever else it contains.
        return if (orderModeEnabled) looksFriend && !looksOrder else looksOrder
    }

}
