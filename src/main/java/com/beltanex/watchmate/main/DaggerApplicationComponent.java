/*
 * Builds and holds the app's shared object graph. The Builder takes one AppContextModule, and
 * initialize wires one Provider per binding. Most providers are wrapped in DoubleCheck, so each
 * object is created on its first get and the same instance is returned afterwards. Accessor
 * methods return those instances directly. Views, preferences, services and activities pass
 * themselves to an inject overload, which routes to a private injectX helper that sets their
 * fields through the matching MembersInjector. TransponderClient and the anchor-watch presenter
 * are never cached: every place that needs one gets a newly built object over the shared settings
 * and executors.
 */
package com.beltanex.watchmate.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.beltanex.watchmate.analytics.Analytics;
import com.beltanex.watchmate.analytics.Analytics_MembersInjector;
import com.beltanex.watchmate.anchorwatch.AnchorFragment;
import com.beltanex.watchmate.anchorwatch.AnchorFragment_MembersInjector;
import com.beltanex.watchmate.anchorwatch.AnchorWatchPresenter_Factory;
import com.beltanex.watchmate.anchorwatch.PlotterView;
import com.beltanex.watchmate.anchorwatch.PlotterView_MembersInjector;
import com.beltanex.watchmate.io.FileDownloader;
import com.beltanex.watchmate.io.FileDownloader_MembersInjector;
import com.beltanex.watchmate.model.ApplicationModel;
import com.beltanex.watchmate.model.ApplicationModel_Factory;
import com.beltanex.watchmate.model.DeviceChangeDetector;
import com.beltanex.watchmate.model.ModelModule;
import com.beltanex.watchmate.model.NMEAModel;
import com.beltanex.watchmate.model.TargetsModel;
import com.beltanex.watchmate.model.TargetsModel_Factory;
import com.beltanex.watchmate.model.V3Compatibility;
import com.beltanex.watchmate.model.WatchmateSettings;
import com.beltanex.watchmate.onwatch.OnWatchService;
import com.beltanex.watchmate.onwatch.OnWatchService_MembersInjector;
import com.beltanex.watchmate.platform.AppPlatform;
import com.beltanex.watchmate.platform.AppPlatform_Factory;
import com.beltanex.watchmate.settings.AlarmMutePreference;
import com.beltanex.watchmate.settings.AlarmMutePreference_MembersInjector;
import com.beltanex.watchmate.settings.AlarmProfilePreference;
import com.beltanex.watchmate.settings.AlarmProfilePreference_MembersInjector;
import com.beltanex.watchmate.settings.AutoUpdatePreference;
import com.beltanex.watchmate.settings.AutoUpdatePreference_MembersInjector;
import com.beltanex.watchmate.settings.BaudRatePreference;
import com.beltanex.watchmate.settings.BaudRatePreference_MembersInjector;
import com.beltanex.watchmate.settings.CheckUpdatesPreference;
import com.beltanex.watchmate.settings.CheckUpdatesPreference_MembersInjector;
import com.beltanex.watchmate.settings.CollisionProfileDialogPreference;
import com.beltanex.watchmate.settings.CollisionProfileDialogPreference_MembersInjector;
import com.beltanex.watchmate.settings.ConnectedDevicePreference;
import com.beltanex.watchmate.settings.ConnectedDevicePreference_MembersInjector;
import com.beltanex.watchmate.settings.ExternalSwitchPreference;
import com.beltanex.watchmate.settings.ExternalSwitchPreference_MembersInjector;
import com.beltanex.watchmate.settings.GPSDialogPreference;
import com.beltanex.watchmate.settings.GPSDialogPreference_MembersInjector;
import com.beltanex.watchmate.settings.GpsSetting;
import com.beltanex.watchmate.settings.GpsSetting_MembersInjector;
import com.beltanex.watchmate.settings.IPAddressPreference;
import com.beltanex.watchmate.settings.IPAddressPreference_MembersInjector;
import com.beltanex.watchmate.settings.InstallUpdatesPreference;
import com.beltanex.watchmate.settings.InstallUpdatesPreference_MembersInjector;
import com.beltanex.watchmate.settings.NMEA0183EchoOption;
import com.beltanex.watchmate.settings.NMEA0183EchoOption_MembersInjector;
import com.beltanex.watchmate.settings.NMEAStatusPreference;
import com.beltanex.watchmate.settings.NMEAStatusPreference_MembersInjector;
import com.beltanex.watchmate.settings.OnWatchSwitchPreference;
import com.beltanex.watchmate.settings.OnWatchSwitchPreference_MembersInjector;
import com.beltanex.watchmate.settings.ReportingRatePreference;
import com.beltanex.watchmate.settings.ReportingRatePreference_MembersInjector;
import com.beltanex.watchmate.settings.ResetPreference;
import com.beltanex.watchmate.settings.ResetPreference_MembersInjector;
import com.beltanex.watchmate.settings.SettingsFragment;
import com.beltanex.watchmate.settings.SettingsFragment_MembersInjector;
import com.beltanex.watchmate.settings.SettingsRepository;
import com.beltanex.watchmate.settings.SettingsRepository_MembersInjector;
import com.beltanex.watchmate.settings.SilentModePreference;
import com.beltanex.watchmate.settings.SilentModePreference_MembersInjector;
import com.beltanex.watchmate.settings.SimulationPreference;
import com.beltanex.watchmate.settings.SimulationPreference_MembersInjector;
import com.beltanex.watchmate.settings.TestExtAlarmPreference;
import com.beltanex.watchmate.settings.TestExtAlarmPreference_MembersInjector;
import com.beltanex.watchmate.settings.TouchCalibrationPreference;
import com.beltanex.watchmate.settings.TouchCalibrationPreference_MembersInjector;
import com.beltanex.watchmate.settings.TransmitterDialogPreference;
import com.beltanex.watchmate.settings.TransmitterDialogPreference_MembersInjector;
import com.beltanex.watchmate.settings.TxStatusPreference;
import com.beltanex.watchmate.settings.TxStatusPreference_MembersInjector;
import com.beltanex.watchmate.settings.UnitsPreference;
import com.beltanex.watchmate.settings.UnitsPreference_MembersInjector;
import com.beltanex.watchmate.settings.VesselDimensionSetting;
import com.beltanex.watchmate.settings.VesselDimensionSetting_MembersInjector;
import com.beltanex.watchmate.settings.VesselModelSetting;
import com.beltanex.watchmate.settings.VesselModelSetting_MembersInjector;
import com.beltanex.watchmate.settings.VesselTypePreference;
import com.beltanex.watchmate.settings.VesselTypePreference_MembersInjector;
import com.beltanex.watchmate.settings.WifiUpdateOnlyPreference;
import com.beltanex.watchmate.settings.WifiUpdateOnlyPreference_MembersInjector;
import com.beltanex.watchmate.ui.BearingTextView;
import com.beltanex.watchmate.ui.BearingTextView_MembersInjector;
import com.beltanex.watchmate.ui.CPAView;
import com.beltanex.watchmate.ui.CPAView_MembersInjector;
import com.beltanex.watchmate.ui.GPSAzimuthView;
import com.beltanex.watchmate.ui.GPSBarView;
import com.beltanex.watchmate.ui.GPSBarView_MembersInjector;
import com.beltanex.watchmate.ui.LengthTextView;
import com.beltanex.watchmate.ui.LengthTextView_MembersInjector;
import com.beltanex.watchmate.ui.NMEAView;
import com.beltanex.watchmate.ui.NMEAView_MembersInjector;
import com.beltanex.watchmate.ui.TopActivity;
import com.beltanex.watchmate.ui.TopActivity_MembersInjector;
import com.beltanex.watchmate.ui.UpgradeActivity;
import com.beltanex.watchmate.ui.UpgradeActivity_MembersInjector;
import com.beltanex.watchmate.ui.VesselFragment;
import com.beltanex.watchmate.ui.adapters.nmea.AWANMEAViewAdapter;
import com.beltanex.watchmate.ui.adapters.nmea.AWANMEAViewAdapter_MembersInjector;
import com.beltanex.watchmate.ui.adapters.nmea.AWSNMEAViewAdapter;
import com.beltanex.watchmate.ui.adapters.nmea.AWSNMEAViewAdapter_MembersInjector;
import com.beltanex.watchmate.ui.adapters.nmea.AbstractNMEAViewAdapter_MembersInjector;
import com.beltanex.watchmate.ui.adapters.nmea.COGNMEAViewAdapter;
import com.beltanex.watchmate.ui.adapters.nmea.COGNMEAViewAdapter_MembersInjector;
import com.beltanex.watchmate.ui.adapters.nmea.DepthNMEAViewAdapter;
import com.beltanex.watchmate.ui.adapters.nmea.DepthNMEAViewAdapter_MembersInjector;
import com.beltanex.watchmate.ui.adapters.nmea.HeadingNMEAViewAdapter;
import com.beltanex.watchmate.ui.adapters.nmea.HeadingNMEAViewAdapter_MembersInjector;
import com.beltanex.watchmate.ui.adapters.nmea.LatitudeNMEAViewAdapter;
import com.beltanex.watchmate.ui.adapters.nmea.LatitudeNMEAViewAdapter_MembersInjector;
import com.beltanex.watchmate.ui.adapters.nmea.LongitudeNMEAViewAdapter;
import com.beltanex.watchmate.ui.adapters.nmea.LongitudeNMEAViewAdapter_MembersInjector;
import com.beltanex.watchmate.ui.adapters.nmea.NMEAAdaptersModule;
import com.beltanex.watchmate.ui.adapters.nmea.PositionNMEAViewAdapter;
import com.beltanex.watchmate.ui.adapters.nmea.PositionNMEAViewAdapter_MembersInjector;
import com.beltanex.watchmate.ui.adapters.nmea.SOGNMEAViewAdapter;
import com.beltanex.watchmate.ui.adapters.nmea.SOGNMEAViewAdapter_MembersInjector;
import com.beltanex.watchmate.ui.radar.RadarFragment;
import com.beltanex.watchmate.ui.radar.RadarFragment_MembersInjector;
import com.beltanex.watchmate.ui.radar.RadarView;
import com.beltanex.watchmate.ui.radar.RadarView_MembersInjector;
import com.beltanex.watchmate.ui.radar.TargetDetailPresenter;
import com.beltanex.watchmate.ui.radar.TargetDetailPresenter_MembersInjector;
import com.beltanex.watchmate.ui.targets.TargetsFragment;
import com.beltanex.watchmate.ui.targets.TargetsView;
import com.beltanex.watchmate.ui.targets.TargetsView_MembersInjector;
import com.beltanex.watchmate.wear.WatchListenerService;
import com.beltanex.watchmate.wear.WatchListenerService_MembersInjector;
import com.beltanex.watchmate.wear.WearDispatcher;
import com.beltanex.watchmate.wear.WearDispatcher_Factory;
import com.beltanex.watchmate.xponder.AsyncSubscriptionManager_Factory;
import com.beltanex.watchmate.xponder.NMEADecoderPublisher;
import com.beltanex.watchmate.xponder.NMEADecoderPublisher_Factory;
import com.beltanex.watchmate.xponder.SubscriptionChannel;
import com.beltanex.watchmate.xponder.SubscriptionChannel_Factory;
import com.beltanex.watchmate.xponder.TransponderClient;
import com.beltanex.watchmate.xponder.TransponderClient_Factory;
import com.beltanex.watchmate.xponder.TransponderModule;
import com.beltanex.watchmate.xponder.TransponderNMEAWatcher;
import com.beltanex.watchmate.xponder.TransponderNMEAWatcher_Factory;
import com.beltanex.watchmate.xponder.TransponderTargetWatcher;
import com.beltanex.watchmate.xponder.VesselDataController;
import com.beltanex.watchmate.xponder.VesselDataController_MembersInjector;
import com.beltanex.watchmate.xponder.upgrading.CheckForUpdateService;
import com.beltanex.watchmate.xponder.upgrading.CheckForUpdateService_MembersInjector;
import com.beltanex.watchmate.xponder.upgrading.TransponderKeySettings;
import com.beltanex.watchmate.xponder.upgrading.TransponderUpgradeManager;
import com.beltanex.watchmate.xponder.upgrading.TransponderUpgradeManager_MembersInjector;
import com.beltanex.watchmate.xponder.upgrading.TransponderUpgradeNotificationManager;
import com.beltanex.watchmate.xponder.upgrading.TransponderUpgradeNotificationManager_MembersInjector;
import com.beltanex.watchmate.xponder.upgrading.TransponderUpgradePublisher;
import com.beltanex.watchmate.xponder.upgrading.TransponderUpgradePublisher_MembersInjector;
import com.beltanex.watchmate.xponder.upgrading.TransponderUpgradeRequester;
import com.beltanex.watchmate.xponder.upgrading.TransponderUpgradeRequester_MembersInjector;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.otto.Bus;

