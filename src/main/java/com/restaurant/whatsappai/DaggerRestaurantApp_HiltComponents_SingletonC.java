/*
 * Builds the app's Hilt dependency graph. A root singleton component creates shared services,
 * repositories, HTTP clients and the Room database on first use and caches them. Child components
 * cover retained activity state, activities, fragments, views, ViewModels and services. Each child
 * keeps references to its ancestors and reads singletons through the root, so MainActivity,
 * AutoReplyForegroundService and LicenseHeartbeatWorker all receive the same LicenseManager.
 * Objects are created by SwitchingProvider classes that map an integer id to one constructor or
 * module call. The root must be built through Builder with an ApplicationContextModule before any
 * injection, and worker and ViewModel lookups go through string-keyed maps of fully qualified
 * class names.
 */
package com.restaurant.whatsappai;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.hilt.work.HiltWorkerFactory;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.restaurant.whatsappai.ai.ChatSummaryManager;
import com.restaurant.whatsappai.ai.LanguagePivotService;
import com.restaurant.whatsappai.ai.LiveConversationAnalyzer;
import com.restaurant.whatsappai.ai.OfflineQueueManager;
import com.restaurant.whatsappai.ai.OpenRouterApi;
import com.restaurant.whatsappai.ai.OpenRouterMediaAnalyzer;
import com.restaurant.whatsappai.ai.OpenRouterService;
import com.restaurant.whatsappai.ai.PromptBuilder;
import com.restaurant.whatsappai.ai.agent.OrderAgentRunner;
import com.restaurant.whatsappai.ai.agent.OrderToolExecutor;
import com.restaurant.whatsappai.ai.style.AssistantToneRules;
import com.restaurant.whatsappai.ai.style.OrderWaiterStyleProfile;
import com.restaurant.whatsappai.ai.style.RobinHoodStyleProfile;
import com.restaurant.whatsappai.away.AwayMessageHandler;
import com.restaurant.whatsappai.data.CatalogSeeder;
import com.restaurant.whatsappai.data.ConversationIdMigrator;
import com.restaurant.whatsappai.data.FirstRunSeeder;
import com.restaurant.whatsappai.data.dao.AppSettingsDao;
import com.restaurant.whatsappai.data.dao.AwaySentLogDao;
import com.restaurant.whatsappai.data.dao.BusinessHoursDao;
import com.restaurant.whatsappai.data.dao.ChatMessageDao;
import com.restaurant.whatsappai.data.dao.ChatSummaryDao;
import com.restaurant.whatsappai.data.dao.ConversationStateDao;
import com.restaurant.whatsappai.data.dao.DealDao;
import com.restaurant.whatsappai.data.dao.ExcludedContactDao;
import com.restaurant.whatsappai.data.dao.InventoryDao;
import com.restaurant.whatsappai.data.dao.MergeBufferDao;
import com.restaurant.whatsappai.data.dao.OrderDao;
import com.restaurant.whatsappai.data.dao.PendingAiRequestDao;
import com.restaurant.whatsappai.data.dao.PendingReplyDao;
import com.restaurant.whatsappai.data.db.AppDatabase;
import com.restaurant.whatsappai.data.repository.BusinessHoursRepository;
import com.restaurant.whatsappai.data.repository.ChatMessageRepository;
import com.restaurant.whatsappai.data.repository.DealRepository;
import com.restaurant.whatsappai.data.repository.ExclusionRepository;
import com.restaurant.whatsappai.data.repository.InventoryRepository;
import com.restaurant.whatsappai.data.repository.OrderRepository;
import com.restaurant.whatsappai.data.repository.SettingsRepository;
import com.restaurant.whatsappai.di.AppModule_ProvideAppSettingsDaoFactory;
import com.restaurant.whatsappai.di.AppModule_ProvideApplicationScopeFactory;
import com.restaurant.whatsappai.di.AppModule_ProvideAwaySentLogDaoFactory;
import com.restaurant.whatsappai.di.AppModule_ProvideBusinessHoursDaoFactory;
import com.restaurant.whatsappai.di.AppModule_ProvideChatMessageDaoFactory;
import com.restaurant.whatsappai.di.AppModule_ProvideChatSummaryDaoFactory;
import com.restaurant.whatsappai.di.AppModule_ProvideConversationStateDaoFactory;
import com.restaurant.whatsappai.di.AppModule_ProvideDatabaseFactory;
import com.restaurant.whatsappai.di.AppModule_ProvideDealDaoFactory;
import com.restaurant.whatsappai.di.AppModule_ProvideExcludedContactDaoFactory;
import com.restaurant.whatsappai.di.AppModule_ProvideGsonFactory;
import com.restaurant.whatsappai.di.AppModule_ProvideInventoryDaoFactory;
import com.restaurant.whatsappai.di.AppModule_ProvideLicenseApiFactory;
import com.restaurant.whatsappai.di.AppModule_ProvideLicenseOkHttpClientFactory;
import com.restaurant.whatsappai.di.AppModule_ProvideLicenseRetrofitFactory;
import com.restaurant.whatsappai.di.AppModule_ProvideMergeBufferDaoFactory;
import com.restaurant.whatsappai.di.AppModule_ProvideOpenRouterApiFactory;
import com.restaurant.whatsappai.di.AppModule_ProvideOpenRouterOkHttpClientFactory;
import com.restaurant.whatsappai.di.AppModule_ProvideOpenRouterRetrofitFactory;
import com.restaurant.whatsappai.di.AppModule_ProvideOrderDaoFactory;
import com.restaurant.whatsappai.di.AppModule_ProvidePendingAiRequestDaoFactory;
import com.restaurant.whatsappai.di.AppModule_ProvidePendingReplyDaoFactory;
import com.restaurant.whatsappai.di.AppModule_ProvideSttProviderFactory;
import com.restaurant.whatsappai.engine.CalendarChecker;
import com.restaurant.whatsappai.engine.FuzzyMatcher;
import com.restaurant.whatsappai.engine.OrderStateMachine;
import com.restaurant.whatsappai.engine.SmartSafeCatalogSearch;
import com.restaurant.whatsappai.license.DeviceIdProvider;
import com.restaurant.whatsappai.license.LicenseApi;
import com.restaurant.whatsappai.license.LicenseForegroundSync;
import com.restaurant.whatsappai.license.LicenseManager;
import com.restaurant.whatsappai.media.CascadingSttProvider;
import com.restaurant.whatsappai.media.GoogleChirpSttProvider;
import com.restaurant.whatsappai.media.MediaMessageResolver;
import com.restaurant.whatsappai.media.OpenRouterWhisperSttProvider;
import com.restaurant.whatsappai.media.SttProvider;
import com.restaurant.whatsappai.media.VoiceNoteLocator;
import com.restaurant.whatsappai.media.WhatsAppMediaLocator;
import com.restaurant.whatsappai.merge.MessageMergeDebouncer;
import com.restaurant.whatsappai.notification.ChatPhoneCache;
import com.restaurant.whatsappai.notification.ConversationIdentityResolver;
import com.restaurant.whatsappai.notification.NotificationReplySender;
import com.restaurant.whatsappai.notification.OrderAlertNotifier;
import com.restaurant.whatsappai.notification.PendingReplyRepository;
import com.restaurant.whatsappai.notification.WhatsAppNotificationListener;
import com.restaurant.whatsappai.notification.WhatsAppNotificationListener_MembersInjector;
import com.restaurant.whatsappai.router.ReplyRouter;
import com.restaurant.whatsappai.security.RuntimeIntegrityGuard;
import com.restaurant.whatsappai.security.SecurePrefsManager;
import com.restaurant.whatsappai.service.AdminOrderActionService;
import com.restaurant.whatsappai.service.AppUpdateReceiver;
import com.restaurant.whatsappai.service.AppUpdateReceiver_MembersInjector;
import com.restaurant.whatsappai.service.AutoReplyForegroundService;
import com.restaurant.whatsappai.service.AutoReplyForegroundService_MembersInjector;
import com.restaurant.whatsappai.service.AutoReplyLifecycle;
import com.restaurant.whatsappai.service.BootReceiver;
import com.restaurant.whatsappai.service.BootReceiver_MembersInjector;
import com.restaurant.whatsappai.service.ChatProcessingCoordinator;
import com.restaurant.whatsappai.service.LicenseHeartbeatWorker;
import com.restaurant.whatsappai.service.LicenseHeartbeatWorker_AssistedFactory;
import com.restaurant.whatsappai.service.MessagePipeline;
import com.restaurant.whatsappai.service.OfflineQueueDrainWorker;
import com.restaurant.whatsappai.service.OfflineQueueDrainWorker_AssistedFactory;
import com.restaurant.whatsappai.service.RetryReplyWorker;
import com.restaurant.whatsappai.service.RetryReplyWorker_AssistedFactory;
import com.restaurant.whatsappai.service.ServiceRestartWorker;
import com.restaurant.whatsappai.service.ServiceRestartWorker_AssistedFactory;
import com.restaurant.whatsappai.service.ServiceRestarter;
import com.restaurant.whatsappai.service.ServiceWatchdogWorker;
import com.restaurant.whatsappai.service.ServiceWatchdogWorker_AssistedFactory;
import com.restaurant.whatsappai.service.SessionResetHelper;
import com.restaurant.whatsappai.ui.viewmodel.ActivationViewModel;
import com.restaurant.whatsappai.ui.viewmodel.ActivationViewModel_HiltModules_KeyModule_ProvideFactory;
import com.restaurant.whatsappai.ui.viewmodel.AwayMessageViewModel;
import com.restaurant.whatsappai.ui.viewmodel.AwayMessageViewModel_HiltModules_KeyModule_ProvideFactory;
import com.restaurant.whatsappai.ui.viewmodel.CalendarViewModel;
import com.restaurant.whatsappai.ui.viewmodel.CalendarViewModel_HiltModules_KeyModule_ProvideFactory;
import com.restaurant.whatsappai.ui.viewmodel.DashboardViewModel;
import com.restaurant.whatsappai.ui.viewmodel.DashboardViewModel_HiltModules_KeyModule_ProvideFactory;
import com.restaurant.whatsappai.ui.viewmodel.DealsViewModel;
import com.restaurant.whatsappai.ui.viewmodel.DealsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.restaurant.whatsappai.ui.viewmodel.ExcludedContactsViewModel;
import com.restaurant.whatsappai.ui.viewmodel.ExcludedContactsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.restaurant.whatsappai.ui.viewmodel.InventoryViewModel;
import com.restaurant.whatsappai.ui.viewmodel.InventoryViewModel_HiltModules_KeyModule_ProvideFactory;
import com.restaurant.whatsappai.ui.viewmodel.OrdersViewModel;
import com.restaurant.whatsappai.ui.viewmodel.OrdersViewModel_HiltModules_KeyModule_ProvideFactory;
import com.restaurant.whatsappai.ui.viewmodel.PermissionsViewModel;
import com.restaurant.whatsappai.ui.viewmodel.PermissionsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.restaurant.whatsappai.ui.viewmodel.SettingsViewModel;
import com.restaurant.whatsappai.ui.viewmodel.SettingsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.restaurant.whatsappai.ui.viewmodel.SetupWizardViewModel;
import com.restaurant.whatsappai.ui.viewmodel.SetupWizardViewModel_HiltModules_KeyModule_ProvideFactory;
import com.restaurant.whatsappai.update.AppUpdateManager;
import com.restaurant.whatsappai.util.NetworkMonitor;
import com.restaurant.whatsappai.util.PackageInstallHelper;
import com.restaurant.whatsappai.util.PermissionHelper;
import com.restaurant.whatsappai.util.PermissionsCoordinator;
import com.restaurant.whatsappai.util.PhoneExtractor;
import com.restaurant.whatsappai.util.ServiceRunningHelper;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.SetBuilder;
import dagger.internal.SingleCheck;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Holds only the static builder() entry point; the private constructor means the class itself is
 * never instantiated, and all state lives in the nested component implementations.
 */
