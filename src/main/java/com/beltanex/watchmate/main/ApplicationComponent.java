/*
 * Declares the member-injection entry points of the application's dependency graph. Objects that
 * Android or a library creates, such as the application, activities, fragments, views, preferences
 * and services, pass themselves to an inject overload and get their dependencies after
 * construction. Through AppContextComponent it also inherits that interface's members, so one
 * component object serves both.
 */
package com.beltanex.watchmate.main;

import com.beltanex.watchmate.analytics.Analytics;
import com.beltanex.watchmate.anchorwatch.AnchorFragment;
import com.beltanex.watchmate.anchorwatch.PlotterView;
import com.beltanex.watchmate.io.FileDownloader;
import com.beltanex.watchmate.onwatch.OnWatchService;
import com.beltanex.watchmate.settings.AlarmMutePreference;
import com.beltanex.watchmate.settings.AlarmProfilePreference;
import com.beltanex.watchmate.settings.AutoUpdatePreference;
import com.beltanex.watchmate.settings.BaudRatePreference;
import com.beltanex.watchmate.settings.CheckUpdatesPreference;
import com.beltanex.watchmate.settings.CollisionProfileDialogPreference;
import com.beltanex.watchmate.settings.ConnectedDevicePreference;
import com.beltanex.watchmate.settings.ExternalSwitchPreference;
import com.beltanex.watchmate.settings.GPSDialogPreference;
import com.beltanex.watchmate.settings.GpsSetting;
import com.beltanex.watchmate.settings.IPAddressPreference;
import com.beltanex.watchmate.settings.InstallUpdatesPreference;
import com.beltanex.watchmate.settings.NMEA0183EchoOption;
import com.beltanex.watchmate.settings.NMEAStatusPreference;
import com.beltanex.watchmate.settings.OnWatchSwitchPreference;
import com.beltanex.watchmate.settings.ReportingRatePreference;
import com.beltanex.watchmate.settings.ResetPreference;
import com.beltanex.watchmate.settings.SettingsFragment;
import com.beltanex.watchmate.settings.SettingsRepository;
import com.beltanex.watchmate.settings.SilentModePreference;
import com.beltanex.watchmate.settings.SimulationPreference;
import com.beltanex.watchmate.settings.TestExtAlarmPreference;
import com.beltanex.watchmate.settings.TouchCalibrationPreference;
import com.beltanex.watchmate.settings.TransmitterDialogPreference;
import com.beltanex.watchmate.settings.TxStatusPreference;
import com.beltanex.watchmate.settings.UnitsPreference;
import com.beltanex.watchmate.settings.VesselDimensionSetting;
import com.beltanex.watchmate.settings.VesselModelSetting;
import com.beltanex.watchmate.settings.VesselTypePreference;
import com.beltanex.watchmate.settings.WifiUpdateOnlyPreference;
import com.beltanex.watchmate.ui.BearingTextView;
import com.beltanex.watchmate.ui.CPAView;
import com.beltanex.watchmate.ui.GPSAzimuthView;
import com.beltanex.watchmate.ui.GPSBarView;
import com.beltanex.watchmate.ui.LengthTextView;
import com.beltanex.watchmate.ui.NMEAView;
import com.beltanex.watchmate.ui.TopActivity;
import com.beltanex.watchmate.ui.UpgradeActivity;
import com.beltanex.watchmate.ui.VesselFragment;
import com.beltanex.watchmate.ui.adapters.nmea.AWANMEAViewAdapter;
import com.beltanex.watchmate.ui.adapters.nmea.AWSNMEAViewAdapter;
import com.beltanex.watchmate.ui.adapters.nmea.COGNMEAViewAdapter;
import com.beltanex.watchmate.ui.adapters.nmea.DepthNMEAViewAdapter;
import com.beltanex.watchmate.ui.adapters.nmea.HeadingNMEAViewAdapter;
import com.beltanex.watchmate.ui.adapters.nmea.LatitudeNMEAViewAdapter;
import com.beltanex.watchmate.ui.adapters.nmea.LongitudeNMEAViewAdapter;
import com.beltanex.watchmate.ui.adapters.nmea.PositionNMEAViewAdapter;
import com.beltanex.watchmate.ui.adapters.nmea.SOGNMEAViewAdapter;
import com.beltanex.watchmate.ui.radar.RadarFragment;
import com.beltanex.watchmate.ui.radar.RadarView;
import com.beltanex.watchmate.ui.radar.TargetDetailPresenter;
import com.beltanex.watchmate.ui.targets.TargetsFragment;
import com.beltanex.watchmate.ui.targets.TargetsView;
import com.beltanex.watchmate.wear.WatchListenerService;
import com.beltanex.watchmate.wear.WearDispatcher;
import com.beltanex.watchmate.xponder.TransponderClient;
import com.beltanex.watchmate.xponder.VesselDataController;
import com.beltanex.watchmate.xponder.upgrading.CheckForUpdateService;
import com.beltanex.watchmate.xponder.upgrading.TransponderKeySettings;
import com.beltanex.watchmate.xponder.upgrading.TransponderUpgradeManager;
import com.beltanex.watchmate.xponder.upgrading.TransponderUpgradeNotificationManager;
import com.beltanex.watchmate.xponder.upgrading.TransponderUpgradePublisher;
import com.beltanex.watchmate.xponder.upgrading.TransponderUpgradeRequester;

import crush.android.format.Formatter;

/**
 * The compiler picks an overload by the argument's static type. Member injection fills only the
 * fields that the parameter type declares or inherits, so a subclass that has its own fields needs
 * its own overload here.
 */
public interface ApplicationComponent extends AppContextComponent {

