package com.restaurant.whatsappai.di;

import com.restaurant.whatsappai.data.dao.ConversationStateDao;
import com.restaurant.whatsappai.data.db.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideConversationStateDaoFactory implements Factory<ConversationStateDao> {
  private final Provider<AppDatabase> dbProvider;

  public AppModule_ProvideConversationStateDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public ConversationStateDao get() {
    return provideConversationStateDao(dbProvider.get());
  }

  public static AppModule_ProvideConversationStateDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new AppModule_ProvideConversationStateDaoFactory(dbProvider);
  }

  public static ConversationStateDao provideConversationStateDao(AppDatabase db) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideConversationStateDao(db));
  }
}
