/*
 * Answers one customer message by repeatedly calling the OpenRouter chat-completion endpoint with
 * the order tools until the model replies in plain text. `run` reads the API key and settings,
 * then builds one message list: the system prompt, the trimmed and sanitized chat history, and the
 * new user text. Each loop sends that list, executes any requested tools concurrently through
 * `OrderToolExecutor`, and appends the call and its results so the next request sees them. The
 * list is local to each `run` call, so concurrent runs on the singleton share only the injected
 * collaborators.
 */
package com.restaurant.whatsappai.ai.agent

import android.util.Log
import com.google.gson.Gson
import com.restaurant.whatsappai.ai.OpenRouterApi
import com.restaurant.whatsappai.ai.OpenRouterChatRequest
import com.restaurant.whatsappai.ai.OpenRouterFunctionDef
import com.restaurant.whatsappai.ai.OpenRouterMessage
import com.restaurant.whatsappai.ai.OpenRouterTool
import com.restaurant.whatsappai.ai.TokenBudget
import com.restaurant.whatsappai.data.repository.ChatMessageRepository
import com.restaurant.whatsappai.data.repository.SettingsRepository
import com.restaurant.whatsappai.security.SecurePrefsManager
import com.restaurant.whatsappai.util.OutboundReplySanitizer
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Runs the multi-turn agentic order loop for one WhatsApp customer message.
 *
 * The loop follows the standard tool-calling protocol:
 * ```
 * User message
 *   → LLM (with tools)
 *     → tool_calls?  → execute tool → tool_result → LLM
 *                                                     → more tool_calls? → repeat (max 6)
 *     → text reply   → return to caller
 * ```
 *
 * ## Token budget
 * Each agent turn sends:
 *  - The system prompt
 *  - The trimmed chat history (see [TokenBudget])
 *  - The current user message
 *  - All tool definitions from [OrderAgentTools]
 *  - Every prior loop's tool calls + results within this message
 *
 * History is trimmed once up front.
 *
 * ## max_tokens
 * Completions are capped at 1500 tokens.
 *
 * Returns the final plain-text reply on success, or [Result.failure] if no API key,
 * a network, HTTP or API error, an empty response, or the loop limit is exceeded.
 */
