/*
 * Factory for the AppSettingsDao binding: get() pulls the database from its provider on each call
 * and passes it to AppModule's provideAppSettingsDao, throwing rather than returning null if that
 * provider gives null.
 */
package com.restaurant.whatsappai.di;

import com.restaurant.whatsappai.data.dao.AppSettingsDao;
import com.restaurant.whatsappai.data.db.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideAppSettingsDaoFactory implements Factory<AppSettingsDao> {
  private final Provider<AppDatabase> dbProvider;

  public AppModule_ProvideAppSettingsDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public AppSettingsDao get() {
    return provideAppSettingsDao(dbProvider.get());
  }

  public static AppModule_ProvideAppSettingsDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new AppModule_ProvideAppSettingsDaoFactory(dbProvider);
  }

  /**
   * Static entry for when the database is already at hand; the single AppModule.INSTANCE runs the
   * Kotlin provider.
   */
  public static AppSettingsDao provideAppSettingsDao(AppDatabase db) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAppSettingsDao(db));
  }
}
