/*
 * Immutable snapshot of update state; the defaults mean no update is known.
 */
package com.restaurant.whatsappai.update

data class UpdateUiState(
    val available: Boolean = false,
    val latestVersionCode: Int = 0,
    val latestVersionName: String = "",
    val downloadUrl: String = "",
    val message: String? = null,
    val installing: Boolean = false,
)
