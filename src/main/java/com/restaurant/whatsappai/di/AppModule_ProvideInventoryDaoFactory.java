package com.restaurant.whatsappai.di;

import com.restaurant.whatsappai.data.dao.InventoryDao;
import com.restaurant.whatsappai.data.db.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideInventoryDaoFactory implements Factory<InventoryDao> {
  private final Provider<AppDatabase> dbProvider;

  public AppModule_ProvideInventoryDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public InventoryDao get() {
    return provideInventoryDao(dbProvider.get());
  }

  public static AppModule_ProvideInventoryDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new AppModule_ProvideInventoryDaoFactory(dbProvider);
  }

  public static InventoryDao provideInventoryDao(AppDatabase db) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideInventoryDao(db));
  }
}
