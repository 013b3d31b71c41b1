/*
 * Provides the setup wizard's finish-button label, a Text showing the setup_finish string, as one
 * shared composable lambda that callers can place in a RowScope content slot.
 */
package com.restaurant.whatsappai.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource
import com.restaurant.whatsappai.R

// Label of the setup wizard's finish button.
private val finishButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.setup_finish))
}

object SetupWizardFinishLabel {
    /**
     * The lambda is wrapped once, untracked, and cast to its raw form taking RowScope, Composer
     * and Int, so it fits where that function type is expected; as an internal var it can be
     * replaced within the module.
     */
    @Suppress("UNCHECKED_CAST")
    internal var content: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        key = 1756970377,
        tracked = false,
        block = finishButtonContent,
    ) as Function3<RowScope, Composer, Int, Unit>
}
