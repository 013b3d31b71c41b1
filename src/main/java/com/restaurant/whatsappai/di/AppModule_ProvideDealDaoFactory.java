package com.restaurant.whatsappai.di;

import com.restaurant.whatsappai.data.dao.DealDao;
import com.restaurant.whatsappai.data.db.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideDealDaoFactory implements Factory<DealDao> {
  private final Provider<AppDatabase> dbProvider;

  public AppModule_ProvideDealDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public DealDao get() {
    return provideDealDao(dbProvider.get());
  }

  public static AppModule_ProvideDealDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new AppModule_ProvideDealDaoFactory(dbProvider);
  }

  public static DealDao provideDealDao(AppDatabase db) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideDealDao(db));
  }
}
