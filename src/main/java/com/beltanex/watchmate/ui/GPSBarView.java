/*
 * Draws a bar chart of satellite signal strength, one bar per satellite with a PRN, on a grid
 * scaled from 0 to MAX_SIGNAL. While attached, the view is registered on the injected bus. A
 * GpsStatus event replaces mGpsStatus and requests a redraw; an ExpiredData event for GpsStatus
 * sets it to null, leaving only the grid. Paints and scratch rectangles live in one DrawContext
 * built in the constructor; onDraw fills its sizes, then grid, bars and axes read them, and
 * subclasses may override these steps.
 */
package com.beltanex.watchmate.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.GpsStatus;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import crush.model.ExpiredData;

public class GPSBarView extends View {

    /**
     * Bars beyond this count are not drawn.
     */
    protected static final int MAX_SATELLITES = 14;
    /**
     * Top of the signal scale: a signal of this value reaches the full content height.
     */
    protected static final int MAX_SIGNAL = 60;
    protected final DrawContext mDrawContext;
    @Inject
    Bus mBus;
    protected GpsStatus mGpsStatus;

    public GPSBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Injection runs first, so mBus is set before attachment registers the view on the bus.
        Injector.INSTANCE.getApplicationComponent().inject(this);
        mDrawContext = new DrawContext();
        mDrawContext.rhythm = new Rect();
        mDrawContext.tmpRect = new Rect();
        // Values come from the GpsStatus styleable, falling back to the GpsStatus style. Entries
        // are read by index, with 0 as the default colour or dimension.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GpsStatus, 0, R.style.GpsStatus);
        mDrawContext.activeSatPaint = new Paint();
        mDrawContext.activeSatPaint.setStyle(Paint.Style.FILL);
        mDrawContext.activeSatPaint.setColor(array.getColor(0, 0));
        mDrawContext.activeSatTextPaint = new Paint();
        mDrawContext.activeSatTextPaint.setStyle(Paint.Style.STROKE);
        mDrawContext.activeSatTextPaint.setTextAlign(Paint.Align.CENTER);
        mDrawContext.activeSatTextPaint.setColor(array.getColor(1, 0));
        mDrawContext.activeSatTextPaint.setTextSize(array.getDimension(11, 0));
        mDrawContext.visibleSatPaint = new Paint();
        mDrawContext.visibleSatPaint.setStyle(Paint.Style.FILL);
        mDrawContext.visibleSatPaint.setColor(array.getColor(6, 0));
        mDrawContext.visibleSatBorderPaint = new Paint();
        mDrawContext.visibleSatBorderPaint.setStyle(Paint.Style.STROKE);
        mDrawContext.visibleSatBorderPaint.setStrokeWidth(array.getDimension(5, 0));
        mDrawContext.visibleSatBorderPaint.setColor(array.getColor(7, 0));
        mDrawContext.visibleSatTextPaint = new Paint();
        mDrawContext.visibleSatTextPaint.setStyle(Paint.Style.STROKE);
        mDrawContext.visibleSatTextPaint.setTextAlign(Paint.Align.CENTER);
        mDrawContext.visibleSatTextPaint.setColor(array.getColor(7, 0));
        mDrawContext.visibleSatTextPaint.setTextSize(array.getDimension(11, 0));
        mDrawContext.labelPaint = new Paint();
        mDrawContext.labelPaint.setStyle(Paint.Style.STROKE);
        mDrawContext.labelPaint.setTextAlign(Paint.Align.RIGHT);
        mDrawContext.labelPaint.setColor(array.getColor(8, 0));
        mDrawContext.labelPaint.setTextSize(array.getDimension(9, 0));
        mDrawContext.axisPaint = new Paint();
        mDrawContext.axisPaint.setStyle(Paint.Style.STROKE);
        mDrawContext.axisPaint.setStrokeWidth(array.getDimension(3, 0));
        mDrawContext.axisPaint.setColor(array.getColor(2, 0));
        mDrawContext.gridPaint = new Paint();
        mDrawContext.gridPaint.setStyle(Paint.Style.STROKE);
        mDrawContext.gridPaint.setStrokeWidth(array.getDimension(5, 0));
        mDrawContext.gridPaint.setColor(array.getColor(4, 0));
        // Every paint has its values by this point; the array must not be read after recycling.
        array.recycle();
    }

    @Subscribe
    public void on(GpsStatus gpsStatus) {
        // A null status makes drawSatellites draw nothing. invalidate schedules onDraw with the
        // new data.
        mGpsStatus = gpsStatus;
        invalidate();
    }

    @Subscribe
    public void on(ExpiredData expiredData) {
        // Expiry of any other data class is ignored.
        if (GpsStatus.class.equals(expiredData.staleClass)) {
            on((GpsStatus) null);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister on detach, so a detached view receives no events.
        mBus.register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mBus.unregister(this);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bounds of "000" size the label column. Its width is reserved left of the plot, and its
        // height centres grid labels and bounds bar widths.
        mDrawContext.labelPaint.getTextBounds("000", 0, 3, mDrawContext.rhythm);
        mDrawContext.height = getHeight() - getPaddingTop() - getPaddingBottom();
        mDrawContext.width = getWidth() - getPaddingLeft() - getPaddingRight() - mDrawContext.rhythm.width();
        canvas.save();
        try {
            // Puts the origin at the plot's bottom-left, just right of the label column, so upward
            // positions use negative y.
            canvas.translate(getPaddingLeft() + mDrawContext.rhythm.width(), getHeight() - getPaddingBottom());
            drawGrid(canvas);
            drawSatellites(canvas);
            // Axes are drawn last so they cover the bar bottoms and grid edges.
            drawAxes(canvas);
        } finally {
            canvas.restore();
        }
    }

    protected void drawGrid(Canvas canvas) {
        // Grid labels are right-aligned, a third of the label column width left of the y axis.
        int labelOffset = mDrawContext.rhythm.width() / 3;

        for (int y = 0; y <= MAX_SIGNAL; y += 10) {
            float yy = y * (mDrawContext.height / (MAX_SIGNAL * 1.0f));
            canvas.drawLine(0, -yy, mDrawContext.width, -yy, mDrawContext.gridPaint);
            canvas.drawText(Integer.toString(y), -labelOffset, -(yy - mDrawContext.rhythm.height() / 2), mDrawContext.labelPaint);
        }
    }

    protected void drawAxes(Canvas canvas) {
        canvas.drawLine(0, 0, mDrawContext.width, 0, mDrawContext.axisPaint); //x
        canvas.drawLine(0, 0, 0, -mDrawContext.height, mDrawContext.axisPaint); //y
    }

    protected void drawSatellites(Canvas canvas) {
        if (mGpsStatus != null) {
            int lineWidth = (int) mDrawContext.axisPaint.getStrokeWidth();
            int maxStringHeight = lineWidth + mDrawContext.rhythm.height();
            // Bar width is a fifteenth of the plot width, clamped between one and two label
            // heights. Example: stroke 2, text height 14 and width 300 give limits 16 and 32 and a
            // width of 20.
            int barWidth = Math.min(Math.max((int) (mDrawContext.width / 15.0f), maxStringHeight), maxStringHeight * 2);
            // Every bar stops one stroke width above the x axis, so bottom is set once for all of
            // them.
            mDrawContext.tmpRect.bottom = -lineWidth;

            int index = 0;
            for (GpsStatus.Satellite satellite : mGpsStatus.satellites.values()) {
                if (satellite.prn != null && satellite.prn.length() != 0) {
                    // index counts only satellites with a PRN, and the loop stops after 14 bars.
                    if (index++ >= MAX_SATELLITES) {
                        break;
                    }
                    mDrawContext.tmpRect.left = (index - 1) * barWidth;
                    mDrawContext.tmpRect.right = mDrawContext.tmpRect.left + barWidth;
                    // The left edge moves in one stroke width to leave a gap between neighbouring
                    // bars.
                    mDrawContext.tmpRect.left += lineWidth; // add some white space between the bars
                    // Height is proportional to signal: signal 30 with height 300 gives top -150.
                    mDrawContext.tmpRect.top = (int) -(satellite.signal * mDrawContext.height / (MAX_SIGNAL * 1.0f));
                    Paint textPaint;
                    if (satellite.active) {
                        canvas.drawRect(mDrawContext.tmpRect, mDrawContext.activeSatPaint);
                        textPaint = mDrawContext.activeSatTextPaint;
                    } else {
                        canvas.drawRect(mDrawContext.tmpRect, mDrawContext.visibleSatPaint);
                        canvas.drawRect(mDrawContext.tmpRect, mDrawContext.visibleSatBorderPaint);
                        textPaint = mDrawContext.visibleSatTextPaint;
                    }
                    // A separate save and restore keeps this rotation from affecting the next bar.
                    int state = canvas.save();
                    // Pivots near the bar's right side, three stroke widths above the axis. After
                    // rotate(-90) the label reads upward, and y = tmpRect.bottom puts its baseline
                    // one stroke width left of the pivot.
                    canvas.translate(mDrawContext.tmpRect.right - (barWidth - mDrawContext.rhythm.height()) / 2, -3 * lineWidth);
                    canvas.rotate(-90);
                    // Left alignment starts the label at the pivot; the shared paint keeps this
                    // setting afterwards.
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(satellite.prn, 0, mDrawContext.tmpRect.bottom, textPaint);
                    canvas.restoreToCount(state);
                }
            }
        }
    }

    /**
     * Per-view holder for paints, text bounds and content size shared by the draw helpers. rhythm
     * holds sample-numeral bounds measured in onDraw, and tmpRect is reused scratch. width and
     * height are set in onDraw before any helper reads them.
     */
    static class DrawContext {
        Paint labelPaint;
        Paint gridPaint;
        Paint axisPaint;
        Paint activeSatPaint;
        Paint visibleSatPaint;
        Paint visibleSatBorderPaint;
        Paint activeSatTextPaint;
        Paint visibleSatTextPaint;
        Rect rhythm;
        Rect tmpRect;
        float height;
        float width;
    }
}
