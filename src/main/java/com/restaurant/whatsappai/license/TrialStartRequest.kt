/*
 * Body of startTrial, identifying the device that asks for a trial.
 */
package com.restaurant.whatsappai.license

data class TrialStartRequest(
    val deviceId: String,
    val deviceFingerprint: String,
)
