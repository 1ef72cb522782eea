/*
 * Draws a circular anchor-watch plot centred on an origin position: the alarm ring, a north label,
 * the alarm radius text, recorded breadcrumbs, the anchor and the rotated vessel. Each onDraw
 * sizes the circle to the smaller padded dimension and derives pixels per meter from the range,
 * and every latitude and longitude is turned into a pixel offset from the origin using
 * meters-per-degree from mNavigationCalculations. Breadcrumbs are rendered into an offscreen
 * bitmap that is rebuilt only when it is marked dirty or no longer covers the view. A drag that
 * starts inside the alarm ring pans the plot: mPanningOffset, isPanning and the saved origin are
 * shared by the gesture code, the drawing code and calculateEffectiveOrigin, which reports the
 * panned origin to the presenter.
 */
package com.beltanex.watchmate.anchorwatch;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.ui.PixelUtils;

import javax.inject.Inject;

import crush.android.format.Formatter;
import crush.android.util.VectorGraphicsCompat;
import crush.model.data.ObservedPosition;
import crush.model.data.position.VesselPosition;
import crush.model.data.position.VesselPositionAccumulator;
import crush.model.data.position.VesselPositionHistory;
import crush.util.NavigationCalculations;

public class PlotterView extends View
{
    /**
     * Turns drag gestures into a pan offset and reports the resulting origin to the presenter as
     * the drag goes on.
     */
    class AnchorWatchGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        /**
         * Returning true here makes the detector, and so the touch listener, return true for
         * ACTION_DOWN, so the view keeps receiving the rest of the gesture and onScroll can fire.
         */
        public boolean onDown(MotionEvent e)
        {
            return true;
        }

        public boolean onSingleTapUp(MotionEvent e)
        {
            return true;
        }

        /**
         * e1 is the down event, so the offset is the total drag since the finger went down, not
         * the per-event distanceX and distanceY increments. Dragging 30 px right and 15 px down
         * gives an offset of (30, 15).
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            if (mEnablePanning)
            {
                mPanningOffset.x = e2.getX() - e1.getX();
                mPanningOffset.y = e2.getY() - e1.getY();
                isPanning = true;

                // Save the origin position so that it doesn't change while panning
                if (mSaveOriginPositionWhilePanning == null)
                {
                    // Later scroll events see a non-null value and keep the first snapshot, so
                    // calculateEffectiveOrigin always adds the total drag to the same start point,
                    // even if setOrigin changes mOriginPosition during the drag.
                    mSaveOriginPositionWhilePanning = new ObservedPosition(mOriginPosition);
                }

                mAnchorWatchPresenter.updateAnchorPositionWhilePanning(calculateEffectiveOrigin());

                invalidate();
            }

            return true;
        }
    }

    /**
     * Holds a bitmap of breadcrumb points centred on the origin that was in effect when it was
     * drawn, and a record of the area that bitmap covers.
     */
    class OffscreenBreadcrumbs
    {
        /**
         * Instead of redrawing the breadcrumbs from the current origin, they are drawn offscreen and later drawn
         * to the screen.  We do this so that scrolling and zooming will not cause the breadcrumbs to be recalculated.
         *
         * The OVERDRAW_FACTOR is used to determine the size of the offscreen breadcrumbs; both screen height and
         * width are replaced by the following:   minDimension * (OVERDRAW_FACTOR).
         *
         * The breadcrumbs only need to be recreated once the visible area leaves the offscreen area.
         *
         * Any additional implementation of panning and zooming should call {@link #invalidate()}.
         */
        private static final float OVERDRAW_FACTOR = 2.0f;
        private Bitmap mBitmap;
        private Canvas mCanvas;
        private boolean mDirty = true;
        /**
         * Origin of the last offscreen draw; crumb pixel positions in the bitmap are relative to
         * it.
         */
        private ObservedPosition mOrigin = new ObservedPosition();
        /**
         * Area covered by the bitmap, in pixels relative to mOrigin, set by drawOffscreen.
         */
        private RectF mDataBounds = new RectF();
        /**
         * Scratch rectangle reused by isValid on each check.
         */
        private RectF mViewBounds = new RectF();

