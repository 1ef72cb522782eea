/*
 * Draws a round gauge for one selected vessel: a faint ring with four compass ticks, a bearing
 * pointer, a countdown arc for time to closest approach, and the TCPA time and CPA distance as
 * centered text. setTarget picks the vessel by its mmsi and loads its values; later Target events
 * on the injected Bus with the same mmsi update them, and Position events only force a redraw so
 * the countdown follows the Clock. onDraw rebuilds the shared DrawContext geometry each frame,
 * then calls drawRing, drawRingTicks, drawBearing and drawData in that order around an origin at
 * the center of the padded area.
 */
package com.beltanex.watchmate.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.Position;
import com.beltanex.watchmate.model.Target;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import crush.android.format.Formatter;
import crush.util.Clock;

import javax.inject.Inject;

public class CPAView extends View {

    /**
     * The countdown arc appears only once TCPA is at most this many minutes away, and a full turn
     * of the ring stands for this span.
     */
    private static final float CLOCK_LIMIT_MINUTES = 60;
    @Inject
    Formatter mFormatter;
    @Inject
    Bus mBus;
    @Inject
    Clock mClock;
    /**
     * Null until setTarget runs, so Target events cannot match before a vessel is chosen.
     */
    private String mMmsi;
    private long mTcpaSecondsSinceEpoch;
    private float mCpaNM;
    /**
     * While true the gauge shows dashes and no countdown arc; it turns false only when a Target
     * supplies both cpa and tcpa.
     */
    private boolean mNoData = true;
    protected final DrawContext mDrawContext;
    /**
     * A null bearing hides the pointer.
     */
    private Float mBearingTrue;

    /**
     * Holds the paints, tick paths and per-frame geometry shared by the draw methods; the save
     * fields keep the themed colors so onDraw can undo any danger recoloring from the previous
     * frame.
     */
    static class DrawContext {
        int saveTimerColor;
        int saveBearingPaintColor;
        int saveDataPaintColor;
        int dangerColor;
        Path nTick;
        Path bTick;
        Path eTick;
        Path sTick;
        Path wTick;

        float width;
        float height;
        float radius;

        Paint timerPaint;
        Paint cpaPaint;
        Paint tcpaPaint;
        Paint unitsPaint;
        Paint ringPaint;
        Paint ringDangerPaint;

        Paint tickPaint;
        float tickSize;
        Rect tcpaRect;
        Rect cpaRect;
        RectF ringRect;

        long nowSeconds;
        boolean dangerTCPA;
        boolean dangerCPA;
        boolean dangerRange;
        Paint bearingPaint;

    }

    public CPAView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Injection has to come first because onAttachedToWindow uses mBus and onDraw uses mClock
        // and mFormatter.
        Injector.INSTANCE.getApplicationComponent().inject(this);

        mDrawContext = new DrawContext();
        mDrawContext.tcpaRect = new Rect();
        mDrawContext.cpaRect = new Rect();
        mDrawContext.ringRect = new RectF();
        // Attributes come from the layout, falling back to the CPAGauge style as the default.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CPAGauge, 0, R.style.CPAGauge);

