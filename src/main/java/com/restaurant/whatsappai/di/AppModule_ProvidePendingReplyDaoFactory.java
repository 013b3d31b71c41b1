package com.restaurant.whatsappai.di;

import com.restaurant.whatsappai.data.dao.PendingReplyDao;
import com.restaurant.whatsappai.data.db.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidePendingReplyDaoFactory implements Factory<PendingReplyDao> {
  private final Provider<AppDatabase> dbProvider;

  public AppModule_ProvidePendingReplyDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public PendingReplyDao get() {
    return providePendingReplyDao(dbProvider.get());
  }

  public static AppModule_ProvidePendingReplyDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new AppModule_ProvidePendingReplyDaoFactory(dbProvider);
  }

  public static PendingReplyDao providePendingReplyDao(AppDatabase db) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providePendingReplyDao(db));
  }
}