        void invalidate()
        {
            // Trigger a redraw of the breadcrumbs offscreen the next time it's needed
            mDirty = true;
        }

        /**
         * Clearing mCanvas stops draw from blitting the bitmap until drawOffscreen allocates a new
         * one; mDirty forces that redraw.
         */
        void recycle()
        {
            mCanvas = null;
            mDirty = true;
            if (mBitmap != null && !mBitmap.isRecycled())
            {
                mBitmap.recycle();
                mBitmap = null;
            }
            if (mVesselDrawable != null)
            {
                mVesselDrawable.recycle();
            }
        }

        /**
         * Drawn on a canvas already translated to the view centre, so the bitmap is placed with
         * its centre there and then moved by the current pan offset.
         */
        void draw(Canvas canvas)
        {
            if (mOriginPosition == null)
            {
                // Nothing to draw until the origin (boat position) is set
                return;
            }
            // During a drag the old bitmap is only moved with the finger; it is rebuilt after the
            // gesture ends and the breadcrumbs are invalidated.
            if (!isValid() && !isPanning)
            {
                // Don't redraw the offscreen breadcrumbs while panning
                drawOffscreen();
            }
            // mCanvas stays null when drawOffscreen returned early before ever allocating a
            // bitmap, and after recycle.
            if (mCanvas != null)
            {
                int saveCount = canvas.save();
                try
                {
                    canvas.translate(mPanningOffset.x, mPanningOffset.y);
                    canvas.drawBitmap(mBitmap, -mBitmap.getWidth() / 2, -mBitmap.getHeight() / 2, mRingPaint);
                }
                finally
                {
                    canvas.restoreToCount(saveCount);
                }
            }
        }

        /**
         * Valid only when not dirty and when the visible area (factor 1), shifted by the pan
         * offset, still fits inside the area drawn with the overdraw factor.
         */
        private boolean isValid()
        {
            if (mDirty)
            {
                return false;
            }
            // dataRect centres the rectangle on how far mOriginPosition has moved from mOrigin, in
            // pixels, with half-width mRadiusPixels times the factor.
            dataRect(mViewBounds, 1.0f );
            mViewBounds.offset(-mPanningOffset.x, -mPanningOffset.y);
            return mDataBounds.contains(mViewBounds);
        }

