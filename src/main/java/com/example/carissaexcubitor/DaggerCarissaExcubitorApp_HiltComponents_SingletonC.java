/*
 * Wires the application's object graph with Dagger and Hilt. An application-wide component builds
 * and caches repositories, DAOs, scanners and firewall services. Nested components for retained
 * activities, activities, fragments, views, view models and services hand those shared objects
 * out, each keeping references to its ancestors so it can reach the singletons through
 * singletonCImpl. Objects are built lazily through SwitchingProvider classes that map an integer
 * id to one constructor call, and DoubleCheck wrappers make scoped bindings build once. The
 * singleton component must be created first through Builder; child builders then come from it and
 * from each other, parent before child.
 */
package com.example.carissaexcubitor;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.view.View;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import androidx.fragment.app.Fragment;
import androidx.hilt.work.HiltWorkerFactory;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.example.carissaexcubitor.data.analytics.AnalyticsService;
import com.example.carissaexcubitor.data.crypto.CryptoManager;
import com.example.carissaexcubitor.data.database.CarissaDatabase;
import com.example.carissaexcubitor.data.database.dao.ScanHistoryDao;
import com.example.carissaexcubitor.data.database.dao.ThreatCacheDao;
import com.example.carissaexcubitor.data.database.dao.ThreatDao;
import com.example.carissaexcubitor.data.database.dao.WifiScanHistoryDao;
import com.example.carissaexcubitor.data.firebase.FirebaseAuthService;
import com.example.carissaexcubitor.data.monitoring.UsageStatsService;
import com.example.carissaexcubitor.data.notification.ThreatNotificationManager;
import com.example.carissaexcubitor.data.preferences.EncryptedPreferencesManager;
import com.example.carissaexcubitor.data.preferences.WhitelistManager;
import com.example.carissaexcubitor.data.repository.ScanHistoryRepository;
import com.example.carissaexcubitor.data.repository.SystemHealthRepository;
import com.example.carissaexcubitor.data.repository.ThreatRepository;
import com.example.carissaexcubitor.data.repository.TotalThreatsCounterRepository;
import com.example.carissaexcubitor.data.repository.WifiHistoryRepository;
import com.example.carissaexcubitor.data.scanner.ThreatCascadeOrchestrator;
import com.example.carissaexcubitor.data.storage.CleaningRepository;
import com.example.carissaexcubitor.data.storage.DeepCleaningRepository;
import com.example.carissaexcubitor.data.storage.StorageAnalysisRepository;
import com.example.carissaexcubitor.data.storage.SuspiciousDownloadsRepository;
import com.example.carissaexcubitor.data.wifi.WifiScannerService;
import com.example.carissaexcubitor.di.AppModule_ProvideIoDispatcherFactory;
import com.example.carissaexcubitor.di.DataStoreModule_ProvideSystemHealthDataStoreFactory;
import com.example.carissaexcubitor.di.DatabaseModule_ProvideDatabaseFactory;
import com.example.carissaexcubitor.di.DatabaseModule_ProvideScanHistoryDaoFactory;
import com.example.carissaexcubitor.di.DatabaseModule_ProvideThreatCacheDaoFactory;
import com.example.carissaexcubitor.di.DatabaseModule_ProvideThreatDaoFactory;
import com.example.carissaexcubitor.di.DatabaseModule_ProvideWifiScanHistoryDaoFactory;
import com.example.carissaexcubitor.di.FirebaseModule_ProvideFirebaseAuthFactory;
import com.example.carissaexcubitor.di.NotificationModule_ProvideThreatNotificationManagerFactory;
import com.example.carissaexcubitor.di.ViewModelModule_ProvideFilesScannerViewModelFactory;
import com.example.carissaexcubitor.di.ViewModelModule_ProvideThreatCascadeOrchestratorFactory;
import com.example.carissaexcubitor.domain.platform.AndroidPlatformImpl;
import com.example.carissaexcubitor.domain.usecase.ActivityTimelineBuilder;
import com.example.carissaexcubitor.domain.usecase.ScanScheduleMonitor;
import com.example.carissaexcubitor.domain.usecase.SecurityPatchAnalyzer;
import com.example.carissaexcubitor.domain.usecase.SecurityScanner;
import com.example.carissaexcubitor.domain.usecase.StreakCalculator;
import com.example.carissaexcubitor.presentation.apps.AppsViewModel;
import com.example.carissaexcubitor.presentation.apps.AppsViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.auth.AuthViewModel;
import com.example.carissaexcubitor.presentation.auth.AuthViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.device.DeviceViewModel;
import com.example.carissaexcubitor.presentation.device.DeviceViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.home.HomeViewModel;
import com.example.carissaexcubitor.presentation.home.HomeViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.initialscan.InitialScanViewModel;
import com.example.carissaexcubitor.presentation.initialscan.InitialScanViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.junk.JunkViewModel;
import com.example.carissaexcubitor.presentation.junk.JunkViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.lock.LockActivity;
import com.example.carissaexcubitor.presentation.lock.LockViewModel;
import com.example.carissaexcubitor.presentation.lock.LockViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.metrics.BatteryDetailViewModel;
import com.example.carissaexcubitor.presentation.metrics.BatteryDetailViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.metrics.RamDetailViewModel;
import com.example.carissaexcubitor.presentation.metrics.RamDetailViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.metrics.StorageDetailViewModel;
import com.example.carissaexcubitor.presentation.metrics.StorageDetailViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.network.NetworkViewModel;
import com.example.carissaexcubitor.presentation.network.NetworkViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.network.WifiHistoryViewModel;
import com.example.carissaexcubitor.presentation.network.WifiHistoryViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.onboarding.OnboardingViewModel;
import com.example.carissaexcubitor.presentation.onboarding.OnboardingViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.permissions.PermissionsViewModel;
import com.example.carissaexcubitor.presentation.permissions.PermissionsViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.security.SecurityViewModel;
import com.example.carissaexcubitor.presentation.security.SecurityViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.security.viewmodel.FilesScannerViewModel;
import com.example.carissaexcubitor.presentation.security.viewmodel.FilesScannerViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.settings.SettingsViewModel;
import com.example.carissaexcubitor.presentation.settings.SettingsViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.storage.CategoryDetailViewModel;
import com.example.carissaexcubitor.presentation.storage.CategoryDetailViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.storage.DangerousDownloadsViewModel;
import com.example.carissaexcubitor.presentation.storage.DangerousDownloadsViewModel_HiltModules;
import com.example.carissaexcubitor.presentation.storage.StorageViewModel;
import com.example.carissaexcubitor.presentation.storage.StorageViewModel_HiltModules;
import com.example.carissaexcubitor.security.firewall.CarissaVpnService;
import com.example.carissaexcubitor.security.firewall.CarissaVpnService_MembersInjector;
import com.example.carissaexcubitor.security.firewall.data.DnsGuardManagerImpl;
import com.example.carissaexcubitor.security.firewall.data.DnsPacketProcessor;
import com.example.carissaexcubitor.security.firewall.data.FirewallStatsRepository;
import com.example.carissaexcubitor.security.firewall.data.LocalBlocklistDataSource;
import com.example.carissaexcubitor.security.firewall.data.SafeBrowsingRepository;
import com.example.carissaexcubitor.security.firewall.data.api.SafeBrowsingApi;
import com.example.carissaexcubitor.security.firewall.di.SecurityFirewallModule_Companion_ProvideSafeBrowsingApiFactory;
import com.example.carissaexcubitor.security.firewall.presentation.BlocklistManagerViewModel;
import com.example.carissaexcubitor.security.firewall.presentation.BlocklistManagerViewModel_HiltModules;
import com.example.carissaexcubitor.security.firewall.presentation.FirewallLogsViewModel;
import com.example.carissaexcubitor.security.firewall.presentation.FirewallLogsViewModel_HiltModules;
import com.example.carissaexcubitor.security.firewall.presentation.FirewallSettingsViewModel;
import com.example.carissaexcubitor.security.firewall.presentation.FirewallSettingsViewModel_HiltModules;
import com.example.carissaexcubitor.security.firewall.presentation.FirewallViewModel;
import com.example.carissaexcubitor.security.firewall.presentation.FirewallViewModel_HiltModules;
import com.example.carissaexcubitor.worker.ScanWorker;
import com.example.carissaexcubitor.worker.ScanWorker_AssistedFactory;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.firebase.auth.FirebaseAuth;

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
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;