import crush.alarm.CrushNotificationManager;
import crush.alarm.NotificationPlatform;
import crush.android.alarm.AndroidNotificationPlatform;
import crush.android.format.Formatter;
import crush.client.BlackoutBus;
import crush.client.Platform;
import crush.model.AbstractCachingModel;
import crush.model.CachingModel;
import crush.util.Clock;
import crush.util.Settings;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

/**
 * Covers the raw (Provider) casts in initialize, where a provider of one type is passed to a
 * factory that expects a provider of a related type.
 */
@SuppressWarnings({
    "unchecked",
    "RedundantCast"
})
public final class DaggerApplicationComponent implements ApplicationComponent {
  // Singleton CachingModel built from the bus; the only reader is the AsyncSubscriptionManager
  // factory, whose managers feed SubscriptionChannel.
  private Provider<CachingModel> provideCachingModelProvider;
  // Despite its name this holds the CrushNotificationManager; notificationManager(), TopActivity
  // and AlarmMutePreference all receive this one instance.
  private Provider<CrushNotificationManager> provideAlarmManagerProvider;
  // Singleton built from the clock, the NMEA decoder publisher and the bus; returned by
  // transponderNMEAWatcher() and injected into SettingsFragment.
  private Provider<TransponderNMEAWatcher> transponderNMEAWatcherProvider;
  // Singleton built from the NMEA model, the unscoped client factory and the bus; TargetsModel
  // wraps it and TopActivity also receives it directly.
  private Provider<TransponderTargetWatcher> provideTransponderTargetWatcherProvider;
  // Singleton built from context, clock, bus and the unscoped AsyncSubscriptionManager factory.
  private Provider<SubscriptionChannel> subscriptionChannelProvider;
  // Shared TargetsModel read by the radar, targets and target-detail screens, so they all see one
  // set of targets.
  private Provider<TargetsModel> targetsModelProvider;
  // The application Context from the module; shared preferences, analytics, connectivity,
  // formatter, notifications and the upgrade helpers are all built from it.
  private Provider<Context> provideContextProvider;
  // One SharedPreferences instance serves WatchmateSettings, several screens, SettingsRepository
  // and Analytics.
  private Provider<SharedPreferences> provideSharedPreferencesProvider;
  private Provider<ApplicationModel> applicationModelProvider;
  // Singleton built from context, bus, settings and the Formatter; WatchListenerService receives
  // this same instance.
  private Provider<WearDispatcher> wearDispatcherProvider;
  // Typed settings layered on SharedPreferences; Settings below is derived from it in turn.
  private Provider<WatchmateSettings> provideWatchmateSettingsProvider;
  // Clock obtained from the single AppPlatform instance, which also backs providePlatformProvider
  // and the BlackoutBus.
  private Provider<Clock> provideClockProvider;
  // Created by the module with no other input; only injectAnalytics reads it.
  private Provider<FirebaseAnalytics> provideFirebaseAnalyticsProvider;
  // Name kept as spelled. Like the analytics provider above it takes only the module and is read
  // only by injectAnalytics.
  private Provider<FirebaseCrashlytics> provideFirebaseCrahlyticsProvider;
  // Singleton built from bus and clock; it is only exposed through v3CompatibilityModel() and is
  // never injected into a member here.
  private Provider<V3Compatibility> provideV3CompatibilityModelProvider;
  // Singleton built from the bus; it is only exposed through deviceChangeDetector().
  private Provider<DeviceChangeDetector> provideDeviceChangeDetectorProvider;
  // The bus most injected objects receive. It is derived from the BlackoutBus, so the first get
  // can also create the BlackoutBus, tickler, tracker and AppPlatform.
  private Provider<Bus> provideBusProvider;
  // Settings view derived from WatchmateSettings; it is passed to every TransponderClient and to
  // the anchor-watch presenter.
  private Provider<Settings> provideSettingsProvider;
  // Executor for transponder-client work: every TransponderClient, the SubscriptionAwareTickler
  // and each AsyncSubscriptionManager get it. It is a separate binding from the executor used by
  // the NMEA model.
  private Provider<ScheduledExecutorService> provideClientScheduledExecutorServiceProvider;
  // Kept as the bare factory, with no DoubleCheck, so each get builds a new TransponderClient. The
  // tickler, the target watcher and the alarm manager that take this provider therefore do not
  // share a client with injected objects.
  private TransponderClient_Factory transponderClientProvider;
  // Singleton built from the unscoped client factory and the client executor;
  // subscriptionAwareTickler() returns it.
  private Provider<SubscriptionAwareTickler> provideSubscriptionAwareTicklerProvider;
  // Tickler binding obtained from the SubscriptionAwareTickler provider; the BlackoutBus is built
  // with it.
  private Provider<AbstractCachingModel.Tickler> provideCachingModelTicklerProvider;
  // GoogleAnalytics built from the context; TopActivity receives it and the Tracker below is
  // derived from it.
  private Provider<GoogleAnalytics> provideGoogleAnalyticsProvider;
  // The Tracker goes only into the BlackoutBus.
  private Provider<Tracker> provideTrackerProvider;
  // Built from AppPlatform, the tickler and the tracker; the plain Bus is derived from it, and the
  // anchor-watch presenter takes it directly.
  private Provider<BlackoutBus> provideBlackoutBusProvider;
  // Created by its own factory with no inputs; it is the only binding here that does not go
  // through the module.
  private Provider<AppPlatform> appPlatformProvider;
  // One Formatter shared by every view and preference that formats values, including fields named
  // bearing util.
  private Provider<Formatter> provideFormatterProvider;
  // Platform binding obtained from the same AppPlatform; only the alarm manager uses it.
  private Provider<Platform> providePlatformProvider;
  // Built from context, clock and Formatter; OnWatchService receives it and the
  // NotificationPlatform binding is derived from it.
  private Provider<AndroidNotificationPlatform> provideAndroidNotificationPlatformProvider;
  private Provider<NotificationPlatform> provideAlarmPlatformProvider;
  // General executor, distinct from the client executor; only the NMEA model takes it.
  private Provider<ScheduledExecutorService> provideScheduledExecutorServiceProvider;
  private Provider<ConnectivityManager> provideConnectivityManagerProvider;
  // Singleton built from bus, clock, the general executor and the ConnectivityManager; the target
  // watcher and SettingsFragment use it.
  private Provider<NMEAModel> provideNMEAModelProvider;
  // Singleton that publishes decoded NMEA data to the bus; its only consumer here is
  // TransponderNMEAWatcher.
  private Provider<NMEADecoderPublisher> nMEADecoderPublisherProvider;
  // Unscoped factory: every get creates a new AsyncSubscriptionManager over the client executor
  // and the singleton CachingModel.
  private AsyncSubscriptionManager_Factory asyncSubscriptionManagerProvider;

