/*
 * Declares the app's Dagger component tree for Hilt. SingletonC is the root; ActivityRetainedC and
 * ServiceC hang from it, ActivityC and ViewModelC from ActivityRetainedC, FragmentC and ViewC from
 * ActivityC, and ViewWithFragmentC from FragmentC. A child becomes attached to a parent through
 * one of the small builder modules, which names the child in its subcomponents list and binds the
 * child's Builder to Hilt's matching builder interface. Hilt's component managers reach those
 * builders through the entry-point interfaces each parent implements, so a parent must exist
 * before any of its children can be built.
 */
package com.restaurant.whatsappai;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import com.restaurant.whatsappai.di.AppModule;
import com.restaurant.whatsappai.notification.WhatsAppNotificationListener_GeneratedInjector;
import com.restaurant.whatsappai.service.AppUpdateReceiver_GeneratedInjector;
import com.restaurant.whatsappai.service.AutoReplyForegroundService_GeneratedInjector;
import com.restaurant.whatsappai.service.BootReceiver_GeneratedInjector;
import com.restaurant.whatsappai.service.LicenseHeartbeatWorker_HiltModule;
import com.restaurant.whatsappai.service.OfflineQueueDrainWorker_HiltModule;
import com.restaurant.whatsappai.service.RetryReplyWorker_HiltModule;
import com.restaurant.whatsappai.service.ServiceRestartWorker_HiltModule;
import com.restaurant.whatsappai.service.ServiceWatchdogWorker_HiltModule;
import com.restaurant.whatsappai.ui.viewmodel.ActivationViewModel_HiltModules;
import com.restaurant.whatsappai.ui.viewmodel.AwayMessageViewModel_HiltModules;
import com.restaurant.whatsappai.ui.viewmodel.CalendarViewModel_HiltModules;
import com.restaurant.whatsappai.ui.viewmodel.DashboardViewModel_HiltModules;
import com.restaurant.whatsappai.ui.viewmodel.DealsViewModel_HiltModules;
import com.restaurant.whatsappai.ui.viewmodel.ExcludedContactsViewModel_HiltModules;
import com.restaurant.whatsappai.ui.viewmodel.InventoryViewModel_HiltModules;
import com.restaurant.whatsappai.ui.viewmodel.OrdersViewModel_HiltModules;
import com.restaurant.whatsappai.ui.viewmodel.PermissionsViewModel_HiltModules;
import com.restaurant.whatsappai.ui.viewmodel.SettingsViewModel_HiltModules;
import com.restaurant.whatsappai.ui.viewmodel.SetupWizardViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

public final class RestaurantApp_HiltComponents {
  /**
   * The private constructor stops instantiation, since the class only groups the nested component
   * and module types.
   */
  private RestaurantApp_HiltComponents() {
  }

  /**
   * Naming FragmentC here makes it a child of whichever component lists this module, which is
   * ActivityC.
   */
  @Module(subcomponents = RestaurantApp_HiltComponents.FragmentC.class)
  interface FragmentCBuilderModule {
    /**
     * Exposes FragmentC.Builder under Hilt's FragmentComponentBuilder type, so
     * FragmentComponentManager can build fragment components while knowing only that interface.
     */
    @Binds
    FragmentComponentBuilder bind(
        RestaurantApp_HiltComponents.FragmentC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, so each ViewModelC is a child of the activity-retained
   * component and can reach its bindings, such as the SavedStateHandle.
   */
  @Module(subcomponents = RestaurantApp_HiltComponents.ViewModelC.class)
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(
        RestaurantApp_HiltComponents.ViewModelC.Builder builder);
  }

  /**
   * Installed in SingletonC, making ActivityRetainedC a direct child of the application-wide root.
   */
  @Module(subcomponents = RestaurantApp_HiltComponents.ActivityRetainedC.class)
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(
        RestaurantApp_HiltComponents.ActivityRetainedC.Builder builder);
  }

