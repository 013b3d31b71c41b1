/*
 * Holds the row content for the grant-all-permissions button, a single Text showing the localized
 * grant_all_permissions string; as a var it can be swapped at runtime.
 */
package com.restaurant.whatsappai.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.restaurant.whatsappai.R

internal object GrantAllPermissionsLabel {
    // Content of the "grant all permissions" button.
    internal var content: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.grant_all_permissions))
    }
}
