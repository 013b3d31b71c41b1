package com.restaurant.whatsappai.di;

import com.restaurant.whatsappai.data.dao.OrderDao;
import com.restaurant.whatsappai.data.db.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideOrderDaoFactory implements Factory<OrderDao> {
  private final Provider<AppDatabase> dbProvider;

  public AppModule_ProvideOrderDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public OrderDao get() {
    return provideOrderDao(dbProvider.get());
  }

  public static AppModule_ProvideOrderDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new AppModule_ProvideOrderDaoFactory(dbProvider);
  }

  public static OrderDao provideOrderDao(AppDatabase db) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideOrderDao(db));
  }
}