  /**
   * Also installed in SingletonC, so service components skip the activity layers and see only
   * singleton bindings.
   */
  @Module(subcomponents = RestaurantApp_HiltComponents.ServiceC.class)
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(
        RestaurantApp_HiltComponents.ServiceC.Builder builder);
  }

  /**
   * Installed in ActivityC, so plain views get a component under the activity.
   */
  @Module(subcomponents = RestaurantApp_HiltComponents.ViewC.class)
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(
        RestaurantApp_HiltComponents.ViewC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, so each ActivityC sits beneath a retained component.
   */
  @Module(subcomponents = RestaurantApp_HiltComponents.ActivityC.class)
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(
        RestaurantApp_HiltComponents.ActivityC.Builder builder);
  }

  /**
   * Installed in FragmentC, so views hosted in fragments get a component under the fragment.
   */
  @Module(subcomponents = RestaurantApp_HiltComponents.ViewWithFragmentC.class)
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(
        RestaurantApp_HiltComponents.ViewWithFragmentC.Builder builder);
  }

  @Component(
      modules = {
          AppModule.class,
          ApplicationContextModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HiltWrapper_WorkerFactoryModule.class,
          LicenseHeartbeatWorker_HiltModule.class,
          OfflineQueueDrainWorker_HiltModule.class,
          RestaurantApp_HiltComponents.ActivityRetainedCBuilderModule.class,
          RestaurantApp_HiltComponents.ServiceCBuilderModule.class,
          RetryReplyWorker_HiltModule.class,
          ServiceRestartWorker_HiltModule.class,
          ServiceWatchdogWorker_HiltModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements RestaurantApp_GeneratedInjector,
      AppUpdateReceiver_GeneratedInjector,
      BootReceiver_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          RestaurantApp_HiltComponents.FragmentCBuilderModule.class,
          RestaurantApp_HiltComponents.ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    // The builder that ActivityCBuilderModule binds to ActivityComponentBuilder.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * No fragment injectors are listed, so this component only supplies default view-model factories
   * and the builder for ViewWithFragmentC.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Injects WhatsAppNotificationListener and AutoReplyForegroundService. It adds no modules of its
   * own, so every dependency those two services need must be bound in SingletonC.
   */
  @Subcomponent
  public abstract static class ServiceC implements WhatsAppNotificationListener_GeneratedInjector,
      AutoReplyForegroundService_GeneratedInjector,
      ServiceComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Adds no modules or injectors, so it only offers what FragmentC already provides.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Each of the eleven BindsModule entries binds one view model into the map that
   * HiltViewModelFactory reads. The list mirrors the eleven KeyModule entries in
   * ActivityRetainedC, and a view model missing from either list cannot be created by the factory.
   */
  @Subcomponent(
      modules = {
          SettingsViewModel_HiltModules.BindsModule.class,
          SetupWizardViewModel_HiltModules.BindsModule.class,
          ActivationViewModel_HiltModules.BindsModule.class,
          DashboardViewModel_HiltModules.BindsModule.class,
          OrdersViewModel_HiltModules.BindsModule.class,
          InventoryViewModel_HiltModules.BindsModule.class,
          CalendarViewModel_HiltModules.BindsModule.class,
          DealsViewModel_HiltModules.BindsModule.class,
          AwayMessageViewModel_HiltModules.BindsModule.class,
          PermissionsViewModel_HiltModules.BindsModule.class,
          ExcludedContactsViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * The KeyModule entries supply the set of view-model keys that the activity's factory checks,
   * SavedStateHandleModule supplies the SavedStateHandle, and the lifecycle module gives
   * retained-scope objects a lifecycle that outlives a single activity instance.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          RestaurantApp_HiltComponents.ViewModelCBuilderModule.class,
          RestaurantApp_HiltComponents.ActivityCBuilderModule.class,
          SettingsViewModel_HiltModules.KeyModule.class,
          SetupWizardViewModel_HiltModules.KeyModule.class,
          ActivationViewModel_HiltModules.KeyModule.class,
          DashboardViewModel_HiltModules.KeyModule.class,
          OrdersViewModel_HiltModules.KeyModule.class,
          InventoryViewModel_HiltModules.KeyModule.class,
          CalendarViewModel_HiltModules.KeyModule.class,
          DealsViewModel_HiltModules.KeyModule.class,
          AwayMessageViewModel_HiltModules.KeyModule.class,
          PermissionsViewModel_HiltModules.KeyModule.class,
          ExcludedContactsViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Adds no modules or injectors, and is reached through ActivityC's view builder entry point.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }
}
