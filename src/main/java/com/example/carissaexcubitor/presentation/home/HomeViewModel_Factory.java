/*
 * Builds HomeViewModel instances for dependency injection from eleven Providers, one for each
 * constructor argument: a Context, the scanner, four repositories, four use-case helpers and an
 * I/O dispatcher. get resolves every Provider on each call and hands the results to newInstance,
 * which invokes the constructor, so each get yields a new view model. create is the static way to
 * build the factory, and newInstance can be called directly when the dependencies are already in
 * hand.
 */
package com.example.carissaexcubitor.presentation.home;

import android.content.Context;

import com.example.carissaexcubitor.data.repository.ScanHistoryRepository;
import com.example.carissaexcubitor.data.repository.SystemHealthRepository;
import com.example.carissaexcubitor.data.repository.ThreatRepository;
import com.example.carissaexcubitor.data.repository.TotalThreatsCounterRepository;
import com.example.carissaexcubitor.domain.usecase.ActivityTimelineBuilder;
import com.example.carissaexcubitor.domain.usecase.ScanScheduleMonitor;
import com.example.carissaexcubitor.domain.usecase.SecurityPatchAnalyzer;
import com.example.carissaexcubitor.domain.usecase.SecurityScanner;
import com.example.carissaexcubitor.domain.usecase.StreakCalculator;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  /**
   * Each field is final and set once in the constructor; the factory keeps Providers rather than
   * values, so every dependency is looked up again on each get call.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SecurityScanner> securityScannerProvider;

  private final Provider<ScanHistoryRepository> scanHistoryRepositoryProvider;

  private final Provider<ThreatRepository> threatRepositoryProvider;

  private final Provider<SystemHealthRepository> systemHealthRepositoryProvider;

  private final Provider<SecurityPatchAnalyzer> securityPatchAnalyzerProvider;

  private final Provider<StreakCalculator> streakCalculatorProvider;

  private final Provider<ScanScheduleMonitor> scanScheduleMonitorProvider;

  private final Provider<ActivityTimelineBuilder> activityTimelineBuilderProvider;

  private final Provider<TotalThreatsCounterRepository> totalThreatsCounterProvider;

  /**
   * Passed through unchanged to HomeViewModel; the factory itself never runs anything on this
   * dispatcher.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  /**
   * Parameter order matches create, newInstance and the HomeViewModel constructor; the constructor
   * only stores the Providers, so no dependency is created while the factory is being built.
   */
  public HomeViewModel_Factory(Provider<Context> contextProvider,
      Provider<SecurityScanner> securityScannerProvider,
      Provider<ScanHistoryRepository> scanHistoryRepositoryProvider,
      Provider<ThreatRepository> threatRepositoryProvider,
      Provider<SystemHealthRepository> systemHealthRepositoryProvider,
      Provider<SecurityPatchAnalyzer> securityPatchAnalyzerProvider,
      Provider<StreakCalculator> streakCalculatorProvider,
      Provider<ScanScheduleMonitor> scanScheduleMonitorProvider,
      Provider<ActivityTimelineBuilder> activityTimelineBuilderProvider,
      Provider<TotalThreatsCounterRepository> totalThreatsCounterProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.contextProvider = contextProvider;
    this.securityScannerProvider = securityScannerProvider;
    this.scanHistoryRepositoryProvider = scanHistoryRepositoryProvider;
    this.threatRepositoryProvider = threatRepositoryProvider;
    this.systemHealthRepositoryProvider = systemHealthRepositoryProvider;
    this.securityPatchAnalyzerProvider = securityPatchAnalyzerProvider;
    this.streakCalculatorProvider = streakCalculatorProvider;
    this.scanScheduleMonitorProvider = scanScheduleMonitorProvider;
    this.activityTimelineBuilderProvider = activityTimelineBuilderProvider;
    this.totalThreatsCounterProvider = totalThreatsCounterProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  /**
   * Resolves the Providers left to right in constructor order; if any Provider.get throws, no view
   * model is built and the exception reaches the caller.
   */
  @Override
  public HomeViewModel get() {
    return newInstance(contextProvider.get(), securityScannerProvider.get(), scanHistoryRepositoryProvider.get(), threatRepositoryProvider.get(), systemHealthRepositoryProvider.get(), securityPatchAnalyzerProvider.get(), streakCalculatorProvider.get(), scanScheduleMonitorProvider.get(), activityTimelineBuilderProvider.get(), totalThreatsCounterProvider.get(), ioDispatcherProvider.get());
  }

  /**
   * Does nothing beyond calling the constructor with the same eleven Providers in the same order.
   */
  public static HomeViewModel_Factory create(Provider<Context> contextProvider,
      Provider<SecurityScanner> securityScannerProvider,
      Provider<ScanHistoryRepository> scanHistoryRepositoryProvider,
      Provider<ThreatRepository> threatRepositoryProvider,
      Provider<SystemHealthRepository> systemHealthRepositoryProvider,
      Provider<SecurityPatchAnalyzer> securityPatchAnalyzerProvider,
      Provider<StreakCalculator> streakCalculatorProvider,
      Provider<ScanScheduleMonitor> scanScheduleMonitorProvider,
      Provider<ActivityTimelineBuilder> activityTimelineBuilderProvider,
      Provider<TotalThreatsCounterRepository> totalThreatsCounterProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new HomeViewModel_Factory(contextProvider, securityScannerProvider, scanHistoryRepositoryProvider, threatRepositoryProvider, systemHealthRepositoryProvider, securityPatchAnalyzerProvider, streakCalculatorProvider, scanScheduleMonitorProvider, activityTimelineBuilderProvider, totalThreatsCounterProvider, ioDispatcherProvider);
  }

  /**
   * Calls the HomeViewModel constructor directly with resolved values, bypassing the Providers.
   * Because get delegates here, any change to the view model's constructor parameters needs
   * matching edits to this method, get, create, the factory constructor and the fields, keeping
   * all of them in the same order.
   */
  public static HomeViewModel newInstance(Context context, SecurityScanner securityScanner,
      ScanHistoryRepository scanHistoryRepository, ThreatRepository threatRepository,
      SystemHealthRepository systemHealthRepository, SecurityPatchAnalyzer securityPatchAnalyzer,
      StreakCalculator streakCalculator, ScanScheduleMonitor scanScheduleMonitor,
      ActivityTimelineBuilder activityTimelineBuilder,
      TotalThreatsCounterRepository totalThreatsCounter, CoroutineDispatcher ioDispatcher) {
    return new HomeViewModel(context, securityScanner, scanHistoryRepository, threatRepository, systemHealthRepository, securityPatchAnalyzer, streakCalculator, scanScheduleMonitor, activityTimelineBuilder, totalThreatsCounter, ioDispatcher);
  }
}