        try {
            mDrawContext.ringPaint = new Paint();
            mDrawContext.ringPaint.setStyle(Paint.Style.STROKE);
            mDrawContext.ringPaint.setColor(Color.argb(68, 136, 136, 136));
            mDrawContext.ringPaint.setStrokeWidth(a.getDimension(2, 0));
            mDrawContext.ringPaint.setAntiAlias(true);

            mDrawContext.timerPaint = new Paint();
            mDrawContext.timerPaint.setStyle(Paint.Style.STROKE);
            mDrawContext.timerPaint.setColor(a.getColor(3, Color.GRAY));
            // The countdown arc is drawn at half the ring's stroke width.
            mDrawContext.timerPaint.setStrokeWidth(a.getDimension(2, 0) * 0.5f);
            mDrawContext.timerPaint.setAntiAlias(true);

            mDrawContext.tickPaint = new Paint();
            mDrawContext.tickPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mDrawContext.tickPaint.setColor(mDrawContext.ringPaint.getColor());
            mDrawContext.tickPaint.setStrokeWidth(0);
            mDrawContext.tickPaint.setAntiAlias(true);

            mDrawContext.tcpaPaint = new Paint();
            mDrawContext.tcpaPaint.setTextSize(a.getDimension(4, 0));
            mDrawContext.tcpaPaint.setColor(a.getColor(3, Color.GRAY));
            mDrawContext.tcpaPaint.setTextAlign(Paint.Align.LEFT);
            mDrawContext.tcpaPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mDrawContext.tcpaPaint.setAntiAlias(true);

            // unitsPaint is copied while tcpaPaint is still bold at its first text size, so unit
            // text is bold at 40% of that size; tcpaPaint itself then switches to the regular
            // face.
            mDrawContext.unitsPaint = new Paint(mDrawContext.tcpaPaint);
            mDrawContext.unitsPaint.setTextAlign(Paint.Align.LEFT);
            mDrawContext.tcpaPaint.setTypeface(Typeface.DEFAULT);
            mDrawContext.unitsPaint.setTextSize(mDrawContext.tcpaPaint.getTextSize() * 0.4f);

            // cpaPaint copies tcpaPaint's regular face and first size, then becomes bold; only
            // tcpaPaint takes the second text size set just below.
            mDrawContext.cpaPaint = new Paint(mDrawContext.tcpaPaint);

            mDrawContext.cpaPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mDrawContext.tcpaPaint.setTextSize(a.getDimension(7, 0));

            mDrawContext.bearingPaint = new Paint();
            mDrawContext.bearingPaint.setColor(a.getColor(3, Color.GRAY));
            mDrawContext.bearingPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mDrawContext.bearingPaint.setStrokeWidth(0);
            mDrawContext.bearingPaint.setAntiAlias(true);
            mDrawContext.dangerColor = a.getColor(0, Color.GRAY);
            mDrawContext.saveBearingPaintColor = mDrawContext.bearingPaint.getColor();
            mDrawContext.saveDataPaintColor = mDrawContext.tcpaPaint.getColor();
            mDrawContext.saveTimerColor = mDrawContext.timerPaint.getColor();

            mDrawContext.tickSize = a.getDimension(5, 0);
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading an attribute
            // throws.
            a.recycle();
        }

        // Each compass tick is a closed triangle with a base tickSize/2 wide lying on the ring and
        // its apex tickSize away; east points right, west left, north up and south down, so each
        // points outward once placed on the ring.
        mDrawContext.eTick = new Path();
        mDrawContext.eTick.setFillType(Path.FillType.EVEN_ODD);
        mDrawContext.eTick.moveTo(0, mDrawContext.tickSize / 4);
        mDrawContext.eTick.lineTo(mDrawContext.tickSize, 0);
        mDrawContext.eTick.lineTo(0, -mDrawContext.tickSize / 4);
        mDrawContext.eTick.lineTo(0, mDrawContext.tickSize / 4);

        mDrawContext.wTick = new Path();
        mDrawContext.wTick.setFillType(Path.FillType.EVEN_ODD);
        mDrawContext.wTick.moveTo(0, mDrawContext.tickSize / 4);
        mDrawContext.wTick.lineTo(-mDrawContext.tickSize, 0);
        mDrawContext.wTick.lineTo(0, -mDrawContext.tickSize / 4);
        mDrawContext.wTick.lineTo(0, mDrawContext.tickSize / 4);

        mDrawContext.nTick = new Path();
        mDrawContext.nTick.setFillType(Path.FillType.EVEN_ODD);
        mDrawContext.nTick.moveTo(mDrawContext.tickSize / 4, 0);
        mDrawContext.nTick.lineTo(0, -mDrawContext.tickSize);
        mDrawContext.nTick.lineTo(-mDrawContext.tickSize / 4, 0);
        mDrawContext.nTick.lineTo(mDrawContext.tickSize / 4, 0);