        /**
         * The bitmap is square, one side per targetBitmapSize; the old bitmap is recycled before
         * the new one replaces it.
         */
        private void allocateOffscreenCanvas(int targetBitmapSize)
        {
            if (mBitmap != null && !mBitmap.isRecycled())
            {
                mBitmap.recycle();
            }
            mBitmap = Bitmap.createBitmap(targetBitmapSize, targetBitmapSize, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
            // Centralize the origin
            mCanvas.translate(mBitmap.getWidth() / 2, mBitmap.getHeight() / 2);
        }

        private void drawOffscreen()
        {
            // mOrigin is set before dataRect runs, so the north and east offsets there are zero
            // and the data bounds are centred on the origin, offset only by the pan.
            mOrigin = mOriginPosition;
            dataRect(mDataBounds, OVERDRAW_FACTOR );
            mDataBounds.offset(-mPanningOffset.x, -mPanningOffset.y);

            // Returning here leaves mDirty true, so the next draw tries again; any earlier bitmap
            // is still drawn unchanged meanwhile.
            if (mVesselPositionAccumulator == null || (mOrigin.latitude == 0 && mOrigin.longitude == 0))
            {
                // No valid values to plot breadcrumbs until origin is set
                return;
            }

            // With overdraw factor 2 and a 300 px radius, the half-width is 600 px, so the bitmap
            // is 1200 px square.
            int targetWidth = Math.round(mDataBounds.width());

            // A bitmap of the same width is cleared and reused instead of being reallocated.
            if (mBitmap == null || mBitmap.getWidth() != targetWidth)
            {
                allocateOffscreenCanvas(targetWidth);
            }
            else
            {
                mBitmap.eraseColor(Color.TRANSPARENT);
            }

            double metersPerDegreeLat= mNavigationCalculations.getMetersPerDegreeLat();
            double metersPerDegreeLon= mNavigationCalculations.getMetersPerDegreeLng();
            // The accumulator is locked for the whole walk over its array and unlocked in finally,
            // even if drawing throws.
            mVesselPositionAccumulator.lock();
            try
            {
                VesselPositionHistory[] positions = mVesselPositionAccumulator.get();
                for (VesselPositionHistory position : positions)
                {
                    // The first empty slot ends the recorded positions
                    if (position == null)
                    {
                        break;
                    }
                    // Don't plot stale positions
                    if (position.time <= mEarliestBreadcrumbTime)
                    {
                        continue;
                    }
                    // In bow mode, positions without a bow offset are skipped entirely rather than
                    // drawn at the vessel position.
                    if (mDrawBreadcrumbsAtBow && !position.hasBowOffset)
                    {
                         continue;
                    }
                    double distanceNorthMeters = (position.latitude - mOrigin.latitude) *
                            metersPerDegreeLat;
                    double distanceEastMeters = (position.longitude - mOrigin.longitude) *
                            metersPerDegreeLon;

                    if (mDrawBreadcrumbsAtBow)
                    {
                        distanceNorthMeters += position.latBowOffsetMeters;
                        distanceEastMeters += position.lonBowOffsetMeters;
                    }

                    // Screen y grows downward, so north distance is negated. A crumb 10 m north
                    // and 5 m east at 3 px per meter is drawn at (15, -30) from the bitmap centre.
                    float y = - (float)(distanceNorthMeters * mPixelsPerMeter) ;
                    float x = (float)(distanceEastMeters * mPixelsPerMeter);

                    // Draw a single point
                    mCanvas.drawPoint(x, y, mBreadCrumbPaint);
                }
            }
            finally
            {
                mVesselPositionAccumulator.unlock();
            }
            // Set only after a full pass over the positions, so a skipped or aborted draw leaves
            // the bitmap marked for a redraw.
            mDirty = false;
        }

        /**
         * Writes into rect; with a null origin it returns and leaves rect as it was.
         */
        private void dataRect(RectF rect, float overdrawFactor)
        {
            // Calculate the region to draw breadcrumbs offscreen.

            if (mOriginPosition == null)
            {
                return;
            }

            double distanceNorthMeters = (mOriginPosition.latitude - mOrigin.latitude) *
                    mNavigationCalculations.getMetersPerDegreeLat();
            float y = (float)(distanceNorthMeters * mPixelsPerMeter);

            double distanceEastMeters = (mOriginPosition.longitude - mOrigin.longitude) *
                    mNavigationCalculations.getMetersPerDegreeLng();
            float x = (float)(distanceEastMeters * mPixelsPerMeter);

            float halfWidth = mRadiusPixels * overdrawFactor ;

            rect.left = x - halfWidth;
            rect.right = x + halfWidth;
            rect.top = y - halfWidth;
            rect.bottom = y + halfWidth;
        }
    }

    /**
     * Sizes in dp, converted to pixels with PixelUtils.dpToPx.
     */
    private static final int ANCHOR_SIZE_DP = 12;
    private static final int BOAT_HEIGHT_BOW_DP = 55;
    private static final int BOAT_HEIGHT_DP = 48;
    private static final int BOAT_WIDTH_DP = 22;
    private static final int NORTH_LABEL_HEIGHT_DP = 36;

    private static final int RADIUS_LABEL_HEIGHT_DP = 24;

    private final Paint mAlarmRingPaintOff;

    private final Paint mAlarmRingPaintOn;

    private final Paint mBreadCrumbPaint;

    private final Paint mRadiusLabelPaint;
    private final Paint mRingPaint;
    private final OffscreenBreadcrumbs mOffscreenBreadcrumbs = new OffscreenBreadcrumbs();
    private final Drawable mAnchor;
    private AnchorWatchPresenter mAnchorWatchPresenter;
    /**
     * Set by callers, but onDraw overwrites it with 80 while the vessel or origin position is
     * unknown.
     */
    private float mAlarmRadiusMeters;

