package com.restaurant.whatsappai.di;

import com.restaurant.whatsappai.data.dao.PendingAiRequestDao;
import com.restaurant.whatsappai.data.db.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidePendingAiRequestDaoFactory implements Factory<PendingAiRequestDao> {
  private final Provider<AppDatabase> dbProvider;

  public AppModule_ProvidePendingAiRequestDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public PendingAiRequestDao get() {
    return providePendingAiRequestDao(dbProvider.get());
  }

  public static AppModule_ProvidePendingAiRequestDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new AppModule_ProvidePendingAiRequestDaoFactory(dbProvider);
  }

  public static PendingAiRequestDao providePendingAiRequestDao(AppDatabase db) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providePendingAiRequestDao(db));
  }
}
