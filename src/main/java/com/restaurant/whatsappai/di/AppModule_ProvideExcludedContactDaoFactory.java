package com.restaurant.whatsappai.di;

import com.restaurant.whatsappai.data.dao.ExcludedContactDao;
import com.restaurant.whatsappai.data.db.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideExcludedContactDaoFactory implements Factory<ExcludedContactDao> {
  private final Provider<AppDatabase> dbProvider;

  public AppModule_ProvideExcludedContactDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public ExcludedContactDao get() {
    return provideExcludedContactDao(dbProvider.get());
  }

  public static AppModule_ProvideExcludedContactDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new AppModule_ProvideExcludedContactDaoFactory(dbProvider);
  }

  public static ExcludedContactDao provideExcludedContactDao(AppDatabase db) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideExcludedContactDao(db));
  }
}
