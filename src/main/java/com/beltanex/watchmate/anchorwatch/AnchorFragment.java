/*
 * Shows the anchor watch screen and serves as the view for AnchorWatchPresenter. The presenter
 * pushes positions, breadcrumbs, ranges and readouts in through the AnchorWatchView methods, most
 * of which just forward to the plotter or the text views, while button, picker and snackbar input
 * goes back out to the presenter. The guard-distance picker holds an index into mAlarmRadiiMeters,
 * a table the presenter supplies along with its labels. While the picker scrolls, each value
 * change previews a radius with breadcrumbs hidden, and two seconds after scrolling stops the
 * radius is committed. onCreate must run before onCreateView, because injection there supplies
 * mPresenter.
 */
package com.beltanex.watchmate.anchorwatch;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.mvp.ViewToaster;
import com.beltanex.watchmate.ui.BearingTextView;
import com.beltanex.watchmate.ui.LengthTextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import crush.android.util.SnackBarUtil;
import crush.model.data.ObservedPosition;
import crush.model.data.position.VesselPosition;
import crush.model.data.position.VesselPositionAccumulator;

import java.util.Arrays;

import javax.inject.Inject;

/**
 * Fragment to display the anchor alarm.
 */
public class AnchorFragment extends Fragment implements AnchorWatchView {
    private static final String TAG = "AnchorFragment";

    private NumberPicker mGuardDistance;
    private FloatingActionButton mDropAnchor;
    private PlotterView mPlotterView;
    private LengthTextView mDistance;
    private BearingTextView mBearing;
    private LengthTextView mDepth;
    private View mCoordinator;
    /**
     * Index-aligned with the picker labels. It starts empty, so picker events that arrive before
     * setAllowableAlarmRadii are ignored or only logged.
     */
    private float[] mAlarmRadiiMeters = new float[0];

    /**
     * Delay between the picker going idle and committing its radius, which lets a fling settle
     * first.
     */
    private static final long FLING_TO_COMMIT_MILLIS = 2000;

