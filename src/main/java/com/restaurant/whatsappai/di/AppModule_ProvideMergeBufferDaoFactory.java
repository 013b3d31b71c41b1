package com.restaurant.whatsappai.di;

import com.restaurant.whatsappai.data.dao.MergeBufferDao;
import com.restaurant.whatsappai.data.db.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideMergeBufferDaoFactory implements Factory<MergeBufferDao> {
  private final Provider<AppDatabase> dbProvider;

  public AppModule_ProvideMergeBufferDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public MergeBufferDao get() {
    return provideMergeBufferDao(dbProvider.get());
  }

  public static AppModule_ProvideMergeBufferDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new AppModule_ProvideMergeBufferDaoFactory(dbProvider);
  }

  public static MergeBufferDao provideMergeBufferDao(AppDatabase db) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideMergeBufferDao(db));
  }
}
