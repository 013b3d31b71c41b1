/*
 * Composes the card for one row index and checks whether the previous result can be reused. It
 * looks up the item in the captured list and remembers an edit callback that is rebuilt only when
 * that item changes. It creates a new delete callback on every run and passes both callbacks to
 * InventoryItemCard.
 */
package com.restaurant.whatsappai.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.restaurant.whatsappai.data.entity.InventoryItemEntity
import com.restaurant.whatsappai.ui.viewmodel.InventoryViewModel

internal class ItemCardContent(
    private val items: List<InventoryItemEntity>,
    private val editingItemState: MutableState<InventoryItemEntity?>,
    private val showDialogState: MutableState<Boolean>,
    private val viewModel: InventoryViewModel,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C148@6730L22:LazyDsl.kt#428nma")
        // Record which parameters changed so the group can be skipped when nothing did
        var dirty = changed
        // Example: with changed 0, an unchanged scope gives dirty 2, and an unchanged index then
        // adds 16, giving 18.
        if (changed and 0xe == 0) {
            dirty = (if (composer.changed(lazyItemScope)) 4 else 2) or changed
        }
        if (changed and 0x70 == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // Skipping needs the 128 bit, and only the caller's changed flags can supply it. With the
        // 0 passed from the list, dirty is at most 36, so this branch is never taken and the card
        // is always recomposed.
        if (dirty and 0x2db == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)"
                )
            }
            val item = items[index]
            val scopeBits = dirty and 0xe
            composer.startReplaceableGroup(-643213810)
            val itemChanged = composer.changed(item)
            var onEdit = composer.rememberedValue()
            // Composer.Empty means nothing has been remembered yet, as on the first composition of
            // this row.
            if (itemChanged || onEdit === Composer.Empty) {
                onEdit = EditItemClick(
                    item,
                    editingItemState,
                    showDialogState
                )
                composer.updateRememberedValue(onEdit)
            }
            @Suppress("UNCHECKED_CAST")
            val onEditClick = onEdit as Function0<Unit>
            composer.endReplaceableGroup()
            // scopeBits is at most 14, so shifting it right by 3 and masking with 0xe always
            // yields 0 for the card's changed flags.
            InventoryItemCard(
                item,
                onEditClick,
                DeleteItemClick(viewModel, item),
                composer,
                scopeBits shr 3 and 0xe
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