    @Inject
    AnchorWatchPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills mPresenter, which onCreateView uses immediately.
        Injector.INSTANCE.getApplicationComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.anchor, container, false);

        mCoordinator = root.findViewById(R.id.anchor_coordinator);

        mGuardDistance = (NumberPicker)root.findViewById(R.id.guard_distance);
        mGuardDistance.setFocusable(false); // Disable text editing by tap
        mGuardDistance.setWrapSelectorWheel(false);

        mDropAnchor = root.findViewById(R.id.drop);

        mPlotterView = root.findViewById(R.id.anchor_view);

        mDistance = root.findViewById(R.id.distance);
        mBearing = root.findViewById(R.id.bearing);

        mDepth = root.findViewById(R.id.depth);

        // Attached before onResume below, so the presenter's first updates reach this fragment.
        mPresenter.setView(this);

        mPlotterView.setAnchorWatchPresenter(mPresenter);
        // Stays disabled until the presenter calls setDropRaiseAnchorControl(true).
        mDropAnchor.setEnabled(false);
        mDropAnchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The raise-anchor snackbar's dismissal calls the same method with true.
                mPresenter.anchorButtonPressed(false); // No "undo"
            }
        });

        // Created on the thread running onCreateView, so the delayed commits run on that thread
        // too.
        final Handler handler = new Handler();

        mGuardDistance.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(final NumberPicker picker, int scrollState) {

                switch (scrollState) {
                    // Every idle transition posts its own runnable and none is cancelled, so each
                    // one commits whatever value the picker holds when it fires.
                    case SCROLL_STATE_IDLE:
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                int currValue = picker.getValue();
                                // Undoes the breadcrumb suppression switched on by the
                                // value-change preview.
                                mPlotterView.setSuppressBreadCrumbs(false);
                                // Can get "currValue" greater than length of radii if the user
                                // has been playing around widely with scrolling and flinging.
                                if (currValue < mAlarmRadiiMeters.length) {
                                    mPresenter.commitRadiusBlackout(mAlarmRadiiMeters[currValue]);
                                }
                            }
                        };
                        handler.postDelayed(r, FLING_TO_COMMIT_MILLIS);
                break;
                }
            }
        });

        mGuardDistance.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {

                // An index beyond the table gets no preview, only a log entry.
                if (newValue >= mAlarmRadiiMeters.length) {
                    Log.e(TAG, "Alarm radius value index exceeds value array length: " +
                    newValue + " vs " + mAlarmRadiiMeters.length);
                } else {
                    mPlotterView.setSuppressBreadCrumbs(true);
                    // Only previews the radius; the commit happens after the scroll has been idle
                    // for FLING_TO_COMMIT_MILLIS.
                    mPresenter.radiusBlackout(mAlarmRadiiMeters[newValue]);
                }
            }
        });

        // Paired with onPause in onDestroyView, so the presenter's active span follows the view's
        // lifetime.
        mPresenter.onResume();

        return root;
    }

    @Override
    public void onDestroyView() {
        mPresenter.onPause();
        super.onDestroyView();
    }

    @Override
    public void setDrawBreadcrumbsAtBow(boolean drawAtBow) {
        mPlotterView.setDrawBreadcrumbsAtBow(drawAtBow);
    }

    @Override
    public void setEnablePanning(boolean isEnabled) {
        mPlotterView.setEnablePanning(isEnabled);
    }

    @Override
    public void cancelAnchorPositioning() {
        if (mPlotterView != null) {
            mPlotterView.cancelAnchorPositioning();
        }
    }

    @Override
    public void showAnchorSetConfirmation() {
        Snackbar snackbar = Snackbar
                .make(mCoordinator, R.string.raise_anchor_warning, Snackbar.LENGTH_LONG)
                .setCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        // A timeout, swipe or replacement commits the raise; only a tap on the
                        // undo action skips it, which is why that action's click handler can do
                        // nothing.
                        if (event != DISMISS_EVENT_ACTION) {
                            mPresenter.anchorButtonPressed(true);
                        }
                    }
                })
                .setAction(R.string.undo, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // No op
                    }
                });
        SnackBarUtil.resizeTitleAndText(snackbar);
        snackbar.setActionTextColor(Color.RED);
        snackbar.show();
    }

    @Override
    public void showAnchorSetConfirmation(final VesselPosition anchorPosition) {
        Snackbar snackbar = Snackbar
                .make(mCoordinator, R.string.anchor_set, Snackbar.LENGTH_LONG)
                .setCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        if (event != DISMISS_EVENT_ACTION) {
                            // Any dismissal other than the undo action commits the anchor position
                            // captured when the snackbar was shown.
                            mPresenter.setAnchorPosition(anchorPosition);
                        }
                    }
                })
                .setAction(R.string.undo, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancels the pending position; onDismissed then sees DISMISS_EVENT_ACTION
                        // and does not set it.
                        mPresenter.cancelAnchorPosition();
                    }
                });
        SnackBarUtil.resizeTitleAndText(snackbar);
        snackbar.setActionTextColor(Color.RED);
        snackbar.show();
    }

    @Override
    public void setVesselDrawable(int resId, boolean atBow) {
        mPlotterView.setVesselDrawable(resId, atBow);
    }

    @Override
    public void setEarliestBreadcrumbTime(final long timestamp) {
        mPlotterView.setEarliestBreadcrumbTime(timestamp);
    }

    @Override
    public void setBreadcrumbs(VesselPositionAccumulator breadcrumbs) {
        mPlotterView.setBreadcrumbs(breadcrumbs);
    }

    @Override
    public void setVesselOrientation(float orientationDeg) {
        mPlotterView.setVesselOrientation(orientationDeg);
    }

    @Override
    public void setRangeMeters(float rangeMeters) {
        mPlotterView.setRangeMeters(rangeMeters);
    }

    @Override
    public void setAlarmRadiusMeters(float alarmRadius) {
        mPlotterView.setAlarmRadiusMeters(alarmRadius);
        // The radius may not be in the table, so the picker snaps to the nearest entry.
        mGuardDistance.setValue(findIndexWithValueClosestTo(alarmRadius));
    }

    @Override
    public void setAllowableAlarmRadii(String [] labels, float [] meters) {
        // Reads the radius under the old table so it can be restored after the table is swapped.
        int currValueIndex = mGuardDistance.getValue();

        Float currValue = null;

        // Guards against the empty initial table and against a picker index outside the old table.
        if (currValueIndex >= 0 && currValueIndex < mAlarmRadiiMeters.length) {
            currValue = mAlarmRadiiMeters[currValueIndex]; // N.B. value BEFORE the array is reset
        }

        mAlarmRadiiMeters = meters;

        mGuardDistance.setDisplayedValues(labels);
        mGuardDistance.setMinValue(0);
        // labels and meters are used as parallel arrays, so both must have the same length.
        mGuardDistance.setMaxValue(labels.length-1);
        mGuardDistance.setValue(2); // Something better?  Having a real value and coloring the
        // alarm radius red in the UI until the actual value can be set would be better, but
        // it depends on where the new value is commited to...

        mGuardDistance.setWrapSelectorWheel(false);

        if (currValue != null) {
            // Restores the previous radius as the closest entry in the new table, overriding the
            // fallback index above.
            mGuardDistance.setValue(findIndexWithValueClosestTo(currValue));
        }
    }

    @Override
    public void toast(String text) {
        ViewToaster toaster = new ViewToaster(getActivity(), text);
        toaster.show();
    }

    /**
     * Needs mAlarmRadiiMeters to be non-empty and sorted ascending, because element 0 is read
     * first and binarySearch depends on the order.
     */
    private int findIndexWithValueClosestTo(float searchValue) {
        // When the value is not in there, take the nearer of its two neighbours.

        if (searchValue <= mAlarmRadiiMeters[0]) {
            return 0;
        }

        // Both end cases return early, so any insertion point computed below lies between 1 and
        // length-1 and searchIndex-1 is a valid index.
        if (searchValue >= mAlarmRadiiMeters[mAlarmRadiiMeters.length-1]) {
            return mAlarmRadiiMeters.length - 1;
        }

        int searchIndex = Arrays.binarySearch(mAlarmRadiiMeters, searchValue);

        if (searchIndex >= 0) return searchIndex;

        // Converts the negative binarySearch result back to the insertion point.
        searchIndex = -(searchIndex+1);

        float deltaRound = mAlarmRadiiMeters[searchIndex] - searchValue;
        float deltaDown = searchValue - mAlarmRadiiMeters[searchIndex-1];

        // For example, with a table of [10, 20, 50] and a search for 32, the insertion point is 2;
        // deltaRound = 18 and deltaDown = 12, so index 1 (20) is returned. On a tie the upper
        // index wins.
        return deltaRound > deltaDown? searchIndex-1 : searchIndex;
    }


    @Override
    public void setOutsideAlarmRadius(boolean isOutside) {
        mPlotterView.setOutsideAlarmRadius(isOutside);
    }

    @Override
    public void setVesselPosition(ObservedPosition position) {
        mPlotterView.setVesselPosition(position);
    }

    @Override
    public void setAnchorPosition(ObservedPosition position) {
        mPlotterView.setAnchorPosition(position);
    }

    @Override
    public void setOrigin(ObservedPosition position) {
        mPlotterView.setOrigin(position);
    }

    @Override
    public void showAnchor(boolean show) {
        mPlotterView.showAnchor(show);
    }

    @Override
    public void dropAnchor() {
        mPlotterView.dropAnchor();
    }

    @Override
    public void invalidatePlotter() {
        mPlotterView.invalidate();
    }

    @Override
    public void setDepth(float depth) {
        // Depth is given in meters; LengthTextView handles the display.
        mDepth.setLengthMeters(depth);
    }

    @Override
    public void clearDepth() {
        mDepth.clear();
    }

    @Override
    public void setDistanceToAnchor(float distance) {
        mDistance.setLengthMeters(distance);
    }

    @Override
    public void clearDistanceToAnchor() {
        mDistance.clear();
    }

    @Override
    public void setBearingToAnchor(float bearing) {
        mBearing.setBearing(bearing);
    }

    @Override
    public void clearBearingToAnchor() {
        mBearing.clear();
    }

    @Override
    public void setDropRaiseAnchorControl(boolean enabled) {
        // Also the only way the drop button becomes enabled after onCreateView disables it.
        mDropAnchor.setEnabled(enabled);
    }
}
