/*
 * Keeps a details panel showing the fields of the one selected target. Otto bus events set,
 * replace or clear the selected Target, matched by its mmsi, and each change rewrites the panel
 * through updateSelectedVesselFields, which hides the fields a target type lacks and formats
 * values with the injected Formatter. While resumed, a Handler tick refreshes the last-update age
 * every second. onResume must run before onPause, since it creates the handler and registers with
 * the bus that onPause then tears down.
 */
package com.beltanex.watchmate.ui.radar;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.NoSelectedTarget;
import com.beltanex.watchmate.model.Position;
import com.beltanex.watchmate.model.SelectedTarget;
import com.beltanex.watchmate.model.Target;
import com.beltanex.watchmate.model.TargetSize;
import com.beltanex.watchmate.model.Targets;
import com.beltanex.watchmate.model.TargetsModel;
import com.beltanex.watchmate.model.Variation;
import com.beltanex.watchmate.model.WatchmateSettings;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import crush.android.format.FormatString;
import crush.android.format.Formatter;
import crush.util.Clock;

import javax.inject.Inject;

public class TargetDetailPresenter {

  /**
   * Readings older than this many whole minutes are shown as expired instead of as an age; see
   * formatLastUpdateTime.
   */
  private static final int MAX_ELAPSED_MINUTES = 9;
  /**
   * Placeholder for a missing size or an out-of-range status; targetSizeString returns this one
   * shared instance directly.
   */
  private static final SpannableStringBuilder NO_SIZE_STRING = new SpannableStringBuilder("---");
  @Inject WatchmateSettings mSettings;
  @Inject Formatter mFormatter;
  @Inject Bus mBus;
  @Inject TargetsModel mTargetsModel;
  @Inject Clock mClock;

  /**
   * Root panel; every text update and visibility change looks its views up inside it.
   */
  private final View mVesselDetailsView;
  private final Context mContext;
  /**
   * Exists only between onResume and onPause; the tick runnable reposts itself through this field.
   */
  private Handler mTickHandler;
  /**
   * Null when nothing is selected; replaced whenever an event brings a newer Target with the same
   * mmsi.
   */
  private Target mSelectedTarget;
  private Variation mVariation;

  public TargetDetailPresenter(Context context, View vesselDetailsPanel) {
    // Injection runs first, so the @Inject fields are filled before any event or update can reach
    // them.
    Injector.INSTANCE.getApplicationComponent().inject(this);
    mVesselDetailsView = vesselDetailsPanel;
    mContext = context;
  }

  @Subscribe
  public void onVariation(Variation variation) {
    // Only a real change of variation triggers a redraw; with no selection the new value is just
    // stored.
    if (!variation.equals(mVariation)) {
      mVariation = variation;
      if (mSelectedTarget != null)
        updateSelectedVesselFields(mSelectedTarget);
    }
  }

  @Subscribe
  public void onTargetsChanged(Targets targets) {
    if (mSelectedTarget != null) {
      // Every target in the list is checked, so if two share the selected mmsi both are rendered
      // and the last one stays selected. If none matches, the old target is kept unchanged.
      for (Target selectedCandidate : targets) {
        if (mSelectedTarget.mmsi.equals(selectedCandidate.mmsi)) {
          mSelectedTarget = selectedCandidate;
          updateSelectedVesselFields(mSelectedTarget);
        }
      }
    }
  }

  @Subscribe
  public void onTargetChanged(Target target) {
    if ((mSelectedTarget != null) && mSelectedTarget.mmsi.equals(target.mmsi)) {
      mSelectedTarget = target;
      updateSelectedVesselFields(mSelectedTarget);
    }
  }

  @Subscribe
  public void onSelectedTarget(SelectedTarget selectedTarget) {
    // The selection event carries a numeric mmsi while the model looks targets up by string, hence
    // the conversion. When the model has no such target the selection becomes null and the panel
    // keeps its previous text.
    mSelectedTarget = mTargetsModel.findTarget(Integer.toString(selectedTarget.mmsi));
    if (mSelectedTarget != null)
      updateSelectedVesselFields(mSelectedTarget);
  }

  @Subscribe
  public void onNoSelectedTarget(NoSelectedTarget noSelectedTarget) {
    // Only the reference is dropped; the panel keeps its last text and the tick stops refreshing
    // it.
    mSelectedTarget = null;
  }

  void onResume() {
    mTickHandler = new Handler();
    // The runnable reschedules itself through the field each second, so the chain lives until
    // onPause clears the handler's queue.
    Runnable tickRunnable = new Runnable() {
      @Override public void run() {
        if (mSelectedTarget != null) {
          TextView lastUpdate = (TextView) mVesselDetailsView.findViewById(R.id.vessel_last_update);
          lastUpdate.setText(formatLastUpdateTime(mSelectedTarget.lastUpdateMillis));
        }
        mTickHandler.postDelayed(this, 1000);
      }
    };
    mTickHandler.postDelayed(tickRunnable, 1000);
    mBus.register(this);
  }

