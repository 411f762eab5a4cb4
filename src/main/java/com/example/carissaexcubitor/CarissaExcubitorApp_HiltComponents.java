/*
 * Declares the Dagger component tree that Hilt uses for this app. SingletonC is the root, with
 * ActivityRetainedC and ServiceC below it; ViewModelC and ActivityC sit below ActivityRetainedC,
 * FragmentC and ViewC below ActivityC, and ViewWithFragmentC below FragmentC. A parent reaches a
 * child only through a builder module that lists the child as a subcomponent and binds the child's
 * Builder to Hilt's matching builder interface. Android classes get their component by asking the
 * parent, through an entry point interface it implements, for that builder before the child
 * exists. Each module is attached at the level whose lifetime its bindings share.
 */
package com.example.carissaexcubitor;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import com.example.carissaexcubitor.di.AppModule;
import com.example.carissaexcubitor.di.DataStoreModule;
import com.example.carissaexcubitor.di.DatabaseModule;
import com.example.carissaexcubitor.di.FirebaseModule;
import com.example.carissaexcubitor.di.NotificationModule;
import com.example.carissaexcubitor.di.PlatformModule;
import com.example.carissaexcubitor.di.ViewModelModule;
import com.example.carissaexcubitor.presentation.apps.AppsViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.auth.AuthViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.device.DeviceViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.home.HomeViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.initialscan.InitialScanViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.junk.JunkViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.lock.LockActivity_GeneratedInjector;
import com.example.carissaexcubitor.presentation.lock.LockViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.metrics.BatteryDetailViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.metrics.RamDetailViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.metrics.StorageDetailViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.network.NetworkViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.network.WifiHistoryViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.onboarding.OnboardingViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.permissions.PermissionsViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.security.SecurityViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.security.viewmodel.FilesScannerViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.settings.SettingsViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.storage.CategoryDetailViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.storage.DangerousDownloadsViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.storage.StorageViewModel_HiltModules;
import com.example.carissaexcubitor.security.firewall.CarissaVpnService_GeneratedInjector;
import com.example.carissaexcubitor.security.firewall.di.SecurityFirewallModule;
import com.example.carissaexcubitor.security.firewall.presentation.BlocklistManagerViewModel_HiltModules;
import com.example.carissaexcubitor.security.firewall.presentation.FirewallLogsViewModel_HiltModules;
import com.example.carissaexcubitor.security.firewall.presentation.FirewallSettingsViewModel_HiltModules;
import com.example.carissaexcubitor.security.firewall.presentation.FirewallViewModel_HiltModules;
import com.example.carissaexcubitor.worker.ScanWorker_HiltModule;

import dagger.Binds;
import dagger.Component;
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

/**
 * Serves only as a namespace, so every component and builder-module type is nested under one name
 * tied to this app.
 */
public final class CarissaExcubitorApp_HiltComponents {
  /**
   * Private and empty so the holder itself is never constructed.
   */
  private CarissaExcubitorApp_HiltComponents() {
  }

