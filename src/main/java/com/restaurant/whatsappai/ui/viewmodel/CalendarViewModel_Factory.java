/*
 * Builds CalendarViewModel from a BusinessHoursRepository provider and a CalendarChecker provider.
 * create() and the constructor store both providers. Each get() resolves them in that order and
 * calls newInstance, which constructs a new view model.
 */
package com.restaurant.whatsappai.ui.viewmodel;

import com.restaurant.whatsappai.data.repository.BusinessHoursRepository;
import com.restaurant.whatsappai.engine.CalendarChecker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CalendarViewModel_Factory implements Factory<CalendarViewModel> {
  private final Provider<BusinessHoursRepository> repositoryProvider;

  private final Provider<CalendarChecker> calendarCheckerProvider;

  public CalendarViewModel_Factory(Provider<BusinessHoursRepository> repositoryProvider,
      Provider<CalendarChecker> calendarCheckerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.calendarCheckerProvider = calendarCheckerProvider;
  }

  /**
   * Both providers are queried again on every call. If either one throws, no view model is
   * constructed.
   */
  @Override
  public CalendarViewModel get() {
    return newInstance(repositoryProvider.get(), calendarCheckerProvider.get());
  }

  public static CalendarViewModel_Factory create(Provider<BusinessHoursRepository> repositoryProvider,
      Provider<CalendarChecker> calendarCheckerProvider) {
    return new CalendarViewModel_Factory(repositoryProvider, calendarCheckerProvider);
  }

  /**
   * The arguments are forwarded positionally with no checks. Their order must match the
   * CalendarViewModel constructor.
   */
  public static CalendarViewModel newInstance(BusinessHoursRepository repository,
      CalendarChecker calendarChecker) {
    return new CalendarViewModel(repository, calendarChecker);
  }
}
