/*
 * Forwards each new search text unchanged to the view model as its search query.
 */
package com.restaurant.whatsappai.ui.screens

import com.restaurant.whatsappai.ui.viewmodel.InventoryViewModel

internal class SearchQueryChanged(
    private val viewModel: InventoryViewModel,
) : Function1<String, Unit> {
    override fun invoke(query: String) {
        viewModel.setSearchQuery(query)
    }
}
