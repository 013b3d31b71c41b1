/*
 * Builds AdminOrderActionService objects from seven stored providers: the order state machine, the
 * notification reply sender, three repositories, the application Context and a CoroutineScope. The
 * constructor only keeps the providers and resolves none of them. Each get() call queries every
 * provider once, in the order of the service's constructor parameters, and passes the values to
 * newInstance, which calls that constructor. create is a static equivalent of the constructor, and
 * newInstance builds the service directly when the caller already holds every dependency.
 */
package com.restaurant.whatsappai.service;

import android.content.Context;

import com.restaurant.whatsappai.data.repository.ChatMessageRepository;
import com.restaurant.whatsappai.data.repository.OrderRepository;
import com.restaurant.whatsappai.engine.OrderStateMachine;
import com.restaurant.whatsappai.notification.NotificationReplySender;
import com.restaurant.whatsappai.notification.PendingReplyRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AdminOrderActionService_Factory implements Factory<AdminOrderActionService> {
  private final Provider<OrderStateMachine> orderStateMachineProvider;

  private final Provider<NotificationReplySender> replySenderProvider;

  private final Provider<ChatMessageRepository> chatMessageRepositoryProvider;

  private final Provider<PendingReplyRepository> pendingReplyRepositoryProvider;

  private final Provider<OrderRepository> orderRepositoryProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<CoroutineScope> appScopeProvider;

  public AdminOrderActionService_Factory(Provider<OrderStateMachine> orderStateMachineProvider,
      Provider<NotificationReplySender> replySenderProvider,
      Provider<ChatMessageRepository> chatMessageRepositoryProvider,
      Provider<PendingReplyRepository> pendingReplyRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider, Provider<Context> appContextProvider,
      Provider<CoroutineScope> appScopeProvider) {
    // Storing the providers instead of their values delays the creation of each dependency until a
    // service is actually requested.
    this.orderStateMachineProvider = orderStateMachineProvider;
    this.replySenderProvider = replySenderProvider;
    this.chatMessageRepositoryProvider = chatMessageRepositoryProvider;
    this.pendingReplyRepositoryProvider = pendingReplyRepositoryProvider;
    this.orderRepositoryProvider = orderRepositoryProvider;
    this.appContextProvider = appContextProvider;
    this.appScopeProvider = appScopeProvider;
  }

  @Override
  public AdminOrderActionService get() {
    // Every call constructs a new AdminOrderActionService and asks each provider again. The
    // arguments must stay in the same order as the service's constructor. All seven types differ,
    // so if that constructor is reordered or extended, this call stops compiling until it is
    // changed to match.
    return newInstance(orderStateMachineProvider.get(), replySenderProvider.get(), chatMessageRepositoryProvider.get(), pendingReplyRepositoryProvider.get(), orderRepositoryProvider.get(), appContextProvider.get(), appScopeProvider.get());
  }

  /**
   * Returns a factory that holds exactly the given providers. Nothing is resolved or checked here,
   * so a provider that fails only surfaces on a later get().
   */
  public static AdminOrderActionService_Factory create(
      Provider<OrderStateMachine> orderStateMachineProvider,
      Provider<NotificationReplySender> replySenderProvider,
      Provider<ChatMessageRepository> chatMessageRepositoryProvider,
      Provider<PendingReplyRepository> pendingReplyRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider, Provider<Context> appContextProvider,
      Provider<CoroutineScope> appScopeProvider) {
    return new AdminOrderActionService_Factory(orderStateMachineProvider, replySenderProvider, chatMessageRepositoryProvider, pendingReplyRepositoryProvider, orderRepositoryProvider, appContextProvider, appScopeProvider);
  }

  /**
   * Performs no validation, so null arguments reach the service constructor unchanged.
   */
  public static AdminOrderActionService newInstance(OrderStateMachine orderStateMachine,
      NotificationReplySender replySender, ChatMessageRepository chatMessageRepository,
      PendingReplyRepository pendingReplyRepository, OrderRepository orderRepository,
      Context appContext, CoroutineScope appScope) {
    return new AdminOrderActionService(orderStateMachine, replySender, chatMessageRepository, pendingReplyRepository, orderRepository, appContext, appScope);
  }
}
