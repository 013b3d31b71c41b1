/*
 * Collects incoming chat texts in a per-chat stored buffer and, after a quiet period, drains them
 * as one merged string that is passed to a registered callback. onIncomingMessage appends under a
 * per-chat mutex, then arms either burst timers (silence plus max-wait) or a single wait-mode
 * debounce timer, depending on the fast-burst setting. Every timer ends by calling flush, which
 * takes the same mutex, cancels the chat's other timers and empties the buffer. A flush with no
 * callback set still drains the buffer and returns the text.
 */
package com.restaurant.whatsappai.merge

import android.util.Log
import com.restaurant.whatsappai.data.dao.MergeBufferDao
import com.restaurant.whatsappai.data.dao.append
import com.restaurant.whatsappai.data.dao.flush
import com.restaurant.whatsappai.data.repository.SettingsRepository
import com.restaurant.whatsappai.notification.WhatsAppChatFilter
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Singleton
class MessageMergeDebouncer @Inject constructor(
    private val dao: MergeBufferDao,
    private val settingsRepository: SettingsRepository,
    private val scope: CoroutineScope
) {
    /**
     * Wait-mode debounce job per chat id; an entry is replaced on each new message and removed on
     * flush.
     */
    private val legacyTimers = ConcurrentHashMap<String, Job>()
    private val burstStates = ConcurrentHashMap<String, BurstTimers>()
    /**
     * Created lazily and never removed, so append and flush for one chat id always contend on the
     * same lock.
     */
    private val chatMutexes = ConcurrentHashMap<String, Mutex>()
    private var onMergedCallback: (suspend (String, String) -> Unit)? = null

    fun onIncomingMessage(chatId: String, text: String) {
        if (text.isBlank()) return
        scope.launch {
            try {
                val mutex = chatMutexes.getOrPut(chatId) { Mutex() }
                // Counted after the append, so it includes the new message; 1 means it opened an
                // empty buffer.
                val pendingCount = mutex.withLock {
                    val count = dao.countPending(chatId)
                    // At 100 pending the buffer is flushed first; if that flush fails, its texts
                    // are appended back, the recount stays at 100 and the new message is dropped.
                    if (count >= 100) {
                        Log.w(TAG, "Buffer full chatId=$chatId — flushing before append")
                        flushInternal(chatId)
                    }
                    if (dao.countPending(chatId) < 100) {
                        dao.append(chatId, text)
                    } else {
                        Log.e(TAG, "Buffer still full chatId=$chatId — dropping message")
                        // Leaves the whole coroutine from inside withLock, releasing the lock
                        // without arming any timer.
                        return@launch
                    }
                    dao.countPending(chatId)
                }
                val settings = settingsRepository.getSettings()
                if (settings.fastBurstReplyEnabled) {
                    val voiceBurst = WhatsAppChatFilter.isVoiceMessage(text) ||
                        WhatsAppChatFilter.mediaKind(text) == WhatsAppChatFilter.MediaKind.VOICE ||
                        WhatsAppChatFilter.mediaKind(text) == WhatsAppChatFilter.MediaKind.MIXED
                    scheduleBurstFlush(chatId, pendingCount, voiceBurst)
                } else {
                    restartLegacyTimer(chatId)
                }
            } catch (e: Exception) {
                Log.e(TAG, "onIncomingMessage failed chatId=$chatId", e)
            }
        }
    }

    /**
     * Re-arms timers for every chat that still has stored texts, treating each as a text burst
     * because the buffered content is not inspected.
     */
    fun resumePendingBuffers() {
        scope.launch {
            dao.getChatIdsWithPending().forEach { chatId ->
                val settings = settingsRepository.getSettings()
                if (settings.fastBurstReplyEnabled) {
                    scheduleBurstFlush(chatId, dao.countPending(chatId), false)
                } else {
                    restartLegacyTimer(chatId)
                }
            }
        }
    }

    /**
     * A text burst flushes after 400 ms of silence or 1800 ms from its first message, whichever
     * comes first; for example, texts every 300 ms keep restarting the silence timer, but max-wait
     * fires at 1800 ms. Voice bursts use 2000 ms and 5000 ms.
     */
    private fun scheduleBurstFlush(chatId: String, pendingCount: Int, voiceBurst: Boolean) {
        val timers = burstStates.getOrPut(chatId) { BurstTimers() }
        val now = System.currentTimeMillis()
        val maxWaitMs = if (voiceBurst) 5000L else 1800L
        val silenceMs = if (voiceBurst) 2000L else 400L

        // flushInternal removes the chat's BurstTimers, so the next message after a flush starts a
        // new burst here, as does the first message in an empty buffer.
        if (pendingCount > 1 && timers.burstStartedAt != 0L) {
            // A running burst only gets its max-wait extended for voice messages
            if (voiceBurst) {
                timers.maxWaitJob?.cancel()
                // A voice message restarts the full 5000 ms window, so each voice note can push
                // the flush further out.
                timers.maxWaitJob = scope.launch {
                    delay(5000L)
                    Log.i(TAG, "Burst voice-extended max-wait fired chatId=$chatId")
                    flush(chatId)
                }
            }
        } else {
            timers.burstStartedAt = now
            timers.maxWaitJob?.cancel()
            timers.maxWaitJob = scope.launch {
                delay(maxWaitMs)
                Log.i(TAG, "Burst max-wait fired chatId=$chatId voice=$voiceBurst")
                flush(chatId)
            }
        }
        timers.silenceJob?.cancel()
        timers.silenceJob = scope.launch {
            delay(silenceMs.coerceAtLeast(200L))
            Log.i(TAG, "Burst silence fired chatId=$chatId voice=$voiceBurst")
            flush(chatId)
        }
    }

    /**
     * Each message cancels and restarts the job, so the flush comes debounceMs after the last
     * message; the setting is read inside the job, with a 200 ms floor.
     */
    private fun restartLegacyTimer(chatId: String) {
        legacyTimers[chatId]?.cancel()
        legacyTimers[chatId] = scope.launch {
            val debounceMs = settingsRepository.getDebounceMs().coerceAtLeast(200L)
            Log.i(TAG, "Wait-mode timer chatId=$chatId debounceMs=$debounceMs")
            delay(debounceMs)
            flush(chatId)
        }
    }

    /**
     * Returns the merged text, or "" if nothing was pending or the flush failed.
     */
    suspend fun flush(chatId: String): String =
        chatMutexes.getOrPut(chatId) { Mutex() }.withLock {
            flushInternal(chatId)
        }

    /**
     * Runs under NonCancellable so that cancelling a timer job partway through cannot abandon the
     * buffer flush or the callback. Returns "" when the buffer is blank or any step throws; texts
     * whose callback threw go back to the buffer for the next flush.
     */
    private suspend fun flushInternal(chatId: String): String {
        // The caller's job, read before NonCancellable replaces it, so a firing timer is not cancelled.
        val currentJob = currentCoroutineContext()[Job]
        return withContext(NonCancellable) {
            try {
                // Removing the entries lets the next message start a fresh timer or burst instead
                // of extending one that has finished.
                legacyTimers.remove(chatId)?.let { if (it != currentJob) it.cancel() }
                burstStates.remove(chatId)?.let { timers ->
                    if (timers.silenceJob != currentJob) timers.silenceJob?.cancel()
                    if (timers.maxWaitJob != currentJob) timers.maxWaitJob?.cancel()
                }
                val merged = dao.flush(chatId)
                Log.i(TAG, "Flush chatId=$chatId len=${merged.length}")
                // A blank buffer skips the callback.
                if (merged.isBlank()) return@withContext merged
                try {
                    onMergedCallback?.invoke(chatId, merged)
                } catch (e: Exception) {
                    // The chat lock is still held, so the texts go back ahead of any newer message.
                    dao.append(chatId, merged)
                    // Handled by the outer catch, which logs and returns "".
                    throw e
                }
                merged
            } catch (e: Exception) {
                Log.e(TAG, "Flush failed chatId=$chatId", e)
                ""
            }
        }
    }

    /**
     * Stops the timers only; stored texts stay in the buffer, and resumePendingBuffers can re-arm
     * them.
     */
    fun cancelAll() {
        legacyTimers.values.forEach { it.cancel() }
        legacyTimers.clear()
        burstStates.values.forEach {
            it.silenceJob?.cancel()
            it.maxWaitJob?.cancel()
        }
        burstStates.clear()
    }

    /**
     * Timers are cancelled at once, while the stored buffers are cleared later in a launched
     * coroutine.
     */
    fun dropAllPendingBuffers() {
        cancelAll()
        scope.launch {
            try {
                dao.clearAllPending()
                Log.i(TAG, "Dropped all pending merge buffers")
            } catch (e: Exception) {
                Log.e(TAG, "dropAllPendingBuffers failed", e)
            }
        }
    }

    fun hasActiveTimer(chatId: String): Boolean {
        // A timer job that is currently running flush still counts as active.
        legacyTimers[chatId]?.let { if (it.isActive) return true }
        burstStates[chatId]?.let { timers ->
            if (timers.silenceJob?.isActive == true || timers.maxWaitJob?.isActive == true) {
                return true
            }
        }
        return false
    }

    /**
     * Replaces any earlier callback; it runs under the chat's lock, inside flushInternal.
     */
    fun setOnMergedCallback(callback: suspend (String, String) -> Unit) {
        onMergedCallback = callback
    }

    companion object {
        private const val TAG = "MessageMergeDebouncer"
    }
}
