/*
 * Builds ConversationIdentityResolver objects from two providers, one for a PhoneExtractor and one
 * for a ChatPhoneCache. Neither provider is queried until get(). Each get() call then asks both
 * for a value and hands them to newInstance, which runs the constructor.
 */
package com.restaurant.whatsappai.notification;

import com.restaurant.whatsappai.util.PhoneExtractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConversationIdentityResolver_Factory implements Factory<ConversationIdentityResolver> {
  private final Provider<PhoneExtractor> phoneExtractorProvider;

  private final Provider<ChatPhoneCache> chatPhoneCacheProvider;

  public ConversationIdentityResolver_Factory(Provider<PhoneExtractor> phoneExtractorProvider,
      Provider<ChatPhoneCache> chatPhoneCacheProvider) {
    this.phoneExtractorProvider = phoneExtractorProvider;
    this.chatPhoneCacheProvider = chatPhoneCacheProvider;
  }

  @Override
  public ConversationIdentityResolver get() {
    // Providers are queried in constructor-argument order, the phone extractor before the cache.
    // Both are asked again on every call, and the factory stores neither result.
    return newInstance(phoneExtractorProvider.get(), chatPhoneCacheProvider.get());
  }

  public static ConversationIdentityResolver_Factory create(
      Provider<PhoneExtractor> phoneExtractorProvider,
      Provider<ChatPhoneCache> chatPhoneCacheProvider) {
    return new ConversationIdentityResolver_Factory(phoneExtractorProvider, chatPhoneCacheProvider);
  }

  public static ConversationIdentityResolver newInstance(PhoneExtractor phoneExtractor,
      ChatPhoneCache chatPhoneCache) {
    return new ConversationIdentityResolver(phoneExtractor, chatPhoneCache);
  }
}