        mDrawContext.sTick = new Path();
        mDrawContext.sTick.setFillType(Path.FillType.EVEN_ODD);
        mDrawContext.sTick.moveTo(mDrawContext.tickSize / 4, 0);
        mDrawContext.sTick.lineTo(0, mDrawContext.tickSize);
        mDrawContext.sTick.lineTo(-mDrawContext.tickSize / 4, 0);
        mDrawContext.sTick.lineTo(mDrawContext.tickSize / 4, 0);

        // The bearing pointer is built after this 1.5x scaling, so it is longer than the compass
        // ticks, e.g. tickSize 8 gives ticks 8 long and a pointer 12 long; onDraw also subtracts
        // the scaled size from the radius.
        mDrawContext.tickSize *= 1.5f;

        mDrawContext.bTick = new Path();
        mDrawContext.bTick.setFillType(Path.FillType.EVEN_ODD);
        mDrawContext.bTick.moveTo(mDrawContext.tickSize / 4, 0);
        mDrawContext.bTick.lineTo(0, -mDrawContext.tickSize);
        mDrawContext.bTick.lineTo(-mDrawContext.tickSize / 4, 0);
        mDrawContext.bTick.lineTo(mDrawContext.tickSize / 4, 0);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so a detached view receives no bus events.
        mBus.register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        mBus.unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe
    public void onTargetChanged(Target aEvent) {
        // Events for other vessels are ignored; cpa and tcpa are applied only as a pair, so an
        // event lacking either keeps the earlier CPA values and mNoData state.
        if (aEvent.mmsi.equals(mMmsi)) {
            setRange(aEvent.bearingT, aEvent.rangeNM);
            if (aEvent.cpa != null && aEvent.tcpa != null) setCpa(aEvent.cpa, aEvent.tcpa);

            invalidate();
        }
    }

    @Subscribe
    public void onPosition(Position aEvent) {
        // Just redraw
        invalidate();
    }

    public void setTarget(Target aTarget) {
        mMmsi = aTarget.mmsi;
        setRange(aTarget.bearingT,aTarget.rangeNM);
        // Reset so a previous vessel's CPA is not shown when the new target has no cpa or tcpa.
        mNoData = true;
        if (aTarget.cpa != null && aTarget.tcpa != null) setCpa(aTarget.cpa, aTarget.tcpa);
        invalidate();
    }

    private void setCpa(float aCpaNM, long aTcpaSecondsSinceEpoch) {
        mCpaNM = aCpaNM;
        mTcpaSecondsSinceEpoch = aTcpaSecondsSinceEpoch;
        mNoData = false;
    }

    private void setRange(Float aBearing, Float aRangeNM) {
        mBearingTrue = aBearing;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Bounds come from the fixed sample "00:00" so the text layout does not shift as the
        // digits change.
        mDrawContext.tcpaPaint.getTextBounds("00:00", 0, 5, mDrawContext.tcpaRect);
        mDrawContext.cpaPaint.getTextBounds("00:00", 0, 5, mDrawContext.cpaRect);
        mDrawContext.height = getHeight() - getPaddingTop() - getPaddingBottom();
        mDrawContext.width = getWidth() - getPaddingLeft() - getPaddingRight();

        // Leaves room for the ring stroke and the outward ticks, e.g. a 200 by 300 area, stroke 10
        // and tickSize 12 give (200 - 10) / 2 - 12 = 83.
        mDrawContext.radius = (Math.min(mDrawContext.height, mDrawContext.width) - mDrawContext.ringPaint.getStrokeWidth()) / 2.0f - mDrawContext.tickSize;
        mDrawContext.ringRect.left = -mDrawContext.radius;
        mDrawContext.ringRect.top = -mDrawContext.radius;
        mDrawContext.ringRect.right = -mDrawContext.ringRect.left;
        mDrawContext.ringRect.bottom = -mDrawContext.ringRect.top;

        // Colors are restored every frame because the draw methods swap in dangerColor.
        mDrawContext.bearingPaint.setColor(mDrawContext.saveBearingPaintColor);
        mDrawContext.tcpaPaint.setColor(mDrawContext.saveDataPaintColor);
        mDrawContext.cpaPaint.setColor(mDrawContext.saveDataPaintColor);
        mDrawContext.timerPaint.setColor(mDrawContext.saveTimerColor);

        // Whole seconds, to compare directly with the TCPA seconds since epoch.
        mDrawContext.nowSeconds = mClock.getDeviceTimeMillis() / 1000L;

        mDrawContext.dangerTCPA = false;
        mDrawContext.dangerCPA = false;
        mDrawContext.dangerRange = false;

        int save = canvas.save();
        try {
            // Moves the origin to the center of the padded area; the draw methods work in these
            // centered coordinates.
            canvas.translate(
                    getPaddingLeft() + mDrawContext.width / 2.0f,
                    getPaddingTop() + mDrawContext.height / 2.0f);

            drawRing(canvas);
            // drawRingTicks does not save the canvas but its translations cancel out, leaving the
            // origin at the center that drawBearing and drawData rely on.
            drawRingTicks(canvas);
            drawBearing(canvas);
            drawData(canvas);
        } finally {
            canvas.restoreToCount(save);
        }
    }

