/*
 * PromptBuilder is built directly from its real analyzer and style objects, and each test calls
 * one of its entry points. The tests cover how the reply language is chosen, which history rows
 * become chat messages, how long history is trimmed, and whether the order or the friend system
 * prompt is built from the same facts.
 */
package com.restaurant.whatsappai.ai

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.restaurant.whatsappai.ai.style.AssistantToneRules
import com.restaurant.whatsappai.ai.style.OrderWaiterStyleProfile
import com.restaurant.whatsappai.ai.style.RobinHoodStyleProfile
import com.restaurant.whatsappai.data.entity.ChatMessageEntity
import com.restaurant.whatsappai.engine.ConversationStep
import com.restaurant.whatsappai.engine.OrderEvent
import com.restaurant.whatsappai.engine.OrderItem
import com.restaurant.whatsappai.engine.OrderProcessResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A plain Application is enough, because only resources and context are needed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PromptBuilderTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val builder = PromptBuilder(
        LiveConversationAnalyzer(),
        AssistantToneRules(context, Gson()),
        RobinHoodStyleProfile(context, Gson()),
        OrderWaiterStyleProfile(context, Gson()),
    )

    /**
     * Default rows are normal messages written in ORDER mode; tests override only the field they
     * vary.
     */
    private fun row(text: String, direction: String, type: String = "normal", mode: String = "ORDER") =
        ChatMessageEntity(chatId = "c", message = text, direction = direction, messageType = type, modeAtWrite = mode)

    @Test
    fun theSettingFixesTheLanguageElseTheCustomersWordsDecide() {
        // A fixed setting wins over the words; an empty setting or "english_auto" lets the words
        // decide, and Urdu script gives roman_urdu. Blank text falls back to the given default.
        assertEquals("english", builder.resolveReplyLanguage("english", "kya haal hai bhai"))
        assertEquals("roman_urdu", builder.resolveReplyLanguage("roman_urdu", "please send one large pizza"))
        assertEquals("english", builder.resolveReplyLanguage("", "please send one large pizza"))
        assertEquals("roman_urdu", builder.resolveReplyLanguage("english_auto", "کیا حال ہے"))
        assertEquals("english", builder.detectReplyLanguage("  ", "english"))
        // The base rules follow the resolved language, here English, even when the words are Roman
        // Urdu.
        assertTrue(builder.buildBaseRules("Ayesha", "english", "kya haal hai").contains("Reply ONLY in English"))
    }

    @Test
    fun historyKeepsThisModesTurnsWithoutAwayRowsOrTheRepeatedMessage() {
        val history = listOf(
            row("hi", "IN"), row("Salam! Kya chahiye?", "OUT"), row("We are closed", "OUT", type = "away"),
            row("yaar movie dekhi?", "IN", mode = "FRIEND"), row("2 zinger", "IN"),
        )
        // With order mode on, the away row and the FRIEND-mode row are left out, and the last row,
        // which repeats the current message, appears only once as the final user turn.
        val messages = builder.buildMessages("SYS", history, "2 zinger", orderModeEnabled = true)
        assertEquals(
            listOf("system" to "SYS", "user" to "hi", "assistant" to "Salam! Kya chahiye?", "user" to "2 zinger"),
            messages.map { it.role to it.textContent() },
        )
    }

    @Test
    fun longHistoryIsCutToTheTokenBudgetFromTheOldestEnd() {
        // Twenty rows of over 600 characters each, with odd numbers IN and even numbers OUT, so
        // the total exceeds the budget.
        val history = (1..20).map { row("$it " + "x".repeat(600), if (it % 2 == 0) "OUT" else "IN") }
        // Drops the system message and the current message, leaving the history that was kept.
        val kept = builder.buildMessages("SYS", history, "ok", orderModeEnabled = true).drop(1).dropLast(1)
        assertTrue(kept.size in 1..19)
        // Some rows are kept but not all, and the newest (row 20) survives, so the cut starts from
        // the oldest end.
        assertTrue(kept.last().textContent()!!.startsWith("20 "))
    }

    @Test
    fun orderModePicksTheOrderPromptAndPrintsCandidatesAsLines() {
        // An ambiguous-items event with one candidate priced 450.0.
        val ctx = OrderProcessResult(
            ConversationStep.GREETING, OrderEvent.ITEMS_AMBIGUOUS,
            itemCandidates = listOf(OrderItem("Zinger Burger", price = 450.0)),
        )
        val facts = PromptFacts(orderContext = ctx)
        val order = builder.buildSystemPrompt(emptyList(), false, "Ayesha", "roman_urdu", facts, "zingr", PromptOptions(orderModeEnabled = true))
        // 450.0 is printed as "Rs 450" in the menu line and "Rs450" in the candidates line, never
        // as the data class's toString.
        assertTrue(order.contains("- Zinger Burger: Rs 450"))
        assertTrue(order.contains("Item candidates (ask which — below 70% or ambiguous): Zinger Burger Rs450"))
        assertFalse(order.contains("OrderItem("))
        // The same facts with order mode off must produce the friend prompt and no catalogue
        // section.
        val friend = builder.buildSystemPrompt(emptyList(), false, "Ayesha", "roman_urdu", facts, "zingr", PromptOptions(orderModeEnabled = false))
        assertTrue(friend.contains("FRIEND MODE") && friend.contains("FRIEND VOICE (Roman Urdu):"))
        assertFalse(friend.contains("CATALOG TRUTH"))
    }
}
