package com.restaurant.whatsappai.merge

import kotlinx.coroutines.Job

/**
 * One chat's fast-burst state: when the burst began and its two pending flush timers.
 */
internal class BurstTimers {
    var burstStartedAt: Long = 0L
    var maxWaitJob: Job? = null
    var silenceJob: Job? = null
}
