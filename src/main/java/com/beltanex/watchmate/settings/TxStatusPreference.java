/*
 * Read-only row that shows one transmitter status as a coloured icon. The constructor maps the
 * preference's key to one of eight status slots and throws for any other key. Each TxStatus event
 * from the bus then reads that slot's field and sets a green or yellow icon. The VSWR slot uses a
 * three-level status instead. Until the first event, the icon is the neutral one set in the
 * constructor.
 */
package com.beltanex.watchmate.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.TxStatus;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class TxStatusPreference extends Preference {

  @Inject Bus mBus;

  private static final int STATUS_MMSI = 0;
  private static final int STATUS_SILENT = 1;
  private static final int STATUS_STARTUP = 2;
  private static final int STATUS_GPS = 3;
  private static final int STATUS_VSWR = 4;
  private static final int STATUS_POSITION_REPORT = 5;
  private static final int STATUS_EXTERNAL_ALARM = 6;
  private static final int STATUS_EXTERNAL_SWITCH = 7;

  /**
   * Fixed at construction from the key, so one instance only ever tracks one status.
   */
  private final int mStatusKey;

  public TxStatusPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    Injector.INSTANCE.getApplicationComponent().inject(this);
    setSelectable(false);
    setIcon(R.drawable.ic_menu_settings_none);
    // A preference with no key makes this switch throw a NullPointerException, since Java cannot
    // switch on a null string.
    switch (getKey()) {
      case "tx_status_mmsi":
        mStatusKey = STATUS_MMSI;
        break;
      case "tx_status_silent":
        mStatusKey = STATUS_SILENT;
        break;
      case "tx_status_startup":
        mStatusKey = STATUS_STARTUP;
        break;
      case "tx_status_gps":
        mStatusKey = STATUS_GPS;
        break;
      case "tx_status_vswr":
        mStatusKey = STATUS_VSWR;
        break;
      case "tx_status_position_report":
        mStatusKey = STATUS_POSITION_REPORT;
        break;
      case "tx_status_external_alarm":
        mStatusKey = STATUS_EXTERNAL_ALARM;
        break;
      case "tx_status_external_switch":
        mStatusKey = STATUS_EXTERNAL_SWITCH;
        break;
      default:
        // A key missing from this list fails when the preference is created, not later when events
        // arrive.
        throw new IllegalArgumentException("Invalid key: " + getKey());
    }
  }

  @Override protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {
    super.onAttachedToHierarchy(preferenceManager);
    mBus.register(this);
  }

  @Override protected void onPrepareForRemoval() {
    super.onPrepareForRemoval();
    mBus.unregister(this);
  }

  @Subscribe public void onTxStatus(TxStatus txStatus) {
    // A null event is ignored and the previous icon stays.
    if (txStatus != null) {
      boolean isWarn = false;
      switch (mStatusKey) {
        case STATUS_MMSI:
          isWarn = txStatus.warnMMSI;
          break;
        case STATUS_SILENT:
          isWarn = txStatus.warnSilent;
          break;
        case STATUS_STARTUP:
          isWarn = txStatus.warnStartup;
          break;
        case STATUS_GPS:
          isWarn = txStatus.warnGPS;
          break;
        case STATUS_VSWR:
          switch (txStatus.statusVSWR) {
            case TxStatus.STATUS_VSWR_OK:
              setIcon(R.drawable.ic_menu_settings_green);
              break;
            case TxStatus.STATUS_VSWR_WARN:
              setIcon(R.drawable.ic_menu_settings_yellow);
              break;
            case TxStatus.STATUS_VSWR_ERROR:
              setIcon(R.drawable.ic_menu_settings_red);
              break;
            default:
              // An unrecognised VSWR status removes the icon entirely.
              setIcon(null);
              break;
          }
          // Return instead of break, so the green/yellow assignment below does not overwrite the
          // VSWR colour.
          return;
        case STATUS_POSITION_REPORT:
          isWarn = txStatus.warnPosReportSent;
          break;
        case STATUS_EXTERNAL_ALARM:
          // Inverted: a false alarm flag warns (yellow) and true shows green. The switch case
          // below works the same way.
          isWarn = !txStatus.externalAlarm;
          break;
        case STATUS_EXTERNAL_SWITCH:
          isWarn = !txStatus.extSwitchState;
          break;
      }
      // For example, warnGPS true gives the yellow icon and false gives green.
      setIcon(isWarn ? R.drawable.ic_menu_settings_yellow : R.drawable.ic_menu_settings_green);
    }
  }
}