  /**
   * Names ServiceC as a subcomponent of whichever component installs this module; SingletonC
   * installs it, so each service's component is a child of the application-wide graph.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  abstract interface ServiceCBuilderModule {
    /**
     * Lets Hilt's service manager ask for the generic ServiceComponentBuilder and receive
     * ServiceC's own builder; without this binding, the ServiceComponentBuilderEntryPoint on
     * SingletonC would have nothing to return.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * SingletonC installs this module, which makes ActivityRetainedC the child component that
   * survives an activity's configuration changes.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  abstract interface ActivityRetainedCBuilderModule {
    /**
     * Bound so the ActivityRetainedComponentBuilder entry point on SingletonC yields
     * ActivityRetainedC.Builder.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * ActivityRetainedC installs this module, so each ActivityC is built beneath the retained
   * component and can reach its bindings.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  abstract interface ActivityCBuilderModule {
    /**
     * Maps ActivityComponentBuilder, which ActivityRetainedC exposes through
     * ActivityComponentBuilderEntryPoint, to the concrete builder.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * ActivityRetainedC installs this module too, so ViewModelC is a sibling of ActivityC rather
   * than its child, and it cannot see bindings that live only in ActivityC.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  abstract interface ViewModelCBuilderModule {
    /**
     * Gives Hilt's ViewModel factory a ViewModelComponentBuilder, so a fresh ViewModelC can be
     * built for each ViewModel Hilt creates.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * ActivityC installs this module, so views attached directly to an activity get a child of that
   * activity's component.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  abstract interface ViewCBuilderModule {
    /**
     * Serves the ViewComponentBuilderEntryPoint that ActivityC implements.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * ActivityC installs this module, so each FragmentC is a child of its host activity's component.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  abstract interface FragmentCBuilderModule {
    /**
     * Serves the FragmentComponentBuilderEntryPoint declared on ActivityC.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * FragmentC installs this module, which gives views inside a fragment a component below that
   * fragment's.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  abstract interface ViewWithFragmentCBuilderModule {
    /**
     * Serves the ViewWithFragmentComponentBuilderEntryPoint on FragmentC.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * A leaf component with no modules of its own; it only inherits bindings from FragmentC and that
   * component's ancestors.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Adds nothing; every method comes from ViewWithFragmentComponentBuilder.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Each KeyModule listed here adds one ViewModel class to the set of keys Hilt checks before it
   * builds a ViewModel. The same 24 ViewModels also appear in ViewModelC through their
   * BindsModule, and the two lists have to stay in step so that every key has a binding. The two
   * builder modules make ActivityC and ViewModelC children of this component, and the two wrapper
   * modules attach Hilt's retained-lifecycle and SavedStateHandle support at this level.
   */
  @Subcomponent(
      modules = {
          AppsViewModel_HiltModules.KeyModule.class,
          AuthViewModel_HiltModules.KeyModule.class,
          BatteryDetailViewModel_HiltModules.KeyModule.class,
          BlocklistManagerViewModel_HiltModules.KeyModule.class,
          CategoryDetailViewModel_HiltModules.KeyModule.class,
          DangerousDownloadsViewModel_HiltModules.KeyModule.class,
          DeviceViewModel_HiltModules.KeyModule.class,
          FilesScannerViewModel_HiltModules.KeyModule.class,
          FirewallLogsViewModel_HiltModules.KeyModule.class,
          FirewallSettingsViewModel_HiltModules.KeyModule.class,
          FirewallViewModel_HiltModules.KeyModule.class,
          HomeViewModel_HiltModules.KeyModule.class,
          InitialScanViewModel_HiltModules.KeyModule.class,
          JunkViewModel_HiltModules.KeyModule.class,
          LockViewModel_HiltModules.KeyModule.class,
          NetworkViewModel_HiltModules.KeyModule.class,
          OnboardingViewModel_HiltModules.KeyModule.class,
          PermissionsViewModel_HiltModules.KeyModule.class,
          RamDetailViewModel_HiltModules.KeyModule.class,
          SecurityViewModel_HiltModules.KeyModule.class,
          SettingsViewModel_HiltModules.KeyModule.class,
          StorageDetailViewModel_HiltModules.KeyModule.class,
          StorageViewModel_HiltModules.KeyModule.class,
          WifiHistoryViewModel_HiltModules.KeyModule.class,
          CarissaExcubitorApp_HiltComponents.ActivityCBuilderModule.class,
          CarissaExcubitorApp_HiltComponents.ViewModelCBuilderModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class})
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // The builder that ActivityRetainedCBuilderModule binds; it adds no methods of its own.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Each BindsModule adds one ViewModel, keyed by its class, to the map that Hilt's factory reads
   * when it creates a ViewModel. Implementing ViewModelFactoriesEntryPoint lets the factory pull
   * that map out of a newly built component.
   */
  @Subcomponent(
      modules = {
          AppsViewModel_HiltModules.BindsModule.class,
          AuthViewModel_HiltModules.BindsModule.class,
          BatteryDetailViewModel_HiltModules.BindsModule.class,
          BlocklistManagerViewModel_HiltModules.BindsModule.class,
          CategoryDetailViewModel_HiltModules.BindsModule.class,
          DangerousDownloadsViewModel_HiltModules.BindsModule.class,
          DeviceViewModel_HiltModules.BindsModule.class,
          FilesScannerViewModel_HiltModules.BindsModule.class,
          FirewallLogsViewModel_HiltModules.BindsModule.class,
          FirewallSettingsViewModel_HiltModules.BindsModule.class,
          FirewallViewModel_HiltModules.BindsModule.class,
          HomeViewModel_HiltModules.BindsModule.class,
          InitialScanViewModel_HiltModules.BindsModule.class,
          JunkViewModel_HiltModules.BindsModule.class,
          LockViewModel_HiltModules.BindsModule.class,
          NetworkViewModel_HiltModules.BindsModule.class,
          OnboardingViewModel_HiltModules.BindsModule.class,
          PermissionsViewModel_HiltModules.BindsModule.class,
          RamDetailViewModel_HiltModules.BindsModule.class,
          SecurityViewModel_HiltModules.BindsModule.class,
          SettingsViewModel_HiltModules.BindsModule.class,
          StorageDetailViewModel_HiltModules.BindsModule.class,
          StorageViewModel_HiltModules.BindsModule.class,
          WifiHistoryViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class})
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    // Reached through ViewModelCBuilderModule; all of its methods come from
    // ViewModelComponentBuilder.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Implementing the MainActivity and LockActivity injector interfaces is what lets those two
   * activities receive field injection from this component. The remaining entry points hand Hilt's
   * managers the default ViewModel factories and the fragment and view builders.
   */
  @Subcomponent(
      modules = {
          CarissaExcubitorApp_HiltComponents.FragmentCBuilderModule.class,
          CarissaExcubitorApp_HiltComponents.ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class})
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      LockActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    // Handed out by ActivityRetainedC through ActivityCBuilderModule.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Its only module makes ViewWithFragmentC a child, and FragmentEntryPoint lets fragments obtain
   * default ViewModel factories from this component.
   */
  @Subcomponent(
      modules = {
          CarissaExcubitorApp_HiltComponents.ViewWithFragmentCBuilderModule.class})
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    // Served to ActivityC's fragment entry point; adds no methods.
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Views that have no fragment get this leaf component; it declares no modules and adds nothing
   * to what ActivityC offers.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent,
      GeneratedComponent {
    /**
     * Inherits every method from ViewComponentBuilder.
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * The two service injector interfaces let RealtimeScanService and CarissaVpnService have their
   * fields injected from a ServiceC built for each service; with no modules of its own, it sees
   * only SingletonC's bindings.
   */
  @Subcomponent
  public abstract static class ServiceC implements RealtimeScanService_GeneratedInjector,
      CarissaVpnService_GeneratedInjector,
      ServiceComponent,
      GeneratedComponent {
    /**
     * The builder that ServiceCBuilderModule binds for the service manager's entry point.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
      modules = {
          AppModule.class,
          ApplicationContextModule.class,
          CarissaExcubitorApp_HiltComponents.ActivityRetainedCBuilderModule.class,
          CarissaExcubitorApp_HiltComponents.ServiceCBuilderModule.class,
          DataStoreModule.class,
          DatabaseModule.class,
          FirebaseModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HiltWrapper_WorkerFactoryModule.class,
          NotificationModule.class,
          PlatformModule.class,
          ScanWorker_HiltModule.class,
          SecurityFirewallModule.class,
          ViewModelModule.class})
  @Singleton
  public abstract static class SingletonC implements CarissaExcubitorApp_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }
}
