/*
 * Builds ReplyRouter objects from three dependencies: a settings repository, a network monitor and
 * a calendar checker. The factory stores their providers. get() resolves all three in that order
 * and passes them to newInstance, which calls the ReplyRouter constructor. Each get() call builds
 * a new router.
 */
package com.restaurant.whatsappai.router;

import com.restaurant.whatsappai.data.repository.SettingsRepository;
import com.restaurant.whatsappai.engine.CalendarChecker;
import com.restaurant.whatsappai.util.NetworkMonitor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReplyRouter_Factory implements Factory<ReplyRouter> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  private final Provider<CalendarChecker> calendarCheckerProvider;

  public ReplyRouter_Factory(Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<NetworkMonitor> networkMonitorProvider,
      Provider<CalendarChecker> calendarCheckerProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.calendarCheckerProvider = calendarCheckerProvider;
  }

  @Override
  public ReplyRouter get() {
    // The three provider calls run in argument order before the constructor. If any provider
    // throws, no router is built and the exception reaches the caller of get().
    return newInstance(settingsRepositoryProvider.get(), networkMonitorProvider.get(), calendarCheckerProvider.get());
  }

  public static ReplyRouter_Factory create(Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<NetworkMonitor> networkMonitorProvider,
      Provider<CalendarChecker> calendarCheckerProvider) {
    return new ReplyRouter_Factory(settingsRepositoryProvider, networkMonitorProvider, calendarCheckerProvider);
  }

  /**
   * Takes ready-made values, so callers that already hold the three objects can build a router
   * without providers.
   */
  public static ReplyRouter newInstance(SettingsRepository settingsRepository,
      NetworkMonitor networkMonitor, CalendarChecker calendarChecker) {
    return new ReplyRouter(settingsRepository, networkMonitor, calendarChecker);
  }
}
