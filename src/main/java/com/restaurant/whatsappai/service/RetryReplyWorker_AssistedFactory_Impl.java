/*
 * Implements the RetryReplyWorker assisted factory by passing each create(context, params) call to
 * a stored RetryReplyWorker_Factory, which adds the four injected dependencies. Both static
 * methods wrap a fresh Impl in an InstanceFactory, so the returned provider always gives back that
 * one Impl. They differ only in the Provider type they return.
 */
package com.restaurant.whatsappai.service;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class RetryReplyWorker_AssistedFactory_Impl implements RetryReplyWorker_AssistedFactory {
  private final RetryReplyWorker_Factory delegateFactory;

  RetryReplyWorker_AssistedFactory_Impl(RetryReplyWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public RetryReplyWorker create(Context context, WorkerParameters params) {
    return delegateFactory.get(context, params);
  }

  public static Provider<RetryReplyWorker_AssistedFactory> create(
      RetryReplyWorker_Factory delegateFactory) {
    return InstanceFactory.create(new RetryReplyWorker_AssistedFactory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<RetryReplyWorker_AssistedFactory> createFactoryProvider(
      RetryReplyWorker_Factory delegateFactory) {
    return InstanceFactory.create(new RetryReplyWorker_AssistedFactory_Impl(delegateFactory));
  }
}
