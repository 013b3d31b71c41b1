/*
 * Feeds the orders screen. A status filter picks which repository flow is shown, and the deals are
 * kept keyed by their id. Confirm and reject go through AdminOrderActionService, while busyOrderId
 * and actionMessage report progress and outcome to the UI. Every flow is shared eagerly on
 * viewModelScope, so it starts at construction and keeps its last value.
 */
package com.restaurant.whatsappai.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.restaurant.whatsappai.data.entity.DealEntity
import com.restaurant.whatsappai.data.entity.OrderEntity
import com.restaurant.whatsappai.data.repository.DealRepository
import com.restaurant.whatsappai.data.repository.OrderRepository
import com.restaurant.whatsappai.engine.OrderItem
import com.restaurant.whatsappai.service.AdminOrderActionService
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@OptIn(ExperimentalCoroutinesApi::class)
@HiltViewModel
class OrdersViewModel @Inject constructor(
    private val repository: OrderRepository,
    private val adminOrderActionService: AdminOrderActionService,
    dealRepository: DealRepository,
) : ViewModel() {

    private val _filter = MutableStateFlow("all")

    /** "all", or the status shown: "pending", "confirmed" or "rejected". */
    val filter: StateFlow<String> = _filter.asStateFlow()

    /**
     * flatMapLatest cancels the old filter's flow when the key changes, so a late emission from it
     * cannot overwrite the new list. Any key other than "all" is passed on as a status.
     */
    val orders: StateFlow<List<OrderEntity>> =
        _filter.flatMapLatest { key -> if (key == "all") repository.observeAll() else repository.observeByStatus(key) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val dealsById: StateFlow<Map<Long, DealEntity>> =
        dealRepository.observeAll().map { deals -> deals.associateBy { it.id } }
            .stateIn(viewModelScope, SharingStarted.Eagerly, emptyMap())

    /**
     * Id of the order whose confirm or reject is running, or null once it has finished.
     */
    private val _busyOrderId = MutableStateFlow<Long?>(null)
    val busyOrderId: StateFlow<Long?> = _busyOrderId.asStateFlow()

    private val _actionMessage = MutableStateFlow<String?>(null)
    val actionMessage: StateFlow<String?> = _actionMessage.asStateFlow()

    fun clearActionMessage() {
        _actionMessage.value = null
    }

    fun setFilter(key: String) {
        _filter.value = key
    }

    /** The service confirms by id and tells the customer; the parsed items are only what the card showed. */
    fun confirmOrder(order: OrderEntity, items: List<OrderItem>) =
        act(order, "confirmed") { adminOrderActionService.confirm(order.id) }

    fun rejectOrder(order: OrderEntity) = act(order, "rejected") { adminOrderActionService.reject(order.id) }

    fun deleteOrder(order: OrderEntity) {
        viewModelScope.launch { repository.delete(order) }
    }

    /**
     * Marks the order busy at once, then runs the call and turns its Result into a message. On
     * success for order 12 that reads "Order #12 confirmed — customer notified". On failure it is
     * the exception's message, or "Order #12 could not be confirmed" when there is none. The busy
     * mark is cleared afterwards.
     */
    private fun act(order: OrderEntity, done: String, call: suspend () -> Result<OrderEntity>) {
        _busyOrderId.value = order.id
        viewModelScope.launch {
            _actionMessage.value = call().fold(
                onSuccess = { "Order #${order.id} $done — customer notified" },
                onFailure = { it.message ?: "Order #${order.id} could not be $done" },
            )
            _busyOrderId.value = null
        }
    }
}