    private void drawBearing(Canvas aCanvas) {
        if (mBearingTrue != null) {
            int save = aCanvas.save();
            if (mDrawContext.dangerRange) {
                mDrawContext.bearingPaint.setColor(mDrawContext.dangerColor);
            }

            try {
                // Canvas rotation is clockwise from the top, so the user bearing turns the pointer
                // to its place on the ring; the short line from tickSize/2 inward to the ring
                // gives the pointer a stem.
                aCanvas.rotate(mFormatter.convertTrueBearingToUser(mBearingTrue).direction);
                aCanvas.translate(0, -mDrawContext.radius);
                aCanvas.drawPath(mDrawContext.bTick, mDrawContext.bearingPaint);
                aCanvas.drawLine(0, mDrawContext.tickSize / 2.0f, 0, 0, mDrawContext.bearingPaint);
            } finally {
                aCanvas.restoreToCount(save);
            }
        }
    }

    private void drawRing(Canvas aCanvas) {
        aCanvas.drawCircle(0, 0, mDrawContext.radius, mDrawContext.ringPaint);

        if (!mNoData) {
            // Example: TCPA 15 minutes ahead gives timerSweep 90 and ringSweep 270, and ringStart
            // 0 is three o'clock, so the arc runs clockwise from three o'clock round to twelve,
            // leaving the last quarter empty.
            float timerMinutes = (mTcpaSecondsSinceEpoch - mDrawContext.nowSeconds) / 60.0f;
            if (timerMinutes <= CLOCK_LIMIT_MINUTES) {
                float timerSweep = timerMinutes / CLOCK_LIMIT_MINUTES * 360.0f;
                float ringSweep = 360.0f - timerSweep;

                float timerStart = timerSweep - 90.0f;
                float ringStart = timerSweep - 90.0f;

                if (mDrawContext.dangerTCPA) {
                    mDrawContext.timerPaint.setColor(mDrawContext.dangerColor);
                }

                aCanvas.drawArc(mDrawContext.ringRect, ringStart, ringSweep, false, mDrawContext.timerPaint);

                int save = aCanvas.save();
                try {
                    // Rotates to the arc's start, moves out to the ring, then turns a quarter back
                    // so the pointer-shaped marker lies along the ring at the end of the countdown
                    // arc.
                    aCanvas.rotate(timerStart + 90.0f);
                    aCanvas.translate(0, -mDrawContext.radius);
                    aCanvas.rotate(-90.0f);

                    // The marker needs a filled style, so the stroke style and width are saved and
                    // put back for the arc on the next frame.
                    Paint.Style saveStyle = mDrawContext.timerPaint.getStyle();
                    float saveWidth = mDrawContext.timerPaint.getStrokeWidth();
                    mDrawContext.timerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    mDrawContext.timerPaint.setStrokeWidth(0);
                    aCanvas.drawPath(mDrawContext.bTick, mDrawContext.timerPaint);
                    mDrawContext.timerPaint.setStrokeWidth(saveWidth);
                    mDrawContext.timerPaint.setStyle(saveStyle);
               } finally {
                    aCanvas.restoreToCount(save);
                }

            }
        }
    }

