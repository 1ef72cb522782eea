/*
 * Draws a radar-style plot centred on the own vessel, with range rings, a dashed course projection
 * and the targets from the targets model placed by bearing and distance. It registers with the
 * event bus while attached; vessel position events update the orientation, and target events
 * replace the target list under a lock that onDraw also holds. Zoom, pinch scaling, panning,
 * centring and orientation changes alter the range, pan offset and rotation, mostly through short
 * ObjectAnimators whose setters live on private helper objects and call invalidate. onDraw
 * calibrates pixels per nautical mile first, then draws rings, projection, targets and labels, and
 * stores the point the target drawer returns in each target so findTargets can hit-test against
 * it. SavedState carries range, pan, orientation, vessel position and visibility flags across view
 * recreation.
 */
package com.beltanex.watchmate.ui.radar;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.ApplicationModel;
import com.beltanex.watchmate.model.SelectedTarget;
import com.beltanex.watchmate.model.Target;
import com.beltanex.watchmate.model.TargetUpdate;
import com.beltanex.watchmate.model.TargetsModel;
import com.beltanex.watchmate.model.TargetsUpdate;
import com.beltanex.watchmate.model.WatchmateSettings;
import com.bluelinelabs.logansquare.LoganSquare;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import crush.android.carto.AisTargetSymbols;
import crush.android.format.Formatter;
import crush.model.data.Direction;
import crush.model.data.Heading;
import crush.model.data.position.VesselPositionUnderway;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * Nothing is drawn and most gestures are ignored until the first VesselPositionUnderway arrives,
 * because almost every public method returns early while mVesselPositionUnderway is null.
 */
public class RadarView extends View {
    /**
     * Orientation modes; the int is also written into SavedState, so these values must stay
     * stable.
     */
    public static final int ORIENTATION_NORTH = 0;
    public static final int ORIENTATION_HEADING = 1;
    public static final int ORIENTATION_COURSE = 2;
    private static final String TAG = "RadarView";
    /**
     * Must stay sorted ascending because zoomIn, zoomOut and drawRangeRings locate mRange with
     * Arrays.binarySearch; values are nautical miles from the vessel to half of the larger view
     * dimension.
     */
    private static final float[] CARDINAL_RANGES = new float[]{0.5f, 1.0f, 2.0f, 5.0f, 10.0f, 20.f, 50.f};
    private static final float MAX_RANGE = CARDINAL_RANGES[CARDINAL_RANGES.length - 1];
    /**
     * Location.distanceTo returns metres, so positionToPoint multiplies by this before applying
     * pixels per nautical mile.
     */
    private static final float NM_PER_METER = 0.000539957f;
    @Inject
    ApplicationModel mApplicationModel;
    @Inject
    Bus mBus;
    @Inject
    TargetsModel mTargetsModel;
    @Inject
    WatchmateSettings mSettings;
    @Inject
    Formatter mBearingUtil;
    private final Paint mRingPaint = new Paint();
    private final Paint mLabelPaint = new Paint();
    private final Paint mSelectionCirclePaint = new Paint();
    private final Paint mVesselProjectionPaint = new Paint();
    private final Paint mTargetProjectionPaint = new Paint();
    private final RingDrawable mRingDrawable = new RingDrawable();
    private final Transformations mTransformations = new Transformations();
    private final TargetDrawable.TargetDrawableContext mTargetDrawableContext = new TargetDrawable.TargetDrawableContext();
    private float mCenterAnimationDx;
    private float mCenterAnimationDy;
    /**
     * Starts at 5, a cardinal value, so the first frame draws a single ring set with no
     * cross-fade.
     */
    private float mRange = 5;
    /**
     * Visibility floats are alpha multipliers in [0, 1] used only for drawing; hidden groups sit
     * at 0.1, not 0.
     */
    private float mDangerNoneVisibility = 1.f;
    private float mFilteredVisibility = 1.f;
    private float mDangerThreatVisibility = 1.f;
    private float mSelectionCircleVisibility = 0.f;
    /**
     * These flags, unlike the alpha floats, decide hit testing in isTargetVisible and switch at
     * once when a fade starts.
     */
    private boolean mDangerNoneVisible = true;
    private boolean mFilteredVisible = true;
    private boolean mDangerThreatVisible = true;
    private VesselPositionUnderway mVesselPositionUnderway;
    /**
     * Pixel offset of the vessel from the view centre; setRange and scaleRange rescale it so the
     * geographic point it refers to keeps its meaning at the new scale.
     */
    private PointF mPanOffsetPixels;
    private Direction.ConversionContext mConversionContext;
    /**
     * Degrees the canvas is rotated by (negated) before drawing projection and targets; the
     * animation setter keeps it in [0, 360).
     */
    private float mOrientationDegreesTrue = 0.f;
    private int mOrientation = ORIENTATION_NORTH;
    /**
     * Only latitude and longitude are copied in, which is all Transformations.positionToPoint
     * needs for bearingTo and distanceTo.
     */
    private Location mVesselPositionMirror = new Location("vessel position");
    /**
     * Replaced wholesale from the model on each target event; every read and write goes through
     * mTargetsLock.
     */
    private List<Target> mTargets;
    private TargetDrawable mTargetDrawable;
    /**
     * In unrotated view coordinates, because drawSelectionCircle runs after the canvas transform
     * is restored.
     */
    private PointF mSelectionCicleCenter;
    private float mProjectMinutes = 15.f;
    private boolean mCrossingSituation = false;
    private ObjectAnimator orientationAnimator;
    private ObjectAnimator mDangerNoneAnimator;
    private ObjectAnimator mFilteredAnimator;
    private ObjectAnimator mDangerThreatAnimator;
    /**
     * Guards mTargets, and the d-prefixed selection fields below, which onDraw recomputes on each
     * frame.
     */
    private final Object mTargetsLock = new Object();
    private boolean dHasSelectedTarget = false;
    private Target dSelectedTarget = null;