  // Only wires providers through initialize. No binding object is created until an accessor or
  // inject call first reaches it.
  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  // Entry point: set appContextModule on the returned Builder, then call build.
  public static Builder builder() {
    return new Builder();
  }

  // Constructs a new client on every call from the shared Settings and client executor, matching
  // what transponderClientProvider produces. Every helper that injects a transponder client calls
  // this, so SettingsFragment and BaudRatePreference, for example, hold distinct clients over the
  // same settings and executor.
  private TransponderClient getTransponderClient() {
    return new TransponderClient(provideSettingsProvider.get(), provideClientScheduledExecutorServiceProvider.get());
  }

  // Returned as Object, so this class never names the presenter type, and AnchorFragment's
  // injector receives it as is. Each call builds a new presenter from the shared clock,
  // BlackoutBus and Settings plus a new TransponderClient; note it takes the BlackoutBus, not the
  // derived Bus.
  private Object getAnchorWatchPresenter() {
    return AnchorWatchPresenter_Factory.newAnchorWatchPresenter(provideClockProvider.get(), provideBlackoutBusProvider.get(), getTransponderClient(), provideSettingsProvider.get());
  }

  // Fields are assigned in dependency order. Each factory stores the provider fields passed to it
  // when create runs, so a field must be assigned before any line that passes it. Moving a line
  // above its inputs would give that factory null, and the failure would only surface on the first
  // get.
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Context comes first because preferences, analytics, connectivity, formatter and the
    // notification platform all take it.
    this.provideContextProvider = DoubleCheck.provider(AppContextModule_ProvideContextFactory.create(builder.appContextModule));
    this.provideSharedPreferencesProvider = DoubleCheck.provider(AppContextModule_ProvideSharedPreferencesFactory.create(builder.appContextModule, provideContextProvider));
    // Preferences, then WatchmateSettings, then Settings on the line below form one chain; each
    // step needs the previous provider already assigned.
    this.provideWatchmateSettingsProvider = DoubleCheck.provider(AppContextModule_ProvideWatchmateSettingsFactory.create(builder.appContextModule, provideSharedPreferencesProvider));
    // AppPlatform must exist before the clock here and before the BlackoutBus and Platform
    // bindings later.
    this.appPlatformProvider = DoubleCheck.provider(AppPlatform_Factory.create());
    this.provideClockProvider = DoubleCheck.provider(AppContextModule_ProvideClockFactory.create(builder.appContextModule, appPlatformProvider));
    this.provideSettingsProvider = DoubleCheck.provider(AppContextModule_ProvideSettingsFactory.create(builder.appContextModule, provideWatchmateSettingsProvider));
    this.provideClientScheduledExecutorServiceProvider = DoubleCheck.provider(AppContextModule_ProvideClientScheduledExecutorServiceFactory.create(builder.appContextModule));
    // Left unscoped, unlike its neighbours; see the field comment for what that means for sharing.
    this.transponderClientProvider = TransponderClient_Factory.create(provideSettingsProvider, provideClientScheduledExecutorServiceProvider);
    // Receives the unscoped client factory, so the tickler ends up with a TransponderClient of its
    // own.
    this.provideSubscriptionAwareTicklerProvider = DoubleCheck.provider(AppContextModule_ProvideSubscriptionAwareTicklerFactory.create(builder.appContextModule, transponderClientProvider, provideClientScheduledExecutorServiceProvider));
    // The SubscriptionAwareTickler provider is passed as a raw Provider to fit the factory's
    // parameter for the AbstractCachingModel.Tickler binding.
    this.provideCachingModelTicklerProvider = DoubleCheck.provider(AppContextModule_ProvideCachingModelTicklerFactory.create(builder.appContextModule, (Provider) provideSubscriptionAwareTicklerProvider));
    this.provideGoogleAnalyticsProvider = DoubleCheck.provider(AppContextModule_ProvideGoogleAnalyticsFactory.create(builder.appContextModule, provideContextProvider));
    this.provideTrackerProvider = DoubleCheck.provider(AppContextModule_ProvideTrackerFactory.create(builder.appContextModule, provideGoogleAnalyticsProvider));
    // Needs platform, tickler and tracker, so it follows all three. The Bus on the next line is
    // derived from it, and every later line that takes the bus relies on this ordering.
    this.provideBlackoutBusProvider = DoubleCheck.provider(AppContextModule_ProvideBlackoutBusFactory.create(builder.appContextModule, appPlatformProvider, provideCachingModelTicklerProvider, provideTrackerProvider));
    this.provideBusProvider = DoubleCheck.provider(AppContextModule_ProvideBusFactory.create(builder.appContextModule, provideBlackoutBusProvider));
    // The decoder publisher must exist before TransponderNMEAWatcher, which takes it on the next
    // line.
    this.nMEADecoderPublisherProvider = DoubleCheck.provider(NMEADecoderPublisher_Factory.create(provideBusProvider));
    this.transponderNMEAWatcherProvider = DoubleCheck.provider(TransponderNMEAWatcher_Factory.create(provideClockProvider, nMEADecoderPublisherProvider, provideBusProvider));
    // Second executor binding, kept apart from the client executor at 252.
    this.provideScheduledExecutorServiceProvider = DoubleCheck.provider(AppContextModule_ProvideScheduledExecutorServiceFactory.create(builder.appContextModule));
    this.provideConnectivityManagerProvider = DoubleCheck.provider(AppContextModule_ProvideConnectivityManagerFactory.create(builder.appContextModule, provideContextProvider));
    // The NMEA model needs bus, clock, the general executor and connectivity, and must be assigned
    // before the target watcher below takes it.
    this.provideNMEAModelProvider = DoubleCheck.provider(AppContextModule_ProvideNMEAModelFactory.create(builder.appContextModule, provideBusProvider, provideClockProvider, provideScheduledExecutorServiceProvider, provideConnectivityManagerProvider));
    // The target watcher must precede TargetsModel at 269, which is built from it.
    this.provideTransponderTargetWatcherProvider = DoubleCheck.provider(AppContextModule_ProvideTransponderTargetWatcherFactory.create(builder.appContextModule, provideNMEAModelProvider, transponderClientProvider, provideBusProvider));
    // CachingModel, then the AsyncSubscriptionManager factory, then SubscriptionChannel: each of
    // these three lines feeds the next.
    this.provideCachingModelProvider = DoubleCheck.provider(AppContextModule_ProvideCachingModelFactory.create(builder.appContextModule, provideBusProvider));
    this.asyncSubscriptionManagerProvider = AsyncSubscriptionManager_Factory.create(provideClientScheduledExecutorServiceProvider, provideCachingModelProvider);
    this.subscriptionChannelProvider = DoubleCheck.provider(SubscriptionChannel_Factory.create(provideContextProvider, provideClockProvider, provideBusProvider, asyncSubscriptionManagerProvider));
    this.targetsModelProvider = DoubleCheck.provider(TargetsModel_Factory.create(provideBusProvider, provideTransponderTargetWatcherProvider));
    // Formatter takes context, settings, clock and bus. It must be assigned before the
    // WearDispatcher and AndroidNotificationPlatform lines, which receive it through raw casts.
    this.provideFormatterProvider = DoubleCheck.provider(AppContextModule_ProvideFormatterFactory.create(builder.appContextModule, provideContextProvider, provideWatchmateSettingsProvider, provideClockProvider, provideBusProvider));
    this.wearDispatcherProvider = DoubleCheck.provider(WearDispatcher_Factory.create(provideContextProvider, provideBusProvider, provideWatchmateSettingsProvider, (Provider) provideFormatterProvider));
    this.provideV3CompatibilityModelProvider = DoubleCheck.provider(AppContextModule_ProvideV3CompatibilityModelFactory.create(builder.appContextModule, provideBusProvider, provideClockProvider));
    this.provideDeviceChangeDetectorProvider = DoubleCheck.provider(AppContextModule_ProvideDeviceChangeDetectorFactory.create(builder.appContextModule, provideBusProvider));
    this.providePlatformProvider = DoubleCheck.provider(AppContextModule_ProvidePlatformFactory.create(builder.appContextModule, appPlatformProvider));
    // Start of the notification chain: AndroidNotificationPlatform, then the NotificationPlatform
    // binding, then the CrushNotificationManager.
    this.provideAndroidNotificationPlatformProvider = DoubleCheck.provider(AppContextModule_ProvideAndroidNotificationPlatformFactory.create(builder.appContextModule, provideContextProvider, provideClockProvider, (Provider) provideFormatterProvider));
    this.provideAlarmPlatformProvider = DoubleCheck.provider(AppContextModule_ProvideAlarmPlatformFactory.create(builder.appContextModule, provideAndroidNotificationPlatformProvider));
    // The alarm manager combines Platform, bus, its own TransponderClient from the unscoped
    // factory, and the NotificationPlatform.
    this.provideAlarmManagerProvider = DoubleCheck.provider(AppContextModule_ProvideAlarmManagerFactory.create(builder.appContextModule, providePlatformProvider, provideBusProvider, transponderClientProvider, provideAlarmPlatformProvider));
    // ApplicationModel is built from the bus alone; RadarView, RadarFragment and TargetsView share
    // it.
    this.applicationModelProvider = DoubleCheck.provider(ApplicationModel_Factory.create(provideBusProvider));
    // The Firebase providers take nothing but the module, so their position among these lines does
    // not matter.
    this.provideFirebaseCrahlyticsProvider = DoubleCheck.provider(AppContextModule_ProvideFirebaseCrahlyticsFactory.create(builder.appContextModule));
    this.provideFirebaseAnalyticsProvider = DoubleCheck.provider(AppContextModule_ProvideFirebaseAnalyticsFactory.create(builder.appContextModule));
  }

  // Each accessor below returns the component's single instance, creating it and whatever it
  // depends on the first time it is called.
  @Override
  public WatchmateSettings settings() {
    return provideWatchmateSettingsProvider.get();
  }

  @Override
  public TransponderNMEAWatcher transponderNMEAWatcher() {
    return transponderNMEAWatcherProvider.get();
  }

  @Override
  public TransponderTargetWatcher transponderTargetWatcher() {
    return provideTransponderTargetWatcherProvider.get();
  }

  @Override
  public SubscriptionChannel subscriptionChannel() {
    return subscriptionChannelProvider.get();
  }

  @Override
  public TargetsModel targetsModel() {
    return targetsModelProvider.get();
  }

  @Override
  public WearDispatcher wearDispatcher() {
    return wearDispatcherProvider.get();
  }

  @Override
  public V3Compatibility v3CompatibilityModel() {
    return provideV3CompatibilityModelProvider.get();
  }

  @Override
  public DeviceChangeDetector deviceChangeDetector() {
    return provideDeviceChangeDetectorProvider.get();
  }

  // Exposes the binding stored in provideAlarmManagerProvider under the notification-manager name.
  @Override
  public CrushNotificationManager notificationManager() {
    return provideAlarmManagerProvider.get();
  }

  @Override
  public Bus bus() {
    return provideBusProvider.get();
  }

  // Same instance whose Tickler binding drives the BlackoutBus.
  @Override
  public SubscriptionAwareTickler subscriptionAwareTickler() {
    return provideSubscriptionAwareTicklerProvider.get();
  }

  // Empty body: calling this sets nothing on the application object.
  @Override
  public void inject(WatchMateApplication app) {}

  // Each non-empty inject overload delegates to its private helper and discards the helper's
  // return value.
  @Override
  public void inject(TopActivity topActivity) {
    injectTopActivity(topActivity);
  }

  @Override
  public void inject(NMEAView nmeaView) {
    injectNMEAView(nmeaView);
  }

  @Override
  public void inject(RadarView radarView) {
    injectRadarView(radarView);
  }

  // Empty body, so a VesselFragment gets no fields from this component.
  @Override
  public void inject(VesselFragment vesselFragment) {}

  @Override
  public void inject(SettingsFragment settingsFragment) {
    injectSettingsFragment(settingsFragment);
  }

  @Override
  public void inject(GPSDialogPreference gpsDialogPreference) {
    injectGPSDialogPreference(gpsDialogPreference);
  }

  @Override
  public void inject(CollisionProfileDialogPreference collisionProfileDialogPreference) {
    injectCollisionProfileDialogPreference(collisionProfileDialogPreference);
  }

  @Override
  public void inject(GPSBarView gpsBarView) {
    injectGPSBarView(gpsBarView);
  }

  @Override
  public void inject(GPSAzimuthView gpsAzimuthView) {
    injectGPSAzimuthView(gpsAzimuthView);
  }

  @Override
  public void inject(TransmitterDialogPreference transmitterDialogPreference) {
    injectTransmitterDialogPreference(transmitterDialogPreference);
  }

  @Override
  public void inject(AlarmMutePreference alarmMutePreference) {
    injectAlarmMutePreference(alarmMutePreference);
  }

  @Override
  public void inject(RadarFragment radarFragment) {
    injectRadarFragment(radarFragment);
  }

  @Override
  public void inject(OnWatchService onWatchService) {
    injectOnWatchService(onWatchService);
  }

  // Empty body, so TargetsFragment gets no fields here; TargetsView has its own overload that does
  // inject.
  @Override
  public void inject(TargetsFragment targetsFragment) {}

  @Override
  public void inject(TargetsView targetsView) {
    injectTargetsView(targetsView);
  }

  // Empty body. The instance from wearDispatcher() is already fully built by its factory's
  // constructor arguments.
  @Override
  public void inject(WearDispatcher wearDispatcher) {}

  @Override
  public void inject(CPAView cpaView) {
    injectCPAView(cpaView);
  }

  @Override
  public void inject(ConnectedDevicePreference connectedDevicePreference) {
    injectConnectedDevicePreference(connectedDevicePreference);
  }

  @Override
  public void inject(BaudRatePreference baudRatePreference) {
    injectBaudRatePreference(baudRatePreference);
  }

  @Override
  public void inject(IPAddressPreference ipAddressPreference) {
    injectIPAddressPreference(ipAddressPreference);
  }

  @Override
  public void inject(VesselModelSetting vesselModelSetting) {
    injectVesselModelSetting(vesselModelSetting);
  }

  @Override
  public void inject(VesselDimensionSetting vesselDimensionSetting) {
    injectVesselDimensionSetting(vesselDimensionSetting);
  }

  @Override
  public void inject(UnitsPreference unitsPreference) {
    injectUnitsPreference(unitsPreference);
  }

  @Override
  public void inject(VesselTypePreference vesselTypePreference) {
    injectVesselTypePreference(vesselTypePreference);
  }

  @Override
  public void inject(SilentModePreference silentModePreference) {
    injectSilentModePreference(silentModePreference);
  }

  @Override
  public void inject(AlarmProfilePreference alarmProfilePreference) {
    injectAlarmProfilePreference(alarmProfilePreference);
  }

  @Override
  public void inject(ReportingRatePreference reportingRatePreference) {
    injectReportingRatePreference(reportingRatePreference);
  }

  @Override
  public void inject(TxStatusPreference txStatusPreference) {
    injectTxStatusPreference(txStatusPreference);
  }

  @Override
  public void inject(NMEAStatusPreference nmeaStatusPreference) {
    injectNMEAStatusPreference(nmeaStatusPreference);
  }

  @Override
  public void inject(OnWatchSwitchPreference onWatchSwitchPreference) {
    injectOnWatchSwitchPreference(onWatchSwitchPreference);
  }

  @Override
  public void inject(NMEA0183EchoOption nmea0183EchoOption) {
    injectNMEA0183EchoOption(nmea0183EchoOption);
  }

  @Override
  public void inject(GpsSetting gpsSetting) {
    injectGpsSetting(gpsSetting);
  }

  @Override
  public void inject(PlotterView plotterView) {
    injectPlotterView(plotterView);
  }

  @Override
  public void inject(AnchorFragment anchorFragment) {
    injectAnchorFragment(anchorFragment);
  }

  @Override
  public void inject(ExternalSwitchPreference externalSwitchPreference) {
    injectExternalSwitchPreference(externalSwitchPreference);
  }

  @Override
  public void inject(SimulationPreference simulationPreference) {
    injectSimulationPreference(simulationPreference);
  }

  @Override
  public void inject(TestExtAlarmPreference testExtAlarmPreference) {
    injectTestExtAlarmPreference(testExtAlarmPreference);
  }

  @Override
  public void inject(ResetPreference resetPreference) {
    injectResetPreference(resetPreference);
  }

  @Override
  public void inject(TouchCalibrationPreference touchCalibrationPreference) {
    injectTouchCalibrationPreference(touchCalibrationPreference);
  }

  // Empty body. The shared Formatter is produced by the module, not filled in by this overload.
  @Override
  public void inject(Formatter formatter) {}

  @Override
  public void inject(TargetDetailPresenter targetDetailPresenter) {
    injectTargetDetailPresenter(targetDetailPresenter);
  }

  @Override
  public void inject(AWSNMEAViewAdapter awsnmeaViewAdapter) {
    injectAWSNMEAViewAdapter(awsnmeaViewAdapter);
  }

  @Override
  public void inject(COGNMEAViewAdapter cognmeaViewAdapter) {
    injectCOGNMEAViewAdapter(cognmeaViewAdapter);
  }

  @Override
  public void inject(HeadingNMEAViewAdapter headingNMEAViewAdapter) {
    injectHeadingNMEAViewAdapter(headingNMEAViewAdapter);
  }

  @Override
  public void inject(LatitudeNMEAViewAdapter latitudeNMEAViewAdapter) {
    injectLatitudeNMEAViewAdapter(latitudeNMEAViewAdapter);
  }

  @Override
  public void inject(LongitudeNMEAViewAdapter longitudeNMEAViewAdapter) {
    injectLongitudeNMEAViewAdapter(longitudeNMEAViewAdapter);
  }

  @Override
  public void inject(PositionNMEAViewAdapter positionNMEAViewAdapter) {
    injectPositionNMEAViewAdapter(positionNMEAViewAdapter);
  }

  @Override
  public void inject(SOGNMEAViewAdapter sognmeaViewAdapter) {
    injectSOGNMEAViewAdapter(sognmeaViewAdapter);
  }

  @Override
  public void inject(AWANMEAViewAdapter awanmeaViewAdapter) {
    injectAWANMEAViewAdapter(awanmeaViewAdapter);
  }

  @Override
  public void inject(DepthNMEAViewAdapter depthNMEAViewAdapter) {
    injectDepthNMEAViewAdapter(depthNMEAViewAdapter);
  }

  @Override
  public void inject(VesselDataController vesselDataController) {
    injectVesselDataController(vesselDataController);
  }

  @Override
  public void inject(WatchListenerService watchListenerService) {
    injectWatchListenerService(watchListenerService);
  }

  // Empty body. Clients from this component receive settings and executor through the constructor
  // in getTransponderClient.
  @Override
  public void inject(TransponderClient transponderClient) {}

  @Override
  public void inject(TransponderUpgradePublisher transponderUpgradePublisher) {
    injectTransponderUpgradePublisher(transponderUpgradePublisher);
  }

  @Override
  public void inject(UpgradeActivity upgradeActivity) {
    injectUpgradeActivity(upgradeActivity);
  }

  @Override
  public void inject(InstallUpdatesPreference installUpdatesPreference) {
    injectInstallUpdatesPreference(installUpdatesPreference);
  }

  @Override
  public void inject(CheckUpdatesPreference checkUpdatesPreference) {
    injectCheckUpdatesPreference(checkUpdatesPreference);
  }

  @Override
  public void inject(TransponderUpgradeManager transponderUpgradeManager) {
    injectTransponderUpgradeManager(transponderUpgradeManager);
  }

  @Override
  public void inject(FileDownloader fileDownloader) {
    injectFileDownloader(fileDownloader);
  }

  // Empty body, so TransponderKeySettings gets nothing from this component.
  @Override
  public void inject(TransponderKeySettings transponderKeySettings) {}

  @Override
  public void inject(SettingsRepository settingsRepository) {
    injectSettingsRepository(settingsRepository);
  }

  @Override
  public void inject(TransponderUpgradeRequester transponderUpgradeRequester) {
    injectTransponderUpgradeRequester(transponderUpgradeRequester);
  }

  @Override
  public void inject(TransponderUpgradeNotificationManager transponderUpgradeNotificationManager) {
    injectTransponderUpgradeNotificationManager(transponderUpgradeNotificationManager);
  }

  @Override
  public void inject(WifiUpdateOnlyPreference wifiUpdateOnlyPreference) {
    injectWifiUpdateOnlyPreference(wifiUpdateOnlyPreference);
  }

  @Override
  public void inject(AutoUpdatePreference autoUpdatePreference) {
    injectAutoUpdatePreference(autoUpdatePreference);
  }

  @Override
  public void inject(CheckForUpdateService checkForUpdateService) {
    injectCheckForUpdateService(checkForUpdateService);
  }

  @Override
  public void inject(LengthTextView lengthTextView) {
    injectLengthTextView(lengthTextView);
  }

  @Override
  public void inject(BearingTextView bearingTextView) {
    injectBearingTextView(bearingTextView);
  }

  @Override
  public void inject(Analytics analytics) {
    injectAnalytics(analytics);
  }

  // Sets seven shared singletons, among them the raw GoogleAnalytics object (not the Tracker) and
  // the same notification manager AlarmMutePreference receives.
  private TopActivity injectTopActivity(TopActivity instance) {
    TopActivity_MembersInjector.injectMBus(instance, provideBusProvider.get());
    TopActivity_MembersInjector.injectMClock(instance, provideClockProvider.get());
    TopActivity_MembersInjector.injectMSharedPreferences(instance, provideSharedPreferencesProvider.get());
    TopActivity_MembersInjector.injectMSettings(instance, provideWatchmateSettingsProvider.get());
    TopActivity_MembersInjector.injectMTransponderTargetWatcher(instance, provideTransponderTargetWatcherProvider.get());
    TopActivity_MembersInjector.injectMNotificationManager(instance, provideAlarmManagerProvider.get());
    TopActivity_MembersInjector.injectMGoogleAnalytics(instance, provideGoogleAnalyticsProvider.get());
    return instance;
  }

  private NMEAView injectNMEAView(NMEAView instance) {
    NMEAView_MembersInjector.injectMBus(instance, provideBusProvider.get());
    return instance;
  }

  // The shared Formatter fills the field named bearing util, alongside the shared targets and
  // application models.
  private RadarView injectRadarView(RadarView instance) {
    RadarView_MembersInjector.injectMBus(instance, provideBusProvider.get());
    RadarView_MembersInjector.injectMTargetsModel(instance, targetsModelProvider.get());
    RadarView_MembersInjector.injectMApplicationModel(instance, applicationModelProvider.get());
    RadarView_MembersInjector.injectMSettings(instance, provideWatchmateSettingsProvider.get());
    RadarView_MembersInjector.injectMBearingUtil(instance, provideFormatterProvider.get());
    return instance;
  }

  // Mixes singletons, such as the NMEA model, NMEA watcher and subscription channel, with a
  // TransponderClient no other object holds.
  private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
    SettingsFragment_MembersInjector.injectMBus(instance, provideBusProvider.get());
    SettingsFragment_MembersInjector.injectMNMEAModel(instance, provideNMEAModelProvider.get());
    SettingsFragment_MembersInjector.injectMTransponderNMEAWatcher(instance, transponderNMEAWatcherProvider.get());
    SettingsFragment_MembersInjector.injectMSubscriptionChannel(instance, subscriptionChannelProvider.get());
    SettingsFragment_MembersInjector.injectMTransponderClient(instance, getTransponderClient());
    return instance;
  }

  private GPSDialogPreference injectGPSDialogPreference(GPSDialogPreference instance) {
    GPSDialogPreference_MembersInjector.injectMBus(instance, provideBusProvider.get());
    GPSDialogPreference_MembersInjector.injectMFormatter(instance, provideFormatterProvider.get());
    return instance;
  }

  // Receives a new client plus the shared bus and Formatter.
  private CollisionProfileDialogPreference injectCollisionProfileDialogPreference(CollisionProfileDialogPreference instance) {
    CollisionProfileDialogPreference_MembersInjector.injectMBus(instance, provideBusProvider.get());
    CollisionProfileDialogPreference_MembersInjector.injectMTransponderClient(instance, getTransponderClient());
    CollisionProfileDialogPreference_MembersInjector.injectMFormatter(instance, provideFormatterProvider.get());
    return instance;
  }

  private GPSBarView injectGPSBarView(GPSBarView instance) {
    GPSBarView_MembersInjector.injectMBus(instance, provideBusProvider.get());
    return instance;
  }

  private GPSAzimuthView injectGPSAzimuthView(GPSAzimuthView instance) {
    GPSBarView_MembersInjector.injectMBus(instance, provideBusProvider.get());
    return instance;
  }

  private TransmitterDialogPreference injectTransmitterDialogPreference(TransmitterDialogPreference instance) {
    TransmitterDialogPreference_MembersInjector.injectMBus(instance, provideBusProvider.get());
    return instance;
  }

  // Gets the same CrushNotificationManager as TopActivity and notificationManager().
  private AlarmMutePreference injectAlarmMutePreference(AlarmMutePreference instance) {
    AlarmMutePreference_MembersInjector.injectMNotificationManager(instance, provideAlarmManagerProvider.get());
    AlarmMutePreference_MembersInjector.injectMBus(instance, provideBusProvider.get());
    return instance;
  }

  // Sets eight members. All are shared singletons except the TransponderClient, which is built new
  // for this fragment.
  private RadarFragment injectRadarFragment(RadarFragment instance) {
    RadarFragment_MembersInjector.injectMBus(instance, provideBusProvider.get());
    RadarFragment_MembersInjector.injectMSettings(instance, provideWatchmateSettingsProvider.get());
    RadarFragment_MembersInjector.injectMSharedPreferences(instance, provideSharedPreferencesProvider.get());
    RadarFragment_MembersInjector.injectMApplicationModel(instance, applicationModelProvider.get());
    RadarFragment_MembersInjector.injectMTargetsModel(instance, targetsModelProvider.get());
    RadarFragment_MembersInjector.injectMTransponderClient(instance, getTransponderClient());
    RadarFragment_MembersInjector.injectMBearingUtil(instance, provideFormatterProvider.get());
    RadarFragment_MembersInjector.injectMClock(instance, provideClockProvider.get());
    return instance;
  }

  // The AndroidNotificationPlatform here is the singleton that initialize also passes to the
  // NotificationPlatform binding.
  private OnWatchService injectOnWatchService(OnWatchService instance) {
    OnWatchService_MembersInjector.injectMSettings(instance, provideWatchmateSettingsProvider.get());
    OnWatchService_MembersInjector.injectMTransponderClient(instance, getTransponderClient());
    OnWatchService_MembersInjector.injectMBus(instance, provideBusProvider.get());
    OnWatchService_MembersInjector.injectMAndroidNotificationPlatform(instance, provideAndroidNotificationPlatformProvider.get());
    return instance;
  }

  // Uses the same TargetsModel and ApplicationModel singletons as RadarView, so both screens read
  // one set of targets.
  private TargetsView injectTargetsView(TargetsView instance) {
    TargetsView_MembersInjector.injectMBus(instance, provideBusProvider.get());
    TargetsView_MembersInjector.injectMTargetsModel(instance, targetsModelProvider.get());
    TargetsView_MembersInjector.injectMApplicationModel(instance, applicationModelProvider.get());
    TargetsView_MembersInjector.injectMFormatter(instance, provideFormatterProvider.get());
    TargetsView_MembersInjector.injectMSettings(instance, provideWatchmateSettingsProvider.get());
    return instance;
  }

  // Gets the shared Formatter, bus and clock, and no transponder client.
  private CPAView injectCPAView(CPAView instance) {
    CPAView_MembersInjector.injectMFormatter(instance, provideFormatterProvider.get());
    CPAView_MembersInjector.injectMBus(instance, provideBusProvider.get());
    CPAView_MembersInjector.injectMClock(instance, provideClockProvider.get());
    return instance;
  }

  private ConnectedDevicePreference injectConnectedDevicePreference(ConnectedDevicePreference instance) {
    ConnectedDevicePreference_MembersInjector.injectMBus(instance, provideBusProvider.get());
    return instance;
  }

  // Like every preference below that takes a transponder client, it gets a newly built client
  // shared with no other object.
  private BaudRatePreference injectBaudRatePreference(BaudRatePreference instance) {
    BaudRatePreference_MembersInjector.injectMBus(instance, provideBusProvider.get());
    BaudRatePreference_MembersInjector.injectMTransponderClient(instance, getTransponderClient());
    return instance;
  }

  // Gets only WatchmateSettings: no bus and no client.
  private IPAddressPreference injectIPAddressPreference(IPAddressPreference instance) {
    IPAddressPreference_MembersInjector.injectMSettings(instance, provideWatchmateSettingsProvider.get());
    return instance;
  }

  private VesselModelSetting injectVesselModelSetting(VesselModelSetting instance) {
    VesselModelSetting_MembersInjector.injectMBus(instance, provideBusProvider.get());
    VesselModelSetting_MembersInjector.injectMTransponderClient(instance, getTransponderClient());
    return instance;
  }

  // Receives both the raw SharedPreferences and the WatchmateSettings built on them, plus the
  // Formatter and its own client.
  private VesselDimensionSetting injectVesselDimensionSetting(VesselDimensionSetting instance) {
    VesselDimensionSetting_MembersInjector.injectMBus(instance, provideBusProvider.get());
    VesselDimensionSetting_MembersInjector.injectMTransponderClient(instance, getTransponderClient());
    VesselDimensionSetting_MembersInjector.injectMSharedPreferences(instance, provideSharedPreferencesProvider.get());
    VesselDimensionSetting_MembersInjector.injectMSettings(instance, provideWatchmateSettingsProvider.get());
    VesselDimensionSetting_MembersInjector.injectMFormatter(instance, provideFormatterProvider.get());
    return instance;
  }

  // Gets only WatchmateSettings.
  private UnitsPreference injectUnitsPreference(UnitsPreference instance) {
    UnitsPreference_MembersInjector.injectMSettings(instance, provideWatchmateSettingsProvider.get());
    return instance;
  }

  private VesselTypePreference injectVesselTypePreference(VesselTypePreference instance) {
    VesselTypePreference_MembersInjector.injectMBus(instance, provideBusProvider.get());
    VesselTypePreference_MembersInjector.injectMTransponderClient(instance, getTransponderClient());
    return instance;
  }

  private SilentModePreference injectSilentModePreference(SilentModePreference instance) {
    SilentModePreference_MembersInjector.injectMBus(instance, provideBusProvider.get());
    SilentModePreference_MembersInjector.injectMTransponderClient(instance, getTransponderClient());
    return instance;
  }

  private AlarmProfilePreference injectAlarmProfilePreference(AlarmProfilePreference instance) {
    AlarmProfilePreference_MembersInjector.injectMBus(instance, provideBusProvider.get());
    AlarmProfilePreference_MembersInjector.injectMTransponderClient(instance, getTransponderClient());
    return instance;
  }

  private ReportingRatePreference injectReportingRatePreference(ReportingRatePreference instance) {
    ReportingRatePreference_MembersInjector.injectMBus(instance, provideBusProvider.get());
    ReportingRatePreference_MembersInjector.injectMTransponderClient(instance, getTransponderClient());
    return instance;
  }

  private TxStatusPreference injectTxStatusPreference(TxStatusPreference instance) {
    TxStatusPreference_MembersInjector.injectMBus(instance, provideBusProvider.get());
    return instance;
  }

  private NMEAStatusPreference injectNMEAStatusPreference(NMEAStatusPreference instance) {
    NMEAStatusPreference_MembersInjector.injectMBus(instance, provideBusProvider.get());
    return instance;
  }

  private OnWatchSwitchPreference injectOnWatchSwitchPreference(OnWatchSwitchPreference instance) {
    OnWatchSwitchPreference_MembersInjector.injectMBus(instance, provideBusProvider.get());
    return instance;
  }

  private NMEA0183EchoOption injectNMEA0183EchoOption(NMEA0183EchoOption instance) {
    NMEA0183EchoOption_MembersInjector.injectMBus(instance, provideBusProvider.get());
    NMEA0183EchoOption_MembersInjector.injectMTransponderClient(instance, getTransponderClient());
    return instance;
  }

  private GpsSetting injectGpsSetting(GpsSetting instance) {
    GpsSetting_MembersInjector.injectMBus(instance, provideBusProvider.get());
    GpsSetting_MembersInjector.injectMTransponderClient(instance, getTransponderClient());
    return instance;
  }

  // Gets only the shared Formatter.
  private PlotterView injectPlotterView(PlotterView instance) {
    PlotterView_MembersInjector.injectMFormatter(instance, provideFormatterProvider.get());
    return instance;
  }

  // The single member is the presenter, which already carries the clock, BlackoutBus, Settings and
  // its own TransponderClient.
  private AnchorFragment injectAnchorFragment(AnchorFragment instance) {
    AnchorFragment_MembersInjector.injectMPresenter(instance, getAnchorWatchPresenter());
    return instance;
  }

  private ExternalSwitchPreference injectExternalSwitchPreference(ExternalSwitchPreference instance) {
    ExternalSwitchPreference_MembersInjector.injectMBus(instance, provideBusProvider.get());
    ExternalSwitchPreference_MembersInjector.injectMTransponderClient(instance, getTransponderClient());
    return instance;
  }

  private SimulationPreference injectSimulationPreference(SimulationPreference instance) {
    SimulationPreference_MembersInjector.injectMBus(instance, provideBusProvider.get());
    SimulationPreference_MembersInjector.injectMTransponderClient(instance, getTransponderClient());
    return instance;
  }

  private TestExtAlarmPreference injectTestExtAlarmPreference(TestExtAlarmPreference instance) {
    TestExtAlarmPreference_MembersInjector.injectMBus(instance, provideBusProvider.get());
    TestExtAlarmPreference_MembersInjector.injectMTransponderClient(instance, getTransponderClient());
    return instance;
  }

  private ResetPreference injectResetPreference(ResetPreference instance) {
    ResetPreference_MembersInjector.injectMBus(instance, provideBusProvider.get());
    ResetPreference_MembersInjector.injectMTransponderClient(instance, getTransponderClient());
    return instance;
  }

  private TouchCalibrationPreference injectTouchCalibrationPreference(TouchCalibrationPreference instance) {
    TouchCalibrationPreference_MembersInjector.injectMBus(instance, provideBusProvider.get());
    TouchCalibrationPreference_MembersInjector.injectMTransponderClient(instance, getTransponderClient());
    return instance;
  }

  // Gets the shared Formatter, settings, TargetsModel, bus and clock, matching what the radar and
  // targets screens see.
  private TargetDetailPresenter injectTargetDetailPresenter(TargetDetailPresenter instance) {
    TargetDetailPresenter_MembersInjector.injectMFormatter(instance, provideFormatterProvider.get());
    TargetDetailPresenter_MembersInjector.injectMSettings(instance, provideWatchmateSettingsProvider.get());
    TargetDetailPresenter_MembersInjector.injectMTargetsModel(instance, targetsModelProvider.get());
    TargetDetailPresenter_MembersInjector.injectMBus(instance, provideBusProvider.get());
    TargetDetailPresenter_MembersInjector.injectMClock(instance, provideClockProvider.get());
    return instance;
  }

  // Each NMEA adapter helper first sets the bus and settings declared on the abstract adapter,
  // then the subclass's own Formatter field.
  private AWSNMEAViewAdapter injectAWSNMEAViewAdapter(AWSNMEAViewAdapter instance) {
    AbstractNMEAViewAdapter_MembersInjector.injectMBus(instance, provideBusProvider.get());
    AbstractNMEAViewAdapter_MembersInjector.injectMSettings(instance, provideWatchmateSettingsProvider.get());
    AWSNMEAViewAdapter_MembersInjector.injectMFormatter(instance, provideFormatterProvider.get());
    return instance;
  }

  // Here the Formatter goes into the field named bearing util, as it also does for the heading
  // adapter.
  private COGNMEAViewAdapter injectCOGNMEAViewAdapter(COGNMEAViewAdapter instance) {
    AbstractNMEAViewAdapter_MembersInjector.injectMBus(instance, provideBusProvider.get());
    AbstractNMEAViewAdapter_MembersInjector.injectMSettings(instance, provideWatchmateSettingsProvider.get());
    COGNMEAViewAdapter_MembersInjector.injectMBearingUtil(instance, provideFormatterProvider.get());
    return instance;
  }

  private HeadingNMEAViewAdapter injectHeadingNMEAViewAdapter(HeadingNMEAViewAdapter instance) {
    AbstractNMEAViewAdapter_MembersInjector.injectMBus(instance, provideBusProvider.get());
    AbstractNMEAViewAdapter_MembersInjector.injectMSettings(instance, provideWatchmateSettingsProvider.get());
    HeadingNMEAViewAdapter_MembersInjector.injectMBearingUtil(instance, provideFormatterProvider.get());
    return instance;
  }

  private LatitudeNMEAViewAdapter injectLatitudeNMEAViewAdapter(LatitudeNMEAViewAdapter instance) {
    AbstractNMEAViewAdapter_MembersInjector.injectMBus(instance, provideBusProvider.get());
    AbstractNMEAViewAdapter_MembersInjector.injectMSettings(instance, provideWatchmateSettingsProvider.get());
    LatitudeNMEAViewAdapter_MembersInjector.injectMFormatter(instance, provideFormatterProvider.get());
    return instance;
  }

  private LongitudeNMEAViewAdapter injectLongitudeNMEAViewAdapter(LongitudeNMEAViewAdapter instance) {
    AbstractNMEAViewAdapter_MembersInjector.injectMBus(instance, provideBusProvider.get());
    AbstractNMEAViewAdapter_MembersInjector.injectMSettings(instance, provideWatchmateSettingsProvider.get());
    LongitudeNMEAViewAdapter_MembersInjector.injectMFormatter(instance, provideFormatterProvider.get());
    return instance;
  }

  private PositionNMEAViewAdapter injectPositionNMEAViewAdapter(PositionNMEAViewAdapter instance) {
    AbstractNMEAViewAdapter_MembersInjector.injectMBus(instance, provideBusProvider.get());
    AbstractNMEAViewAdapter_MembersInjector.injectMSettings(instance, provideWatchmateSettingsProvider.get());
    PositionNMEAViewAdapter_MembersInjector.injectMFormatter(instance, provideFormatterProvider.get());
    return instance;
  }

  private SOGNMEAViewAdapter injectSOGNMEAViewAdapter(SOGNMEAViewAdapter instance) {
    AbstractNMEAViewAdapter_MembersInjector.injectMBus(instance, provideBusProvider.get());
    AbstractNMEAViewAdapter_MembersInjector.injectMSettings(instance, provideWatchmateSettingsProvider.get());
    SOGNMEAViewAdapter_MembersInjector.injectMFormatter(instance, provideFormatterProvider.get());
    return instance;
  }

  private AWANMEAViewAdapter injectAWANMEAViewAdapter(AWANMEAViewAdapter instance) {
    AbstractNMEAViewAdapter_MembersInjector.injectMBus(instance, provideBusProvider.get());
    AbstractNMEAViewAdapter_MembersInjector.injectMSettings(instance, provideWatchmateSettingsProvider.get());
    AWANMEAViewAdapter_MembersInjector.injectMFormatter(instance, provideFormatterProvider.get());
    return instance;
  }

  private DepthNMEAViewAdapter injectDepthNMEAViewAdapter(DepthNMEAViewAdapter instance) {
    AbstractNMEAViewAdapter_MembersInjector.injectMBus(instance, provideBusProvider.get());
    AbstractNMEAViewAdapter_MembersInjector.injectMSettings(instance, provideWatchmateSettingsProvider.get());
    DepthNMEAViewAdapter_MembersInjector.injectMFormatter(instance, provideFormatterProvider.get());
    return instance;
  }

  // Gets a new client and the settings but no bus.
  private VesselDataController injectVesselDataController(VesselDataController instance) {
    VesselDataController_MembersInjector.injectMTransponderClient(instance, getTransponderClient());
    VesselDataController_MembersInjector.injectMSettings(instance, provideWatchmateSettingsProvider.get());
    return instance;
  }

  // The WearDispatcher is the component-wide singleton, while the transponder client is built new
  // for this service.
  private WatchListenerService injectWatchListenerService(WatchListenerService instance) {
    WatchListenerService_MembersInjector.injectMWearDispatcher(instance, wearDispatcherProvider.get());
    WatchListenerService_MembersInjector.injectMTransponderClient(instance, getTransponderClient());
    return instance;
  }

  // The upgrading classes use injector methods named inject_ plus a field name. They still receive
  // the same bus and settings singletons.
  private TransponderUpgradePublisher injectTransponderUpgradePublisher(TransponderUpgradePublisher instance) {
    TransponderUpgradePublisher_MembersInjector.inject_bus(instance, provideBusProvider.get());
    TransponderUpgradePublisher_MembersInjector.inject_settings(instance, provideWatchmateSettingsProvider.get());
    return instance;
  }

  private UpgradeActivity injectUpgradeActivity(UpgradeActivity instance) {
    UpgradeActivity_MembersInjector.inject_bus(instance, provideBusProvider.get());
    return instance;
  }

  private InstallUpdatesPreference injectInstallUpdatesPreference(InstallUpdatesPreference instance) {
    InstallUpdatesPreference_MembersInjector.injectMBus(instance, provideBusProvider.get());
    InstallUpdatesPreference_MembersInjector.injectMTransponderClient(instance, getTransponderClient());
    return instance;
  }

  private CheckUpdatesPreference injectCheckUpdatesPreference(CheckUpdatesPreference instance) {
    CheckUpdatesPreference_MembersInjector.injectMBus(instance, provideBusProvider.get());
    CheckUpdatesPreference_MembersInjector.injectMTransponderClient(instance, getTransponderClient());
    return instance;
  }

  // Receives the application Context from the module, along with the bus and settings.
  private TransponderUpgradeManager injectTransponderUpgradeManager(TransponderUpgradeManager instance) {
    TransponderUpgradeManager_MembersInjector.inject_bus(instance, provideBusProvider.get());
    TransponderUpgradeManager_MembersInjector.inject_settings(instance, provideWatchmateSettingsProvider.get());
    TransponderUpgradeManager_MembersInjector.inject_context(instance, provideContextProvider.get());
    return instance;
  }

  // Gets the bus and the application Context.
  private FileDownloader injectFileDownloader(FileDownloader instance) {
    FileDownloader_MembersInjector.inject_bus(instance, provideBusProvider.get());
    FileDownloader_MembersInjector.inject_context(instance, provideContextProvider.get());
    return instance;
  }

  // Reads the same SharedPreferences instance that WatchmateSettings and Analytics use.
  private SettingsRepository injectSettingsRepository(SettingsRepository instance) {
    SettingsRepository_MembersInjector.injectMSharedPreferences(instance, provideSharedPreferencesProvider.get());
    return instance;
  }

  private TransponderUpgradeRequester injectTransponderUpgradeRequester(TransponderUpgradeRequester instance) {
    TransponderUpgradeRequester_MembersInjector.inject_bus(instance, provideBusProvider.get());
    return instance;
  }

  // Gets only the application Context.
  private TransponderUpgradeNotificationManager injectTransponderUpgradeNotificationManager(TransponderUpgradeNotificationManager instance) {
    TransponderUpgradeNotificationManager_MembersInjector.inject_context(instance, provideContextProvider.get());
    return instance;
  }

  private WifiUpdateOnlyPreference injectWifiUpdateOnlyPreference(WifiUpdateOnlyPreference instance) {
    WifiUpdateOnlyPreference_MembersInjector.injectMBus(instance, provideBusProvider.get());
    WifiUpdateOnlyPreference_MembersInjector.injectMTransponderClient(instance, getTransponderClient());
    return instance;
  }

  private AutoUpdatePreference injectAutoUpdatePreference(AutoUpdatePreference instance) {
    AutoUpdatePreference_MembersInjector.injectMBus(instance, provideBusProvider.get());
    AutoUpdatePreference_MembersInjector.injectMTransponderClient(instance, getTransponderClient());
    return instance;
  }

  // Gets only the bus.
  private CheckForUpdateService injectCheckForUpdateService(CheckForUpdateService instance) {
    CheckForUpdateService_MembersInjector.injectMBus(instance, provideBusProvider.get());
    return instance;
  }

  private LengthTextView injectLengthTextView(LengthTextView instance) {
    LengthTextView_MembersInjector.injectMFormatter(instance, provideFormatterProvider.get());
    return instance;
  }

  // The Formatter again fills a field named bearing util.
  private BearingTextView injectBearingTextView(BearingTextView instance) {
    BearingTextView_MembersInjector.injectMBearingUtil(instance, provideFormatterProvider.get());
    return instance;
  }

  // Combines the two Firebase singletons with the shared SharedPreferences.
  private Analytics injectAnalytics(Analytics instance) {
    Analytics_MembersInjector.injectMCrashlytics(instance, provideFirebaseCrahlyticsProvider.get());
    Analytics_MembersInjector.injectMAnalytics(instance, provideFirebaseAnalyticsProvider.get());
    Analytics_MembersInjector.injectMPreferences(instance, provideSharedPreferencesProvider.get());
    return instance;
  }

  // Of its setters, only appContextModule stores anything; the rest only reject null.
  public static final class Builder {
    private AppContextModule appContextModule;

    /**
     * Throws on null, otherwise discards the module. Passing one has no effect on the graph.
     */
    @Deprecated
    public Builder transponderModule(TransponderModule transponderModule) {
      Preconditions.checkNotNull(transponderModule);
      return this;
    }

    /**
     * Stores the module every module-backed binding is read from; null is rejected at once.
     */
    public Builder appContextModule(AppContextModule appContextModule) {
      this.appContextModule = Preconditions.checkNotNull(appContextModule);
      return this;
    }

    /**
     * Rejects null and discards the argument, like the other deprecated setters.
     */
    @Deprecated
    public Builder nMEAAdaptersModule(NMEAAdaptersModule nMEAAdaptersModule) {
      Preconditions.checkNotNull(nMEAAdaptersModule);
      return this;
    }

    /**
     * Also discards its argument after the null check.
     */
    @Deprecated
    public Builder modelModule(ModelModule modelModule) {
      Preconditions.checkNotNull(modelModule);
      return this;
    }

    /**
     * Throws IllegalStateException, naming AppContextModule, if the module was never set. Each
     * successful call returns a new component with its own singletons.
     */
    public ApplicationComponent build() {
      if (appContextModule == null) {
        throw new IllegalStateException(AppContextModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    /**
     * Private, so builders come only from DaggerApplicationComponent.builder().
     */
    private Builder() {}
  }
}