  /**
   * The system builds the application, so it cannot take constructor arguments; the same holds for
   * the activities, fragments, views and services below.
   */
  void inject(WatchMateApplication watchMateApplication);

  /**
   * Formatter comes from the crush library, not this package, yet it gets its dependencies from
   * this same graph.
   */
  void inject(Formatter formatter);

  /**
   * Transponder-facing classes; TransponderClient is also what SubscriptionAwareTickler forwards
   * tickles to.
   */
  void inject(VesselDataController vesselDataController);

  void inject(TransponderClient transponderClient);

  /**
   * Layout inflation or the fragment manager creates the views and fragments from here on, and
   * both use fixed constructors, so these classes take their dependencies through these methods
   * instead.
   */
  void inject(AnchorFragment anchorFragment);

  void inject(PlotterView plotterView);

  void inject(TopActivity topActivity);

  void inject(UpgradeActivity upgradeActivity);

  void inject(VesselFragment vesselFragment);

  void inject(TargetsView targetsView);

  void inject(TargetsFragment targetsFragment);

  void inject(BearingTextView bearingTextView);

  void inject(GPSBarView gpsBarView);

  void inject(LengthTextView lengthTextView);

  void inject(GPSAzimuthView azimuthView);

  void inject(NMEAView nmeaView);

  /**
   * Each NMEA view adapter has its own overload even if they share a base type, because injecting
   * through a base-type parameter would skip fields declared in the subclass.
   */
  void inject(HeadingNMEAViewAdapter headingAdapter);

  void inject(PositionNMEAViewAdapter positionAdapter);

  void inject(SOGNMEAViewAdapter sogAdapter);

  void inject(AWSNMEAViewAdapter awsAdapter);

  void inject(AWANMEAViewAdapter awaAdapter);

  void inject(COGNMEAViewAdapter cogAdapter);

  void inject(DepthNMEAViewAdapter depthAdapter);

  void inject(LatitudeNMEAViewAdapter lat);

  void inject(LongitudeNMEAViewAdapter lon);

  /**
   * A new injectable view needs an overload like these. Calling inject with an unlisted type does
   * not compile unless a listed supertype matches, and then only that supertype's fields are
   * filled.
   */
  void inject(CPAView cpaView);

  void inject(RadarFragment radarFragment);

  void inject(RadarView radarView);

  void inject(TargetDetailPresenter targetDetailPresenter);

  /**
   * Preference objects are usually created by the preference framework with fixed constructors. So
   * the settings classes from here down to OnWatchSwitchPreference get their dependencies through
   * these overloads.
   */
  void inject(AlarmMutePreference alarmMutePreference);

  void inject(AutoUpdatePreference autoUpdatePreference);

  void inject(UnitsPreference unitsPreference);

  void inject(VesselDimensionSetting vesselDimensionSetting);

  void inject(TransmitterDialogPreference transmitterDialogPreference);

  void inject(BaudRatePreference baudRatePreference);

  void inject(IPAddressPreference ipAddressPreference);

  void inject(GpsSetting gpsSetting);

  void inject(GPSDialogPreference gpsDialogPreference);

  void inject(WifiUpdateOnlyPreference wifiUpdateOnlyPreference);

  void inject(CheckUpdatesPreference checkUpdatesPreference);

  void inject(InstallUpdatesPreference installUpdatesPreference);

  void inject(ReportingRatePreference reportingRatePreference);

  void inject(SilentModePreference silentModePreference);

  void inject(SimulationPreference simulationPreference);

  void inject(TouchCalibrationPreference touchCalibrationPreference);

  void inject(NMEA0183EchoOption nmea0183EchoOption);

  void inject(NMEAStatusPreference nmeaStatusPreference);

  void inject(VesselModelSetting vesselModelSetting);

  void inject(ConnectedDevicePreference connectedDevicePreference);

  void inject(SettingsFragment settingsFragment);

  void inject(ResetPreference resetPreference);

  void inject(CollisionProfileDialogPreference profileDialogPreference);

  void inject(AlarmProfilePreference alarmProfilePreference);

  void inject(TestExtAlarmPreference testExtAlarmPreference);

  void inject(TxStatusPreference txStatusPreference);

  void inject(VesselTypePreference vesselTypePreference);

  void inject(ExternalSwitchPreference externalSwitchPreference);

  void inject(SettingsRepository settingsRepository);

  void inject(OnWatchSwitchPreference onWatchSwitchPreference);

  /**
   * CheckForUpdateService is a service the system creates, so like the application it can only be
   * injected after construction.
   */
  void inject(CheckForUpdateService checkForUpdateService);

  void inject(TransponderKeySettings transponderKeySettings);

  void inject(TransponderUpgradePublisher transponderUpgradePublisher);

  void inject(TransponderUpgradeRequester transponderUpgradeRequester);

  void inject(TransponderUpgradeManager transponderUpgradeManager);

  void inject(TransponderUpgradeNotificationManager transponderUpgradeNotificationManager);

  /**
   * Analytics and FileDownloader are injected members-only too. Whatever constructs them must call
   * inject before use, or their injected fields stay null.
   */
  void inject(Analytics analytics);

  void inject(FileDownloader fileDownloader);

  /**
   * The wear classes keep their injection points whatever Features.WEAR holds, since this
   * interface does not read that flag.
   */
  void inject(WearDispatcher wearDispatcher);

  void inject(WatchListenerService watchListenerService);

  /**
   * OnWatchService is the service that WatchMateApplication starts with Reboot and Stop actions as
   * the app goes inactive and active.
   */
  void inject(OnWatchService onWatchService);
}