  void onPause() {
    // Removing all callbacks before nulling the field stops the pending tick, which would
    // otherwise dereference the null handler when it tries to repost.
    mTickHandler.removeCallbacksAndMessages(null);
    mTickHandler = null;
    mBus.unregister(this);
  }

  /**
   * Visibility is set first, then each text field. Bearing and range are written only when
   * present, while SOG, COG and heading show "---" when missing. Latitude and longitude are
   * converted through Position and blanked when the target has no position.
   */
  void updateSelectedVesselFields(Target selectedTarget) {
    modulateFieldVisibility(selectedTarget);
    if (selectedTarget.bearingT != null)
      setVesselDetail(R.id.vessel_bearing, mFormatter.formatTrueBearingForUser(selectedTarget.bearingT));
    if (selectedTarget.rangeNM != null)
      setVesselDetail(R.id.vessel_range, mFormatter.formatRangeForUser(selectedTarget.rangeNM));
    if (selectedTarget.sog != null)
      setVesselDetail(R.id.vessel_sog, mFormatter.formatFloatForSpeed(selectedTarget.sog));
    else
      setVesselDetail(R.id.vessel_sog, "---");
    if (selectedTarget.cog != null)
      setVesselDetail(R.id.vessel_cog, mFormatter.formatTrueCogForUser(selectedTarget.cog.direction));
    else
      setVesselDetail(R.id.vessel_cog, "---");
    if (selectedTarget.hdg != null)
      setVesselDetail(R.id.vessel_heading, mFormatter.formatMagneticHeadingForUser(selectedTarget.hdg.direction));
    else
      setVesselDetail(R.id.vessel_heading, "---");
    setVesselDetail(R.id.vessel_rot, selectedTarget.rot);
    setVesselDetail(R.id.vessel_type, typeString(selectedTarget));
    setVesselDetail(R.id.vessel_mmsi, selectedTarget.mmsi);
    setVesselDetail(R.id.vessel_status, targetStatusString(selectedTarget));
    setVesselDetail(R.id.vessel_call_sign, selectedTarget.callSign);
    setVesselDetail(R.id.vessel_size, targetSizeString(selectedTarget));
    if (selectedTarget.position != null) {
      Position position = Position.fromLocation(selectedTarget.position);
      setVesselDetail(R.id.vessel_lat, mFormatter.latitudeString(position.lat.degrees));
      setVesselDetail(R.id.vessel_lng, mFormatter.longitudeString(position.lng.degrees));
    } else {
      setVesselDetail(R.id.vessel_lat, "");
      setVesselDetail(R.id.vessel_lng, "");
    }
    setVesselDetail(R.id.vessel_last_update, formatLastUpdateTime(selectedTarget.lastUpdateMillis));
  }

  private void modulateFieldVisibility(Target selectedTarget) {
    // All fields are made visible first; types 2, 4 and 5–8 then hide the views they lack, and
    // other types show them all.
    setViewVisibility(View.VISIBLE,
        R.id.vessel_heading, R.id.vessel_heading_label,
        R.id.vessel_rot, R.id.vessel_rot_label,
        R.id.vessel_call_sign, R.id.vessel_call_sign_label,
        R.id.vessel_size, R.id.vessel_size_label,
        R.id.vessel_status, R.id.vessel_status_label);
    switch (selectedTarget.targetType) {
      case Target.TARGET_TYPE_CLASS_B:
        setViewVisibility(View.GONE,
            R.id.vessel_rot, R.id.vessel_rot_label,
            R.id.vessel_status, R.id.vessel_status_label);
        break;
      case Target.TARGET_TYPE_NAVAID: // aid to navigation
        setViewVisibility(View.GONE,
            R.id.vessel_heading, R.id.vessel_heading_label,
            R.id.vessel_rot, R.id.vessel_rot_label,
            R.id.vessel_call_sign, R.id.vessel_call_sign_label);
        break;
      case Target.TARGET_TYPE_SAR: // SAR
      case Target.TARGET_TYPE_SART: // SART
      case Target.TARGET_TYPE_MOB: // MOB
      case Target.TARGET_TYPE_EPIRB: // EPIRB
        setViewVisibility(View.GONE,
            R.id.vessel_heading, R.id.vessel_heading_label,
            R.id.vessel_rot, R.id.vessel_rot_label,
            R.id.vessel_call_sign, R.id.vessel_call_sign_label,
            R.id.vessel_size, R.id.vessel_size_label);
        break;
    }
  }

  /**
   * Each id must exist in the panel, since the looked-up view is used without a null check.
   */
  private void setViewVisibility(int visibility, int... ids) {
    for (int id : ids) {
      View view = mVesselDetailsView.findViewById(id);
      view.setVisibility(visibility);
    }
  }