@Singleton
class OrderAgentRunner @Inject constructor(
    private val openRouterApi: OpenRouterApi,
    private val securePrefsManager: SecurePrefsManager,
    private val settingsRepository: SettingsRepository,
    private val chatMessageRepository: ChatMessageRepository,
    val orderToolExecutor: OrderToolExecutor,
    private val gson: Gson,
) {

    /**
     * Returns on the first plain-text answer, and fails on the first error of any kind without
     * retrying.
     */
    suspend fun run(
        chatId: String,
        userText: String,
        customerPhone: String,
        contactTitle: String,
    ): Result<String> {
        // A missing key fails before any settings, database or network access happens.
        val apiKey = securePrefsManager.getApiKey()
            ?: return Result.failure(IllegalStateException("OpenRouter API key not configured"))

        val settings = settingsRepository.getSettings()
        val modelId  = settings.openRouterModelId
        val systemPrompt = OrderAgentSystemPrompt.build(
            settings.aiAssistantName,
            settings.whatsappReplyLanguage,
        )
        // Rebuilt on every run from `OrderAgentTools.all`, so a malformed definition is silently
        // absent from every request rather than failing the run.
        val openRouterTools = buildOpenRouterTools()

        // Trim history once up front; it is resent on every loop.
        val recent = chatMessageRepository.getRecentMessages(chatId, limit = 24)
        // At most 24 stored messages are fetched, and trimming weighs them against the system
        // prompt and current message, so the kept count can be lower.
        val trimmedHistory = TokenBudget.trimHistoryForOrderAgent(
            systemPrompt = systemPrompt,
            rawHistory = recent,
            currentUserMessage = userText,
        )

        val history: MutableList<OpenRouterMessage> = mutableListOf()
        history.add(OpenRouterMessage.text("system", systemPrompt))
        for (turn in trimmedHistory) {
            // Only a direction of "IN", in any letter case, counts as the customer; every other
            // value is sent as an assistant turn.
            val role = if (turn.direction.equals("IN", ignoreCase = true)) "user" else "assistant"
            val cleaned = OutboundReplySanitizer.strip(turn.message)
            // Turns that become blank after sanitizing are dropped, so no empty messages reach the
            // model.
            if (cleaned.isBlank()) continue
            history.add(OpenRouterMessage.text(role, cleaned))
        }
        history.add(OpenRouterMessage.text("user", userText.trim()))

        // ── Agentic loop ──────────────────────────────────────────────────────
        for (loop in 1..6) {
            // `toList()` passes a snapshot, so the tool turns appended later in this iteration do
            // not alter the request being sent.
            val request = OpenRouterChatRequest.agentReply(
                model = modelId,
                messages = history.toList(),
                tools = openRouterTools,
                maxTokens = 1500,
            )
            // Any exception from the call, including timeouts, ends the whole run immediately.
            val response = try {
                openRouterApi.chatCompletion(
                    authHeader = "Bearer $apiKey",
                    body = request,
                )
            } catch (e: Exception) {
                Log.e(TAG, "OpenRouter network error loop=$loop", e)
                return Result.failure(e)
            }

            if (!response.isSuccessful) {
                // Prefers the server's error body; with none, the message falls back to the
                // status, for example "HTTP 429".
                val errStr = response.errorBody()?.string() ?: "HTTP ${response.code()}"
                Log.e(TAG, "OpenRouter HTTP error loop=$loop: $errStr")
                return Result.failure(RuntimeException("OpenRouter error: $errStr"))
            }

            val body = response.body()
            // A 2xx response can still carry an error object, which is treated as a failure.
            body?.error?.let { apiError ->
                Log.e(TAG, "OpenRouter API error loop=$loop: ${apiError.message}")
                return Result.failure(RuntimeException("OpenRouter API error: ${apiError.message}"))
            }

            // Only the first choice is used; any others are ignored.
            val choice  = body?.choices?.firstOrNull()
                ?: return Result.failure(RuntimeException("Empty choices from OpenRouter"))
            val message = choice.message
                ?: return Result.failure(RuntimeException("Null message in OpenRouter response"))

            // When a message has tool calls, they take precedence, and any text in the same
            // message is not returned.
            if (!message.toolCalls.isNullOrEmpty()) {
                val calls = message.toolCalls

                val names = calls.map { it.function.name }
                val t0 = System.currentTimeMillis()
                Log.i(
                    TAG,
                    "OrderAgent tools=$names parallel=${calls.size} loop=$loop",
                )

                // Record the assistant's tool-call turn in history before executing.
                history.add(OpenRouterMessage.assistantToolCall(calls))

                // Start all tool calls concurrently, then collect the results in call order.
                val results = coroutineScope {
                    calls
                        .map { toolCall ->
                            async {
                                // Each call receives the same chat, phone and contact title. If
                                // one throws, `coroutineScope` cancels the others and the
                                // exception leaves `run` uncaught.
                                val result = orderToolExecutor.execute(
                                    name = toolCall.function.name,
                                    argsJson = toolCall.function.arguments,
                                    chatId = chatId,
                                    customerPhone = customerPhone,
                                    customerName = contactTitle,
                                )
                                // Pairing with the call id lets each result be matched to its
                                // request in the tool-result message.
                                toolCall.id to result
                            }
                        }
                        .map { it.await() }
                }
                // Measures the whole concurrent batch, so it reflects roughly the slowest call
                // rather than the sum.
                val ms = System.currentTimeMillis() - t0
                Log.i(
                    TAG,
                    "OrderAgent tools=$names parallel=${calls.size} ms=$ms loop=$loop",
                )
                // Results are awaited in call order, so calls A and B always append A's result
                // before B's, whichever finished first.
                results.forEach { (toolCallId, output) ->
                    history.add(OpenRouterMessage.toolResult(toolCallId, output))
                }
            } else {
                // A text reply ends the loop, and a blank one is a failure rather than an empty
                // success.
                val finalText = message.textContent()
                return if (finalText.isNullOrBlank()) {
                    Log.w(TAG, "OrderAgent loop=$loop: no tool_calls and no text — stopping")
                    Result.failure(RuntimeException("Model returned empty response without tool calls"))
                } else {
                    Log.i(TAG, "OrderAgent done loops=$loop chat=$chatId reply_len=${finalText.length}")
                    Result.success(finalText.trim())
                }
            }
        }

        // Reached only if all six iterations requested tools. The results from the sixth iteration
        // are appended but never sent back to the model.
        Log.w(TAG, "OrderAgent exhausted 6 loops without a final reply chat=$chatId")
        return Result.failure(
            RuntimeException("Agent loop limit (6) reached without a final reply"),
        )
    }

    // ── Private helpers ───────────────────────────────────────────────────────

    /** Converts the raw [OrderAgentTools.all] JsonObjects to typed [OpenRouterTool] objects. */
    private fun buildOpenRouterTools(): List<OpenRouterTool> =
        OrderAgentTools.all.mapNotNull { tool ->
            try {
                // Entries without a "function" object or a "name" are skipped instead of being
                // sent with missing fields.
                val funcObj = tool.getAsJsonObject("function") ?: return@mapNotNull null
                OpenRouterTool(
                    function = OpenRouterFunctionDef(
                        name        = funcObj.get("name")?.asString ?: return@mapNotNull null,
                        description = funcObj.get("description")?.asString,
                        parameters  = funcObj.getAsJsonObject("parameters"),
                    ),
                )
            } catch (e: Exception) {
                // Type mismatches, such as a non-string name, are logged, and only that tool is
                // dropped.
                Log.w(TAG, "Failed to parse tool definition: ${e.message}")
                null
            }
        }

    companion object {
        private const val TAG = "OrderAgentRunner"
    }
}
