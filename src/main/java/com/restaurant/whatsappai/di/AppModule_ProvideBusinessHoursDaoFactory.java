package com.restaurant.whatsappai.di;

import com.restaurant.whatsappai.data.dao.BusinessHoursDao;
import com.restaurant.whatsappai.data.db.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideBusinessHoursDaoFactory implements Factory<BusinessHoursDao> {
  private final Provider<AppDatabase> dbProvider;

  public AppModule_ProvideBusinessHoursDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public BusinessHoursDao get() {
    return provideBusinessHoursDao(dbProvider.get());
  }

  public static AppModule_ProvideBusinessHoursDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new AppModule_ProvideBusinessHoursDaoFactory(dbProvider);
  }

  public static BusinessHoursDao provideBusinessHoursDao(AppDatabase db) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideBusinessHoursDao(db));
  }
}
