package com.restaurant.whatsappai.service

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * One lock and one turn counter per chat, shared by the pipeline, the foreground service and the
 * retry worker, so a chat's replies and retries never interleave and a reply whose input has been
 * overtaken by newer input can be recognised as stale.
 */
@Singleton
class ChatProcessingCoordinator @Inject constructor() {
    private val locks = ConcurrentHashMap<String, Mutex>()
    private val turns = ConcurrentHashMap<String, AtomicLong>()

    /** Starts a new turn for the chat; earlier turns stop being the latest. */
    fun newTurn(chatId: String): Long = turns.getOrPut(chatId) { AtomicLong() }.incrementAndGet()

    fun isLatest(chatId: String, turn: Long): Boolean = turns[chatId]?.get() == turn

    fun isBusy(chatId: String): Boolean = locks[chatId]?.isLocked == true

    suspend fun <T> withChat(chatId: String, block: suspend () -> T): T =
        locks.getOrPut(chatId) { Mutex() }.withLock { block() }
}
