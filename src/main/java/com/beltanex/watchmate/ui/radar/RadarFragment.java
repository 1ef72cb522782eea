/*
 * Runs the collision-avoidance radar screen: it inflates the radar layout, sends touches, pinches
 * and button taps to RadarView, and keeps the filter, heading, simulation and selected-vessel
 * panel in step with events from the Otto bus and with the "target_filter" preference. Bus and
 * preference listeners are live only between onResume and onPause. A tap on the radar posts a
 * SelectedTarget to the bus, and onSelectedTarget then handles it like any other selection. The
 * radar view's state is kept in a field across view rebuilds and in the saved Bundle across
 * recreation.
 */
package com.beltanex.watchmate.ui.radar;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.ApplicationModel;
import com.beltanex.watchmate.model.NoSelectedTarget;
import com.beltanex.watchmate.model.Position;
import com.beltanex.watchmate.model.SelectedTarget;
import com.beltanex.watchmate.model.Simulation;
import com.beltanex.watchmate.model.Target;
import com.beltanex.watchmate.model.Targets;
import com.beltanex.watchmate.model.TargetsModel;
import com.beltanex.watchmate.model.TransponderCapabilities;
import com.beltanex.watchmate.model.WatchmateSettings;
import com.beltanex.watchmate.ui.CPAView;
import com.beltanex.watchmate.xponder.TransponderClient;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import crush.android.format.Formatter;
import crush.model.ExpiredData;
import crush.model.data.Direction;
import crush.model.data.position.VesselPositionUnderway;
import crush.util.Clock;
import crush.util.MmsiUtil;

import java.util.List;

import javax.inject.Inject;

/**
 * The collision avoidance radar fragment
 */

