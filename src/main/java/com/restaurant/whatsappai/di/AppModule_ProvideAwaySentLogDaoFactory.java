package com.restaurant.whatsappai.di;

import com.restaurant.whatsappai.data.dao.AwaySentLogDao;
import com.restaurant.whatsappai.data.db.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideAwaySentLogDaoFactory implements Factory<AwaySentLogDao> {
  private final Provider<AppDatabase> dbProvider;

  public AppModule_ProvideAwaySentLogDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public AwaySentLogDao get() {
    return provideAwaySentLogDao(dbProvider.get());
  }

  public static AppModule_ProvideAwaySentLogDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new AppModule_ProvideAwaySentLogDaoFactory(dbProvider);
  }

  public static AwaySentLogDao provideAwaySentLogDao(AppDatabase db) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAwaySentLogDao(db));
  }
}