    /**
     * Derived in onDraw; the touch listener also uses it to decide whether a press may start a
     * pan.
     */
    private float mAlarmRadiusPixels;

    private ObservedPosition mAnchorPosition;
    /**
     * Set by callers, but onDraw overwrites it with 100 while the vessel or origin position is
     * unknown; it is the distance that the circle's radius shows.
     */
    private float mRangeMeters;
    private ObservedPosition mOriginPosition;
    private boolean mOutsideAlarmRadius;
    /**
     * Derived in onDraw as mRadiusPixels / mRangeMeters; every meter-to-pixel conversion here uses
     * the value from the last draw.
     */
    private float mPixelsPerMeter;
    /**
     * Half the smaller padded dimension of the view, set on each onDraw.
     */
    private float mRadiusPixels;
    /**
     * Positions whose time is at or before this value are not plotted.
     */
    private long mEarliestBreadcrumbTime;
    private boolean mEnablePanning;
    @Inject
    Formatter mFormatter;
    private boolean mDrawBreadcrumbsAtBow;
    private final NavigationCalculations mNavigationCalculations;
    private float mVesselOrientationTrue;
    private ObservedPosition mVesselPosition;
    private VectorGraphicsCompat mVesselDrawable;
    private int mVesselDrawableResId;
    private VesselPositionAccumulator mVesselPositionAccumulator;
    private boolean mShowAnchor;
    private boolean mSuppressBreadCrumbs;
    /**
     * Origin snapshot taken at the first scroll of a drag and cleared when the drag ends.
     */
    private ObservedPosition mSaveOriginPositionWhilePanning;
    /**
     * Total drag in pixels since the finger went down; zero when no pan is in progress.
     */
    PointF mPanningOffset = new PointF();
    private boolean isPanning;

    public PlotterView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Injection runs first so mFormatter is set before any drawing uses it.
        Injector.INSTANCE.getApplicationComponent().inject(this);

        // Colours come from the layout's PlotterView attributes, with light grey (or red for the
        // active alarm ring) when an attribute is absent; the typed array is recycled in finally
        // even if setup throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlotterView);

        try
        {
            mRingPaint = new Paint();
            mRingPaint.setStyle(Paint.Style.STROKE);
            mRingPaint.setStrokeWidth(4);
            mRingPaint.setColor(a.getColor(R.styleable.PlotterView_north_paint_color, Color.LTGRAY));
            mRingPaint.setTextSize(PixelUtils.dpToPx(context, NORTH_LABEL_HEIGHT_DP));
            mRingPaint.setAntiAlias(true);

            // Starts as a copy of the ring paint's colour and anti-aliasing, then switches to fill
            // and a smaller text size for the radius label.
            mRadiusLabelPaint = new Paint(mRingPaint);
            mRadiusLabelPaint.setStyle(Paint.Style.FILL);
            mRadiusLabelPaint.setTextSize(PixelUtils.dpToPx(context, RADIUS_LABEL_HEIGHT_DP));

            mBreadCrumbPaint = new Paint();
            mBreadCrumbPaint.setStyle(Paint.Style.STROKE);
            mBreadCrumbPaint.setStrokeWidth(4);
            mBreadCrumbPaint.setColor(a.getColor(R.styleable.PlotterView_breadcrumb_paint_color, Color.LTGRAY));

            mAlarmRingPaintOff = new Paint();
            mAlarmRingPaintOff.setStyle(Paint.Style.STROKE);
            mAlarmRingPaintOff.setPathEffect(new DashPathEffect(new float[]{ 12, 12 }, 0));
            mAlarmRingPaintOff.setStrokeWidth(2);
            mAlarmRingPaintOff.setColor(a.getColor(R.styleable.PlotterView_geofence_off_paint_color, Color.LTGRAY));
            mAlarmRingPaintOff.setAntiAlias(true);

            mAlarmRingPaintOn = new Paint();
            mAlarmRingPaintOn.setStyle(Paint.Style.STROKE);
            mAlarmRingPaintOn.setStrokeWidth(6);
            mAlarmRingPaintOn.setColor(a.getColor(R.styleable.PlotterView_geofence_on_paint_color, Color.RED));
            mAlarmRingPaintOn.setAntiAlias(true);

            int anchorHeight = PixelUtils.dpToPx(context, ANCHOR_SIZE_DP);
            mAnchor = ContextCompat.getDrawable(context, R.drawable.anchor);
            // Bounds are centred on (0, 0), so after translateTo the anchor's centre lands exactly
            // on the anchor position.
            mAnchor.setBounds(-anchorHeight, -anchorHeight, anchorHeight, anchorHeight);

            mNavigationCalculations = new NavigationCalculations();
        }
        finally
        {
            a.recycle();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            addRippleBackground();
        }

