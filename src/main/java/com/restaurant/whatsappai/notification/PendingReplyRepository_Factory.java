/*
 * Builds PendingReplyRepository objects around a PendingReplyDao. get() obtains the DAO from its
 * provider, and newInstance passes it to the repository constructor. Each get() call constructs a
 * separate repository.
 */
package com.restaurant.whatsappai.notification;

import com.restaurant.whatsappai.data.dao.PendingReplyDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PendingReplyRepository_Factory implements Factory<PendingReplyRepository> {
  /**
   * Holds the source of the DAO rather than the DAO itself, so the lookup waits until get().
   */
  private final Provider<PendingReplyDao> daoProvider;

  public PendingReplyRepository_Factory(Provider<PendingReplyDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public PendingReplyRepository get() {
    return newInstance(daoProvider.get());
  }

  public static PendingReplyRepository_Factory create(Provider<PendingReplyDao> daoProvider) {
    return new PendingReplyRepository_Factory(daoProvider);
  }

  public static PendingReplyRepository newInstance(PendingReplyDao dao) {
    return new PendingReplyRepository(dao);
  }
}