public final class DaggerRestaurantApp_HiltComponents_SingletonC {
  private DaggerRestaurantApp_HiltComponents_SingletonC() {
  }

  /**
   * Each call returns an independent Builder, so calling build() twice on separate builders would
   * give two unrelated graphs with separate singletons; the application is expected to keep
   * exactly one root.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Stays null until applicationContextModule() is called; build() refuses to proceed while it
     * is null.
     */
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // checkNotNull throws a NullPointerException right here when passed null, so a missing
      // context fails at the call site instead of at the first injection that needs a Context.
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public RestaurantApp_HiltComponents.SingletonC build() {
      // checkBuilderRequirement throws IllegalStateException naming ApplicationContextModule if
      // the setter was never called. There is no default, because every Context in the graph, from
      // the database to the notifiers, is read from this one module.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * Creates the component that survives activity recreation. retainedComponentBuilder() makes a
   * new one on each call, and it carries the root so the finished component can reach every
   * singleton.
   */
  private static final class ActivityRetainedCBuilder implements RestaurantApp_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      // A null holder is rejected at once; build() then insists the setter was called, so the two
      // checks together guarantee a non-null holder reaches ActivityRetainedCImpl.
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public RestaurantApp_HiltComponents.ActivityRetainedC build() {
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      // The holder is handed to the constructor, but only the root reference is stored, so
      // ActivityRetainedCImpl keeps no SavedStateHandleHolder field afterwards.
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  /**
   * Builds a ServiceC for one Service instance; both service injections shown below draw all their
   * values from root singletons through the stored singletonCImpl.
   */
  private static final class ServiceCBuilder implements RestaurantApp_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public RestaurantApp_HiltComponents.ServiceC build() {
      // Fails with IllegalStateException if service() was never called, even though the resulting
      // component stores only the root reference.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Needs the full ancestor chain (root, retained, activity and fragment) because a view hosted in
   * a fragment sits at the bottom of the hierarchy and may reach bindings at any level above it.
   */
  private static final class ViewWithFragmentCBuilder implements RestaurantApp_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public RestaurantApp_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      // All four ancestors plus the checked View go to the new component; the View must be set
      // first or checkBuilderRequirement throws.
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Used for views attached directly to an activity, so unlike ViewWithFragmentCBuilder it carries
   * no fragment component.
   */
  private static final class ViewCBuilder implements RestaurantApp_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public RestaurantApp_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Creates one ViewModelC per ViewModel creation request. Both inputs are mandatory, and build()
   * checks SavedStateHandle before ViewModelLifecycle, so when both are missing the reported error
   * names SavedStateHandle.
   */
  private static final class ViewModelCBuilder implements RestaurantApp_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      // Rejects null immediately, matching the other setters; a non-null handle is the only value
      // build() accepts.
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public RestaurantApp_HiltComponents.ViewModelC build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      // Each build() call yields a fresh ViewModelCImpl, which in turn creates its own set of
      // eleven SwitchingProviders.
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Creates the per-activity component; ActivityRetainedCImpl.activityComponentBuilder() returns a
   * new one each time, so each activity instance gets its own ActivityCImpl over a shared retained
   * component.
   */
  private static final class ActivityCBuilder implements RestaurantApp_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public RestaurantApp_HiltComponents.ActivityC build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      // The Activity must have been set, or this throws before any ActivityCImpl exists.
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Carries root, retained and activity components so the fragment component can delegate
   * ViewModel plumbing to its activity and pass the whole chain to view components.
   */
  private static final class FragmentCBuilder implements RestaurantApp_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public RestaurantApp_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      // A null or unset Fragment is rejected by the two checks, so FragmentCImpl is always built
      // with a real fragment.
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Bottom of the component chain for views inside fragments. It declares no injection methods of
   * its own, so the constructor only records the ancestor references.
   */
  private static final class ViewWithFragmentCImpl extends RestaurantApp_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Per-fragment component. It exposes the activity's ViewModel factory and can start view
   * components, passing itself as the fragment ancestor.
   */
  private static final class FragmentCImpl extends RestaurantApp_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    /**
     * The self reference lets viewWithFragmentComponentBuilder pass this component in the same
     * field-based way as the inherited ancestor references.
     */
    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Fragments reuse their activity's factory, so a ViewModel requested from a fragment is
      // checked against the same eleven keys and created through a ViewModelC under the same
      // retained component.
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // A new builder on every call, so each view inside this fragment gets its own
      // ViewWithFragmentCImpl.
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  /**
   * Component for a view attached straight to an activity; it declares no injection methods, so
   * construction only records the three ancestors.
   */
  private static final class ViewCImpl extends RestaurantApp_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * Per-activity component. It injects MainActivity and assembles the ViewModel factory from the
   * key set and a ViewModelC builder.
   */
  private static final class ActivityCImpl extends RestaurantApp_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
      // Delegates to the private method, which returns the same instance after setting its fields;
      // the override itself returns nothing.
      injectMainActivity2(mainActivity);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Pairs the set of ViewModel class keys with a new ViewModelCBuilder. Hilt's default factory
      // uses the key set to decide which requested ViewModel classes it handles, and uses the
      // builder to create a ViewModelC when one is needed.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public Set<String> getViewModelKeys() {
      // Exactly eleven keys, one per ViewModel imported above, each supplied by that ViewModel's
      // key module. A key only works if it equals an entry of ViewModelCImpl.getHiltViewModelMap,
      // which is keyed by fully qualified class names; adding a ViewModel means adding it both
      // here and to that map.
      return SetBuilder.<String>newSetBuilder(11).add(ActivationViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(AwayMessageViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(CalendarViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(DashboardViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(DealsViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(ExcludedContactsViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(InventoryViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(OrdersViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(PermissionsViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(SettingsViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(SetupWizardViewModel_HiltModules_KeyModule_ProvideFactory.provide()).build();
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // Returns a new builder per call, tied to this activity's retained component rather than to
      // the activity, so ViewModels built through it are not bound to one activity instance.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Each fragment attached to this activity gets a separate FragmentCImpl, and all of them
      // share this activity as their ancestor.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Sets three members on MainActivity. All three come from root DoubleCheck providers, so a
     * recreated activity receives the very same LicenseManager, SecurePrefsManager and
     * PermissionHelper that services and ViewModels use.
     */
    private MainActivity injectMainActivity2(MainActivity instance) {
      MainActivity_MembersInjector.injectLicenseManager(instance, singletonCImpl.licenseManagerProvider.get());
      MainActivity_MembersInjector.injectSecurePrefs(instance, singletonCImpl.securePrefsManagerProvider.get());
      MainActivity_MembersInjector.injectPermissionHelper(instance, singletonCImpl.permissionHelperProvider.get());
      return instance;
    }
  }

  /**
   * Creates the app's eleven ViewModels. The map below is what Hilt's factory consults after the
   * key check succeeds.
   */
  private static final class ViewModelCImpl extends RestaurantApp_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * Assigned once in initialize and never replaced. None is wrapped in DoubleCheck, so every
     * get() constructs a new ViewModel.
     */
    private Provider<ActivationViewModel> activationViewModelProvider;

    private Provider<AwayMessageViewModel> awayMessageViewModelProvider;

    private Provider<CalendarViewModel> calendarViewModelProvider;

    private Provider<DashboardViewModel> dashboardViewModelProvider;

    private Provider<DealsViewModel> dealsViewModelProvider;

    private Provider<ExcludedContactsViewModel> excludedContactsViewModelProvider;

    private Provider<InventoryViewModel> inventoryViewModelProvider;

    private Provider<OrdersViewModel> ordersViewModelProvider;

    private Provider<PermissionsViewModel> permissionsViewModelProvider;

    private Provider<SettingsViewModel> settingsViewModelProvider;

    private Provider<SetupWizardViewModel> setupWizardViewModelProvider;

    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;

      // Provider setup runs inside the constructor, so no map lookup can see a null provider
      // field.
      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // Ids 0 to 10 follow the alphabetical ViewModel order shared by this list, the map and the
      // switch below. A provider with the wrong id would return a different ViewModel type and
      // fail later with a ClassCastException. Reusing a ViewModel across configuration changes
      // depends on the caller's ViewModelStore, not on anything cached here.
      this.activationViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.awayMessageViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.calendarViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.dashboardViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.dealsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.excludedContactsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.inventoryViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.ordersViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.permissionsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.settingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.setupWizardViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
    }

    @Override
    public Map<String, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // Keys are fully qualified class names that must equal the strings from getViewModelKeys.
      // Java generics are invariant, so the raw Provider cast lets a Provider of a specific
      // ViewModel sit in a map typed for Provider<ViewModel>. The builder is sized for the eleven
      // entries it receives.
      return MapBuilder.<String, javax.inject.Provider<ViewModel>>newMapBuilder(11).put("com.restaurant.whatsappai.ui.viewmodel.ActivationViewModel", ((Provider) activationViewModelProvider)).put("com.restaurant.whatsappai.ui.viewmodel.AwayMessageViewModel", ((Provider) awayMessageViewModelProvider)).put("com.restaurant.whatsappai.ui.viewmodel.CalendarViewModel", ((Provider) calendarViewModelProvider)).put("com.restaurant.whatsappai.ui.viewmodel.DashboardViewModel", ((Provider) dashboardViewModelProvider)).put("com.restaurant.whatsappai.ui.viewmodel.DealsViewModel", ((Provider) dealsViewModelProvider)).put("com.restaurant.whatsappai.ui.viewmodel.ExcludedContactsViewModel", ((Provider) excludedContactsViewModelProvider)).put("com.restaurant.whatsappai.ui.viewmodel.InventoryViewModel", ((Provider) inventoryViewModelProvider)).put("com.restaurant.whatsappai.ui.viewmodel.OrdersViewModel", ((Provider) ordersViewModelProvider)).put("com.restaurant.whatsappai.ui.viewmodel.PermissionsViewModel", ((Provider) permissionsViewModelProvider)).put("com.restaurant.whatsappai.ui.viewmodel.SettingsViewModel", ((Provider) settingsViewModelProvider)).put("com.restaurant.whatsappai.ui.viewmodel.SetupWizardViewModel", ((Provider) setupWizardViewModelProvider)).build();
    }

    @Override
    public Map<String, Object> getHiltViewModelAssistedMap() {
      // None of these ViewModels takes assisted constructor arguments, so this map is always empty
      // and every ViewModel resolves through getHiltViewModelMap.
      return Collections.<String, Object>emptyMap();
    }

    /**
     * A single provider class that serves all eleven ViewModel bindings. It picks the constructor
     * by id instead of using one provider class per ViewModel.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      /**
       * Fixed at construction, and it chooses the branch of get(); only 0 to 10 are valid.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Every argument is read from root providers at call time. For example, a request for
        // DashboardViewModel reaches case 3, which collects thirteen arguments; all of them except
        // the Context come from DoubleCheck providers and are cached after their first creation,
        // so only the DashboardViewModel object is new on each call.
        switch (id) {
          case 0: // com.restaurant.whatsappai.ui.viewmodel.ActivationViewModel
          // The Context passed here is the application context held by ApplicationContextModule,
          // not an activity, so the ViewModel never holds a reference to a destroyed activity
          // through it.
          return (T) new ActivationViewModel(singletonCImpl.licenseManagerProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 1: // com.restaurant.whatsappai.ui.viewmodel.AwayMessageViewModel
          return (T) new AwayMessageViewModel(singletonCImpl.settingsRepositoryProvider.get());

          case 2: // com.restaurant.whatsappai.ui.viewmodel.CalendarViewModel
          return (T) new CalendarViewModel(singletonCImpl.businessHoursRepositoryProvider.get(), singletonCImpl.calendarCheckerProvider.get());

          case 3: // com.restaurant.whatsappai.ui.viewmodel.DashboardViewModel
          return (T) new DashboardViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.orderRepositoryProvider.get(), singletonCImpl.inventoryRepositoryProvider.get(), singletonCImpl.chatMessageRepositoryProvider.get(), singletonCImpl.pendingReplyRepositoryProvider.get(), singletonCImpl.licenseManagerProvider.get(), singletonCImpl.networkMonitorProvider.get(), singletonCImpl.serviceRunningHelperProvider.get(), singletonCImpl.packageInstallHelperProvider.get(), singletonCImpl.autoReplyLifecycleProvider.get(), singletonCImpl.permissionsCoordinatorProvider.get(), singletonCImpl.appUpdateManagerProvider.get());

          case 4: // com.restaurant.whatsappai.ui.viewmodel.DealsViewModel
          // DealsViewModel and InventoryViewModel receive the same Gson singleton as the
          // repositories and network layer, so serialization settings are shared across the app.
          return (T) new DealsViewModel(singletonCImpl.dealRepositoryProvider.get(), singletonCImpl.provideGsonProvider.get());

          case 5: // com.restaurant.whatsappai.ui.viewmodel.ExcludedContactsViewModel
          return (T) new ExcludedContactsViewModel(singletonCImpl.exclusionRepositoryProvider.get());

          case 6: // com.restaurant.whatsappai.ui.viewmodel.InventoryViewModel
          return (T) new InventoryViewModel(singletonCImpl.inventoryRepositoryProvider.get(), singletonCImpl.provideGsonProvider.get());

          case 7: // com.restaurant.whatsappai.ui.viewmodel.OrdersViewModel
          // The AdminOrderActionService passed here is the root singleton, so OrdersViewModel
          // triggers actions on the same OrderStateMachine that message processing uses.
          return (T) new OrdersViewModel(singletonCImpl.orderRepositoryProvider.get(), singletonCImpl.adminOrderActionServiceProvider.get(), singletonCImpl.dealRepositoryProvider.get());

          case 8: // com.restaurant.whatsappai.ui.viewmodel.PermissionsViewModel
          return (T) new PermissionsViewModel(singletonCImpl.permissionsCoordinatorProvider.get());

          case 9: // com.restaurant.whatsappai.ui.viewmodel.SettingsViewModel
          // Receives the shared MessagePipeline, MessageMergeDebouncer and OpenRouterService, so
          // settings changes made through this ViewModel act on the very objects that handle
          // incoming messages. The first use may build a large part of the graph if message
          // processing has not started yet.
          return (T) new SettingsViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.licenseManagerProvider.get(), singletonCImpl.messagePipelineProvider.get(), singletonCImpl.messageMergeDebouncerProvider.get(), singletonCImpl.packageInstallHelperProvider.get(), singletonCImpl.autoReplyLifecycleProvider.get(), singletonCImpl.languagePivotServiceProvider.get(), singletonCImpl.chatMessageRepositoryProvider.get(), singletonCImpl.sessionResetHelperProvider.get(), singletonCImpl.openRouterServiceProvider.get());

          case 10: // com.restaurant.whatsappai.ui.viewmodel.SetupWizardViewModel
          return (T) new SetupWizardViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.permissionsCoordinatorProvider.get(), singletonCImpl.securePrefsManagerProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.messagePipelineProvider.get());

          // Reaching here means an id was assigned in initialize without a matching case, which is
          // a wiring error and not a runtime condition to recover from.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Component that outlives activity recreation. It owns one ActivityRetainedLifecycle and hands
   * out activity builders.
   */
  private static final class ActivityRetainedCImpl extends RestaurantApp_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // DoubleCheck memoizes the lifecycle, so every call to getActivityRetainedLifecycle on this
      // component returns one object. A new ActivityRetainedCImpl creates a separate lifecycle.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // The first call creates the lifecycle through SwitchingProvider id 0, and later calls
      // return the cached instance.
      return provideActivityRetainedLifecycleProvider.get();
    }

    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle
          // The only binding at this level; any other id is a wiring error caught by the default
          // branch.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Per-service component that injects the notification listener and the foreground service. All
   * values come from root singletons, so services never own private copies of shared state.
   */
  private static final class ServiceCImpl extends RestaurantApp_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }

    @Override
    public void injectWhatsAppNotificationListener(
        WhatsAppNotificationListener whatsAppNotificationListener) {
      injectWhatsAppNotificationListener2(whatsAppNotificationListener);
    }

    @Override
    public void injectAutoReplyForegroundService(
        AutoReplyForegroundService autoReplyForegroundService) {
      injectAutoReplyForegroundService2(autoReplyForegroundService);
    }

    private WhatsAppNotificationListener injectWhatsAppNotificationListener2(
        WhatsAppNotificationListener instance) {
      // Every value is read from a root DoubleCheck provider. The listener and
      // AutoReplyForegroundService therefore share one MessagePipeline, PendingReplyRepository,
      // ServiceRestarter and application CoroutineScope, and work queued by one is visible to the
      // other.
      WhatsAppNotificationListener_MembersInjector.injectMessagePipeline(instance, singletonCImpl.messagePipelineProvider.get());
      WhatsAppNotificationListener_MembersInjector.injectPhoneExtractor(instance, singletonCImpl.phoneExtractorProvider.get());
      WhatsAppNotificationListener_MembersInjector.injectChatPhoneCache(instance, singletonCImpl.chatPhoneCacheProvider.get());
      WhatsAppNotificationListener_MembersInjector.injectSettingsRepository(instance, singletonCImpl.settingsRepositoryProvider.get());
      WhatsAppNotificationListener_MembersInjector.injectServiceRestarter(instance, singletonCImpl.serviceRestarterProvider.get());
      WhatsAppNotificationListener_MembersInjector.injectPendingReplyRepository(instance, singletonCImpl.pendingReplyRepositoryProvider.get());
      WhatsAppNotificationListener_MembersInjector.injectIdentityResolver(instance, singletonCImpl.conversationIdentityResolverProvider.get());
      // The injected scope is the single application scope from id 20, not a service-bound one, so
      // coroutines started through it are not tied to this service's lifetime.
      WhatsAppNotificationListener_MembersInjector.injectScope(instance, singletonCImpl.provideApplicationScopeProvider.get());
      return instance;
    }

    private AutoReplyForegroundService injectAutoReplyForegroundService2(
        AutoReplyForegroundService instance) {
      // If this is the first request for MessagePipeline, get() builds its twenty-two
      // dependencies, such as OpenRouterService, OfflineQueueManager, OrderAgentRunner and the
      // database, on this thread before the service receives its fields.
      AutoReplyForegroundService_MembersInjector.injectMessagePipeline(instance, singletonCImpl.messagePipelineProvider.get());
      AutoReplyForegroundService_MembersInjector.injectLicenseManager(instance, singletonCImpl.licenseManagerProvider.get());
      AutoReplyForegroundService_MembersInjector.injectSettingsRepository(instance, singletonCImpl.settingsRepositoryProvider.get());
      AutoReplyForegroundService_MembersInjector.injectOfflineQueueManager(instance, singletonCImpl.offlineQueueManagerProvider.get());
      AutoReplyForegroundService_MembersInjector.injectReplySender(instance, singletonCImpl.notificationReplySenderProvider.get());
      AutoReplyForegroundService_MembersInjector.injectPendingReplyRepository(instance, singletonCImpl.pendingReplyRepositoryProvider.get());
      // ChatProcessingCoordinator is a DoubleCheck singleton, so this service, RetryReplyWorker
      // and MessagePipeline all coordinate through one instance.
      AutoReplyForegroundService_MembersInjector.injectProcessingCoordinator(instance, singletonCImpl.chatProcessingCoordinatorProvider.get());
      AutoReplyForegroundService_MembersInjector.injectNetworkMonitor(instance, singletonCImpl.networkMonitorProvider.get());
      AutoReplyForegroundService_MembersInjector.injectScope(instance, singletonCImpl.provideApplicationScopeProvider.get());
      AutoReplyForegroundService_MembersInjector.injectServiceRestarter(instance, singletonCImpl.serviceRestarterProvider.get());
      return instance;
    }
  }

  /**
   * Root component. It owns the application context module and one provider field per binding, and
   * it creates and caches the app-wide objects on demand.
   */
  private static final class SingletonCImpl extends RestaurantApp_HiltComponents.SingletonC {
    /**
     * Source of every Context in the graph; each ApplicationContextModule_ProvideContextFactory
     * call reads the context from this module, and nothing caches it in a provider.
     */
    private final ApplicationContextModule applicationContextModule;

    private final SingletonCImpl singletonCImpl = this;

    /**
     * Each field is set exactly once in initialize. Reading a field before initialize finishes
     * would give null, which is why providers only dereference fields inside get().
     */
    private Provider<LicenseApi> provideLicenseApiProvider;

    /**
     * Two separate OkHttpClient and Retrofit bindings exist, one for the license API (ids 3 and 4)
     * and one for OpenRouterApi (ids 15 and 16); they are told apart by field and id rather than
     * by type, so each API keeps its own client configuration.
     */
    private Provider<OkHttpClient> provideLicenseOkHttpClientProvider;

    private Provider<Retrofit> provideLicenseRetrofitProvider;

    private Provider<Gson> provideGsonProvider;

    private Provider<LicenseManager> licenseManagerProvider;

    /**
     * The worker assisted factories use SingleCheck rather than DoubleCheck. Caching happens
     * without locking, so concurrent first calls may each create a factory, but every factory
     * builds workers the same way from root providers.
     */
    private Provider<LicenseHeartbeatWorker_AssistedFactory> licenseHeartbeatWorker_AssistedFactoryProvider;

    private Provider<AppDatabase> provideDatabaseProvider;

    private Provider<OpenRouterApi> provideOpenRouterApiProvider;

    private Provider<OkHttpClient> provideOpenRouterOkHttpClientProvider;

    private Provider<Retrofit> provideOpenRouterRetrofitProvider;

    private Provider<PendingReplyRepository> pendingReplyRepositoryProvider;

    private Provider<CoroutineScope> provideApplicationScopeProvider;

    private Provider<SettingsRepository> settingsRepositoryProvider;

    private Provider<InventoryRepository> inventoryRepositoryProvider;

    private Provider<DealRepository> dealRepositoryProvider;

    private Provider<BusinessHoursRepository> businessHoursRepositoryProvider;

    private Provider<CalendarChecker> calendarCheckerProvider;

    private Provider<OrderRepository> orderRepositoryProvider;

    private Provider<AdminOrderActionService> adminOrderActionServiceProvider;

    private Provider<PermissionHelper> permissionHelperProvider;

    private Provider<PhoneExtractor> phoneExtractorProvider;

    private Provider<ExclusionRepository> exclusionRepositoryProvider;

    private Provider<OfflineQueueManager> offlineQueueManagerProvider;

    private Provider<OfflineQueueDrainWorker_AssistedFactory> offlineQueueDrainWorker_AssistedFactoryProvider;

    private Provider<ChatMessageRepository> chatMessageRepositoryProvider;

    private Provider<NotificationReplySender> notificationReplySenderProvider;

    private Provider<ChatProcessingCoordinator> chatProcessingCoordinatorProvider;

    private Provider<RetryReplyWorker_AssistedFactory> retryReplyWorker_AssistedFactoryProvider;

    private Provider<ChatPhoneCache> chatPhoneCacheProvider;

    private Provider<SessionResetHelper> sessionResetHelperProvider;

    private Provider<ServiceWatchdogWorker_AssistedFactory> serviceWatchdogWorker_AssistedFactoryProvider;

    private Provider<ConversationIdMigrator> conversationIdMigratorProvider;

    private Provider<LanguagePivotService> languagePivotServiceProvider;

    private Provider<ServiceRestartWorker_AssistedFactory> serviceRestartWorker_AssistedFactoryProvider;

    private Provider<LiveConversationAnalyzer> liveConversationAnalyzerProvider;

    private Provider<AssistantToneRules> assistantToneRulesProvider;

    private Provider<RobinHoodStyleProfile> robinHoodStyleProfileProvider;

    private Provider<OrderWaiterStyleProfile> orderWaiterStyleProfileProvider;

    private Provider<PromptBuilder> promptBuilderProvider;

    private Provider<VoiceNoteLocator> voiceNoteLocatorProvider;

    private Provider<WhatsAppMediaLocator> whatsAppMediaLocatorProvider;

    private Provider<FuzzyMatcher> fuzzyMatcherProvider;

    private Provider<SmartSafeCatalogSearch> smartSafeCatalogSearchProvider;

    private Provider<ChatSummaryManager> chatSummaryManagerProvider;

    private Provider<OpenRouterMediaAnalyzer> openRouterMediaAnalyzerProvider;

    private Provider<GoogleChirpSttProvider> googleChirpSttProvider;

    private Provider<OpenRouterWhisperSttProvider> openRouterWhisperSttProvider;

    private Provider<CascadingSttProvider> cascadingSttProvider;

    private Provider<SttProvider> provideSttProvider;

    private Provider<OpenRouterService> openRouterServiceProvider;

    private Provider<OrderStateMachine> orderStateMachineProvider;

    private Provider<PackageInstallHelper> packageInstallHelperProvider;

    private Provider<ServiceRestarter> serviceRestarterProvider;

    private Provider<OrderAlertNotifier> orderAlertNotifierProvider;

    private Provider<LicenseForegroundSync> licenseForegroundSyncProvider;

    private Provider<ConversationIdentityResolver> conversationIdentityResolverProvider;

    private Provider<ServiceRunningHelper> serviceRunningHelperProvider;

    private Provider<PermissionsCoordinator> permissionsCoordinatorProvider;

    private Provider<AppUpdateManager> appUpdateManagerProvider;

    private Provider<AutoReplyLifecycle> autoReplyLifecycleProvider;

    private Provider<MediaMessageResolver> mediaMessageResolverProvider;

    private Provider<MessagePipeline> messagePipelineProvider;

    private Provider<MessageMergeDebouncer> messageMergeDebouncerProvider;

    private Provider<ReplyRouter> replyRouterProvider;

    private Provider<AwayMessageHandler> awayMessageHandlerProvider;

    private Provider<OrderToolExecutor> orderToolExecutorProvider;

    private Provider<OrderAgentRunner> orderAgentRunnerProvider;

    private Provider<SecurePrefsManager> securePrefsManagerProvider;

    private Provider<NetworkMonitor> networkMonitorProvider;

    private Provider<DeviceIdProvider> deviceIdProvider;

    private Provider<RuntimeIntegrityGuard> runtimeIntegrityGuardProvider;

    private Provider<FirstRunSeeder> firstRunSeederProvider;

    private Provider<CatalogSeeder> catalogSeederProvider;

    /**
     * Stores the module before initialize so every SwitchingProvider case that asks for a Context
     * can read it.
     */
    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      initialize(applicationContextModuleParam);

    }

    /**
     * Unscoped DAO accessor: nothing here caches the DAO, and every call asks the module factory
     * again, passing the single AppDatabase from provideDatabaseProvider. The accessors below
     * follow the same pattern.
     */
    private PendingAiRequestDao pendingAiRequestDao() {
      return AppModule_ProvidePendingAiRequestDaoFactory.providePendingAiRequestDao(provideDatabaseProvider.get());
    }

    private AppSettingsDao appSettingsDao() {
      return AppModule_ProvideAppSettingsDaoFactory.provideAppSettingsDao(provideDatabaseProvider.get());
    }

    private PendingReplyDao pendingReplyDao() {
      return AppModule_ProvidePendingReplyDaoFactory.providePendingReplyDao(provideDatabaseProvider.get());
    }

    private ChatMessageDao chatMessageDao() {
      return AppModule_ProvideChatMessageDaoFactory.provideChatMessageDao(provideDatabaseProvider.get());
    }

    private InventoryDao inventoryDao() {
      return AppModule_ProvideInventoryDaoFactory.provideInventoryDao(provideDatabaseProvider.get());
    }

    private DealDao dealDao() {
      return AppModule_ProvideDealDaoFactory.provideDealDao(provideDatabaseProvider.get());
    }

    private BusinessHoursDao businessHoursDao() {
      return AppModule_ProvideBusinessHoursDaoFactory.provideBusinessHoursDao(provideDatabaseProvider.get());
    }

    private ChatSummaryDao chatSummaryDao() {
      return AppModule_ProvideChatSummaryDaoFactory.provideChatSummaryDao(provideDatabaseProvider.get());
    }

    private ConversationStateDao conversationStateDao() {
      return AppModule_ProvideConversationStateDaoFactory.provideConversationStateDao(provideDatabaseProvider.get());
    }

    private OrderDao orderDao() {
      return AppModule_ProvideOrderDaoFactory.provideOrderDao(provideDatabaseProvider.get());
    }

    private ExcludedContactDao excludedContactDao() {
      return AppModule_ProvideExcludedContactDaoFactory.provideExcludedContactDao(provideDatabaseProvider.get());
    }

    /**
     * Maps each worker's fully qualified class name to the provider of its assisted factory.
     * WorkManager asks HiltWorkerFactory for a worker by class name, so a key that does not match
     * the class name makes that worker fall outside this factory. There are five entries, one per
     * worker imported above.
     */
    private Map<String, javax.inject.Provider<WorkerAssistedFactory<? extends ListenableWorker>>> mapOfStringAndProviderOfWorkerAssistedFactoryOf(
        ) {
      return MapBuilder.<String, javax.inject.Provider<WorkerAssistedFactory<? extends ListenableWorker>>>newMapBuilder(5).put("com.restaurant.whatsappai.service.LicenseHeartbeatWorker", ((Provider) licenseHeartbeatWorker_AssistedFactoryProvider)).put("com.restaurant.whatsappai.service.OfflineQueueDrainWorker", ((Provider) offlineQueueDrainWorker_AssistedFactoryProvider)).put("com.restaurant.whatsappai.service.RetryReplyWorker", ((Provider) retryReplyWorker_AssistedFactoryProvider)).put("com.restaurant.whatsappai.service.ServiceRestartWorker", ((Provider) serviceRestartWorker_AssistedFactoryProvider)).put("com.restaurant.whatsappai.service.ServiceWatchdogWorker", ((Provider) serviceWatchdogWorker_AssistedFactoryProvider)).build();
    }

    private HiltWorkerFactory hiltWorkerFactory() {
      // Builds a new HiltWorkerFactory and a new map on each call. The only caller shown is
      // injectRestaurantApp2, so the application receives one factory at injection time.
      return WorkerFactoryModule_ProvideFactoryFactory.provideFactory(mapOfStringAndProviderOfWorkerAssistedFactoryOf());
    }

    private MergeBufferDao mergeBufferDao() {
      return AppModule_ProvideMergeBufferDaoFactory.provideMergeBufferDao(provideDatabaseProvider.get());
    }

    private AwaySentLogDao awaySentLogDao() {
      return AppModule_ProvideAwaySentLogDaoFactory.provideAwaySentLogDao(provideDatabaseProvider.get());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      // Every assignment only wraps a SwitchingProvider. Because providers read sibling fields
      // only inside get(), the order of assignments need not follow dependencies; for example
      // offlineQueueManagerProvider is set before openRouterServiceProvider even though
      // OfflineQueueManager needs OpenRouterService. What matters is that all fields are set
      // before the constructor returns.
      this.provideLicenseOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 4));
      this.provideGsonProvider = DoubleCheck.provider(new SwitchingProvider<Gson>(singletonCImpl, 5));
      this.provideLicenseRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 3));
      this.provideLicenseApiProvider = DoubleCheck.provider(new SwitchingProvider<LicenseApi>(singletonCImpl, 2));
      this.securePrefsManagerProvider = DoubleCheck.provider(new SwitchingProvider<SecurePrefsManager>(singletonCImpl, 7));
      this.deviceIdProvider = DoubleCheck.provider(new SwitchingProvider<DeviceIdProvider>(singletonCImpl, 6));
      this.networkMonitorProvider = DoubleCheck.provider(new SwitchingProvider<NetworkMonitor>(singletonCImpl, 8));
      this.runtimeIntegrityGuardProvider = DoubleCheck.provider(new SwitchingProvider<RuntimeIntegrityGuard>(singletonCImpl, 9));
      this.licenseManagerProvider = DoubleCheck.provider(new SwitchingProvider<LicenseManager>(singletonCImpl, 1));
      // DoubleCheck guarantees one AppDatabase for the whole graph; every DAO accessor and
      // therefore every repository shares it.
      this.provideDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<AppDatabase>(singletonCImpl, 12));
      this.provideOpenRouterOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 16));
      this.provideOpenRouterRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 15));
      this.provideOpenRouterApiProvider = DoubleCheck.provider(new SwitchingProvider<OpenRouterApi>(singletonCImpl, 14));
      this.pendingReplyRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PendingReplyRepository>(singletonCImpl, 19));
      this.provideApplicationScopeProvider = DoubleCheck.provider(new SwitchingProvider<CoroutineScope>(singletonCImpl, 20));
      this.packageInstallHelperProvider = DoubleCheck.provider(new SwitchingProvider<PackageInstallHelper>(singletonCImpl, 18));
      this.settingsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SettingsRepository>(singletonCImpl, 17));
      this.inventoryRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<InventoryRepository>(singletonCImpl, 27));
      this.dealRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<DealRepository>(singletonCImpl, 28));
      this.businessHoursRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<BusinessHoursRepository>(singletonCImpl, 30));
      this.calendarCheckerProvider = DoubleCheck.provider(new SwitchingProvider<CalendarChecker>(singletonCImpl, 29));
      this.orderRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<OrderRepository>(singletonCImpl, 36));
      this.adminOrderActionServiceProvider = DoubleCheck.provider(new SwitchingProvider<AdminOrderActionService>(singletonCImpl, 66));
      this.permissionHelperProvider = DoubleCheck.provider(new SwitchingProvider<PermissionHelper>(singletonCImpl, 46));
      this.phoneExtractorProvider = DoubleCheck.provider(new SwitchingProvider<PhoneExtractor>(singletonCImpl, 48));
      this.exclusionRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ExclusionRepository>(singletonCImpl, 47));
      this.offlineQueueManagerProvider = DoubleCheck.provider(new SwitchingProvider<OfflineQueueManager>(singletonCImpl, 11));
      this.chatMessageRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ChatMessageRepository>(singletonCImpl, 26));
      this.notificationReplySenderProvider = DoubleCheck.provider(new SwitchingProvider<NotificationReplySender>(singletonCImpl, 50));
      this.chatProcessingCoordinatorProvider = DoubleCheck.provider(new SwitchingProvider<ChatProcessingCoordinator>(singletonCImpl, 51));
      this.chatPhoneCacheProvider = DoubleCheck.provider(new SwitchingProvider<ChatPhoneCache>(singletonCImpl, 59));
      this.sessionResetHelperProvider = DoubleCheck.provider(new SwitchingProvider<SessionResetHelper>(singletonCImpl, 72));
      // SingleCheck caches the first result but does not lock, which suits these factories because
      // a duplicate would behave identically and capture the same root.
      this.offlineQueueDrainWorker_AssistedFactoryProvider = SingleCheck.provider(new SwitchingProvider<OfflineQueueDrainWorker_AssistedFactory>(singletonCImpl, 10));
      this.retryReplyWorker_AssistedFactoryProvider = SingleCheck.provider(new SwitchingProvider<RetryReplyWorker_AssistedFactory>(singletonCImpl, 49));
      this.licenseHeartbeatWorker_AssistedFactoryProvider = SingleCheck.provider(new SwitchingProvider<LicenseHeartbeatWorker_AssistedFactory>(singletonCImpl, 0));
      this.serviceWatchdogWorker_AssistedFactoryProvider = SingleCheck.provider(new SwitchingProvider<ServiceWatchdogWorker_AssistedFactory>(singletonCImpl, 54));
      this.conversationIdMigratorProvider = DoubleCheck.provider(new SwitchingProvider<ConversationIdMigrator>(singletonCImpl, 58));
      this.languagePivotServiceProvider = DoubleCheck.provider(new SwitchingProvider<LanguagePivotService>(singletonCImpl, 34));
      this.serviceRestartWorker_AssistedFactoryProvider = SingleCheck.provider(new SwitchingProvider<ServiceRestartWorker_AssistedFactory>(singletonCImpl, 52));
      this.liveConversationAnalyzerProvider = DoubleCheck.provider(new SwitchingProvider<LiveConversationAnalyzer>(singletonCImpl, 22));
      this.assistantToneRulesProvider = DoubleCheck.provider(new SwitchingProvider<AssistantToneRules>(singletonCImpl, 23));
      this.robinHoodStyleProfileProvider = DoubleCheck.provider(new SwitchingProvider<RobinHoodStyleProfile>(singletonCImpl, 24));
      this.orderWaiterStyleProfileProvider = DoubleCheck.provider(new SwitchingProvider<OrderWaiterStyleProfile>(singletonCImpl, 25));
      this.promptBuilderProvider = DoubleCheck.provider(new SwitchingProvider<PromptBuilder>(singletonCImpl, 21));
      this.voiceNoteLocatorProvider = DoubleCheck.provider(new SwitchingProvider<VoiceNoteLocator>(singletonCImpl, 40));
      this.whatsAppMediaLocatorProvider = DoubleCheck.provider(new SwitchingProvider<WhatsAppMediaLocator>(singletonCImpl, 41));
      this.fuzzyMatcherProvider = DoubleCheck.provider(new SwitchingProvider<FuzzyMatcher>(singletonCImpl, 32));
      this.smartSafeCatalogSearchProvider = DoubleCheck.provider(new SwitchingProvider<SmartSafeCatalogSearch>(singletonCImpl, 31));
      this.chatSummaryManagerProvider = DoubleCheck.provider(new SwitchingProvider<ChatSummaryManager>(singletonCImpl, 33));
      this.openRouterMediaAnalyzerProvider = DoubleCheck.provider(new SwitchingProvider<OpenRouterMediaAnalyzer>(singletonCImpl, 39));
      this.googleChirpSttProvider = DoubleCheck.provider(new SwitchingProvider<GoogleChirpSttProvider>(singletonCImpl, 44));
      this.openRouterWhisperSttProvider = DoubleCheck.provider(new SwitchingProvider<OpenRouterWhisperSttProvider>(singletonCImpl, 45));
      this.cascadingSttProvider = DoubleCheck.provider(new SwitchingProvider<CascadingSttProvider>(singletonCImpl, 43));
      // SttProvider (id 42) is a separate binding wrapping the cascading provider through the
      // module, so OpenRouterMediaAnalyzer depends on the interface while the same
      // CascadingSttProvider instance sits behind it.
      this.provideSttProvider = DoubleCheck.provider(new SwitchingProvider<SttProvider>(singletonCImpl, 42));
      this.openRouterServiceProvider = DoubleCheck.provider(new SwitchingProvider<OpenRouterService>(singletonCImpl, 13));
      this.orderStateMachineProvider = DoubleCheck.provider(new SwitchingProvider<OrderStateMachine>(singletonCImpl, 35));
      this.serviceRestarterProvider = DoubleCheck.provider(new SwitchingProvider<ServiceRestarter>(singletonCImpl, 53));
      this.orderAlertNotifierProvider = DoubleCheck.provider(new SwitchingProvider<OrderAlertNotifier>(singletonCImpl, 37));
      this.licenseForegroundSyncProvider = DoubleCheck.provider(new SwitchingProvider<LicenseForegroundSync>(singletonCImpl, 57));
      this.conversationIdentityResolverProvider = DoubleCheck.provider(new SwitchingProvider<ConversationIdentityResolver>(singletonCImpl, 60));
      this.serviceRunningHelperProvider = DoubleCheck.provider(new SwitchingProvider<ServiceRunningHelper>(singletonCImpl, 61));
      this.permissionsCoordinatorProvider = DoubleCheck.provider(new SwitchingProvider<PermissionsCoordinator>(singletonCImpl, 64));
      this.appUpdateManagerProvider = DoubleCheck.provider(new SwitchingProvider<AppUpdateManager>(singletonCImpl, 65));
      this.autoReplyLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<AutoReplyLifecycle>(singletonCImpl, 62));
      this.mediaMessageResolverProvider = DoubleCheck.provider(new SwitchingProvider<MediaMessageResolver>(singletonCImpl, 38));
      this.messageMergeDebouncerProvider = DoubleCheck.provider(new SwitchingProvider<MessageMergeDebouncer>(singletonCImpl, 63));
      this.replyRouterProvider = DoubleCheck.provider(new SwitchingProvider<ReplyRouter>(singletonCImpl, 68));
      this.awayMessageHandlerProvider = DoubleCheck.provider(new SwitchingProvider<AwayMessageHandler>(singletonCImpl, 69));
      this.orderToolExecutorProvider = DoubleCheck.provider(new SwitchingProvider<OrderToolExecutor>(singletonCImpl, 71));
      this.orderAgentRunnerProvider = DoubleCheck.provider(new SwitchingProvider<OrderAgentRunner>(singletonCImpl, 70));
      // MessagePipeline is set last among the message-handling bindings, but its twenty-two
      // dependencies are resolved only when get() first runs, not here.
      this.messagePipelineProvider = DoubleCheck.provider(new SwitchingProvider<MessagePipeline>(singletonCImpl, 67));
      this.firstRunSeederProvider = DoubleCheck.provider(new SwitchingProvider<FirstRunSeeder>(singletonCImpl, 55));
      // After this line every provider field is set, and only then can the component be returned
      // from build().
      this.catalogSeederProvider = DoubleCheck.provider(new SwitchingProvider<CatalogSeeder>(singletonCImpl, 56));
    }

    @Override
    public void injectRestaurantApp(RestaurantApp restaurantApp) {
      // Called once by the application with itself; the private method sets twelve members and
      // returns the same instance.
      injectRestaurantApp2(restaurantApp);
    }

    @Override
    public void injectAppUpdateReceiver(AppUpdateReceiver appUpdateReceiver) {
      injectAppUpdateReceiver2(appUpdateReceiver);
    }

    @Override
    public void injectBootReceiver(BootReceiver bootReceiver) {
      injectBootReceiver2(bootReceiver);
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // An empty set means no override is supplied for Hilt's fragment getContext behaviour, so
      // the library default applies.
      return Collections.<Boolean>emptySet();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // A new builder per call; Hilt's retained component manager decides when a new retained
      // component is needed.
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      // Each injected service gets a fresh ServiceCImpl, but every value it supplies comes from
      // this root, so services share state.
      return new ServiceCBuilder(singletonCImpl);
    }

    private RestaurantApp injectRestaurantApp2(RestaurantApp instance) {
      // Supplies the worker factory built from the five assisted factories, so workers created
      // through it receive their singletons via the root providers.
      RestaurantApp_MembersInjector.injectWorkerFactory(instance, hiltWorkerFactory());
      RestaurantApp_MembersInjector.injectSettingsRepository(instance, settingsRepositoryProvider.get());
      RestaurantApp_MembersInjector.injectBusinessHoursRepository(instance, businessHoursRepositoryProvider.get());
      RestaurantApp_MembersInjector.injectInventoryRepository(instance, inventoryRepositoryProvider.get());
      // Reading firstRunSeederProvider here creates FirstRunSeeder and, through id 56,
      // CatalogSeeder with InventoryRepository and DealRepository, all during application
      // injection.
      RestaurantApp_MembersInjector.injectFirstRunSeeder(instance, firstRunSeederProvider.get());
      // Example trace of the first get(): id 1 builds LicenseManager, which pulls id 2 LicenseApi,
      // which pulls id 3 Retrofit, which pulls id 4 OkHttpClient and id 5 Gson. It then pulls id 6
      // DeviceIdProvider (itself needing id 7 SecurePrefsManager), id 8 NetworkMonitor and id 9
      // RuntimeIntegrityGuard. Each is cached, so later requests such as MainActivity's reuse
      // them.
      RestaurantApp_MembersInjector.injectLicenseManager(instance, licenseManagerProvider.get());
      RestaurantApp_MembersInjector.injectLicenseForegroundSync(instance, licenseForegroundSyncProvider.get());
      RestaurantApp_MembersInjector.injectServiceRestarter(instance, serviceRestarterProvider.get());
      RestaurantApp_MembersInjector.injectRuntimeIntegrityGuard(instance, runtimeIntegrityGuardProvider.get());
      RestaurantApp_MembersInjector.injectConversationIdMigrator(instance, conversationIdMigratorProvider.get());
      RestaurantApp_MembersInjector.injectSecurePrefs(instance, securePrefsManagerProvider.get());
      // The application receives the same CoroutineScope that services, receivers and repositories
      // use, so all of them launch work in one shared scope.
      RestaurantApp_MembersInjector.injectApplicationScope(instance, provideApplicationScopeProvider.get());
      return instance;
    }

    /**
     * Both receivers get only the ServiceRestarter and the shared scope. Requesting
     * ServiceRestarter also creates LicenseManager and SettingsRepository if they do not exist
     * yet.
     */
    private AppUpdateReceiver injectAppUpdateReceiver2(AppUpdateReceiver instance) {
      AppUpdateReceiver_MembersInjector.injectServiceRestarter(instance, serviceRestarterProvider.get());
      AppUpdateReceiver_MembersInjector.injectScope(instance, provideApplicationScopeProvider.get());
      return instance;
    }

    private BootReceiver injectBootReceiver2(BootReceiver instance) {
      BootReceiver_MembersInjector.injectServiceRestarter(instance, serviceRestarterProvider.get());
      BootReceiver_MembersInjector.injectScope(instance, provideApplicationScopeProvider.get());
      return instance;
    }

    /**
     * A single provider class that serves every root binding, ids 0 through 72. get() calls the
     * matching constructor or module method each time, and the DoubleCheck or SingleCheck wrappers
     * around it decide whether the result is reused.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      /**
       * Selects the branch in get(); it must equal the id used for the field in initialize, or the
       * field would return the wrong type.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Adding a binding needs three matching pieces: a provider field, an assignment in
        // initialize with a new id, and a case here with that id. A missing case reaches the
        // AssertionError at the end.
        switch (id) {
          case 0: // com.restaurant.whatsappai.service.LicenseHeartbeatWorker_AssistedFactory
          // Returns an anonymous factory. WorkManager supplies Context and WorkerParameters per
          // run, and LicenseManager is read from the root at each create(), so every worker run
          // gets the shared instance.
          return (T) new LicenseHeartbeatWorker_AssistedFactory() {
            @Override
            public LicenseHeartbeatWorker create(Context context, WorkerParameters params) {
              return new LicenseHeartbeatWorker(context, params, singletonCImpl.licenseManagerProvider.get());
            }
          };

          case 1: // com.restaurant.whatsappai.license.LicenseManager
          // Seven arguments. The Context comes from the module on each call, while the other six
          // are cached singletons shared with AppUpdateManager, ServiceRestarter and the
          // ViewModels.
          return (T) new LicenseManager(singletonCImpl.provideLicenseApiProvider.get(), singletonCImpl.deviceIdProvider.get(), singletonCImpl.securePrefsManagerProvider.get(), singletonCImpl.networkMonitorProvider.get(), singletonCImpl.runtimeIntegrityGuardProvider.get(), singletonCImpl.provideGsonProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 2: // com.restaurant.whatsappai.license.LicenseApi
          // The license API is built on the license Retrofit (id 3), never the OpenRouter one,
          // because the provider field for id 3 is the one read here.
          return (T) AppModule_ProvideLicenseApiFactory.provideLicenseApi(singletonCImpl.provideLicenseRetrofitProvider.get());

          case 3: // retrofit2.Retrofit
          // Combines the license OkHttpClient (id 4) with the shared Gson (id 5); the OpenRouter
          // Retrofit at id 15 uses the same Gson but a different client.
          return (T) AppModule_ProvideLicenseRetrofitFactory.provideLicenseRetrofit(singletonCImpl.provideLicenseOkHttpClientProvider.get(), singletonCImpl.provideGsonProvider.get());

          case 4: // okhttp3.OkHttpClient
          return (T) AppModule_ProvideLicenseOkHttpClientFactory.provideLicenseOkHttpClient();

          case 5: // com.google.gson.Gson
          return (T) AppModule_ProvideGsonFactory.provideGson();

          case 6: // com.restaurant.whatsappai.license.DeviceIdProvider
          // DeviceIdProvider reads SecurePrefsManager, so requesting it first creates
          // SecurePrefsManager through id 7 if needed.
          return (T) new DeviceIdProvider(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.securePrefsManagerProvider.get());

          case 7: // com.restaurant.whatsappai.security.SecurePrefsManager
          return (T) new SecurePrefsManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 8: // com.restaurant.whatsappai.util.NetworkMonitor
          return (T) new NetworkMonitor(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 9: // com.restaurant.whatsappai.security.RuntimeIntegrityGuard
          // Has no dependencies, and DoubleCheck keeps a single instance for LicenseManager and
          // the application.
          return (T) new RuntimeIntegrityGuard();

          case 10: // com.restaurant.whatsappai.service.OfflineQueueDrainWorker_AssistedFactory
          // Same pattern as id 0: OfflineQueueManager is fetched from the root at each create(),
          // so the drain worker and the foreground service act on one queue.
          return (T) new OfflineQueueDrainWorker_AssistedFactory() {
            @Override
            public OfflineQueueDrainWorker create(Context context, WorkerParameters params) {
              return new OfflineQueueDrainWorker(context, params, singletonCImpl.offlineQueueManagerProvider.get());
            }
          };

          case 11: // com.restaurant.whatsappai.ai.OfflineQueueManager
          // Ten arguments. pendingAiRequestDao() is called fresh here, while OpenRouterService,
          // OrderStateMachine and the rest are shared singletons, so queued requests are replayed
          // through the same services that handle live messages.
          return (T) new OfflineQueueManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.pendingAiRequestDao(), singletonCImpl.openRouterServiceProvider.get(), singletonCImpl.orderStateMachineProvider.get(), singletonCImpl.networkMonitorProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.mediaMessageResolverProvider.get(), singletonCImpl.provideGsonProvider.get(), singletonCImpl.exclusionRepositoryProvider.get(), singletonCImpl.licenseManagerProvider.get());

          case 12: // com.restaurant.whatsappai.data.db.AppDatabase
          // The only place AppDatabase is created; DoubleCheck on id 12 ensures this runs at most
          // once per root component.
          return (T) AppModule_ProvideDatabaseFactory.provideDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 13: // com.restaurant.whatsappai.ai.OpenRouterService
          // Thirteen arguments, including PromptBuilder and LiveConversationAnalyzer.
          // PromptBuilder (id 21) also receives the same LiveConversationAnalyzer, so both see one
          // analyzer instance.
          return (T) new OpenRouterService(singletonCImpl.provideOpenRouterApiProvider.get(), singletonCImpl.securePrefsManagerProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.promptBuilderProvider.get(), singletonCImpl.liveConversationAnalyzerProvider.get(), singletonCImpl.chatMessageRepositoryProvider.get(), singletonCImpl.inventoryRepositoryProvider.get(), singletonCImpl.dealRepositoryProvider.get(), singletonCImpl.calendarCheckerProvider.get(), singletonCImpl.smartSafeCatalogSearchProvider.get(), singletonCImpl.chatSummaryManagerProvider.get(), singletonCImpl.languagePivotServiceProvider.get(), singletonCImpl.provideGsonProvider.get());

          case 14: // com.restaurant.whatsappai.ai.OpenRouterApi
          // Uses the OpenRouter Retrofit at id 15. OpenRouterService, OpenRouterMediaAnalyzer,
          // OpenRouterWhisperSttProvider and OrderAgentRunner all share this one API instance.
          return (T) AppModule_ProvideOpenRouterApiFactory.provideOpenRouterApi(singletonCImpl.provideOpenRouterRetrofitProvider.get());

          case 15: // retrofit2.Retrofit
          return (T) AppModule_ProvideOpenRouterRetrofitFactory.provideOpenRouterRetrofit(singletonCImpl.provideOpenRouterOkHttpClientProvider.get(), singletonCImpl.provideGsonProvider.get());

          case 16: // okhttp3.OkHttpClient
          // The second OkHttpClient, separate from id 4; settings changed on one client do not
          // affect the other.
          return (T) AppModule_ProvideOpenRouterOkHttpClientFactory.provideOpenRouterOkHttpClient();

          case 17: // com.restaurant.whatsappai.data.repository.SettingsRepository
          // Example trace of the first get(): appSettingsDao() gets the database through id 12,
          // then id 18 builds PackageInstallHelper, id 19 builds PendingReplyRepository over
          // pendingReplyDao(), and id 20 creates the application scope. All five arguments must
          // exist before SettingsRepository does.
          return (T) new SettingsRepository(singletonCImpl.appSettingsDao(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.packageInstallHelperProvider.get(), singletonCImpl.pendingReplyRepositoryProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 18: // com.restaurant.whatsappai.util.PackageInstallHelper
          return (T) new PackageInstallHelper(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 19: // com.restaurant.whatsappai.notification.PendingReplyRepository
          // PendingReplyRepository gets its DAO from a fresh accessor call but is itself a
          // singleton, so the listener, service, workers and ViewModels share one repository.
          return (T) new PendingReplyRepository(singletonCImpl.pendingReplyDao());

          case 20: // kotlinx.coroutines.CoroutineScope
          // The only CoroutineScope binding; DoubleCheck at id 20 makes it the single application
          // scope injected across the graph.
          return (T) AppModule_ProvideApplicationScopeFactory.provideApplicationScope();

          case 21: // com.restaurant.whatsappai.ai.PromptBuilder
          // All four arguments are singletons, and the three style objects are read here and
          // nowhere else in the graph shown.
          return (T) new PromptBuilder(singletonCImpl.liveConversationAnalyzerProvider.get(), singletonCImpl.assistantToneRulesProvider.get(), singletonCImpl.robinHoodStyleProfileProvider.get(), singletonCImpl.orderWaiterStyleProfileProvider.get());

          case 22: // com.restaurant.whatsappai.ai.LiveConversationAnalyzer
          return (T) new LiveConversationAnalyzer();

          case 23: // com.restaurant.whatsappai.ai.style.AssistantToneRules
          // The tone and style objects (ids 23 to 25) each take the application Context and the
          // shared Gson, so they are built the same way.
          return (T) new AssistantToneRules(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideGsonProvider.get());

          case 24: // com.restaurant.whatsappai.ai.style.RobinHoodStyleProfile
          return (T) new RobinHoodStyleProfile(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideGsonProvider.get());

          case 25: // com.restaurant.whatsappai.ai.style.OrderWaiterStyleProfile
          return (T) new OrderWaiterStyleProfile(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideGsonProvider.get());

          case 26: // com.restaurant.whatsappai.data.repository.ChatMessageRepository
          // ChatMessageRepository is created once over chatMessageDao() and shared by
          // OpenRouterService, ChatSummaryManager, MessagePipeline, OrderAgentRunner and several
          // ViewModels.
          return (T) new ChatMessageRepository(singletonCImpl.chatMessageDao());

          case 27: // com.restaurant.whatsappai.data.repository.InventoryRepository
          return (T) new InventoryRepository(singletonCImpl.inventoryDao());

          case 28: // com.restaurant.whatsappai.data.repository.DealRepository
          return (T) new DealRepository(singletonCImpl.dealDao());

          case 29: // com.restaurant.whatsappai.engine.CalendarChecker
          // CalendarChecker wraps the shared BusinessHoursRepository (id 30), so
          // CalendarViewModel, ReplyRouter, AwayMessageHandler and OrderToolExecutor read the same
          // hours data.
          return (T) new CalendarChecker(singletonCImpl.businessHoursRepositoryProvider.get());

          case 30: // com.restaurant.whatsappai.data.repository.BusinessHoursRepository
          return (T) new BusinessHoursRepository(singletonCImpl.businessHoursDao());

          case 31: // com.restaurant.whatsappai.engine.SmartSafeCatalogSearch
          // Uses the shared FuzzyMatcher (id 32), the same instance given to OrderStateMachine and
          // OrderToolExecutor.
          return (T) new SmartSafeCatalogSearch(singletonCImpl.fuzzyMatcherProvider.get(), singletonCImpl.provideGsonProvider.get());

          case 32: // com.restaurant.whatsappai.engine.FuzzyMatcher
          return (T) new FuzzyMatcher();

          case 33: // com.restaurant.whatsappai.ai.ChatSummaryManager
          // Takes chatSummaryDao() directly plus the shared ChatMessageRepository;
          // SessionResetHelper and ConversationIdMigrator receive the same DAO type via their own
          // accessor calls.
          return (T) new ChatSummaryManager(singletonCImpl.chatSummaryDao(), singletonCImpl.chatMessageRepositoryProvider.get());

          case 34: // com.restaurant.whatsappai.ai.LanguagePivotService
          return (T) new LanguagePivotService();

          case 35: // com.restaurant.whatsappai.engine.OrderStateMachine
          // Seven arguments. conversationStateDao() comes from a fresh accessor, while
          // OrderAlertNotifier (id 37) and OrderRepository (id 36) are singletons shared with
          // OrderToolExecutor and AdminOrderActionService.
          return (T) new OrderStateMachine(singletonCImpl.conversationStateDao(), singletonCImpl.inventoryRepositoryProvider.get(), singletonCImpl.dealRepositoryProvider.get(), singletonCImpl.orderRepositoryProvider.get(), singletonCImpl.orderAlertNotifierProvider.get(), singletonCImpl.fuzzyMatcherProvider.get(), singletonCImpl.provideGsonProvider.get());

          case 36: // com.restaurant.whatsappai.data.repository.OrderRepository
          return (T) new OrderRepository(singletonCImpl.orderDao());

          case 37: // com.restaurant.whatsappai.notification.OrderAlertNotifier
          return (T) new OrderAlertNotifier(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 38: // com.restaurant.whatsappai.media.MediaMessageResolver
          // MediaMessageResolver depends on OpenRouterMediaAnalyzer, which in turn pulls the STT
          // chain (ids 42 to 45). The first request therefore builds both transcription providers
          // as well.
          return (T) new MediaMessageResolver(singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.openRouterMediaAnalyzerProvider.get(), singletonCImpl.permissionHelperProvider.get());

          case 39: // com.restaurant.whatsappai.ai.OpenRouterMediaAnalyzer
          // Six arguments, and the STT value is the interface binding at id 42, not
          // CascadingSttProvider directly.
          return (T) new OpenRouterMediaAnalyzer(singletonCImpl.provideOpenRouterApiProvider.get(), singletonCImpl.securePrefsManagerProvider.get(), singletonCImpl.provideGsonProvider.get(), singletonCImpl.voiceNoteLocatorProvider.get(), singletonCImpl.whatsAppMediaLocatorProvider.get(), singletonCImpl.provideSttProvider.get());

          case 40: // com.restaurant.whatsappai.media.VoiceNoteLocator
          return (T) new VoiceNoteLocator();

          case 41: // com.restaurant.whatsappai.media.WhatsAppMediaLocator
          return (T) new WhatsAppMediaLocator();

          case 42: // com.restaurant.whatsappai.media.SttProvider
          // The module method receives the cascading provider and returns it as an SttProvider;
          // the DoubleCheck at id 42 caches that result separately from id 43.
          return (T) AppModule_ProvideSttProviderFactory.provideSttProvider(singletonCImpl.cascadingSttProvider.get());

          case 43: // com.restaurant.whatsappai.media.CascadingSttProvider
          // GoogleChirpSttProvider goes in as the first argument and OpenRouterWhisperSttProvider
          // as the second. Swapping them would change which provider CascadingSttProvider receives
          // in each position.
          return (T) new CascadingSttProvider(singletonCImpl.googleChirpSttProvider.get(), singletonCImpl.openRouterWhisperSttProvider.get());

          case 44: // com.restaurant.whatsappai.media.GoogleChirpSttProvider
          return (T) new GoogleChirpSttProvider(singletonCImpl.securePrefsManagerProvider.get(), singletonCImpl.provideGsonProvider.get());

          case 45: // com.restaurant.whatsappai.media.OpenRouterWhisperSttProvider
          return (T) new OpenRouterWhisperSttProvider(singletonCImpl.provideOpenRouterApiProvider.get(), singletonCImpl.securePrefsManagerProvider.get());

          case 46: // com.restaurant.whatsappai.util.PermissionHelper
          return (T) new PermissionHelper(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 47: // com.restaurant.whatsappai.data.repository.ExclusionRepository
          // ExclusionRepository shares the PhoneExtractor singleton (id 48) with the listener and
          // ConversationIdentityResolver, so all of them normalize phone data the same way.
          return (T) new ExclusionRepository(singletonCImpl.excludedContactDao(), singletonCImpl.phoneExtractorProvider.get());

          case 48: // com.restaurant.whatsappai.util.PhoneExtractor
          return (T) new PhoneExtractor();

          case 49: // com.restaurant.whatsappai.service.RetryReplyWorker_AssistedFactory
          // RetryReplyWorker gets four singletons at each create(), including the shared
          // ChatProcessingCoordinator, so retries go through the same coordinator as live
          // processing.
          return (T) new RetryReplyWorker_AssistedFactory() {
            @Override
            public RetryReplyWorker create(Context context, WorkerParameters params) {
              return new RetryReplyWorker(context, params, singletonCImpl.notificationReplySenderProvider.get(), singletonCImpl.pendingReplyRepositoryProvider.get(), singletonCImpl.chatProcessingCoordinatorProvider.get(), singletonCImpl.settingsRepositoryProvider.get());
            }
          };

          case 50: // com.restaurant.whatsappai.notification.NotificationReplySender
          return (T) new NotificationReplySender(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 51: // com.restaurant.whatsappai.service.ChatProcessingCoordinator
          // Takes no arguments; its usefulness rests on DoubleCheck making it one shared instance
          // across the pipeline, the service and RetryReplyWorker.
          return (T) new ChatProcessingCoordinator();

          case 52: // com.restaurant.whatsappai.service.ServiceRestartWorker_AssistedFactory
          // Each create() reads ServiceRestarter from the root, so the worker restarts through the
          // same object the receivers and the application use.
          return (T) new ServiceRestartWorker_AssistedFactory() {
            @Override
            public ServiceRestartWorker create(Context context, WorkerParameters params) {
              return new ServiceRestartWorker(context, params, singletonCImpl.serviceRestarterProvider.get());
            }
          };

          case 53: // com.restaurant.whatsappai.service.ServiceRestarter
          // ServiceRestarter depends on LicenseManager and SettingsRepository, so the first
          // request by BootReceiver or AppUpdateReceiver builds both chains.
          return (T) new ServiceRestarter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.licenseManagerProvider.get(), singletonCImpl.settingsRepositoryProvider.get());

          case 54: // com.restaurant.whatsappai.service.ServiceWatchdogWorker_AssistedFactory
          return (T) new ServiceWatchdogWorker_AssistedFactory() {
            @Override
            public ServiceWatchdogWorker create(Context context, WorkerParameters params) {
              // Pairs the shared ServiceRestarter with PermissionHelper (id 46), the same
              // PermissionHelper injected into MainActivity.
              return new ServiceWatchdogWorker(context, params, singletonCImpl.serviceRestarterProvider.get(), singletonCImpl.permissionHelperProvider.get());
            }
          };

          case 55: // com.restaurant.whatsappai.data.FirstRunSeeder
          // FirstRunSeeder needs CatalogSeeder (id 56), and CatalogSeeder needs the inventory and
          // deal repositories, so one get() here builds that whole chain.
          return (T) new FirstRunSeeder(singletonCImpl.catalogSeederProvider.get());

          case 56: // com.restaurant.whatsappai.data.CatalogSeeder
          return (T) new CatalogSeeder(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.inventoryRepositoryProvider.get(), singletonCImpl.dealRepositoryProvider.get());

          case 57: // com.restaurant.whatsappai.license.LicenseForegroundSync
          // Receives the application scope and LicenseManager; both are the same singletons the
          // application itself holds.
          return (T) new LicenseForegroundSync(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideApplicationScopeProvider.get(), singletonCImpl.licenseManagerProvider.get());

          case 58: // com.restaurant.whatsappai.data.ConversationIdMigrator
          // Ten arguments. Six DAOs come from fresh accessor calls over one database, while
          // ChatPhoneCache, PhoneExtractor and ConversationIdentityResolver are singletons shared
          // with the notification listener.
          return (T) new ConversationIdMigrator(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.chatMessageDao(), singletonCImpl.conversationStateDao(), singletonCImpl.chatSummaryDao(), singletonCImpl.mergeBufferDao(), singletonCImpl.pendingAiRequestDao(), singletonCImpl.pendingReplyDao(), singletonCImpl.chatPhoneCacheProvider.get(), singletonCImpl.phoneExtractorProvider.get(), singletonCImpl.conversationIdentityResolverProvider.get());

          case 59: // com.restaurant.whatsappai.notification.ChatPhoneCache
          return (T) new ChatPhoneCache(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 60: // com.restaurant.whatsappai.notification.ConversationIdentityResolver
          // ConversationIdentityResolver reuses the same PhoneExtractor and ChatPhoneCache given
          // to the listener and ConversationIdMigrator.
          return (T) new ConversationIdentityResolver(singletonCImpl.phoneExtractorProvider.get(), singletonCImpl.chatPhoneCacheProvider.get());

          case 61: // com.restaurant.whatsappai.util.ServiceRunningHelper
          return (T) new ServiceRunningHelper(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 62: // com.restaurant.whatsappai.service.AutoReplyLifecycle
          // Six arguments. MessageMergeDebouncer and OfflineQueueManager are the same instances
          // used by MessagePipeline, so lifecycle changes act on the live queue and buffer.
          return (T) new AutoReplyLifecycle(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.messageMergeDebouncerProvider.get(), singletonCImpl.pendingReplyRepositoryProvider.get(), singletonCImpl.pendingAiRequestDao(), singletonCImpl.offlineQueueManagerProvider.get());

          case 63: // com.restaurant.whatsappai.merge.MessageMergeDebouncer
          // Reads mergeBufferDao() and the shared scope; DoubleCheck keeps one debouncer for
          // MessagePipeline, SettingsViewModel, AutoReplyLifecycle and SessionResetHelper.
          return (T) new MessageMergeDebouncer(singletonCImpl.mergeBufferDao(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 64: // com.restaurant.whatsappai.util.PermissionsCoordinator
          return (T) new PermissionsCoordinator(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.permissionHelperProvider.get(), singletonCImpl.securePrefsManagerProvider.get());

          case 65: // com.restaurant.whatsappai.update.AppUpdateManager
          // AppUpdateManager shares LicenseApi (id 2), and with it the license Retrofit and
          // OkHttpClient, with LicenseManager.
          return (T) new AppUpdateManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideLicenseApiProvider.get(), singletonCImpl.securePrefsManagerProvider.get());

          case 66: // com.restaurant.whatsappai.service.AdminOrderActionService
          // Seven arguments, all shared except the Context. Reply sending and order updates
          // therefore go through the same NotificationReplySender and OrderStateMachine as
          // automatic processing.
          return (T) new AdminOrderActionService(singletonCImpl.orderStateMachineProvider.get(), singletonCImpl.notificationReplySenderProvider.get(), singletonCImpl.chatMessageRepositoryProvider.get(), singletonCImpl.pendingReplyRepositoryProvider.get(), singletonCImpl.orderRepositoryProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideApplicationScopeProvider.get());

          case 67: // com.restaurant.whatsappai.service.MessagePipeline
          // The largest constructor, with twenty-two arguments, nearly all of them singletons. The
          // first get() may recursively build ReplyRouter, AwayMessageHandler, OrderAgentRunner
          // with OrderToolExecutor, OpenRouterService and the STT chain before returning.
          return (T) new MessagePipeline(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideApplicationScopeProvider.get(), singletonCImpl.licenseManagerProvider.get(), singletonCImpl.messageMergeDebouncerProvider.get(), singletonCImpl.replyRouterProvider.get(), singletonCImpl.awayMessageHandlerProvider.get(), singletonCImpl.openRouterServiceProvider.get(), singletonCImpl.offlineQueueManagerProvider.get(), singletonCImpl.chatMessageRepositoryProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.notificationReplySenderProvider.get(), singletonCImpl.pendingReplyRepositoryProvider.get(), singletonCImpl.chatProcessingCoordinatorProvider.get(), singletonCImpl.networkMonitorProvider.get(), singletonCImpl.phoneExtractorProvider.get(), singletonCImpl.orderStateMachineProvider.get(), singletonCImpl.orderAgentRunnerProvider.get(), singletonCImpl.chatPhoneCacheProvider.get(), singletonCImpl.mediaMessageResolverProvider.get(), singletonCImpl.chatSummaryManagerProvider.get(), singletonCImpl.exclusionRepositoryProvider.get(), singletonCImpl.dealRepositoryProvider.get());

          case 68: // com.restaurant.whatsappai.router.ReplyRouter
          // ReplyRouter and AwayMessageHandler (id 69) both take the shared SettingsRepository,
          // NetworkMonitor and CalendarChecker, so their decisions rest on the same settings,
          // connectivity and calendar state.
          return (T) new ReplyRouter(singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.networkMonitorProvider.get(), singletonCImpl.calendarCheckerProvider.get());

          case 69: // com.restaurant.whatsappai.away.AwayMessageHandler
          return (T) new AwayMessageHandler(singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.awaySentLogDao(), singletonCImpl.networkMonitorProvider.get(), singletonCImpl.calendarCheckerProvider.get());

          case 70: // com.restaurant.whatsappai.ai.agent.OrderAgentRunner
          // Builds OrderToolExecutor through id 71 and shares OpenRouterApi with
          // OpenRouterService, so agent calls and ordinary replies use one HTTP client.
          return (T) new OrderAgentRunner(singletonCImpl.provideOpenRouterApiProvider.get(), singletonCImpl.securePrefsManagerProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.chatMessageRepositoryProvider.get(), singletonCImpl.orderToolExecutorProvider.get(), singletonCImpl.provideGsonProvider.get());

          case 71: // com.restaurant.whatsappai.ai.agent.OrderToolExecutor
          // Nine arguments. The OrderStateMachine, OrderRepository and OrderAlertNotifier here are
          // the same instances that MessagePipeline and AdminOrderActionService use, so
          // tool-driven order changes and manual ones update one shared state.
          return (T) new OrderToolExecutor(singletonCImpl.inventoryRepositoryProvider.get(), singletonCImpl.dealRepositoryProvider.get(), singletonCImpl.calendarCheckerProvider.get(), singletonCImpl.conversationStateDao(), singletonCImpl.orderRepositoryProvider.get(), singletonCImpl.provideGsonProvider.get(), singletonCImpl.fuzzyMatcherProvider.get(), singletonCImpl.orderAlertNotifierProvider.get(), singletonCImpl.orderStateMachineProvider.get());

          case 72: // com.restaurant.whatsappai.service.SessionResetHelper
          // Seven arguments, combining fresh DAO accessors with the shared debouncer,
          // pending-reply repository, offline queue and chat repository, so a reset acts on the
          // same objects that live message processing holds.
          return (T) new SessionResetHelper(singletonCImpl.messageMergeDebouncerProvider.get(), singletonCImpl.pendingReplyRepositoryProvider.get(), singletonCImpl.pendingAiRequestDao(), singletonCImpl.offlineQueueManagerProvider.get(), singletonCImpl.conversationStateDao(), singletonCImpl.chatSummaryDao(), singletonCImpl.chatMessageRepositoryProvider.get());

          // Any id outside 0 to 72 lands here; it indicates an initialize assignment with no
          // matching case.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
