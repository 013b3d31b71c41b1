/*
 * Dagger factory for PhoneExtractor, which needs no dependencies, so create returns one shared,
 * lazily built factory and every get builds a new PhoneExtractor.
 */
package com.restaurant.whatsappai.util;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PhoneExtractor_Factory implements Factory<PhoneExtractor> {
  @Override
  public PhoneExtractor get() {
    return newInstance();
  }

  public static PhoneExtractor_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PhoneExtractor newInstance() {
    return new PhoneExtractor();
  }

  // Loaded on the first create call.
  private static final class InstanceHolder {
    private static final PhoneExtractor_Factory INSTANCE = new PhoneExtractor_Factory();
  }
}
