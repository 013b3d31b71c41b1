package com.restaurant.whatsappai.di;

import com.restaurant.whatsappai.data.dao.ChatSummaryDao;
import com.restaurant.whatsappai.data.db.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideChatSummaryDaoFactory implements Factory<ChatSummaryDao> {
  private final Provider<AppDatabase> dbProvider;

  public AppModule_ProvideChatSummaryDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public ChatSummaryDao get() {
    return provideChatSummaryDao(dbProvider.get());
  }

  public static AppModule_ProvideChatSummaryDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new AppModule_ProvideChatSummaryDaoFactory(dbProvider);
  }

  public static ChatSummaryDao provideChatSummaryDao(AppDatabase db) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideChatSummaryDao(db));
  }
}