    private void drawData(Canvas aCanvas) {
        // Both lines are spaced by the height of the sample text, e.g. a height of 40 puts the
        // TCPA baseline at -16 and the CPA baseline at 24, straddling the center.
        float tcpaBaselineY = -mDrawContext.tcpaRect.height() * 0.4f;
        float cpaBaselineY = tcpaBaselineY + mDrawContext.tcpaRect.height() * 1.4f;

        CharSequence tcpaTime = "--:--";
        CharSequence cpaString;

        if (!mNoData) {
            // A TCPA that is already past keeps the "--:--" placeholder.
            if (mTcpaSecondsSinceEpoch > mDrawContext.nowSeconds) {
                tcpaTime = mFormatter.formatTcpaTime(mTcpaSecondsSinceEpoch);
            }
            cpaString = mFormatter.formatRangeForUser(mCpaNM);
        } else {
            cpaString = "---";
        }

        if (mDrawContext.dangerTCPA) {
            mDrawContext.tcpaPaint.setColor(mDrawContext.dangerColor);
        }

        aCanvas.drawText(tcpaTime, 0, tcpaTime.length(),
                -mDrawContext.tcpaPaint.measureText(tcpaTime.toString()) * 0.5f,
                tcpaBaselineY, mDrawContext.tcpaPaint);
        mDrawContext.tcpaPaint.setColor(mDrawContext.saveDataPaintColor);

        if (mDrawContext.dangerCPA) {
            mDrawContext.cpaPaint.setColor(mDrawContext.dangerColor);
        }
        if (!mNoData) {
            // The last two characters of the formatted range are treated as the unit text and
            // drawn smaller with unitsPaint.
            CharSequence cpaNumber = cpaString.subSequence(0, cpaString.length() - 2);
            CharSequence cpaUnits = cpaString.subSequence(cpaString.length() - 2, cpaString.length());

            float cpaWidth = mDrawContext.cpaPaint.measureText(cpaNumber.toString());
            float unitsWidth = mDrawContext.unitsPaint.measureText(cpaUnits.toString());

            // The number and units are centered as one run, e.g. number width 60 and units width
            // 20 put the number at -40 and the units at 24, just past the number's end at 20 with
            // a gap of a fifth of the units width.
            aCanvas.drawText(cpaNumber, 0, cpaNumber.length(),
                    -(cpaWidth + unitsWidth) * 0.5f,

                    cpaBaselineY, mDrawContext.cpaPaint);
            aCanvas.drawText(cpaUnits, 0, cpaUnits.length(),
                    (cpaWidth - unitsWidth) * 0.5f + unitsWidth * 0.2f,
                    cpaBaselineY, mDrawContext.unitsPaint);
        } else {
            aCanvas.drawText(cpaString, 0, cpaString.length(),
                    -mDrawContext.cpaPaint.measureText(cpaString.toString()) * 0.5f,
                    cpaBaselineY, mDrawContext.cpaPaint);
        }
    }

    private void drawRingTicks(Canvas aCanvas) {
        // Visits top, bottom, right and left of the ring in turn; the moves sum to zero, so the
        // origin ends back at the center.
        aCanvas.translate(0, -mDrawContext.radius);
        aCanvas.drawPath(mDrawContext.nTick, mDrawContext.tickPaint);
        aCanvas.translate(0, mDrawContext.radius * 2);
        aCanvas.drawPath(mDrawContext.sTick, mDrawContext.tickPaint);
        aCanvas.translate(mDrawContext.radius, -mDrawContext.radius);
        aCanvas.drawPath(mDrawContext.eTick, mDrawContext.tickPaint);
        aCanvas.translate(mDrawContext.radius * -2, 0);
        aCanvas.drawPath(mDrawContext.wTick, mDrawContext.tickPaint);
        aCanvas.translate(mDrawContext.radius, 0);
    }
}