  private String targetStatusString(Target target) {
    // Type 4 is an aid to navigation
    if (target.targetType == Target.TARGET_TYPE_NAVAID) {
      // A null offPosition flag counts as on position, giving an empty status.
      boolean offPosition = (target.offPosition != null) && target.offPosition;
      if (offPosition) {
        return mContext.getString(
            target.virtual ? R.string.aton_missing : R.string.aton_off_position);
      }
      return "";
    }
    String[] strings = mContext.getResources().getStringArray(R.array.target_status_strings);
    // SAR, SART, MOB and EPIRB targets may use one more status string
    boolean extendedSize = (target.targetType == Target.TARGET_TYPE_SAR) ||
        (target.targetType == Target.TARGET_TYPE_SART) ||
        (target.targetType == Target.TARGET_TYPE_MOB) ||
        (target.targetType == Target.TARGET_TYPE_EPIRB);
    int normalSize = extendedSize ? 15 : 14;
    // Example: navigationStatus 14 gives "---" for an ordinary vessel but strings[14] for a SART,
    // so the string array needs at least 15 entries; a negative status always gives "---".
    return ((target.navigationStatus >= 0) && (target.navigationStatus < normalSize)) ?
        strings[target.navigationStatus] : NO_SIZE_STRING.toString();
  }

  /**
   * The target needs a size with hasSize set, otherwise the placeholder is returned. Invalid
   * targets also reach the placeholder through the break below.
   */
  private CharSequence targetSizeString(Target selectedTarget) {
    if ((selectedTarget != null) &&
        (selectedTarget.targetSize != null) &&
        (selectedTarget.targetSize.hasSize)
        ) {
      TargetSize targetSize = selectedTarget.targetSize;
      switch (selectedTarget.targetType) {
        case Target.TARGET_TYPE_INVALID:
          // no size is shown for type 0
          break;
        // Aids to navigation show both dimensions as "<major> x <minor>"; every other type shows
        // the major dimension followed by the LOA label.
        case Target.TARGET_TYPE_NAVAID:
          CharSequence majorAxis = mFormatter.formatMetersForUser(targetSize.majorDimensionMeters);
          SpannableStringBuilder out = new SpannableStringBuilder(majorAxis);
          out.append(" x ");
          out.append(mFormatter.formatMetersForUser(selectedTarget.targetSize.minorDimensionMeters));
          return out;
        default:
          return FormatString.concat(
              mFormatter.formatMetersForUser(targetSize.majorDimensionMeters),
              " ", mContext.getString(R.string.loa));
      }
    }
    return NO_SIZE_STRING;
  }

  private String typeString(Target selectedTarget) {
    switch (selectedTarget.targetType) {
      case Target.TARGET_TYPE_SAR:
        return mContext.getString(R.string.target_type_sar);
      case Target.TARGET_TYPE_SART:
        return mContext.getString(R.string.target_type_sart);
      case Target.TARGET_TYPE_MOB:
        return mContext.getString(R.string.target_type_mob);
      case Target.TARGET_TYPE_EPIRB:
        return mContext.getString(R.string.target_type_epirb);
      case Target.TARGET_TYPE_NAVAID:
        // May be null, in which case setVesselDetail shows empty text.
        return selectedTarget.vesselTypeString;
      default: {
        // Example: vesselTypeString "Cargo" and classType "A" give "Cargo [A]"; with only
        // classType the result is " [A]", and with neither it is empty.
        StringBuilder out = new StringBuilder();
        if (selectedTarget.vesselTypeString != null)
          out.append(selectedTarget.vesselTypeString);
        if (selectedTarget.classType != null)
          out.append(" [").append(selectedTarget.classType).append(']');
        return out.toString();
      }
    }
  }

  private void setVesselDetail(int id, CharSequence text) {
    // Null becomes empty text, and ids missing from the panel are skipped, unlike in
    // setViewVisibility.
    if (text == null)
      text = "";
    TextView view = (TextView) mVesselDetailsView.findViewById(id);
    if (view != null)
      view.setText(text);
  }

  private String formatLastUpdateTime(long lastUpdateMillis) {
    // Zero marks a target that has never been updated.
    if (lastUpdateMillis == 0)
      return mContext.getString(R.string.no_recent_update);
    long millisSinceLastUpdate = mClock.getDeviceTimeMillis() - lastUpdateMillis;
    // Integer division truncates: a gap of 125,400 ms is 125 s, which becomes 2 minutes and 5
    // seconds passed to the last_update format.
    long lastUpdateSeconds = millisSinceLastUpdate / 1000;
    long elapsedMinutes = lastUpdateSeconds / 60;
    long elapsedSeconds = lastUpdateSeconds - (elapsedMinutes * 60);
    // Only minutes above 9 count as expired, so 9 min 59 s still shows an age while 600 s or more
    // reads as expired.
    if (elapsedMinutes > MAX_ELAPSED_MINUTES)
      return mContext.getString(R.string.expired_reading);
    return String.format(
        mContext.getString(R.string.last_update), elapsedMinutes, elapsedSeconds);
  }
}
