/*
 * Defaults give version code 0 and exists false when no values are supplied.
 */
package com.restaurant.whatsappai.license

data class AppVersionInfo(
    val latestVersionCode: Int = 0,
    val latestVersionName: String? = null,
    val downloadUrl: String? = null,
    val exists: Boolean = false
)