    private AnimatorSet mSlectionCirclePulse = null;

    /**
     * Only init runs here, so the paints keep their default colours and strokes.
     */
    public RadarView(Context context) {
        super(context);
        init();
    }

    /**
     * Colours are read from the styleable by index 0 to 3, and index 3 feeds both projection
     * paints, so both share one colour.
     */
    public RadarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RadarView);

        try {
            // This dimension is the unit both for the dash and gap length and for the projection
            // stroke width.
            final float density = getContext().getResources().getDimension(R.dimen.radar_icon_rhythm);
            final float [] intervals = { 2.f * density, 2.f * density };
            final PathEffect dashedLine = new DashPathEffect(intervals, 0);

            mRingPaint.setStyle(Paint.Style.STROKE);
            mRingPaint.setStrokeWidth(4);
            mRingPaint.setColor(a.getColor(0, Color.LTGRAY));

            mLabelPaint.setColor(a.getColor(1, Color.WHITE));
            mLabelPaint.setTextAlign(Paint.Align.CENTER);

            mSelectionCirclePaint.setColor(a.getColor(2, Color.RED));
            mSelectionCirclePaint.setStyle(Paint.Style.STROKE);
            mSelectionCirclePaint.setStrokeWidth(4);

            mVesselProjectionPaint.setColor(a.getColor(3, Color.WHITE));
            mVesselProjectionPaint.setStyle(Paint.Style.STROKE);
            mVesselProjectionPaint.setStrokeWidth(density);
            mVesselProjectionPaint.setPathEffect(dashedLine);

            mTargetProjectionPaint.setColor(a.getColor(3, Color.WHITE));
            mTargetProjectionPaint.setStyle(Paint.Style.STROKE);
            mTargetProjectionPaint.setStrokeWidth(density);

            mRingPaint.setAntiAlias(true);
            mLabelPaint.setAntiAlias(true);

            final AisTargetSymbols symbols = new AisTargetSymbols(getContext(), 48, 28, 0.6f);
            // When init runs it replaces this drawer through initSymbols with different symbol
            // sizes, so only edit-mode previews keep this one.
            mTargetDrawable = new TargetDrawable(getContext(), symbols);

        } finally {
            a.recycle();
        }

        // Skipped in the layout editor, where the injector's application component cannot be used;
        // the bus and models then stay null.
        if (!isInEditMode())
            init();
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Injection must come first because the bus and models are null before it; mPanOffsetPixels is
     * created only here, so in edit mode it remains null, which onDraw tolerates by returning
     * early without a vessel position.
     */
    private void init() {
        Injector.INSTANCE.getApplicationComponent().inject(this);

        mPanOffsetPixels = new PointF();

        initSymbols();
    }

    private void initSymbols() {
        final AisTargetSymbols symbols = new AisTargetSymbols(getContext(), 48, 24, 0.5f);
        mTargetDrawable = new TargetDrawable(getContext(), symbols);
    }

    @Subscribe
    public void on(VesselPositionUnderway value) {
        mVesselPositionUnderway = value;
        mVesselPositionMirror.setLatitude(value.latitude);
        mVesselPositionMirror.setLongitude(value.longitude);
        mConversionContext = new Direction.ConversionContext(mVesselPositionUnderway);

        if (value.cog != null && mOrientation == ORIENTATION_COURSE) {
            setOrientationAnimated(value.cog.direction);
        }
        if (value.hdg != null && mOrientation == ORIENTATION_HEADING) {
            float theta = value.hdg.makeRelativeTo(mConversionContext, new Heading(), 1).direction;
            setOrientationAnimated(theta);
        }
        invalidate();
    }

    @Subscribe
    public void onTargetsUpdate(TargetsUpdate value) {
        synchronized (mTargetsLock) {
            mTargets = mTargetsModel.getTargets();
        }
        invalidate();
    }

    @Subscribe
    public void onTargetUpdate(TargetUpdate value) {
        synchronized (mTargetsLock) {
            mTargets = mTargetsModel.getTargets();
        }
        invalidate();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mBus != null) {
            mBus.register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mBus != null) {
            mBus.unregister(this);
        }
    }

    /**
     * Compares each visible target's last drawn point with the given coordinates using squared
     * distances to avoid a square root. Example: with a select region of 40 px the threshold is
     * 1600; a target 30 px right and 20 px down gives 900 + 400 = 1300, so it is found. Points are
     * from the previous onDraw, so results lag until a frame has been drawn.
     */
    public List<Target> findTargets(float x, float y) {
        final float density = getContext().getResources().getDimension(R.dimen.select_region_size);
        final float squaredThresh = density * density;
        List<Target> found = new ArrayList<>();
        synchronized (mTargetsLock) {
            if (mTargets != null) {
                for (Target target : mTargets) {
                    if (target.position != null && isTargetVisible(target)) {
                        final PointF p = target.viewCoordinates;
                        final float dd = (p.x - x) * (p.x - x) + (p.y - y) * (p.y - y);
                        if (dd < squaredThresh) {
                            found.add(target);
                        }
                    }
                }
            }
        }
        return found;
    }

    /**
     * Fades the circle in from its current alpha over 250 ms, holds it for the 3000 ms start delay
     * of the fade-out, then fades out over 750 ms; a running pulse is cancelled first so only one
     * set drives the alpha.
     */
    public void pulseSelectionCircle(PointF center) {
        final ObjectAnimator in = ObjectAnimator.ofFloat(visbilityAnimationThunk, "selectionCircleVisibility", new float[]{mSelectionCircleVisibility, 1.f});
        in.setInterpolator(new LinearInterpolator());
        in.setDuration(250);

        final ObjectAnimator out = ObjectAnimator.ofFloat(visbilityAnimationThunk, "selectionCircleVisibility", new float[]{1.f, 0.f});
        out.setInterpolator(new LinearInterpolator());
        out.setDuration(750);
        out.setStartDelay(3000);

        if (mSlectionCirclePulse != null) {
            mSlectionCirclePulse.cancel();
        }
        mSelectionCicleCenter = center;
        mSlectionCirclePulse = new AnimatorSet();
        mSlectionCirclePulse.playSequentially(in, out);
        mSlectionCirclePulse.start();
    }

    /**
     * Does not invalidate, so the circle disappears on the next frame that is drawn for another
     * reason.
     */
    public void cancelSelectionCircle() {
        if (mSlectionCirclePulse != null) {
            mSlectionCirclePulse.cancel();
            mSlectionCirclePulse = null;
        }
        mSelectionCircleVisibility = 0.f;
    }

    public void makeNoDangerTargetsVisible(boolean visible, boolean animated) {
        // Hidden means 10% alpha, not invisible. The flag changes at once while the alpha
        // animates. A repeat call with the current alpha is ignored when no fade is running.
        final float other = visible ? 1.f : 0.1f;
        if (other == mDangerNoneVisibility && (mDangerNoneAnimator == null || !mDangerNoneAnimator.isStarted())) {
            return;
        }
        mDangerNoneVisible = visible;
        // Cancelling first stops two animators writing the same alpha; the new fade starts from
        // whatever value the cancelled one reached.
        if (mDangerNoneAnimator != null) {
            mDangerNoneAnimator.cancel();
        }
        if (animated) {
            final ObjectAnimator in = ObjectAnimator.ofFloat(visbilityAnimationThunk, "noneVisibility", new float[]{mDangerNoneVisibility, other});
            in.setInterpolator(new DecelerateInterpolator());
            in.setDuration(250);
            mDangerNoneAnimator = in;
            in.start();
        } else {
            mDangerNoneVisibility = other;
            invalidate();
        }
    }

    /**
     * Same pattern as makeNoDangerTargetsVisible, for no-danger targets whose filter state is
     * hide.
     */
    public void makeFilteredTargetsVisible(boolean visible, boolean animated) {
        final float other = visible ? 1.f : 0.1f;
        if (other == mFilteredVisibility && (mFilteredAnimator == null || !mFilteredAnimator.isStarted())) {
            return;
        }
        mFilteredVisible = visible;
        if (mFilteredAnimator != null) {
            mFilteredAnimator.cancel();
        }
        if (animated) {
            final ObjectAnimator in = ObjectAnimator.ofFloat(visbilityAnimationThunk, "filteredVisibility", new float[]{mFilteredVisibility, other});
            in.setInterpolator(new DecelerateInterpolator());
            in.setDuration(250);
            mFilteredAnimator = in;
            in.start();
        } else {
            mFilteredVisibility = other;
            invalidate();
        }
    }

    /**
     * Same pattern for targets in the warning state; danger-state targets have no toggle and are
     * always drawn at full alpha.
     */
    public void makeThreatTargetsVisible(boolean visible, boolean animated) {
        final float other = visible ? 1.f : 0.1f;
        if (other == mDangerThreatVisibility && (mDangerThreatAnimator == null || !mDangerThreatAnimator.isStarted())) {
            return;
        }
        mDangerThreatVisible = visible;
        if (mDangerThreatAnimator != null) {
            mDangerThreatAnimator.cancel();
        }
        if (animated) {
            final ObjectAnimator in = ObjectAnimator.ofFloat(visbilityAnimationThunk, "threatVisibility", new float[]{mDangerThreatVisibility, other});
            in.setInterpolator(new DecelerateInterpolator());
            in.setDuration(250);
            mDangerThreatAnimator = in;
            in.start();
        } else {
            mDangerThreatVisibility = other;
            invalidate();
        }
    }

    /**
     * Animates the pan offset back to zero by scaling the starting offset with t from 1 to 0.
     * Example: a start offset of (100, -40) at t = 0.5 gives (50, -20).
     */
    public void center() {
        if (mVesselPositionUnderway == null) {
            return;
        }

        mCenterAnimationDx = mPanOffsetPixels.x;
        mCenterAnimationDy = mPanOffsetPixels.y;
        final ObjectAnimator in = ObjectAnimator.ofFloat(centerAnimationThunk, "duringCenter", new float[]{1.f, 0.f});
        in.setInterpolator(new DecelerateInterpolator());
        in.setDuration(250);
        in.start();
    }

    public void zoomIn() {
        // Steps to the next smaller cardinal range. An exact hit at 5 (index 3) goes to 2; a
        // non-cardinal 3 has insertion point 3, and one less gives index 2, also 2. Index 0 clamps
        // at 0.5.
        if (mVesselPositionUnderway == null) {
            return;
        }

        final float[] ranges = CARDINAL_RANGES;
        int i = Arrays.binarySearch(ranges, mRange);
        if (i < 0) {
            i = -(i + 1);
        }
        i = Math.max(i - 1, 0);
        setRangeAnimated(ranges[i]);
    }

    public void zoomOut() {
        // Steps to the next larger cardinal range: an exact 5 moves from index 3 to 4 (10), while
        // a non-cardinal 3 uses its insertion point 3 (5) directly; the result clamps at 50.
        if (mVesselPositionUnderway == null) {
            return;
        }

        final float[] ranges = CARDINAL_RANGES;
        int i = Arrays.binarySearch(ranges, mRange);
        if (i >= 0) {
            i++;
        } else {
            i = -(i + 1);
        }
        i = Math.min(i, ranges.length - 1);
        setRangeAnimated(ranges[i]);
    }

    /**
     * Only the upper bound is checked, so values below the smallest cardinal range also return
     * true.
     */
    public boolean withinRange(float range) {
        return range <= CARDINAL_RANGES[CARDINAL_RANGES.length - 1];
    }

    public boolean setRangeAnimated(float range) {
        final float[] ranges = CARDINAL_RANGES;

        final float other = Math.min(Math.max(range, ranges[0]), ranges[ranges.length - 1]);
        final ObjectAnimator in = ObjectAnimator.ofFloat(this, "range", new float[]{mRange, other});
        in.setInterpolator(new AccelerateDecelerateInterpolator());
        in.setDuration(250);
        in.start();

        return range == other;
    }

    /**
     * Only stores the values; they take effect on the next draw.
     */
    public void setProjectMinutes(float minutes, boolean crossing) {
        mProjectMinutes = minutes;
        mCrossingSituation = crossing;
    }

    /**
     * Pan is multiplied by old range over new so the vessel stays at the same distance in nautical
     * miles from the view centre. Example: going from 5 to 10 NM gives a factor of 0.5, halving
     * the pixel offset as pixels per NM halve.
     */
    @Keep
    public void setRange(float range) {
        if (mVesselPositionUnderway == null) {
            return;
        }

        float factor = mRange / range;
        mRange = range;
        mPanOffsetPixels.x *= factor;
        mPanOffsetPixels.y *= factor;
        invalidate();
    }

    /**
     * A factor above 1 zooms in, since the new range is mRange / factor; results outside [0.5, 50]
     * are rejected whole rather than clamped. The pan is scaled about the focus point so that
     * point stays fixed: range 10, factor 2, focus 100 px right of centre and pan 0 give (0 - 100)
     * * 2 + 100 = -100.
     */
    public void scaleRange(float factor, float focusX, float focusY) {
        if (mVesselPositionUnderway == null) {
            return;
        }

        float other = mRange / factor;
        if (!(other >= CARDINAL_RANGES[0] && other <= MAX_RANGE)) {
            return;
        }
        float scaler = mRange / other;
        mRange = other;

        float x = focusX - getWidth() / 2.0f;
        float y = focusY - getHeight() / 2.0f;
        mPanOffsetPixels.x = (mPanOffsetPixels.x - x) * scaler + x;
        mPanOffsetPixels.y = (mPanOffsetPixels.y - y) * scaler + y;

        invalidate();
    }

    /**
     * Dragging subtracts the deltas from the pan; returns true when the result had to be pulled
     * back inside the maximum range, and invalidates even then.
     */
    public boolean pan(float panXPix, float panYPix) {
        if (mVesselPositionUnderway == null) {
            return false;
        }

        mPanOffsetPixels.x -= panXPix;
        mPanOffsetPixels.y -= panYPix;

        try {
            return constrainPanToMaxRange();
        } finally {
            invalidate();
        }
    }

    /**
     * Limit is the 50 NM radius in pixels minus half the smaller view dimension. Example: 10 px/NM
     * gives 500 px; a 400 px dimension leaves 300. An offset of (300, 400), length 500, is moved
     * along the same angle to (180, 240). mPixelsPerNM is the value from the last onDraw.
     */
    private boolean constrainPanToMaxRange() {
        float dim = Math.min(getWidth(), getHeight());
        float limit = mTransformations.mPixelsPerNM * MAX_RANGE - dim * 0.5f;
        float x = mPanOffsetPixels.x;
        float y = mPanOffsetPixels.y;
        if ((x * x + y * y) > (limit * limit)) {
            double theta = Math.atan2(y, x);
            mPanOffsetPixels.x = (float) Math.cos(theta) * limit;
            mPanOffsetPixels.y = (float) Math.sin(theta) * limit;
            return true;
        }
        return false;
    }

    /**
     * The requested mode is stored only if its data is present; otherwise a weaker mode is stored,
     * so callers should read getOrientation afterwards.
     */
    public void setOrientation(int orientation) {
        if (mVesselPositionUnderway == null) {
            return;
        }

        if (orientation == mOrientation) {
            return;
        }

        // Falls back from heading to course to north when the data is missing
        switch (orientation) {
            case ORIENTATION_HEADING:
                if (mVesselPositionUnderway != null && mVesselPositionUnderway.hdg != null) {
                    float theta = mVesselPositionUnderway.hdg.makeRelativeTo(mConversionContext, new Heading(), 1).direction;
                    setOrientationAnimated(theta);
                    mOrientation = ORIENTATION_HEADING;
                    return;
                }
            case ORIENTATION_COURSE:
                if (mVesselPositionUnderway != null && mVesselPositionUnderway.cog != null) {
                    setOrientationAnimated(mVesselPositionUnderway.cog.direction);
                    mOrientation = ORIENTATION_COURSE;
                    return;
                }
            case ORIENTATION_NORTH:
            default:
                setOrientationAnimated(0.f);
                mOrientation = ORIENTATION_NORTH;
                break;
        }
    }

    public int getOrientation() {
        // Has a side effect: in heading mode with no var value on the position it switches to
        // course mode, which starts a rotation animation.
        if (mOrientation == ORIENTATION_HEADING && (mVesselPositionUnderway == null || mVesselPositionUnderway.var == null)) {
            setOrientation(ORIENTATION_COURSE);
        }

        return mOrientation;
    }

    /**
     * Animates along the shorter turn and stores the end angle at once, so later calls compute
     * their delta from the target, not from a mid-animation angle. Example: from 10 to 350 the
     * delta 340 becomes -20, so the animation runs 10 to -10, which the setter wraps to 350.
     */
    private void setOrientationAnimated(float newDegreesTrue) {
        if (orientationAnimator != null) {
            orientationAnimator.cancel();
        }
        float theta0 = mOrientationDegreesTrue;
        float delta = newDegreesTrue - mOrientationDegreesTrue;
        // Shortest signed turn, in [-180, 180)
        delta = ((delta + 180.0f) % 360.0f + 360.0f) % 360.0f - 180.0f;
        orientationAnimator = ObjectAnimator.ofFloat(orientationAnimationThunk, "orientation", new float[]{theta0, theta0 + delta});
        orientationAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        orientationAnimator.setDuration(250);
        orientationAnimator.start();
        mOrientationDegreesTrue += delta;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mVesselPositionUnderway == null) {
            return;
        }

        synchronized (mTargetsLock) {
            mTransformations.calibrate();

            dSelectedTarget = null;
            dHasSelectedTarget = false;
            SelectedTarget selected = mApplicationModel.produceSelectedTarget();
            if (selected != null && mTargets != null) {
                // Targets store mmsi as a string, so the selected target's int mmsi is converted
                // before comparing; targets without a position can never be the selected one.
                final String mmsi = Integer.toString(selected.mmsi);
                for (final Target target : mTargets) {
                    if (target.position != null && target.mmsi.equals(mmsi)) {
                        dSelectedTarget = target;
                        dHasSelectedTarget = true;
                        break;
                    }
                }
            }

            // Restoring to the saved count in finally undoes the translations and rotation even if
            // drawing throws.
            final int saved = canvas.save();
            final Resources resources = getContext().getResources();
            mLabelPaint.setTextSize(resources.getDimension(R.dimen.radar_range_font_size));

            try {
                canvas.translate(getWidth() / 2.f, getHeight() / 2.f);
                canvas.translate(mPanOffsetPixels.x, mPanOffsetPixels.y);

                // Rings are drawn before the rotation so their labels stay upright; the circles
                // themselves are unaffected by it.
                drawRangeRings(canvas);

                canvas.rotate(-mOrientationDegreesTrue);
                drawVesselProjection(canvas);

                drawTargets(canvas);
            } finally {
                canvas.restoreToCount(saved);
            }

            // Runs after the restore and takes no canvas: it draws through mTargetDrawableContext,
            // which drawTargets filled in, so drawTargets must run first.
            drawTargetLabels();

            drawSelectionCircle(canvas);
        }
    }

    /**
     * Uses the same select_region_size as the hit threshold in findTargets, so the circle outlines
     * the pick area; its alpha follows mSelectionCircleVisibility.
     */
    private void drawSelectionCircle(Canvas canvas) {
        if (mSelectionCircleVisibility > 0.f && mSelectionCicleCenter != null) {
            final float dim = getContext().getResources().getDimension(R.dimen.select_region_size);
            mSelectionCirclePaint.setAlpha((int) (255 * mSelectionCircleVisibility));
            canvas.drawCircle(mSelectionCicleCenter.x, mSelectionCicleCenter.y, dim, mSelectionCirclePaint);
        }
    }

    private void drawVesselProjection(Canvas canvas) {
        // Needs a positive speed over ground and a course; without either no projection is drawn.
        if (mVesselPositionUnderway == null || mVesselPositionUnderway.sog == null || mVesselPositionUnderway.cog == null || !(mVesselPositionUnderway.sog.speedKts > 0)) {
            return;
        }

        final Resources resources = getContext().getResources();
        final float density = resources.getDimension(R.dimen.radar_icon_rhythm);
        // Length is minutes of travel at the current speed. Example: 15 min at 8 knots is 2 NM; at
        // 40 px/NM that is 80 px.
        final float nm = mProjectMinutes / 60.f * mVesselPositionUnderway.sog.speedKts;
        final float length = nm * mTransformations.mPixelsPerNM;

        canvas.save();
        // The canvas is already rotated by the negative orientation, so rotating by the course
        // makes the line drawn towards negative y point along the course on screen.
        canvas.rotate(mVesselPositionUnderway.cog.direction);
        canvas.drawLine(0, 0, 0, -length, mVesselProjectionPaint);
        if (mCrossingSituation) {
            canvas.drawCircle(0, -length, 2.f * density, mTargetProjectionPaint);
        }

        canvas.restore();
    }

    /**
     * Ring spacing is half the cardinal range that brackets mRange. At an exact cardinal or
     * outside the table, one set is drawn fully opaque. Between two values both sets cross-fade:
     * at 3 NM, between 2 and 5, rings every 2.5 NM get alpha (3 - 2) / 3 = 0.33 and rings every 1
     * NM get (5 - 3) / 3 = 0.67.
     */
    private void drawRangeRings(Canvas canvas) {
        final float[] ranges = CARDINAL_RANGES;
        float min = 0;
        float max = 0;
        float at = 1.f;
        boolean useMax = true;

        int i = Arrays.binarySearch(ranges, mRange);
        if (i >= 0) {
            useMax = true;
            max = ranges[i];
            at = 1.f;
        } else {
            i = -(i + 1);
            if (i <= 0) {
                useMax = true;
                max = ranges[0];
                at = 1.f;
            } else if (i <= ranges.length - 1) {
                useMax = false;
                min = ranges[i - 1];
                max = ranges[i];
            } else {
                useMax = true;
                max = ranges[ranges.length - 1];
                at = 1.f;
            }
        }

        mRingPaint.setAlpha(255);
        // Two fixed-size circles of 10 and 25 px mark the vessel at every range.
        canvas.drawCircle(0, 0, 10, mRingPaint);
        canvas.drawCircle(0, 0, 25, mRingPaint);

        float maxRange = ranges[ranges.length - 1];
        mRingDrawable.init(canvas, this, mPanOffsetPixels, maxRange, mTransformations.mPixelsPerNM);

        if (useMax) {
            mRingDrawable.draw(0.5f * max, 1.f);
        } else {
            // Cross-fade between the ring sets of the two neighbouring cardinal ranges
            at = (mRange - min) / (max - min);
            mRingDrawable.draw(0.5f * max, at);
            at = (max - mRange) / (max - min);
            mRingDrawable.draw(0.5f * min, at);
        }
    }

    /**
     * Only danger and warning targets get labels, visited in the same reverse order as
     * drawTargets; the selected target's label is drawn last, whatever its danger state, so it
     * sits on top.
     */
    private void drawTargetLabels() {
        if (mTargets == null) {
            return;
        }

        for (int i = mTargets.size() - 1; i >= 0; --i) {
            final Target target = mTargets.get(i);
            if (target.position == null) {
                continue;
            }
            if (target == dSelectedTarget) {
                continue;
            }
            switch (target.dangerState) {
                case Target.DANGER_STATE_DANGER:
                case Target.DANGER_STATE_WARNING:
                    break;

                default:
                    continue;
            }

            final float visibility = visibilityForTarget(target, false);
            mTargetDrawable.drawLabel(mTargetDrawableContext, target, visibility);
        }

        if (dSelectedTarget != null) {
            final float visibility = visibilityForTarget(dSelectedTarget, true);
            mTargetDrawable.drawLabel(mTargetDrawableContext, dSelectedTarget, visibility);
        }
    }

    /**
     * Iterating in reverse draws earlier list entries later, so they land on top; the selected
     * target is drawn last with the selected flag.
     */
    private void drawTargets(Canvas canvas) {
        if (mTargets == null) {
            return;
        }

        mTargetDrawableContext.context = getContext();
        mTargetDrawableContext.canvas = canvas;
        mTargetDrawableContext.hdgTrue = mOrientationDegreesTrue;
        mTargetDrawableContext.projectMinutes = mProjectMinutes;
        mTargetDrawableContext.transformations = mTransformations;
        mTargetDrawableContext.conversionContext = mConversionContext;

        for (int i = mTargets.size() - 1; i >= 0; --i) {
            final Target target = mTargets.get(i);
            if (target.position == null) {
                continue;
            }
            if (target == dSelectedTarget) {
                continue;
            }

            final float visibility = visibilityForTarget(target, false);
            // The returned point is copied into the target's own PointF, which findTargets reads
            // for hit testing.
            target.viewCoordinates.set(mTargetDrawable.draw(mTargetDrawableContext, target, visibility, false));
        }

        if (dSelectedTarget != null) {
            final float visibility = visibilityForTarget(dSelectedTarget, true);
            dSelectedTarget.viewCoordinates.set(mTargetDrawable.draw(mTargetDrawableContext, dSelectedTarget, visibility, true));
        }
    }

    /**
     * The selected target is always fully visible. Others take their group's alpha, with
     * danger-state targets at 1, and are quartered while another target is selected: a no-danger
     * target mid-fade at 0.5 becomes 0.125.
     */
    private float visibilityForTarget(final Target target, final boolean selected) {
        float visibility = 1.f;
        if (!selected) {
            switch (target.dangerState) {
                case Target.DANGER_STATE_NONE:
                    if (target.filteredState != Target.FILTERED_STATE_HIDE) {
                        visibility = mDangerNoneVisibility;
                    } else {
                        visibility = mFilteredVisibility;
                    }
                    break;
                case Target.DANGER_STATE_WARNING:
                    visibility = mDangerThreatVisibility;
                    break;
            }

            if (dHasSelectedTarget) {
                // If some other target is selected, dim all other targets
                visibility *= 0.25f;
            }
        }
        return visibility;
    }

    /**
     * Uses the boolean flags rather than alpha, so a group dimmed to 0.1 cannot be picked, and a
     * fading group switches at the start of its fade.
     */
    private boolean isTargetVisible(final Target target) {
        switch (target.dangerState) {
            case Target.DANGER_STATE_NONE:
                if (target.filteredState != Target.FILTERED_STATE_HIDE) {
                    return mDangerNoneVisible;
                } else {
                    return mFilteredVisible;
                }

            case Target.DANGER_STATE_WARNING:
                return mDangerThreatVisible;

            default:
                return true;
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable parent = super.onSaveInstanceState();
        final SavedState state = new SavedState(parent);
        state.mRange = mRange;
        state.mVesselPositionUnderway = mVesselPositionUnderway;
        state.mPanOffsetPixels = mPanOffsetPixels;
        state.mProjectMinutes = mProjectMinutes;
        state.mOrientation = mOrientation;
        state.mOrientationDegreesTrue = mOrientationDegreesTrue;
        state.mDangerNoneVisible = mDangerNoneVisible;
        state.mFilteredVisible = mFilteredVisible;
        state.mDangerThreatVisible = mDangerThreatVisible;
        return state;
    }

    /**
     * Delegates unchanged to onSaveInstanceState.
     */
    public Parcelable onSaveInstanceStateThunk() {
        return onSaveInstanceState();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {

        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        mRange = ss.mRange;
        mVesselPositionUnderway = ss.mVesselPositionUnderway;
        mPanOffsetPixels = ss.mPanOffsetPixels;
        mOrientation = ss.mOrientation;
        mOrientationDegreesTrue = ss.mOrientationDegreesTrue;
        mProjectMinutes = ss.mProjectMinutes;
        mDangerNoneVisible = ss.mDangerNoneVisible;
        mFilteredVisible = ss.mFilteredVisible;
        mDangerThreatVisible = ss.mDangerThreatVisible;
        if (mVesselPositionUnderway != null) {
            mConversionContext = new Direction.ConversionContext(mVesselPositionUnderway);
        }

        if (mOrientation == ORIENTATION_COURSE && mVesselPositionUnderway != null && mVesselPositionUnderway.cog != null) {
            mOrientationDegreesTrue = mVesselPositionUnderway.cog.direction;
        }

        if (mOrientation == ORIENTATION_HEADING && mVesselPositionUnderway != null && mVesselPositionUnderway.hdg != null) {
            mOrientationDegreesTrue = mVesselPositionUnderway.hdg.makeRelativeTo(mConversionContext, new Heading(), 1).direction;
        }

    }

    /**
     * Delegates unchanged to onRestoreInstanceState.
     */
    public void onRestoreInstanceStateThunk(Parcelable state) {
        onRestoreInstanceState(state);
    }

    /**
     * The reading constructor and writeToParcel must keep the same field order; the vessel
     * position travels as a LoganSquare JSON string.
     */
    static class SavedState extends BaseSavedState {
        float mRange;
        PointF mPanOffsetPixels;
        VesselPositionUnderway mVesselPositionUnderway;
        float mProjectMinutes;
        int mOrientation;
        float mOrientationDegreesTrue;
        boolean mDangerNoneVisible;
        boolean mFilteredVisible;
        boolean mDangerThreatVisible;

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * If the JSON cannot be parsed the error is logged and the position stays null, so the
         * view draws nothing until the next position event.
         */
        private SavedState(Parcel in) {
            super(in);
            mRange = in.readFloat();
            mPanOffsetPixels = in.readParcelable(null);
            try {
                mVesselPositionUnderway = LoganSquare.parse(in.readString(), VesselPositionUnderway.class);
            } catch (IOException e) {
                Log.e(TAG, "Unable to read vessel position underway from JSON: ", e);
            }

            mProjectMinutes = in.readFloat();
            mOrientation = in.readInt();
            mOrientationDegreesTrue = in.readFloat();
            mDangerNoneVisible = in.readByte() != 0;
            mFilteredVisible = in.readByte() != 0;
            mDangerThreatVisible = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeFloat(mRange);
            out.writeParcelable(mPanOffsetPixels, 0);
            // Any serialization exception is caught and a string is still written, so the fields
            // after it keep their places in the parcel.
            try {
                out.writeString(LoganSquare.serialize(mVesselPositionUnderway));
            } catch (Exception e) {
                out.writeString("");
            }

            out.writeFloat(mProjectMinutes);
            out.writeInt(mOrientation);
            out.writeFloat(mOrientationDegreesTrue);
            out.writeInt(mDangerNoneVisible ? 1 : 0);
            out.writeInt(mFilteredVisible ? 1 : 0);
            out.writeInt(mDangerThreatVisible ? 1 : 0);
        }
    }

    /**
     * ObjectAnimator finds these setters by reflection from the property names "noneVisibility",
     * "threatVisibility", "filteredVisibility" and "selectionCircleVisibility", so renaming a
     * setter breaks its animation silently.
     */
    private final Object visbilityAnimationThunk = new Object() {
        public void setNoneVisibility(float value) {
            mDangerNoneVisibility = value;
            invalidate();
        }

        public void setThreatVisibility(float value) {
            mDangerThreatVisibility = value;
            invalidate();
        }

        public void setFilteredVisibility(float value) {
            mFilteredVisibility = value;
            invalidate();
        }

        public void setSelectionCircleVisibility(float value) {
            mSelectionCircleVisibility = value;
            invalidate();
        }
    };

    private final Object centerAnimationThunk = new Object() {
        // t falls from 1 to 0 during center(), scaling the pan captured when centring began.
        public void setDuringCenter(float t) {
            mPanOffsetPixels.x = t * mCenterAnimationDx;
            mPanOffsetPixels.y = t * mCenterAnimationDy;
            invalidate();
        }
    };

    private final Object orientationAnimationThunk = new Object() {
        // Wraps the animated angle into [0, 360); for example -10 becomes 350 and 370 becomes 10.
        public void setOrientation(float degreesTrue) {
            while (degreesTrue >= 360.f) {
                degreesTrue -= 360.f;
            }
            while (degreesTrue < 0.f) {
                degreesTrue += 360.f;
            }
            mOrientationDegreesTrue = degreesTrue;
            invalidate();
        }
    };

    //
    // Inner classes

    class Transformations {
        /**
         * Pixels per nautical mile, set by calibrate at the start of each onDraw and read by pan
         * limits, rings, projection and targets.
         */
        float mPixelsPerNM;

        /**
         * Half the larger view dimension, less horizontal padding, divided by the range. Example:
         * a 1080 x 1920 view with no padding at 5 NM gives 960 / 5 = 192 px/NM. Using the larger
         * dimension means the range reaches the long edges, not the short ones.
         */
        void calibrate() {
            final int range = Math.max(getWidth(),
                    getHeight()) - (getPaddingLeft() + getPaddingRight());
            mPixelsPerNM = (range / 2)
                    / mRange;
        }

        /**
         * North maps to negative y and east to positive x. Example: a target 1852 m due east is
         * about 1 NM away, so at 192 px/NM it lands near (192, 0). The result is written into the
         * given PointF and returned.
         */
        PointF positionToPoint(final Location location, PointF result) {
            if (mVesselPositionMirror != null) {
                final double theta = mVesselPositionMirror.bearingTo(location) * Math.PI / 180.f;
                final double radius = mVesselPositionMirror.distanceTo(location) * NM_PER_METER * mPixelsPerNM;
                result.x = (float) (radius * Math.sin(theta));
                result.y = (float) (-radius * Math.cos(theta));
            }

            return result;
        }
    }

    /**
     * Holds per-frame drawing parameters; init must be called on each frame before draw, since the
     * canvas and scale change between frames.
     */
    class RingDrawable {
        private float mPixelsPerNM;
        private PointF mPanOffset;
        private float mMaxRangeNM;
        private Canvas mCanvas;
        private View mRadarView;

        void init(Canvas canvas, View radarView, PointF panOffset, float maxRangeNM, float pixelsPerNM) {
            mCanvas = canvas;
            mRadarView = radarView;
            mPanOffset = panOffset;
            mMaxRangeNM = maxRangeNM;
            mPixelsPerNM = pixelsPerNM;
        }

        /**
         * Draws rings at each multiple of deltaNM up to the maximum range, skipping any beyond the
         * farthest view corner; ring alpha tops out at 128. Labels go at both ends of the pan
         * direction with alpha sqrt(f) and on the axes with sqrt(1 - f): at f = 0.25 those are
         * about 128 and 221.
         */
        void draw(float deltaNM, float alpha) {
            final Rect bounds = new Rect();
            final double panX = -mPanOffset.x;
            final double panY = -mPanOffset.y;
            final double panRadius = Math.sqrt(panX * panX + panY * panY);
            final double f = Math.min(panRadius / mRadarView.getWidth(), 1.0);
            final double ux = panX / panRadius;
            final double uy = panY / panRadius;
            // Labels along the pan direction fade in as the view is panned, axis labels fade out
            final double f_1 = Math.pow(f, 0.5) * 255;
            final double f_2 = Math.pow(1.f - f, 0.5) * 255;

            for (float nm = deltaNM; nm <= mMaxRangeNM; nm += deltaNM) {
                // The radius is reduced by the stroke width so the stroke sits just inside the
                // true distance.
                final double radius = nm * mPixelsPerNM - mRingPaint.getStrokeWidth();
                if (!isRingVisible(radius))
                    continue;

                mRingPaint.setAlpha((int) (alpha * 128.f));
                mCanvas.drawCircle(0, 0, (float) radius, mRingPaint);
                final String s = ringLabel(nm);
                mLabelPaint.getTextBounds(s, 0, s.length(), bounds);

                mLabelPaint.setAlpha((int) (alpha * f_1));
                drawCenteredLabel(mCanvas, s, ux * -radius, uy * -radius, mLabelPaint, bounds);
                drawCenteredLabel(mCanvas, s, ux * radius, uy * radius, mLabelPaint, bounds);

                mLabelPaint.setAlpha((int) (alpha * f_2));
                // Landscape views label both ends of the horizontal axis; portrait views label
                // only below the centre.
                if (mRadarView.getWidth() > mRadarView.getHeight()) {
                    drawCenteredLabel(mCanvas, s, -radius, 0.0, mLabelPaint, bounds);
                    drawCenteredLabel(mCanvas, s, radius, 0.0, mLabelPaint, bounds);
                } else {
                    drawCenteredLabel(mCanvas, s, 0.0, radius, mLabelPaint, bounds);
                }
            }
        }

        // A ring is visible if it is no farther out than the most distant view corner
        private boolean isRingVisible(final double radius) {
            // The corner distances are taken from the vessel, which sits at the centre plus the
            // pan offset; the four sign combinations give the same set as subtracting the pan.
            final double hw = getWidth() / 2.0f;
            final double hh = getHeight() / 2.0f;
            double dd[] = new double[4];
            dd[0] = sqr(hw + mPanOffsetPixels.x) + sqr(hh + mPanOffsetPixels.y);
            dd[1] = sqr(-hw + mPanOffsetPixels.x) + sqr(hh + mPanOffsetPixels.y);
            dd[2] = sqr(hw + mPanOffsetPixels.x) + sqr(-hh + mPanOffsetPixels.y);
            dd[3] = sqr(-hw + mPanOffsetPixels.x) + sqr(-hh + mPanOffsetPixels.y);

            double maxdd = 0.f;
            for (double d : dd) {
                maxdd = Math.max(maxdd, d);
            }
            return radius * radius <= maxdd;
        }

        /**
         * drawText places text on its baseline, so shifting y down by half the text height centres
         * the label vertically; the paint's centre alignment handles x.
         */
        private void drawCenteredLabel(Canvas canvas, String label, double x, double y, Paint paint, Rect bounds) {
            final Rect textBounds = new Rect(bounds);
            final double dy = y + textBounds.height() / 2;
            textBounds.offsetTo((int) x - textBounds.width() / 2, (int) dy - textBounds.height());
            canvas.drawText(label, (float) x, (float) dy, paint);
        }

        @SuppressLint("DefaultLocale")
        private String ringLabel(float nm) {
            final int inm = Math.round(nm);
            if (Math.abs(nm - inm) < 1.e-3f) {
                return Integer.toString(inm);
            }
            return Float.toString(nm);
        }

        private double sqr(final double value) {
            return value * value;
        }
    }
}