public class RadarFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    // How far in advance predicted target locations should be rendered when no TCPA is available
    private static final float DEFAULT_PROJECT_MINUTES = 15f;
    /**
     * Matched against ExpiredData.staleClass in onStalePosition, so only an expiring position
     * hides the radar.
     */
    private static final Class<?> POSITION_CLASS = Position.class;


    @Inject
    Formatter mBearingUtil;

    @Inject
    Bus mBus;

    @Inject
    Clock mClock;

    @Inject
    ApplicationModel mApplicationModel;
    @Inject
    TargetsModel mTargetsModel;

    @Inject
    TransponderClient mTransponderClient;

    @Inject
    WatchmateSettings mSettings;

    @Inject
    SharedPreferences mSharedPreferences;

    // Cluttered areas of screen are distinguished by touching them
    private Target mLastSelectedTarget;
    /**
     * Centre of the current multi-select circle in view pixels, set when a tap hits several
     * targets at once.
     */
    private PointF mAreaCenter;
    /**
     * Targets under the multi-select circle; non-null means multi-select is active, and
     * clearMultiSelect resets it to null.
     */
    private List<Target> mAreaTargets;
    /**
     * Index into mAreaTargets of the target selected now; each tap inside the circle moves it on
     * by one, wrapping round.
     */
    private int mSelectedAreaTarget;

    private Direction.ConversionContext mConversionContext;

    /**
     * MMSI of the last selection as a string; onSelectedTarget compares against it to decide
     * whether to re-centre and re-range.
     */
    private String mSelectedTargetMmsi;

    private TextView mSelectedVesselName;
    private CPAView mSelectedVesselCPAView;
    private View mVesselDetailsView;
    private VesselPositionUnderway mVesselPositionUnderway;
    /**
     * Radar view state held across view rebuilds; onDestroyView writes it and onCreateView
     * restores from it.
     */
    private Parcelable mRadarViewState;
    private VerticalCountView mVerticalCountView;
    private VerticalCountHintView mVerticalCountHintView;
    private Button mFilterButton;
    private View mMissingDataView;
    private Button mSimulationButton;
    private Simulation mSimulation;

    private SlidingUpPanelLayout mVesselSlideOut;
    private ScaleGestureDetector mScaleGestureDetector;
    private GestureDetector mGestureDetector;
    private RadarView mRadarView;
    private Button mHeadingModeButton;
    private TargetDetailPresenter mTargetDetailPresenter;
    private TransponderCapabilities mTransponderCapabilities;
    /**
     * Set by onVisible and cleared once maybeFlashCountHint has run, so a request made before the
     * view exists is carried out in onCreateView.
     */
    private boolean mFlashCountHint;

    public RadarFragment() {
        // The injected fields are filled here in the constructor, so they are ready before
        // onCreateView and every bus callback.
        Injector.INSTANCE.getApplicationComponent().inject(this);
    }

    @Override
    public void onDestroyView() {
        if (mRadarView != null) {
            // Keeps the radar state in memory so a view rebuilt while this fragment instance
            // survives gets its pan, zoom and orientation back.
            mRadarViewState = mRadarView.onSaveInstanceState();
        }

        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_radar, container, false);

        mRadarView = (RadarView) v.findViewById(R.id.radar_view);
        // The in-memory state wins; the Bundle copy is read only when this instance has none, as
        // after the fragment is recreated.
        if (savedInstanceState != null && mRadarViewState == null) {
            mRadarViewState = savedInstanceState.getParcelable("mRadarViewState");
        }
        if (mRadarViewState != null) {
            mRadarView.onRestoreInstanceState(mRadarViewState);
        }

        // Forces software rendering for the radar view.
        mRadarView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mRadarView.setProjectMinutes(DEFAULT_PROJECT_MINUTES, false);

        Button zoomInButton = (Button) v.findViewById(R.id.zoom_in);
        Button zoomOutButton = (Button) v.findViewById(R.id.zoom_out);
        Button findMeButton = (Button) v.findViewById(R.id.find_me);

        mSimulationButton = (Button) v.findViewById(R.id.simulation);
        mHeadingModeButton = (Button) v.findViewById(R.id.heading);

        mGestureDetector = new GestureDetector(getActivity(), new RadarGestureListener());
        mScaleGestureDetector = new ScaleGestureDetector(getActivity(), new RadarScaleGestureListener());
        mRadarView.setOnTouchListener(new RadarTouchListener());

        mVerticalCountView = (VerticalCountView) v.findViewById(R.id.counts);
        mVerticalCountHintView = (VerticalCountHintView) v.findViewById(R.id.count_hints);
        mFilterButton = (Button) v.findViewById(R.id.filter);

        mVesselSlideOut = (SlidingUpPanelLayout) v.findViewById(R.id.vessel_slide_out);
        mSelectedVesselName = (TextView) v.findViewById(R.id.vessel_name);
        mSelectedVesselCPAView = (CPAView) v.findViewById(R.id.cpa_view);
        mVesselDetailsView = v.findViewById(R.id.selected_vessel);
        mMissingDataView = v.findViewById(R.id.radar_empty);

        zoomInButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mRadarView.zoomIn();
                clearMultiSelect();
            }
        });

        zoomOutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mRadarView.zoomOut();
                clearMultiSelect();
            }
        });

        findMeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mRadarView.center();
                clearMultiSelect();
            }
        });

        mSimulationButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SimulationControl simulationControl = new SimulationControl(getActivity(), mBus, mSimulation, mTransponderClient);
                simulationControl.show();
            }
        });

        mHeadingModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles through three orientation values, wrapping from the last back to the
                // first; for example 2 + 1 = 3, and 3 % 3 = 0.
                int radarViewOrientation = mRadarView.getOrientation() + 1;
                radarViewOrientation %= 3;
                mRadarView.setOrientation(radarViewOrientation);
                // The button label depends on the orientation, so it is refreshed right after the
                // change.
                updateHeading();
                clearMultiSelect();
            }
        });

        mVerticalCountHintView.setVisibility(View.INVISIBLE);
        mFilterButton.setVisibility(View.INVISIBLE);
        mFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps the filter 0 → 1 → 2 → 3 → 0. The write is not applied here: the change
                // reaches onSharedPreferenceChanged, which calls applyFilter with animation.
                int currentFilter = mSharedPreferences.getInt("target_filter", 0);
                int newFilter = (currentFilter + 1) % 4;
                mSharedPreferences.edit().putInt("target_filter", newFilter).apply();
                clearMultiSelect();
            }
        });


        mVesselSlideOut.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelCollapsed(View panel) {
                setIcon(R.drawable.ic_action_collapse);
            }

            @Override
            public void onPanelExpanded(View panel) {
                setIcon(R.drawable.ic_action_expand);
            }

            @Override
            public void onPanelAnchored(View panel) {
            }

            @Override
            public void onPanelHidden(View panel) {
            }

            void setIcon(int res) {
                ImageView handle = ((ImageView) mVesselSlideOut.findViewById(R.id.drawer_indicator));
                // Arrow icon on the drawer handle; it shows the collapse icon while collapsed and
                // the expand icon while expanded.
                handle.setImageDrawable(getActivity().getResources().getDrawable(res));
            }
        });

        // The filter and count controls start hidden. maybeAdjustLayout shows them only once
        // TransponderCapabilities are known, and returns at once while they are null.
        mFilterButton.setVisibility(View.INVISIBLE);
        mVerticalCountView.setVisibility(View.INVISIBLE);
        mVerticalCountHintView.setVisibility(View.INVISIBLE);
        // If capabilities arrived before this view was rebuilt, the layout and any pending hint
        // flash are applied straight away.
        maybeAdjustLayout();
        maybeFlashCountHint();

        mTargetDetailPresenter = new TargetDetailPresenter(getActivity(), mVesselDetailsView);

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mRadarView != null) {
            mRadarViewState = mRadarView.onSaveInstanceState();
            // Refreshes the field as well as the Bundle, so both copies hold the same latest
            // state.
            outState.putParcelable("mRadarViewState", mRadarViewState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The position is discarded and the radar hidden, waiting for a VesselPositionUnderway:
        // the bus hands on the latest one, if any, as soon as this registers.
        mVesselPositionUnderway = null;
        mRadarView.setVisibility(View.INVISIBLE);
        mMissingDataView.setVisibility(View.VISIBLE);

        // Registering on the bus may deliver produced events, such as a position, straight away,
        // which is why the radar is hidden just before this line.
        mBus.register(this);

        mVerticalCountView.register(mBus, mSharedPreferences);
        mVerticalCountHintView.register(mSharedPreferences);
        mSharedPreferences.registerOnSharedPreferenceChangeListener(this);
        // Brings the radar in line with the stored filter without animation, because the
        // preference may have changed while this listener was unregistered.
        applyFilter(false);

        mTargetDetailPresenter.onResume();
    }

    // Called once the screen is visible; flashes the count hint with an animation
    public void onVisible() {
        mFlashCountHint = true;
        maybeFlashCountHint();
    }

    /**
     * Runs only when a flash has been asked for and the hint view exists. The flag is cleared even
     * when no animation plays, so each onVisible gives at most one attempt. The animation needs
     * known capabilities without target filtering.
     */
    private void maybeFlashCountHint() {
        if (mVerticalCountHintView != null && mFlashCountHint) {
            if (mTransponderCapabilities != null && !mTransponderCapabilities.targetFiltering) {
                mVerticalCountHintView.setStyleAnimated(0);
            }

            mFlashCountHint = false;
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregisters everything onResume registered, so no bus or preference callback reaches a
        // paused fragment.
        mBus.unregister(this);

        mVerticalCountView.unregister(mBus);
        mVerticalCountHintView.unregister();
        mSharedPreferences.unregisterOnSharedPreferenceChangeListener(this);

        mTargetDetailPresenter.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("target_filter".equals(key)) {
            applyFilter(true);
        }
    }

    /**
     * Filter levels hide more at each step: 1 hides filtered targets, 2 also no-danger ones, 3
     * also threats. A stored value outside 0–3 leaves visibility as it was.
     */
    private void applyFilter(boolean animate) {
        int targetFilter = mSharedPreferences.getInt("target_filter", 0);
        switch (targetFilter) {
            case 0: // Show All
                mRadarView.makeFilteredTargetsVisible(true, animate);
                mRadarView.makeNoDangerTargetsVisible(true, animate);
                mRadarView.makeThreatTargetsVisible(true, animate);
                break;
            case 1: // Hide Filtered Targets
                mRadarView.makeFilteredTargetsVisible(false, animate);
                mRadarView.makeNoDangerTargetsVisible(true, animate);
                mRadarView.makeThreatTargetsVisible(true, animate);
                break;
            case 2: // Hide Filtered and No-Danger Targets
                mRadarView.makeFilteredTargetsVisible(false, animate);
                mRadarView.makeNoDangerTargetsVisible(false, animate);
                mRadarView.makeThreatTargetsVisible(true, animate);
                break;
            case 3: // Hide All Targets
                mRadarView.makeFilteredTargetsVisible(false, animate);
                mRadarView.makeNoDangerTargetsVisible(false, animate);
                mRadarView.makeThreatTargetsVisible(false, animate);
                break;
        }
    }

    @Subscribe
    public void onTransponderCapabilities(TransponderCapabilities transponderCapabilities) {
        // True when no capabilities have been seen yet or the previous ones allowed filtering. The
        // reset below then happens only on a change into "no filtering", not on every repeat of
        // the same report.
        boolean queried = mTransponderCapabilities == null || mTransponderCapabilities.targetFiltering;

        // Device has no filtering capability: Restore filter to a canonical "Show All" state
        if (!transponderCapabilities.targetFiltering && queried) {
            // With filtering unsupported the filter button is hidden, so the user could not leave
            // a hiding level; it is forced back to Show All.
            mSharedPreferences.edit().putInt("target_filter", 0).apply();
            applyFilter(false);
        }
        mTransponderCapabilities = transponderCapabilities;
        maybeAdjustLayout();
    }

    // Animate and adjust based on transponder filtering capability; Can be a one state way toggle
    private void maybeAdjustLayout() {
        if (mTransponderCapabilities == null) {
            return;
        }
        // The filter button follows the capability; the count hint and count views end up visible
        // in either case.
        int visibility = mTransponderCapabilities.targetFiltering ? View.VISIBLE : View.INVISIBLE;
        mFilterButton.setVisibility(visibility);
        mVerticalCountHintView.setVisibility(visibility);
        mVerticalCountHintView.setVisibility(View.VISIBLE);
        mVerticalCountView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams filterLayoutParams = (RelativeLayout.LayoutParams) mFilterButton.getLayoutParams();

        // Animate change from visible to not
        if (!mTransponderCapabilities.targetFiltering && filterLayoutParams.height > 0) {
            filterLayoutParams.height = 0;
            mFilterButton.setLayoutParams(filterLayoutParams);
            mVerticalCountHintView.setStyleAnimated(0);
        }
    }

    @Subscribe
    public void onSimulation(Simulation simulation) {
        // Kept so the simulation button can pass the latest Simulation to SimulationControl; the
        // button is visible only while a simulation runs.
        mSimulation = simulation;
        mSimulationButton.setVisibility(simulation.isRunning ? View.VISIBLE : View.INVISIBLE);
    }

    @Subscribe
    public void onStalePosition(ExpiredData expiredData) {
        if (expiredData.staleClass.equals(POSITION_CLASS)) {
            // Reverses what on(VesselPositionUnderway) does; the next position fix shows the radar
            // again.
            mMissingDataView.setVisibility(View.VISIBLE);
            mRadarView.setVisibility(View.INVISIBLE);
        }
    }

    @Subscribe
    public void on(VesselPositionUnderway vesselPositionUnderway) {
        mVesselPositionUnderway = vesselPositionUnderway;
        // Rebuilt for each fix, so direction conversions use the newest position.
        mConversionContext = new Direction.ConversionContext(vesselPositionUnderway);
        mMissingDataView.setVisibility(View.INVISIBLE);
        mRadarView.setVisibility(View.VISIBLE);
        if (mVesselPositionUnderway.sog != null) {
            // Redraws the heading button when the fix carries speed over ground.
            mHeadingModeButton.invalidate();
        }
        updateHeading();
    }

    @Subscribe
    public void onTargetsChanged(Targets targets) {
        SelectedTarget selectedTarget = mApplicationModel.produceSelectedTarget();
        if (selectedTarget != null) {
            // SelectedTarget holds the MMSI as an int and Target as a string, so the int is turned
            // into a string before comparing.
            String selectedTargetMmsi = Integer.toString(selectedTarget.mmsi);

            // Find last selected target in updated targets
            for (Target target : targets) {
                // No break: if several targets share the MMSI, the last one in the iteration order
                // is kept.
                if (selectedTargetMmsi.equals(target.mmsi)) {
                    mLastSelectedTarget = target;
                }
            }
        }
    }

    @Subscribe
    public void onTargetChanged(Target target) {
        SelectedTarget selectedTarget = mApplicationModel.produceSelectedTarget();
        // Updates ignore other vessels; only the selected one refreshes the projection time and
        // the slide-out panel.
        if (selectedTarget != null && Integer.toString(selectedTarget.mmsi).equals(target.mmsi)) {
            updateCrossingSituationForSelectedTarget(target);
            mLastSelectedTarget = target;
        }
    }

    @Subscribe
    public void onSelectedTarget(final SelectedTarget st) {
        if (st == null) {
            // A null selection is handled the same as an explicit NoSelectedTarget: the panel is
            // hidden and the projection time reset.
            onNoSelectedTarget(null);
            return;
        }
        String mmsi = Integer.toString(st.mmsi);
        Target selectedTarget = mTargetsModel.findTarget(mmsi);
        if (selectedTarget == null) {
            // A selection whose MMSI is missing from TargetsModel is ignored, leaving panel and
            // range as they were.
            return;
        }
        boolean changed = !mmsi.equals(mSelectedTargetMmsi);
        // Taps on the radar set mSelectedTargetMmsi before posting, so for them changed is false
        // and the view does not jump. Selections made elsewhere re-centre the view.
        if (changed) {
            mRadarView.center();
            // The range test runs before re-ranging, so the toast tells whether the target was off
            // the radar as the user saw it.
            if (!mRadarView.withinRange(selectedTarget.rangeNM)) {
                Toast.makeText(getActivity(), R.string.target_out_of_range, Toast.LENGTH_SHORT).show();
            }
            // Sets the range to 1.75 times the target's distance so it sits inside the edge; a
            // target at 4 NM gives a range of 7 NM.
            mRadarView.setRangeAnimated(selectedTarget.rangeNM * 1.75f);
            mSelectedTargetMmsi = mmsi;
        }
        updateCrossingSituationForSelectedTarget(selectedTarget);
        // The panel is shown 100 ms later through a Handler on the current thread's looper. The
        // null check covers a view torn down in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mVesselSlideOut != null) mVesselSlideOut.showPanel();
            }
        }, 100);

        mLastSelectedTarget = selectedTarget;
    }

    private void updateCrossingSituationForSelectedTarget(Target selectedTarget) {
        // Aids to navigation never use TCPA. Otherwise tcpa is compared with device time in Unix
        // seconds.
        if (selectedTarget.tcpa != null && !MmsiUtil.isAtoN(selectedTarget.mmsi)) {
            long timeS = mClock.getDeviceTimeMillis() / 1000; // Back to Unix time
            long secondsRemaining = selectedTarget.tcpa - timeS;
            // For example, a tcpa 600 s after now gives 10.0 minutes of projection; a tcpa already
            // passed gives a negative value, clamped to 0.
            float minutesRemaining = secondsRemaining / 60f;
            mRadarView.setProjectMinutes(Math.max(minutesRemaining, 0), true);
        } else {
            mRadarView.setProjectMinutes(DEFAULT_PROJECT_MINUTES, false);
        }

        mSelectedVesselName.setText(selectedTarget.name);
        mSelectedVesselCPAView.setTarget(selectedTarget);
    }

    @Subscribe
    public void onNoSelectedTarget(NoSelectedTarget st) {
        mVesselSlideOut.hidePanel();
        mRadarView.setProjectMinutes(DEFAULT_PROJECT_MINUTES, false);
    }

    private void clearMultiSelect() {
        // The selection circle is cancelled only when multi-select is active, so ordinary pans and
        // zooms leave the radar alone.
        if (mAreaTargets != null) {
            mAreaTargets = null;
            mRadarView.cancelSelectionCircle();
        }
    }

    class RadarGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // Two steps on one tap: a tap outside the circle clears multi-select, and the block
            // below then runs on the same tap as a fresh lookup.
            if (mAreaTargets != null) { // Cycle through multiple targets
                float areaSize = getActivity().getResources().getDimension(R.dimen.select_region_size);
                float distanceFromCenterX = e.getX() - mAreaCenter.x;
                float distanceFromCenterY = e.getY() - mAreaCenter.y;
                float distanceFromCenterSquared = distanceFromCenterX * distanceFromCenterX + distanceFromCenterY * distanceFromCenterY;
                // Squared distances avoid a square root. With areaSize 48 px, a tap 30 px across
                // and 40 px down gives 2500 > 2304, so it falls outside.
                if (distanceFromCenterSquared > areaSize * areaSize) {
                    clearMultiSelect();
                } else {
                    // Cycles through the area's targets; with 3 targets, index 2 wraps to 0.
                    mSelectedAreaTarget = (mSelectedAreaTarget + 1) % mAreaTargets.size();
                    selectTarget(mAreaTargets.get(mSelectedAreaTarget).mmsi);
                    mRadarView.pulseSelectionCircle(mAreaCenter);
                }

            }

            if (mAreaTargets == null) { // Find targets nearest selection

                List<Target> targetsWithinThreshold = mRadarView.findTargets(e.getX(), e.getY());
                if (targetsWithinThreshold.size() == 0) {
                    // A tap on empty water clears the selection through the bus, which reaches
                    // onNoSelectedTarget.
                    mBus.post(new NoSelectedTarget());
                    mAreaTargets = null;
                } else if (targetsWithinThreshold.size() == 1) {
                    selectTarget(targetsWithinThreshold.get(0).mmsi);
                    mAreaTargets = null;
                } else {
                    mAreaCenter = new PointF(e.getX(), e.getY());
                    mAreaTargets = targetsWithinThreshold;
                    mSelectedAreaTarget = 0;

                    // Attempt to preserve last selected target selection between multi-selects
                    if (mLastSelectedTarget != null) {
                        for (int i = 0; i < mAreaTargets.size(); ++i) {
                            Target multiSelectMiddleTarget = mAreaTargets.get(i);
                            if (multiSelectMiddleTarget.mmsi.equals(mLastSelectedTarget.mmsi)) {
                                // Moves the last selected target to index 0, so the first
                                // selection of the new area keeps the same vessel and later taps
                                // step on to the others.
                                mAreaTargets.remove(i);
                                mAreaTargets.add(0, multiSelectMiddleTarget);
                                break;
                            }
                        }
                    }

                    selectTarget(mAreaTargets.get(mSelectedAreaTarget).mmsi);

                    // Don't confuse newbies with being draw a circle until they've read a little text
                    if (!maybeShowMultiSelectHelp(mAreaCenter)) {
                        mRadarView.pulseSelectionCircle(mAreaCenter);
                    }
                }
            }

            mRadarView.invalidate();
            return true;
        }

        private void selectTarget(String mmsi) {
            mSelectedTargetMmsi = mmsi;
            // The MMSI string is parsed back to int for SelectedTarget; a string that is not a
            // number would throw NumberFormatException here.
            mBus.post(new SelectedTarget(Integer.parseInt(mSelectedTargetMmsi)));
        }

        @SuppressLint("NewApi")
        private boolean maybeShowMultiSelectHelp(final PointF areaCenter) {
            // The help keeps appearing until the user presses the positive button; dismissing it
            // any other way leaves the flag true.
            if (mSharedPreferences.getBoolean("maybe_show_multi_select_help", true)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(R.string.cluttered_target_help)
                        .setTitle(R.string.cluttered_target_selection).setPositiveButton(R.string.ok_got_it, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mSharedPreferences.edit().putBoolean("maybe_show_multi_select_help", false).apply();
                            }
                        });
                try {
                    // Pulses the circle only after the dialog closes. Where the builder lacks this
                    // method, the error is caught and no pulse follows the dialog.
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            mRadarView.pulseSelectionCircle(areaCenter);
                        }
                    });
                } catch (NoSuchMethodError e) {
                    // Builder.setOnDismissListener is missing on older API levels
                }
                AlertDialog clutteredHelp = builder.create();
                clutteredHelp.show();
                // True tells the caller the pulse has been deferred to the dialog's dismissal.
                return true;
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Dragging pans the radar by the scroll distances and ends any multi-select, since the
            // circle would no longer cover the same targets.
            mRadarView.pan(distanceX, distanceY);
            clearMultiSelect();
            return true;
        }
    }

    class RadarScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Pinch zoom scales the range around the gesture's focal point.
            mRadarView.scaleRange(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            clearMultiSelect();

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true here is what lets the detector go on to deliver onScale calls.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }

    class RadarTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (mGestureDetector != null && mScaleGestureDetector != null) {
                // Both detectors get every event; the scale detector is fed first.
                mScaleGestureDetector.onTouchEvent(event);
                mGestureDetector.onTouchEvent(event);
            }

            // Always consuming the event keeps the radar receiving the full gesture sequence;
            // without it later moves and the up event would not arrive and taps would be missed.
            return true;
        }

    }

    @SuppressLint("DefaultLocale")
    private void updateHeading() {
        if (mVesselPositionUnderway == null) {
            return;
        }
        int radarOrientation = mRadarView.getOrientation();
        // Switch to COG mode if on heading-up and magnetic variation is unknown
        if (radarOrientation == RadarView.ORIENTATION_HEADING && mVesselPositionUnderway.var == null) {
            radarOrientation = RadarView.ORIENTATION_COURSE;
        }
        switch (radarOrientation) {
            case RadarView.ORIENTATION_NORTH: // North up
                mHeadingModeButton.setText(R.string.north_abbr);
                break;

            case RadarView.ORIENTATION_HEADING: // Heading up
                // With no heading or course value in the fix, the button keeps its previous text.
                if (mVesselPositionUnderway.hdg != null) {
                    CharSequence hdg = mBearingUtil.formatMagneticHeadingForUser(mVesselPositionUnderway.hdg.direction);
                    mHeadingModeButton.setText(hdg);
                }
                break;
            case RadarView.ORIENTATION_COURSE: // COG up
                if (mVesselPositionUnderway.cog != null) {
                    CharSequence cog = mBearingUtil.formatTrueCogForUser(mVesselPositionUnderway.cog.direction);
                    mHeadingModeButton.setText(cog);
                }
                break;
        }
    }
}