        // The detector is wrapped so that the end of a pan is handled before the normal gesture
        // processing.
        GestureDetector gestureDetector =
                new GestureDetector(getContext(), new AnchorWatchGestureListener())
                {
                    @Override
                    public boolean onTouchEvent(MotionEvent ev)
                    {
                        if (mOriginPosition == null)
                        {
                            // Ignore gestures when origin is unset
                            return false;
                        }
                        // All of these steps must run before the offset and saved origin are
                        // cleared, because calculateEffectiveOrigin reads both to work out the
                        // final origin.
                        if ((ev.getAction() == MotionEvent.ACTION_UP
                                || ev.getAction() == MotionEvent.ACTION_CANCEL) && isPanning)
                        {
                            // User has let go after panning, or the gesture was cancelled
                            isPanning = false;

                            mOffscreenBreadcrumbs.invalidate();

                            mAnchorWatchPresenter.endAnchorMovePan(calculateEffectiveOrigin());

                            mPanningOffset.x = mPanningOffset.y = 0;
                            mSaveOriginPositionWhilePanning = null;
                        }
                        return super.onTouchEvent(ev);
                    }
                };

        setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                // Make sure the gesture occurs within the radius circle for scrolling
                // to take place.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // Converts the touch into coordinates relative to the view centre. In a 600 x
                    // 800 view with a 240 px alarm ring, a touch at (300, 150) gives (0, -250),
                    // and 62500 > 57600 rejects it.
                    float x = motionEvent.getX() - getWidth() / 2;
                    float y = motionEvent.getY() - getHeight() / 2;
                    double distanceFromOriginSquared = (x * x) + (y * y);
                    // Returning false for ACTION_DOWN means this view gets no further events of
                    // that gesture, so a drag that starts outside the ring never pans.
                    if (distanceFromOriginSquared > mAlarmRadiusPixels * mAlarmRadiusPixels)
                    {
                        // Touch outside radius circle; ignore the event
                        return false;
                    }
                }
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });
    }

    void setAnchorWatchPresenter(AnchorWatchPresenter presenter)
    {
        mAnchorWatchPresenter = presenter;
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Frees the offscreen bitmap and the vessel drawable when the view leaves the window.
        mOffscreenBreadcrumbs.recycle();
    }

    void setDrawBreadcrumbsAtBow(boolean bow)
    {
        if (mDrawBreadcrumbsAtBow != bow)
        {
            // Changing the breadcrumbs source (bow <-> boat) will require regenerating the offscreen
            // drawables
            mDrawBreadcrumbsAtBow = bow;
            mOffscreenBreadcrumbs.invalidate();
        }
    }

    /**
     * Only the suppress flag changes here; the offscreen bitmap is kept, and a view redraw is
     * asked for only when breadcrumbs become visible again.
     */
    void setSuppressBreadCrumbs(boolean suppress)
    {
        if (mSuppressBreadCrumbs != suppress)
        {
            mSuppressBreadCrumbs = suppress;
            if (!suppress)
            {
                // Redraw so the breadcrumbs are shown again
                invalidate();
            }
        }
    }

    void setEnablePanning(boolean enablePanning)
    {
        mEnablePanning = enablePanning;
    }

    /**
     * Clears the pan offset and flag so the next draw shows the unpanned plot; the saved origin
     * snapshot is left as it is.
     */
    void cancelAnchorPositioning()
    {
        mPanningOffset.x = mPanningOffset.y = 0;
        isPanning = false;
        invalidate();
    }

    void setVesselDrawable(int resId, boolean atBow)
    {
        // The drawable is rebuilt only when the resource changes. Changing atBow alone
        // keeps the old bounds.
        if (mVesselDrawableResId != resId)
        {
            mVesselDrawable = new VectorGraphicsCompat(resId, initializeBoatDrawable(getContext(),
                    resId, atBow));
            mVesselDrawableResId = resId;
        }
    }

    /**
     * While a drag is in progress the bitmap is not invalidated; ending the drag invalidates it
     * anyway.
     */
    void setBreadcrumbs(VesselPositionAccumulator breadcrumbs)
    {
        mVesselPositionAccumulator = breadcrumbs;
        if (!isPanning)
        {
            mOffscreenBreadcrumbs.invalidate();
        }
    }

    public void setEarliestBreadcrumbTime(long timeSeconds)
    {
        // Changes of 5 or less are ignored, and so is any change during a drag; in both cases the
        // stored time is not updated.
        if (!isPanning && Math.abs(timeSeconds - mEarliestBreadcrumbTime) > 5)
        {
            // Change in time is long enough to invalidate the offscreen bitmap breadcrumbs
            mEarliestBreadcrumbTime = timeSeconds;
            mOffscreenBreadcrumbs.invalidate();
        }
    }

    public void setVesselOrientation(float orientationTrue)
    {
        mVesselOrientationTrue = orientationTrue;
    }

    /**
     * Changing the range changes pixels per meter, so every crumb position in the bitmap must be
     * recomputed.
     */
    public void setRangeMeters(float rangeMeters)
    {
        if (this.mRangeMeters != rangeMeters)
        {
            this.mRangeMeters = rangeMeters;
            mOffscreenBreadcrumbs.invalidate();
        }
    }

    public void setAlarmRadiusMeters(float alarmRadiusMeters)
    {
        mAlarmRadiusMeters = alarmRadiusMeters;
    }

    public void setOutsideAlarmRadius(boolean outsideAlarmRadius)
    {
        this.mOutsideAlarmRadius = outsideAlarmRadius;
    }

    /**
     * The position is given to mNavigationCalculations before it is stored, and the
     * meters-per-degree factors that every conversion here reads come from that object.
     */
    public void setVesselPosition(ObservedPosition vesselPosition)
    {
        mNavigationCalculations.updateVessel(vesselPosition, 0, 0);
        mVesselPosition = vesselPosition;
    }

    public void setAnchorPosition(final ObservedPosition anchor)
    {
        mAnchorPosition = anchor;
    }

    /**
     * Compares coordinates, not object identity, so a new object with the same latitude and
     * longitude keeps the current bitmap.
     */
    public void setOrigin(final ObservedPosition origin)
    {
        if (mOriginPosition == null || mOriginPosition.latitude != origin.latitude || mOriginPosition.longitude != origin.longitude)
        {
            mOriginPosition = origin;
            if (!isPanning)
            {
                // Regenerate all breadcrumbs conversions
                mOffscreenBreadcrumbs.invalidate();
            }
        }
    }

    /** The anchor is only shown when enabled here.  Even when enabled, there must be
     * a valid setAnchorPosition() to show the anchor.
     */
    public void showAnchor(boolean showAnchor)
    {
        mShowAnchor = showAnchor;
    }

    /**
     * Below Lollipop the background is not a ripple, so nothing is animated.
     */
    public void dropAnchor()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            animateAnchorDrop();
        }
    }

    /**
     * Sets bounds so the drawable's tracking point sits at (0, 0), which becomes the rotation
     * centre in drawBoat.
     */
    private Drawable initializeBoatDrawable(Context context, int resId, boolean atBow)
    {
        Drawable boatDrawable = ContextCompat.getDrawable(context, resId);

        int boatWidthPx = PixelUtils.dpToPx(context, BOAT_WIDTH_DP);
        int boatHeightPx = PixelUtils
                .dpToPx(context, atBow ? BOAT_HEIGHT_BOW_DP : BOAT_HEIGHT_DP);

        // Offset boatDrawable so its "eye" is at the origin.
        // Otherwise, its rotational center is the center of the boat,
        // which doesn't take good account of the where the vessel is tracked.
        int top = Math.round(boatHeightPx * -(atBow ? .1f : .5f));

        boatDrawable.setBounds(-(boatWidthPx / 2), top,
                -(boatWidthPx / 2) + boatWidthPx,
                top + boatHeightPx);

        return boatDrawable;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void addRippleBackground()
    {
        // Add ripple background
        setBackgroundResource(R.drawable.ripple);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void animateAnchorDrop()
    {
        // The cast relies on addRippleBackground having set a ripple background, which happens on
        // the same API levels that call this method.
        RippleDrawable rippleDrawable = (RippleDrawable) getBackground();
        rippleDrawable.setHotspot(getWidth() / 2f, getHeight() / 2f);
        // Pressing and then clearing the state starts a ripple from the hotspot at the view
        // centre.
        int[] drawableState =
                new int[]{ android.R.attr.state_pressed, android.R.attr.state_enabled };
        rippleDrawable.setState(drawableState);
        drawableState = new int[0];
        rippleDrawable.setState(drawableState);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        if (mVesselPosition == null || mOriginPosition == null)
        {
            // Draw an empty radar until we have meaningful values
            mRangeMeters = 100;
            mAlarmRadiusMeters = 80;
        }

        // With no padding in a 600 x 800 view, the radius is 300 px; a 100 m range gives 3 px per
        // meter, and an 80 m alarm radius gives a 240 px ring.
        float availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        mRadiusPixels = Math.min(availableHeight, availableWidth) / 2.0f;

        // Zoom range for available screen real estate
        mPixelsPerMeter = mRadiusPixels / mRangeMeters;

        // Now calculate the dimensions of the circle used to alert when the vessel
        // has moved outside the desired radius
        mAlarmRadiusPixels = mAlarmRadiusMeters * mPixelsPerMeter;

        int saveCount = canvas.save();
        try
        {
            // Centralize the canvas
            canvas.translate(getPaddingLeft() + (availableWidth / 2),
                    getPaddingTop() + (availableHeight / 2));

            // Draw plotter elements
            drawPolars(canvas);

            drawNorthLabel(canvas);

            drawRadiusValue(canvas);

            // If not a valid range, can't plot anything
            if (mRangeMeters > 0)
            {
                // The bitmap is drawn first so the anchor and boat appear on top of the
                // breadcrumbs.
                if (!mSuppressBreadCrumbs)
                {
                    mOffscreenBreadcrumbs.draw(canvas);
                }

                // Draw the anchor
                drawAnchor(canvas);

                // Draw the boat's heading
                drawBoat(canvas);

            }
        }
        finally
        {
            canvas.restoreToCount(saveCount);
        }
    }

    private void drawAnchor(Canvas canvas)
    {
        if (!mShowAnchor || mAnchorPosition == null || mOriginPosition == null)
        {
            // Can't draw anchor until the origin is properly set from the vessel's GPS
            // or the user hasn't dropped the anchor
            return;
        }

        int saveCount = canvas.save();
        try
        {
            // Center on the anchor position
            translateTo(canvas, mOriginPosition, mAnchorPosition.latitude, mAnchorPosition.longitude);

            mAnchor.draw(canvas);
        }
        finally
        {
            canvas.restoreToCount(saveCount);
        }
    }

    private void drawPolars(Canvas canvas)
    {
        // Draw the geofence bounding circle
        canvas.drawCircle(0, 0, mAlarmRadiusPixels,
                mOutsideAlarmRadius ? mAlarmRingPaintOn : mAlarmRingPaintOff);
    }

    private void drawNorthLabel(Canvas canvas)
    {
        String label = "N";
        float labelLength = mRingPaint.measureText(label);
        int saveCount = canvas.save();
        try
        {
            // Puts the label's baseline one text height below the top of the circle, so the letter
            // sits inside the circle.
            canvas.translate(0, - (int)(mRadiusPixels - mRingPaint.getTextSize()));
            //"North" at top of 'radar'
            canvas.drawText(label, -labelLength / 2, 0, mRingPaint);
       }
        finally
        {
            canvas.restoreToCount(saveCount);
        }
    }

    private void drawRadiusValue(Canvas canvas)
    {
        CharSequence radiusLabel = mFormatter.formatMetersForUser(mAlarmRadiusMeters);
        float radiusLabelLength = mRadiusLabelPaint.measureText(radiusLabel.toString());
        int saveCount = canvas.save();
        try
        {
            // Puts the label's baseline on the bottom edge of the circle, centred horizontally.
            canvas.translate(0, (int) mRadiusPixels);
            //Radius value at the bottom of the 'radar'
            canvas.drawText(radiusLabel, 0, radiusLabel.length(), -radiusLabelLength / 2, 0,
                    mRadiusLabelPaint);
        }
        finally
        {
            canvas.restoreToCount(saveCount);
        }
    }

    private void drawBoat(Canvas canvas)
    {
        if (mVesselDrawable == null || mVesselPosition == null || mOriginPosition == null)
        {
            // Can't draw boat until there is a drawable and the vessel's first position fix,
            // so we know where to show the boat
            return;
        }

        int saveCount = canvas.save();
        try
        {
            // Center on the boat position
            translateTo(canvas, mOriginPosition, mVesselPosition.latitude, mVesselPosition.longitude);

            // Orient the drawable to the vessel's true orientation
            canvas.rotate(mVesselOrientationTrue);

            mVesselDrawable.draw(canvas);
        }
        finally
        {
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Translates the canvas to the screen position for the given latitude and longitude coordinates,
     * relative to the origin position.
     */
    private void translateTo(Canvas canvas, ObservedPosition originPosition, double latitudeDegrees,
            double longitudeDegrees)
    {
        // Same conversion as the breadcrumbs: at 3 px per meter, a point 10 m south and 5 m east
        // of the origin gives a translation of (15, 30).
        double distanceNorthMeters = (latitudeDegrees - originPosition.latitude) *
                mNavigationCalculations.getMetersPerDegreeLat();
        double distanceEastMeters = (longitudeDegrees - originPosition.longitude) *
                mNavigationCalculations.getMetersPerDegreeLng();
        float y = -(float) (distanceNorthMeters * mPixelsPerMeter);
        float x = (float) (distanceEastMeters * mPixelsPerMeter);
        canvas.translate(x, y);
    }

    /**
     * Turns the pan offset back into the origin latitude and longitude. Dragging down moves the
     * origin north and dragging right moves it west, so the plot follows the finger. At 3 px per
     * meter, a 30 px downward drag adds 10 m of latitude, that is 10 divided by the meters per
     * degree of latitude.
     */
    private VesselPosition calculateEffectiveOrigin()
    {
        double deltaLatDegrees = (mPanningOffset.y / (mPixelsPerMeter * mNavigationCalculations.getMetersPerDegreeLat()));
        double deltaLngDegrees = (-mPanningOffset.x / (mPixelsPerMeter * mNavigationCalculations.getMetersPerDegreeLng()));

        VesselPosition newOrigin = new VesselPosition();
        // Without a snapshot, latitude and longitude keep the defaults that VesselPosition gives
        // them.
        if (mSaveOriginPositionWhilePanning != null) {
            newOrigin.latitude = mSaveOriginPositionWhilePanning.latitude + deltaLatDegrees;
            newOrigin.longitude = mSaveOriginPositionWhilePanning.longitude + deltaLngDegrees;
        }
        // The returned position is marked as having a bow offset of zero meters in both
        // directions.
        newOrigin.hasBowOffset = true;
        newOrigin.latBowOffsetMeters = 0;
        newOrigin.lonBowOffsetMeters = 0;
        return newOrigin;
    }
}