import java.util.Map;
import java.util.Set;

/**
 * Entry point holding the builder and every component implementation; the outer class is never
 * instantiated because its only constructor is private.
 */
public final class DaggerCarissaExcubitorApp_HiltComponents_SingletonC {
  private DaggerCarissaExcubitorApp_HiltComponents_SingletonC() {
  }

  /**
   * Returns a fresh Builder on each call, so two calls can produce two independent singleton
   * graphs with separate caches.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the one required module before the application-wide component is built.
   */
  public static final class Builder {
    /**
     * Stays null until the setter runs; build() checks it before anything is created.
     */
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // Null is rejected right away with a NullPointerException; calling the setter twice keeps
      // only the last module.
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public CarissaExcubitorApp_HiltComponents.SingletonC build() {
      // Throws IllegalStateException naming ApplicationContextModule if the setter was never
      // called, so the graph cannot exist without the module that supplies the application context
      // to every binding needing one.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      // The constructor of SingletonCImpl assigns every provider field, but no repository, DAO or
      // service is built until something calls get().
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * Builds the component for a view attached to a fragment; it is only created by
   * FragmentCImpl.viewWithFragmentComponentBuilder, which passes in the full chain of ancestors.
   */
  private static final class ViewWithFragmentCBuilder implements CarissaExcubitorApp_HiltComponents.ViewWithFragmentC.Builder {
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
      // The view must be non-null; a second call replaces the first one.
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public CarissaExcubitorApp_HiltComponents.ViewWithFragmentC build() {
      // build() fails with IllegalStateException if view() was not called beforehand.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Same pattern for a view attached directly to an activity, carrying the singleton, retained and
   * activity ancestors but no fragment.
   */
  private static final class ViewCBuilder implements CarissaExcubitorApp_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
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
    public CarissaExcubitorApp_HiltComponents.ViewC build() {
      // Without a prior view() call this throws IllegalStateException instead of building.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Builds one view model component per view model request; both setters must be called before
   * build(), in either order.
   */
  private static final class ViewModelCBuilder implements CarissaExcubitorApp_HiltComponents.ViewModelC.Builder {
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
      // A null handle is rejected here instead of surfacing later at build time.
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public CarissaExcubitorApp_HiltComponents.ViewModelC build() {
      // The requirements are checked in turn, so a builder missing both values reports
      // SavedStateHandle first.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Builds the activity component beneath a given retained component;
   * ActivityRetainedCImpl.activityComponentBuilder is where it is created.
   */
  private static final class ActivityCBuilder implements CarissaExcubitorApp_HiltComponents.ActivityC.Builder {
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
    public CarissaExcubitorApp_HiltComponents.ActivityC build() {
      // build() throws IllegalStateException unless activity() received a non-null Activity.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Builds a fragment component nested under an activity component, obtained from
   * ActivityCImpl.fragmentComponentBuilder.
   */
  private static final class FragmentCBuilder implements CarissaExcubitorApp_HiltComponents.FragmentC.Builder {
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
    public CarissaExcubitorApp_HiltComponents.FragmentC build() {
      // A missing fragment makes build() throw IllegalStateException.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Stores only ancestor references and declares no bindings of its own, so anything resolved
   * through it comes from objects owned by the ancestor components.
   */
  private static final class ViewWithFragmentCImpl extends CarissaExcubitorApp_HiltComponents.ViewWithFragmentC {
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
   * Component for views attached to an activity; like the fragment variant it keeps only its
   * ancestors and adds no bindings.
   */
  private static final class ViewCImpl extends CarissaExcubitorApp_HiltComponents.ViewC {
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
   * Per-view-model component: each instance owns 23 providers, one for each injectable view model
   * class except FilesScannerViewModel, which is served from the singleton component instead.
   */
  private static final class ViewModelCImpl extends CarissaExcubitorApp_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Passed into each SwitchingProvider so that case 10 can call this component's private
     * scanScheduleMonitor helper.
     */
    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * These providers are not wrapped in DoubleCheck, so each get() constructs a new view model
     * whose dependencies come from singletonCImpl's cached providers.
     */
    private Provider<AppsViewModel> appsViewModelProvider;

    private Provider<AuthViewModel> authViewModelProvider;

    private Provider<BatteryDetailViewModel> batteryDetailViewModelProvider;

    private Provider<BlocklistManagerViewModel> blocklistManagerViewModelProvider;

    private Provider<CategoryDetailViewModel> categoryDetailViewModelProvider;

    private Provider<DangerousDownloadsViewModel> dangerousDownloadsViewModelProvider;

    private Provider<DeviceViewModel> deviceViewModelProvider;

    private Provider<FirewallLogsViewModel> firewallLogsViewModelProvider;

    private Provider<FirewallSettingsViewModel> firewallSettingsViewModelProvider;

    private Provider<FirewallViewModel> firewallViewModelProvider;

    private Provider<HomeViewModel> homeViewModelProvider;

    private Provider<InitialScanViewModel> initialScanViewModelProvider;

    private Provider<JunkViewModel> junkViewModelProvider;

    private Provider<LockViewModel> lockViewModelProvider;

    private Provider<NetworkViewModel> networkViewModelProvider;

    private Provider<OnboardingViewModel> onboardingViewModelProvider;

    private Provider<PermissionsViewModel> permissionsViewModelProvider;

    private Provider<RamDetailViewModel> ramDetailViewModelProvider;

    private Provider<SecurityViewModel> securityViewModelProvider;

    private Provider<SettingsViewModel> settingsViewModelProvider;

    private Provider<StorageDetailViewModel> storageDetailViewModelProvider;

    private Provider<StorageViewModel> storageViewModelProvider;

    private Provider<WifiHistoryViewModel> wifiHistoryViewModelProvider;

    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;

      // Every provider field is assigned here before ViewModelCBuilder.build returns the
      // component, so no provider is read while still null.
      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Not cached: every call makes a new ScanScheduleMonitor from the application context, so each
     * HomeViewModel receives its own.
     */
    private ScanScheduleMonitor scanScheduleMonitor() {
      return new ScanScheduleMonitor(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // Ids 0 to 22 here must match the case labels in this component's SwitchingProvider.get; for
      // example id 10 yields a HomeViewModel. Pairing a field with the wrong id would hand the
      // wrong class to whoever asks for that key, and an id with no case reaches the default
      // branch.
      this.appsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.authViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.batteryDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.blocklistManagerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.categoryDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.dangerousDownloadsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.deviceViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.firewallLogsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.firewallSettingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.firewallViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.homeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.initialScanViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.junkViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.lockViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.networkViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.onboardingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.permissionsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.ramDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.securityViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
      this.settingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
      this.storageDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
      this.storageViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
      this.wifiHistoryViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
    }

    /**
     * Builds a new immutable map on every call, keyed by each view model's fully qualified class
     * name and wrapped in LazyClassKeyMap, which matches a requested Class by its name. Hilt's
     * view model factory reads this map to pick the provider for the class being created.
     */
    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // The map holds 24 entries: the 23 local providers plus
      // singletonCImpl.provideFilesScannerViewModelProvider. Because that provider is
      // DoubleCheck-wrapped at application level, every request for FilesScannerViewModel returns
      // the same instance for the life of the singleton component, while the other view models are
      // built new. The raw Provider casts are needed because each field is typed by a concrete
      // view model class while the map's values are Provider<ViewModel>.
      return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(ImmutableMap.<String, javax.inject.Provider<ViewModel>>builderWithExpectedSize(24).put(LazyClassKeyProvider.appsViewModelKey, ((Provider) appsViewModelProvider)).put(LazyClassKeyProvider.authViewModelKey, ((Provider) authViewModelProvider)).put(LazyClassKeyProvider.batteryDetailViewModelKey, ((Provider) batteryDetailViewModelProvider)).put(LazyClassKeyProvider.blocklistManagerViewModelKey, ((Provider) blocklistManagerViewModelProvider)).put(LazyClassKeyProvider.categoryDetailViewModelKey, ((Provider) categoryDetailViewModelProvider)).put(LazyClassKeyProvider.dangerousDownloadsViewModelKey, ((Provider) dangerousDownloadsViewModelProvider)).put(LazyClassKeyProvider.deviceViewModelKey, ((Provider) deviceViewModelProvider)).put(LazyClassKeyProvider.filesScannerViewModelKey, ((Provider) singletonCImpl.provideFilesScannerViewModelProvider)).put(LazyClassKeyProvider.firewallLogsViewModelKey, ((Provider) firewallLogsViewModelProvider)).put(LazyClassKeyProvider.firewallSettingsViewModelKey, ((Provider) firewallSettingsViewModelProvider)).put(LazyClassKeyProvider.firewallViewModelKey, ((Provider) firewallViewModelProvider)).put(LazyClassKeyProvider.homeViewModelKey, ((Provider) homeViewModelProvider)).put(LazyClassKeyProvider.initialScanViewModelKey, ((Provider) initialScanViewModelProvider)).put(LazyClassKeyProvider.junkViewModelKey, ((Provider) junkViewModelProvider)).put(LazyClassKeyProvider.lockViewModelKey, ((Provider) lockViewModelProvider)).put(LazyClassKeyProvider.networkViewModelKey, ((Provider) networkViewModelProvider)).put(LazyClassKeyProvider.onboardingViewModelKey, ((Provider) onboardingViewModelProvider)).put(LazyClassKeyProvider.permissionsViewModelKey, ((Provider) permissionsViewModelProvider)).put(LazyClassKeyProvider.ramDetailViewModelKey, ((Provider) ramDetailViewModelProvider)).put(LazyClassKeyProvider.securityViewModelKey, ((Provider) securityViewModelProvider)).put(LazyClassKeyProvider.settingsViewModelKey, ((Provider) settingsViewModelProvider)).put(LazyClassKeyProvider.storageDetailViewModelKey, ((Provider) storageDetailViewModelProvider)).put(LazyClassKeyProvider.storageViewModelKey, ((Provider) storageViewModelProvider)).put(LazyClassKeyProvider.wifiHistoryViewModelKey, ((Provider) wifiHistoryViewModelProvider)).build());
    }

    /**
     * No view model here takes assisted arguments, so the assisted-factory map is empty.
     */
    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      return ImmutableMap.<Class<?>, Object>of();
    }

    /**
     * Holds the class-name keys used by getHiltViewModelMap; each string must equal the class's
     * fully qualified name exactly, or LazyClassKeyMap will not match the Class that Hilt looks
     * up.
     */
    private static final class LazyClassKeyProvider {
      static String storageViewModelKey = "com.example.carissaexcubitor.presentation.storage.StorageViewModel";

      static String homeViewModelKey = "com.example.carissaexcubitor.presentation.home.HomeViewModel";

      static String storageDetailViewModelKey = "com.example.carissaexcubitor.presentation.metrics.StorageDetailViewModel";

      static String ramDetailViewModelKey = "com.example.carissaexcubitor.presentation.metrics.RamDetailViewModel";

      static String settingsViewModelKey = "com.example.carissaexcubitor.presentation.settings.SettingsViewModel";

      static String permissionsViewModelKey = "com.example.carissaexcubitor.presentation.permissions.PermissionsViewModel";

      static String filesScannerViewModelKey = "com.example.carissaexcubitor.presentation.security.viewmodel.FilesScannerViewModel";

      static String firewallViewModelKey = "com.example.carissaexcubitor.security.firewall.presentation.FirewallViewModel";

      static String wifiHistoryViewModelKey = "com.example.carissaexcubitor.presentation.network.WifiHistoryViewModel";

      static String batteryDetailViewModelKey = "com.example.carissaexcubitor.presentation.metrics.BatteryDetailViewModel";

      static String dangerousDownloadsViewModelKey = "com.example.carissaexcubitor.presentation.storage.DangerousDownloadsViewModel";

      static String firewallLogsViewModelKey = "com.example.carissaexcubitor.security.firewall.presentation.FirewallLogsViewModel";

      static String securityViewModelKey = "com.example.carissaexcubitor.presentation.security.SecurityViewModel";

      static String firewallSettingsViewModelKey = "com.example.carissaexcubitor.security.firewall.presentation.FirewallSettingsViewModel";

      static String junkViewModelKey = "com.example.carissaexcubitor.presentation.junk.JunkViewModel";

      static String authViewModelKey = "com.example.carissaexcubitor.presentation.auth.AuthViewModel";

      static String onboardingViewModelKey = "com.example.carissaexcubitor.presentation.onboarding.OnboardingViewModel";

      static String categoryDetailViewModelKey = "com.example.carissaexcubitor.presentation.storage.CategoryDetailViewModel";

      static String blocklistManagerViewModelKey = "com.example.carissaexcubitor.security.firewall.presentation.BlocklistManagerViewModel";

      static String networkViewModelKey = "com.example.carissaexcubitor.presentation.network.NetworkViewModel";

      static String deviceViewModelKey = "com.example.carissaexcubitor.presentation.device.DeviceViewModel";

      static String initialScanViewModelKey = "com.example.carissaexcubitor.presentation.initialscan.InitialScanViewModel";

      static String appsViewModelKey = "com.example.carissaexcubitor.presentation.apps.AppsViewModel";

      static String lockViewModelKey = "com.example.carissaexcubitor.presentation.lock.LockViewModel";

      AppsViewModel appsViewModel;

      AuthViewModel authViewModel;

      BatteryDetailViewModel batteryDetailViewModel;

      BlocklistManagerViewModel blocklistManagerViewModel;

      CategoryDetailViewModel categoryDetailViewModel;

      DangerousDownloadsViewModel dangerousDownloadsViewModel;

      DeviceViewModel deviceViewModel;

      FilesScannerViewModel filesScannerViewModel;

      FirewallLogsViewModel firewallLogsViewModel;

      FirewallSettingsViewModel firewallSettingsViewModel;

      FirewallViewModel firewallViewModel;

      HomeViewModel homeViewModel;

      InitialScanViewModel initialScanViewModel;

      JunkViewModel junkViewModel;

      LockViewModel lockViewModel;

      NetworkViewModel networkViewModel;

      OnboardingViewModel onboardingViewModel;

      PermissionsViewModel permissionsViewModel;

      RamDetailViewModel ramDetailViewModel;

      SecurityViewModel securityViewModel;

      SettingsViewModel settingsViewModel;

      StorageDetailViewModel storageDetailViewModel;

      StorageViewModel storageViewModel;

      WifiHistoryViewModel wifiHistoryViewModel;
    }

    /**
     * Resolves a view model by integer id only when get() is called; it keeps the three component
     * references so a constructor call can reach singleton providers and the helper on
     * viewModelCImpl.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      /**
       * Fixed at construction and selects which case in get() runs.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Each case calls a constructor with dependencies fetched at that moment, so singleton
        // objects are created lazily on first use by any view model. The result is cast unchecked
        // to T, so correctness relies on initialize pairing each field with the right id.
        switch (id) {
          case 0: // com.example.carissaexcubitor.presentation.apps.AppsViewModel 
          // AppsViewModel receives the same SecurityScanner, ThreatRepository,
          // SystemHealthRepository and AnalyticsService instances as every other view model,
          // because those providers are DoubleCheck-wrapped in SingletonCImpl. For example, if a
          // HomeViewModel was created first, this call reuses its cached SecurityScanner instead
          // of building a second one.
          return (T) new AppsViewModel(singletonCImpl.securityScannerProvider.get(), singletonCImpl.threatRepositoryProvider.get(), singletonCImpl.systemHealthRepositoryProvider.get(), singletonCImpl.analyticsServiceProvider.get(), AppModule_ProvideIoDispatcherFactory.provideIoDispatcher());

          case 1: // com.example.carissaexcubitor.presentation.auth.AuthViewModel 
          // The Context comes from ApplicationContextModule, so view models are handed the
          // application context and not an activity.
          return (T) new AuthViewModel(singletonCImpl.firebaseAuthServiceProvider.get(), singletonCImpl.analyticsServiceProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 2: // com.example.carissaexcubitor.presentation.metrics.BatteryDetailViewModel 
          return (T) new BatteryDetailViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), AppModule_ProvideIoDispatcherFactory.provideIoDispatcher());

          case 3: // com.example.carissaexcubitor.security.firewall.presentation.BlocklistManagerViewModel 
          // Shares the singleton LocalBlocklistDataSource with FirewallSettingsViewModel in case 8
          // and with DnsGuardManagerImpl in the singleton graph, so all three hold the same
          // object.
          return (T) new BlocklistManagerViewModel(singletonCImpl.localBlocklistDataSourceProvider.get());

          case 4: // com.example.carissaexcubitor.presentation.storage.CategoryDetailViewModel 
          return (T) new CategoryDetailViewModel(singletonCImpl.cleaningRepositoryProvider.get(), AppModule_ProvideIoDispatcherFactory.provideIoDispatcher());

          case 5: // com.example.carissaexcubitor.presentation.storage.DangerousDownloadsViewModel 
          return (T) new DangerousDownloadsViewModel(singletonCImpl.suspiciousDownloadsRepositoryProvider.get());

          case 6: // com.example.carissaexcubitor.presentation.device.DeviceViewModel 
          return (T) new DeviceViewModel(singletonCImpl.securityScannerProvider.get(), singletonCImpl.threatRepositoryProvider.get(), AppModule_ProvideIoDispatcherFactory.provideIoDispatcher());

          case 7: // com.example.carissaexcubitor.security.firewall.presentation.FirewallLogsViewModel 
          // FirewallLogsViewModel, FirewallSettingsViewModel, FirewallViewModel and
          // NetworkViewModel all receive the single FirewallStatsRepository, which
          // CarissaVpnService also receives through ServiceCImpl.
          return (T) new FirewallLogsViewModel(singletonCImpl.firewallStatsRepositoryProvider.get());

          case 8: // com.example.carissaexcubitor.security.firewall.presentation.FirewallSettingsViewModel 
          return (T) new FirewallSettingsViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.firewallStatsRepositoryProvider.get(), singletonCImpl.localBlocklistDataSourceProvider.get());

          case 9: // com.example.carissaexcubitor.security.firewall.presentation.FirewallViewModel 
          return (T) new FirewallViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.firewallStatsRepositoryProvider.get());

          case 10: // com.example.carissaexcubitor.presentation.home.HomeViewModel 
          // The widest constructor here: five singleton dependencies, three helpers created with
          // new on each call, a fresh ScanScheduleMonitor from viewModelCImpl, and the IO
          // dispatcher. A first creation can start a long chain;
          // systemHealthRepositoryProvider.get() builds SecurityScanner,
          // StorageAnalysisRepository, ThreatRepository with its DAO and database, and the
          // DataStore if none of them exist yet.
          return (T) new HomeViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.securityScannerProvider.get(), singletonCImpl.scanHistoryRepositoryProvider.get(), singletonCImpl.threatRepositoryProvider.get(), singletonCImpl.systemHealthRepositoryProvider.get(), new SecurityPatchAnalyzer(), new StreakCalculator(), viewModelCImpl.scanScheduleMonitor(), new ActivityTimelineBuilder(), singletonCImpl.totalThreatsCounterRepositoryProvider.get(), AppModule_ProvideIoDispatcherFactory.provideIoDispatcher());

          case 11: // com.example.carissaexcubitor.presentation.initialscan.InitialScanViewModel 
          return (T) new InitialScanViewModel(singletonCImpl.systemHealthRepositoryProvider.get(), singletonCImpl.analyticsServiceProvider.get(), AppModule_ProvideIoDispatcherFactory.provideIoDispatcher());

          case 12: // com.example.carissaexcubitor.presentation.junk.JunkViewModel 
          return (T) new JunkViewModel(singletonCImpl.securityScannerProvider.get(), singletonCImpl.analyticsServiceProvider.get(), AppModule_ProvideIoDispatcherFactory.provideIoDispatcher());

          case 13: // com.example.carissaexcubitor.presentation.lock.LockViewModel 
          return (T) new LockViewModel(singletonCImpl.securityScannerProvider.get());

          case 14: // com.example.carissaexcubitor.presentation.network.NetworkViewModel 
          // Depends on both Wi-Fi singletons; WifiHistoryRepository is shared with
          // WifiHistoryViewModel in case 22, so both see one repository object.
          return (T) new NetworkViewModel(singletonCImpl.wifiScannerServiceProvider.get(), singletonCImpl.analyticsServiceProvider.get(), singletonCImpl.wifiHistoryRepositoryProvider.get(), singletonCImpl.firewallStatsRepositoryProvider.get());

          case 15: // com.example.carissaexcubitor.presentation.onboarding.OnboardingViewModel 
          // Creating this view model first builds CryptoManager and EncryptedPreferencesManager,
          // the same pair FirebaseAuthService later reuses.
          return (T) new OnboardingViewModel(singletonCImpl.usageStatsServiceProvider.get(), singletonCImpl.analyticsServiceProvider.get(), singletonCImpl.encryptedPreferencesManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 16: // com.example.carissaexcubitor.presentation.permissions.PermissionsViewModel 
          return (T) new PermissionsViewModel(singletonCImpl.usageStatsServiceProvider.get());

          case 17: // com.example.carissaexcubitor.presentation.metrics.RamDetailViewModel 
          return (T) new RamDetailViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), AppModule_ProvideIoDispatcherFactory.provideIoDispatcher());

          case 18: // com.example.carissaexcubitor.presentation.security.SecurityViewModel 
          // The first SecurityViewModel can trigger creation of CleaningRepository, which also
          // builds SuspiciousDownloadsRepository if StorageAnalysisRepository has not already done
          // so.
          return (T) new SecurityViewModel(singletonCImpl.threatRepositoryProvider.get(), singletonCImpl.securityScannerProvider.get(), singletonCImpl.analyticsServiceProvider.get(), singletonCImpl.cleaningRepositoryProvider.get(), singletonCImpl.systemHealthRepositoryProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 19: // com.example.carissaexcubitor.presentation.settings.SettingsViewModel 
          return (T) new SettingsViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.scanHistoryRepositoryProvider.get(), singletonCImpl.threatRepositoryProvider.get(), singletonCImpl.usageStatsServiceProvider.get(), singletonCImpl.securityScannerProvider.get(), AppModule_ProvideIoDispatcherFactory.provideIoDispatcher());

          case 20: // com.example.carissaexcubitor.presentation.metrics.StorageDetailViewModel 
          return (T) new StorageDetailViewModel(AppModule_ProvideIoDispatcherFactory.provideIoDispatcher(), singletonCImpl.storageAnalysisRepositoryProvider.get());

          case 21: // com.example.carissaexcubitor.presentation.storage.StorageViewModel 
          // StorageAnalysisRepository and CleaningRepository share one
          // SuspiciousDownloadsRepository singleton, and DeepCleaningRepository wraps that same
          // CleaningRepository, so all four arguments point into one shared set of objects.
          return (T) new StorageViewModel(singletonCImpl.storageAnalysisRepositoryProvider.get(), singletonCImpl.cleaningRepositoryProvider.get(), singletonCImpl.deepCleaningRepositoryProvider.get(), singletonCImpl.systemHealthRepositoryProvider.get());

          case 22: // com.example.carissaexcubitor.presentation.network.WifiHistoryViewModel 
          return (T) new WifiHistoryViewModel(singletonCImpl.wifiHistoryRepositoryProvider.get());

          // Reached only if a provider is created with an id outside 0 to 22; the AssertionError
          // carries the offending id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Builds the component that survives configuration changes; the holder is required and checked
   * at build time.
   */
  private static final class ActivityRetainedCBuilder implements CarissaExcubitorApp_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public CarissaExcubitorApp_HiltComponents.ActivityRetainedC build() {
      // Throws IllegalStateException if savedStateHandleHolder() was not called first.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  /**
   * Builds a service component; created from SingletonCImpl.serviceComponentBuilder, so services
   * sit directly under the application graph with no activity ancestors.
   */
  private static final class ServiceCBuilder implements CarissaExcubitorApp_HiltComponents.ServiceC.Builder {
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
    public CarissaExcubitorApp_HiltComponents.ServiceC build() {
      // build() fails unless a non-null Service was set beforehand.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Performs field injection for the two services shown; it adds no scoped bindings, so every
   * injected object comes from the singleton caches.
   */
  private static final class ServiceCImpl extends CarissaExcubitorApp_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public void injectRealtimeScanService(RealtimeScanService realtimeScanService) {
      // Delegates to the private injector, which writes fields directly on the instance passed in.
      injectRealtimeScanService2(realtimeScanService);
    }

    @Override
    public void injectCarissaVpnService(CarissaVpnService carissaVpnService) {
      injectCarissaVpnService2(carissaVpnService);
    }

    private RealtimeScanService injectRealtimeScanService2(RealtimeScanService instance) {
      // Writes the scanner and threat repository into the service through its members injector;
      // the same singletons are given to view models, so the service and the screens share them.
      RealtimeScanService_MembersInjector.injectSecurityScanner(instance, singletonCImpl.securityScannerProvider.get());
      RealtimeScanService_MembersInjector.injectThreatRepository(instance, singletonCImpl.threatRepositoryProvider.get());
      return instance;
    }

    private CarissaVpnService injectCarissaVpnService2(CarissaVpnService instance) {
      // Fetching DnsPacketProcessor may build the whole DNS chain on first use:
      // DnsGuardManagerImpl, LocalBlocklistDataSource, SafeBrowsingRepository, SafeBrowsingApi,
      // and FirewallStatsRepository with its TotalThreatsCounterRepository. The stats repository
      // injected next is the same cached instance the processor already holds.
      CarissaVpnService_MembersInjector.injectDnsPacketProcessor(instance, singletonCImpl.dnsPacketProcessorProvider.get());
      CarissaVpnService_MembersInjector.injectStatsRepository(instance, singletonCImpl.firewallStatsRepositoryProvider.get());
      return instance;
    }
  }

  /**
   * Fragment component that stores its ancestors and hands view model factory creation to its
   * activity.
   */
  private static final class FragmentCImpl extends CarissaExcubitorApp_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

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
      // Returning the activity's factory means fragment view models resolve through the same key
      // map and a builder tied to the same retained component.
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // Passes itself as the fragment ancestor so views inside fragments can reach all four
      // enclosing levels.
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  /**
   * Application-wide component holding one Provider field per binding, almost all wrapped in
   * DoubleCheck so each object is built once and shared by every child component.
   */
  private static final class SingletonCImpl extends CarissaExcubitorApp_HiltComponents.SingletonC {
    /**
     * Kept for the component's lifetime because many bindings read the application context from it
     * when they are first built, not when the component is constructed.
     */
    private final ApplicationContextModule applicationContextModule;

    private final SingletonCImpl singletonCImpl = this;

    /**
     * These fields are not final because initialize and initializeRemaining assign them from
     * methods, which Java does not allow for final instance fields.
     */
    private Provider<DnsPacketProcessor> dnsPacketProcessorProvider;

    private Provider<DnsGuardManagerImpl> dnsGuardManagerImplProvider;

    private Provider<SafeBrowsingApi> provideSafeBrowsingApiProvider;

    private Provider<SafeBrowsingRepository> safeBrowsingRepositoryProvider;

    private Provider<FirewallStatsRepository> firewallStatsRepositoryProvider;

    private Provider<WifiScannerService> wifiScannerServiceProvider;

    private Provider<WifiScanHistoryDao> provideWifiScanHistoryDaoProvider;

    private Provider<WifiHistoryRepository> wifiHistoryRepositoryProvider;

    private Provider<WhitelistManager> whitelistManagerProvider;

    private Provider<AndroidPlatformImpl> androidPlatformImplProvider;

    private Provider<SecurityScanner> securityScannerProvider;

    private Provider<ThreatCascadeOrchestrator> provideThreatCascadeOrchestratorProvider;

    private Provider<ThreatNotificationManager> provideThreatNotificationManagerProvider;

    /**
     * Scoped at application level, so FilesScannerViewModel is one instance shared by every screen
     * that requests it through getHiltViewModelMap.
     */
    private Provider<FilesScannerViewModel> provideFilesScannerViewModelProvider;

    private Provider<SuspiciousDownloadsRepository> suspiciousDownloadsRepositoryProvider;

    private Provider<StorageAnalysisRepository> storageAnalysisRepositoryProvider;

    private Provider<TotalThreatsCounterRepository> totalThreatsCounterRepositoryProvider;

    private Provider<SystemHealthRepository> systemHealthRepositoryProvider;

    private Provider<AnalyticsService> analyticsServiceProvider;

    private Provider<DeepCleaningRepository> deepCleaningRepositoryProvider;

    private Provider<CleaningRepository> cleaningRepositoryProvider;

    private Provider<CarissaDatabase> provideDatabaseProvider;

    private Provider<ScanHistoryDao> provideScanHistoryDaoProvider;

    private Provider<ScanHistoryRepository> scanHistoryRepositoryProvider;

    private Provider<DataStore<Preferences>> provideSystemHealthDataStoreProvider;

    private Provider<CryptoManager> cryptoManagerProvider;

    private Provider<EncryptedPreferencesManager> encryptedPreferencesManagerProvider;

    private Provider<ThreatDao> provideThreatDaoProvider;

    private Provider<ThreatRepository> threatRepositoryProvider;

    private Provider<ThreatCacheDao> provideThreatCacheDaoProvider;

    /**
     * Wrapped in SingleCheck instead of DoubleCheck: it caches its value without locking, so
     * concurrent first calls may each create a factory object, after which one cached value is
     * kept.
     */
    private Provider<ScanWorker_AssistedFactory> scanWorker_AssistedFactoryProvider;

    private Provider<UsageStatsService> usageStatsServiceProvider;

    private Provider<FirebaseAuth> provideFirebaseAuthProvider;

    private Provider<FirebaseAuthService> firebaseAuthServiceProvider;

    private Provider<LocalBlocklistDataSource> localBlocklistDataSourceProvider;

    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      // Assignment is split across two methods; the order within them does not matter because each
      // SwitchingProvider reads other fields only inside get(), and both methods finish before the
      // constructor returns.
      initialize(applicationContextModuleParam);
      initializeRemaining(applicationContextModuleParam);

    }

    /**
     * Maps the fully qualified name of ScanWorker to the provider of its assisted factory; a new
     * single-entry map is built on each call.
     */
    private Map<String, javax.inject.Provider<WorkerAssistedFactory<? extends ListenableWorker>>> workerAssistedFactoryMap(
        ) {
      return ImmutableMap.<String, javax.inject.Provider<WorkerAssistedFactory<? extends ListenableWorker>>>of("com.example.carissaexcubitor.worker.ScanWorker", ((Provider) scanWorker_AssistedFactoryProvider));
    }

    /**
     * Wraps the map in Hilt's worker factory; a worker requested under ScanWorker's class name is
     * built through the stored assisted factory, and this map holds no other name.
     */
    private HiltWorkerFactory hiltWorkerFactory() {
      return WorkerFactoryModule_ProvideFactoryFactory.provideFactory(workerAssistedFactoryMap());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      // DoubleCheck makes the database one instance, shared by ThreatDao, ScanHistoryDao,
      // ThreatCacheDao and WifiScanHistoryDao through their cases.
      this.provideDatabaseProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 9));
      this.provideScanHistoryDaoProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 12));
      this.scanHistoryRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 11));
      this.provideSystemHealthDataStoreProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 10));
      this.cryptoManagerProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 18));
      this.encryptedPreferencesManagerProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 17));
      this.whitelistManagerProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 3));
      this.androidPlatformImplProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 4));
      this.securityScannerProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 2));
      this.suspiciousDownloadsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 6));
      this.storageAnalysisRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 5));
      this.provideThreatDaoProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 8));
      this.threatRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 7));
      this.provideThreatCacheDaoProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 23));
      this.provideThreatCascadeOrchestratorProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 22));
      this.provideThreatNotificationManagerProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 24));
      this.provideFilesScannerViewModelProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 21));
      this.systemHealthRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 1));
      // Id 0 is the ScanWorker factory; the map in workerAssistedFactoryMap stores this provider,
      // not a factory object, so nothing is built here.
      this.scanWorker_AssistedFactoryProvider = SingleCheck.provider(new SwitchingProvider(singletonCImpl, 0));
      this.usageStatsServiceProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 13));
      this.analyticsServiceProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 14));
    }

    @SuppressWarnings("unchecked")
    private void initializeRemaining(final ApplicationContextModule applicationContextModuleParam) {
      // Together with initialize, these assignments cover ids 0 to 34, each exactly once; adding a
      // binding means adding a field, an assignment here with a new id, and a matching case below.
      this.provideFirebaseAuthProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 16));
      this.firebaseAuthServiceProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 15));
      this.localBlocklistDataSourceProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 19));
      this.cleaningRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 20));
      this.totalThreatsCounterRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 26));
      this.firewallStatsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 25));
      this.wifiScannerServiceProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 27));
      this.provideWifiScanHistoryDaoProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 29));
      this.wifiHistoryRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 28));
      this.deepCleaningRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 30));
      this.dnsPacketProcessorProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 31));
      this.dnsGuardManagerImplProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 32));
      this.safeBrowsingRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 33));
      this.provideSafeBrowsingApiProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 34));
    }

    @Override
    public void injectCarissaExcubitorApp(CarissaExcubitorApp carissaExcubitorApp) {
      // Stores a newly built HiltWorkerFactory into the application through its injector.
      injectCarissaExcubitorApp2(carissaExcubitorApp);
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // Returns an empty immutable set: this graph contributes no values to that Boolean set.
      return ImmutableSet.<Boolean>of();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Each call returns a new builder, and each retained component it builds gets its own
      // ActivityRetainedLifecycle.
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      // New builder per call; service components hold only the singleton reference.
      return new ServiceCBuilder(singletonCImpl);
    }

    private CarissaExcubitorApp injectCarissaExcubitorApp2(CarissaExcubitorApp instance) {
      // hiltWorkerFactory() builds the map and factory now, but the ScanWorker factory object
      // behind the map is created only when its provider's get() is first called.
      CarissaExcubitorApp_MembersInjector.injectWorkerFactory(instance, hiltWorkerFactory());
      return instance;
    }

    /**
     * Resolves singleton bindings by id; initialize wraps each instance in DoubleCheck or
     * SingleCheck, so each case normally runs once per component.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Dependencies are read through the scoped provider fields, never by jumping to another
        // case, so a nested get() returns the cached instance when it exists and builds it
        // otherwise.
        switch (id) {
          case 0: // com.example.carissaexcubitor.worker.ScanWorker_AssistedFactory 
          // The factory keeps only its reference to singletonCImpl; each create call builds a new
          // ScanWorker from WorkManager's context and parameters plus the shared system health and
          // scan history repositories.
          return (T) new ScanWorker_AssistedFactory() {
            @Override
            public ScanWorker create(Context appContext, WorkerParameters params) {
              return new ScanWorker(appContext, params, singletonCImpl.systemHealthRepositoryProvider.get(), singletonCImpl.scanHistoryRepositoryProvider.get(), AppModule_ProvideIoDispatcherFactory.provideIoDispatcher());
            }
          };

          case 1: // com.example.carissaexcubitor.data.repository.SystemHealthRepository 
          // The first resolution here can cascade: SecurityScanner needs WhitelistManager and
          // AndroidPlatformImpl, StorageAnalysisRepository needs SuspiciousDownloadsRepository,
          // ThreatRepository needs ThreatDao which needs CarissaDatabase, and the DataStore is
          // built from the application context.
          return (T) new SystemHealthRepository(singletonCImpl.securityScannerProvider.get(), singletonCImpl.storageAnalysisRepositoryProvider.get(), singletonCImpl.threatRepositoryProvider.get(), singletonCImpl.provideSystemHealthDataStoreProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), AppModule_ProvideIoDispatcherFactory.provideIoDispatcher());

          case 2: // com.example.carissaexcubitor.domain.usecase.SecurityScanner 
          // Both dependencies come from their own scoped providers (cases 3 and 4), so every
          // SecurityScanner consumer shares one WhitelistManager and one AndroidPlatformImpl.
          return (T) new SecurityScanner(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), AppModule_ProvideIoDispatcherFactory.provideIoDispatcher(), singletonCImpl.whitelistManagerProvider.get(), singletonCImpl.androidPlatformImplProvider.get());

          case 3: // com.example.carissaexcubitor.data.preferences.WhitelistManager 
          return (T) new WhitelistManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 4: // com.example.carissaexcubitor.domain.platform.AndroidPlatformImpl 
          return (T) new AndroidPlatformImpl();

          case 5: // com.example.carissaexcubitor.data.storage.StorageAnalysisRepository 
          return (T) new StorageAnalysisRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), AppModule_ProvideIoDispatcherFactory.provideIoDispatcher(), singletonCImpl.suspiciousDownloadsRepositoryProvider.get());

          case 6: // com.example.carissaexcubitor.data.storage.SuspiciousDownloadsRepository 
          return (T) new SuspiciousDownloadsRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), AppModule_ProvideIoDispatcherFactory.provideIoDispatcher());

          case 7: // com.example.carissaexcubitor.data.repository.ThreatRepository 
          // Trace on an empty cache: threatRepositoryProvider.get() runs case 7, which calls
          // provideThreatDaoProvider.get() and so case 8, which calls
          // provideDatabaseProvider.get() and so case 9. The database, DAO and repository are then
          // each cached, and a second threatRepositoryProvider.get() returns the stored repository
          // without running any case.
          return (T) new ThreatRepository(singletonCImpl.provideThreatDaoProvider.get());

          case 8: // com.example.carissaexcubitor.data.database.dao.ThreatDao 
          return (T) DatabaseModule_ProvideThreatDaoFactory.provideThreatDao(singletonCImpl.provideDatabaseProvider.get());

          case 9: // com.example.carissaexcubitor.data.database.CarissaDatabase 
          // Built once; the four DAO cases 8, 12, 23 and 29 all read it through
          // provideDatabaseProvider, so every DAO comes from this one database object.
          return (T) DatabaseModule_ProvideDatabaseFactory.provideDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 10: // androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences> 
          // The single DataStore instance is consumed in this graph only by SystemHealthRepository
          // in case 1.
          return (T) DataStoreModule_ProvideSystemHealthDataStoreFactory.provideSystemHealthDataStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 11: // com.example.carissaexcubitor.data.repository.ScanHistoryRepository 
          return (T) new ScanHistoryRepository(singletonCImpl.provideScanHistoryDaoProvider.get());

          case 12: // com.example.carissaexcubitor.data.database.dao.ScanHistoryDao 
          return (T) DatabaseModule_ProvideScanHistoryDaoFactory.provideScanHistoryDao(singletonCImpl.provideDatabaseProvider.get());

          case 13: // com.example.carissaexcubitor.data.monitoring.UsageStatsService 
          return (T) new UsageStatsService(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 14: // com.example.carissaexcubitor.data.analytics.AnalyticsService 
          return (T) new AnalyticsService(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 15: // com.example.carissaexcubitor.data.firebase.FirebaseAuthService 
          // Combines the FirebaseAuth instance from case 16 with the encrypted preferences from
          // case 17, which in turn pulls CryptoManager from case 18.
          return (T) new FirebaseAuthService(singletonCImpl.provideFirebaseAuthProvider.get(), singletonCImpl.encryptedPreferencesManagerProvider.get());

          case 16: // com.google.firebase.auth.FirebaseAuth 
          return (T) FirebaseModule_ProvideFirebaseAuthFactory.provideFirebaseAuth();

          case 17: // com.example.carissaexcubitor.data.preferences.EncryptedPreferencesManager 
          return (T) new EncryptedPreferencesManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.cryptoManagerProvider.get());

          case 18: // com.example.carissaexcubitor.data.crypto.CryptoManager 
          return (T) new CryptoManager();

          case 19: // com.example.carissaexcubitor.security.firewall.data.LocalBlocklistDataSource 
          return (T) new LocalBlocklistDataSource(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 20: // com.example.carissaexcubitor.data.storage.CleaningRepository 
          return (T) new CleaningRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), AppModule_ProvideIoDispatcherFactory.provideIoDispatcher(), singletonCImpl.suspiciousDownloadsRepositoryProvider.get());

          case 21: // com.example.carissaexcubitor.presentation.security.viewmodel.FilesScannerViewModel 
          // Built through a module provider method rather than a constructor and scoped at
          // application level; its inputs chain to ThreatCascadeOrchestrator in case 22,
          // ThreatCacheDao in case 23 and the shared database.
          return (T) ViewModelModule_ProvideFilesScannerViewModelFactory.provideFilesScannerViewModel(singletonCImpl.provideThreatCascadeOrchestratorProvider.get(), singletonCImpl.provideThreatNotificationManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.systemHealthRepositoryProvider.get());

          case 22: // com.example.carissaexcubitor.data.scanner.ThreatCascadeOrchestrator 
          return (T) ViewModelModule_ProvideThreatCascadeOrchestratorFactory.provideThreatCascadeOrchestrator(singletonCImpl.provideThreatCacheDaoProvider.get());

          case 23: // com.example.carissaexcubitor.data.database.dao.ThreatCacheDao 
          return (T) DatabaseModule_ProvideThreatCacheDaoFactory.provideThreatCacheDao(singletonCImpl.provideDatabaseProvider.get());

          case 24: // com.example.carissaexcubitor.data.notification.ThreatNotificationManager 
          return (T) NotificationModule_ProvideThreatNotificationManagerFactory.provideThreatNotificationManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 25: // com.example.carissaexcubitor.security.firewall.data.FirewallStatsRepository 
          // Holds the TotalThreatsCounterRepository from case 26, so the counter repository given
          // to HomeViewModel is the same object this repository uses.
          return (T) new FirewallStatsRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.totalThreatsCounterRepositoryProvider.get());

          case 26: // com.example.carissaexcubitor.data.repository.TotalThreatsCounterRepository 
          return (T) new TotalThreatsCounterRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 27: // com.example.carissaexcubitor.data.wifi.WifiScannerService 
          return (T) new WifiScannerService(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 28: // com.example.carissaexcubitor.data.repository.WifiHistoryRepository 
          return (T) new WifiHistoryRepository(singletonCImpl.provideWifiScanHistoryDaoProvider.get());

          case 29: // com.example.carissaexcubitor.data.database.dao.WifiScanHistoryDao 
          return (T) DatabaseModule_ProvideWifiScanHistoryDaoFactory.provideWifiScanHistoryDao(singletonCImpl.provideDatabaseProvider.get());

          case 30: // com.example.carissaexcubitor.data.storage.DeepCleaningRepository 
          // Wraps the shared CleaningRepository from case 20 instead of creating a separate one.
          return (T) new DeepCleaningRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.cleaningRepositoryProvider.get());

          case 31: // com.example.carissaexcubitor.security.firewall.data.DnsPacketProcessor 
          // Ties DNS processing to the same stats repository that the VPN service and firewall
          // view models receive.
          return (T) new DnsPacketProcessor(singletonCImpl.dnsGuardManagerImplProvider.get(), singletonCImpl.firewallStatsRepositoryProvider.get());

          case 32: // com.example.carissaexcubitor.security.firewall.data.DnsGuardManagerImpl 
          // Combines the local blocklist from case 19 with the repository from case 33, which in
          // turn wraps the API object from case 34.
          return (T) new DnsGuardManagerImpl(singletonCImpl.localBlocklistDataSourceProvider.get(), singletonCImpl.safeBrowsingRepositoryProvider.get());

          case 33: // com.example.carissaexcubitor.security.firewall.data.SafeBrowsingRepository 
          return (T) new SafeBrowsingRepository(singletonCImpl.provideSafeBrowsingApiProvider.get());

          case 34: // com.example.carissaexcubitor.security.firewall.data.api.SafeBrowsingApi 
          // The API object comes from a no-argument companion provider method and is built once
          // through its DoubleCheck wrapper.
          return (T) SecurityFirewallModule_Companion_ProvideSafeBrowsingApiFactory.provideSafeBrowsingApi();

          // Reached only for an id not assigned in initialize or initializeRemaining; the
          // AssertionError carries that id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Component for state retained across configuration changes; its only binding of its own is the
   * retained lifecycle.
   */
  private static final class ActivityRetainedCImpl extends CarissaExcubitorApp_HiltComponents.ActivityRetainedC {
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
      // DoubleCheck keeps one lifecycle per retained component, so every caller of
      // getActivityRetainedLifecycle on this instance receives the same object.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Returns a new activity component builder on each call, always parented to this retained
      // component.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // Builds the lifecycle on the first call and returns the cached one afterwards.
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Same id-switch scheme as the other components, with only id 0 defined.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          // Scoping comes from the DoubleCheck wrapper in initialize, not from this case, which
          // creates a new lifecycle whenever it runs.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Activity component: supplies the view model key set and builders for fragments, views and view
   * models, and injects MainActivity's fields.
   */
  private static final class ActivityCImpl extends CarissaExcubitorApp_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Creates a fresh factory holder on each call from the key map and a new ViewModelCBuilder;
      // Hilt uses the keys to decide which classes it creates and the builder to make one
      // ViewModelCImpl per view model.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // Lists 24 classes, the same set as ViewModelCImpl.getHiltViewModelMap; the two maps must
      // name the same classes so that every key routed to Hilt has a provider to look up.
      return LazyClassKeyMap.<Boolean>of(ImmutableMap.<String, Boolean>builderWithExpectedSize(24).put(LazyClassKeyProvider.appsViewModelKey, AppsViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.authViewModelKey, AuthViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.batteryDetailViewModelKey, BatteryDetailViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.blocklistManagerViewModelKey, BlocklistManagerViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.categoryDetailViewModelKey, CategoryDetailViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.dangerousDownloadsViewModelKey, DangerousDownloadsViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.deviceViewModelKey, DeviceViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.filesScannerViewModelKey, FilesScannerViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.firewallLogsViewModelKey, FirewallLogsViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.firewallSettingsViewModelKey, FirewallSettingsViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.firewallViewModelKey, FirewallViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.homeViewModelKey, HomeViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.initialScanViewModelKey, InitialScanViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.junkViewModelKey, JunkViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.lockViewModelKey, LockViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.networkViewModelKey, NetworkViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.onboardingViewModelKey, OnboardingViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.permissionsViewModelKey, PermissionsViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.ramDetailViewModelKey, RamDetailViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.securityViewModelKey, SecurityViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.settingsViewModelKey, SettingsViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.storageDetailViewModelKey, StorageDetailViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.storageViewModelKey, StorageViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.wifiHistoryViewModelKey, WifiHistoryViewModel_HiltModules.KeyModule.provide()).build());
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // The builder is bound to the singleton and retained components only, so view models see
      // those ancestors and never the activity component itself.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Each fragment component gets this activity component as its parent.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      // Views built here carry the activity and its ancestors but no fragment.
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
      // Delegates to the private injector that writes MainActivity's fields.
      injectMainActivity2(mainActivity);
    }

    @Override
    public void injectLockActivity(LockActivity lockActivity) {
    }

    private MainActivity injectMainActivity2(MainActivity instance) {
      // Writes the shared UsageStatsService into MainActivity; it is the same instance
      // OnboardingViewModel, PermissionsViewModel and SettingsViewModel receive.
      MainActivity_MembersInjector.injectUsageStatsService(instance, singletonCImpl.usageStatsServiceProvider.get());
      return instance;
    }

    /**
     * Repeats the key strings held by ViewModelCImpl; both copies must stay identical so the key
     * map and the provider map line up class by class.
     */
    private static final class LazyClassKeyProvider {
      static String storageViewModelKey = "com.example.carissaexcubitor.presentation.storage.StorageViewModel";

      static String homeViewModelKey = "com.example.carissaexcubitor.presentation.home.HomeViewModel";

      static String storageDetailViewModelKey = "com.example.carissaexcubitor.presentation.metrics.StorageDetailViewModel";

      static String ramDetailViewModelKey = "com.example.carissaexcubitor.presentation.metrics.RamDetailViewModel";

      static String settingsViewModelKey = "com.example.carissaexcubitor.presentation.settings.SettingsViewModel";

      static String permissionsViewModelKey = "com.example.carissaexcubitor.presentation.permissions.PermissionsViewModel";

      static String filesScannerViewModelKey = "com.example.carissaexcubitor.presentation.security.viewmodel.FilesScannerViewModel";

      static String firewallViewModelKey = "com.example.carissaexcubitor.security.firewall.presentation.FirewallViewModel";

      static String wifiHistoryViewModelKey = "com.example.carissaexcubitor.presentation.network.WifiHistoryViewModel";

      static String batteryDetailViewModelKey = "com.example.carissaexcubitor.presentation.metrics.BatteryDetailViewModel";

      static String dangerousDownloadsViewModelKey = "com.example.carissaexcubitor.presentation.storage.DangerousDownloadsViewModel";

      static String firewallLogsViewModelKey = "com.example.carissaexcubitor.security.firewall.presentation.FirewallLogsViewModel";

      static String securityViewModelKey = "com.example.carissaexcubitor.presentation.security.SecurityViewModel";

      static String firewallSettingsViewModelKey = "com.example.carissaexcubitor.security.firewall.presentation.FirewallSettingsViewModel";

      static String junkViewModelKey = "com.example.carissaexcubitor.presentation.junk.JunkViewModel";

      static String authViewModelKey = "com.example.carissaexcubitor.presentation.auth.AuthViewModel";

      static String onboardingViewModelKey = "com.example.carissaexcubitor.presentation.onboarding.OnboardingViewModel";

      static String categoryDetailViewModelKey = "com.example.carissaexcubitor.presentation.storage.CategoryDetailViewModel";

      static String blocklistManagerViewModelKey = "com.example.carissaexcubitor.security.firewall.presentation.BlocklistManagerViewModel";

      static String networkViewModelKey = "com.example.carissaexcubitor.presentation.network.NetworkViewModel";

      static String deviceViewModelKey = "com.example.carissaexcubitor.presentation.device.DeviceViewModel";

      static String initialScanViewModelKey = "com.example.carissaexcubitor.presentation.initialscan.InitialScanViewModel";

      static String appsViewModelKey = "com.example.carissaexcubitor.presentation.apps.AppsViewModel";

      static String lockViewModelKey = "com.example.carissaexcubitor.presentation.lock.LockViewModel";

      AppsViewModel appsViewModel;

      AuthViewModel authViewModel;

      BatteryDetailViewModel batteryDetailViewModel;

      BlocklistManagerViewModel blocklistManagerViewModel;

      CategoryDetailViewModel categoryDetailViewModel;

      DangerousDownloadsViewModel dangerousDownloadsViewModel;

      DeviceViewModel deviceViewModel;

      FilesScannerViewModel filesScannerViewModel;

      FirewallLogsViewModel firewallLogsViewModel;

      FirewallSettingsViewModel firewallSettingsViewModel;

      FirewallViewModel firewallViewModel;

      HomeViewModel homeViewModel;

      InitialScanViewModel initialScanViewModel;

      JunkViewModel junkViewModel;

      LockViewModel lockViewModel;

      NetworkViewModel networkViewModel;

      OnboardingViewModel onboardingViewModel;

      PermissionsViewModel permissionsViewModel;

      RamDetailViewModel ramDetailViewModel;

      SecurityViewModel securityViewModel;

      SettingsViewModel settingsViewModel;

      StorageDetailViewModel storageDetailViewModel;

      StorageViewModel storageViewModel;

      WifiHistoryViewModel wifiHistoryViewModel;
    }
  }
}
