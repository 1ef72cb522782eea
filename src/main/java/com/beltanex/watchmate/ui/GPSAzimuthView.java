/*
 * Draws the parent's satellite data as a sky plot instead of bars. Each satellite with a PRN
 * becomes a circle placed by azimuth and elevation over concentric rings, and two legend boxes sit
 * in the top corners. The bus handlers only forward to the parent, which stores the latest
 * GpsStatus, clears it on expiry and repaints. onDraw replaces the parent's chart entirely: it
 * sets the shared DrawContext sizes before the ring and satellite helpers read them, then draws
 * the legends in plain view coordinates.
 */
package com.beltanex.watchmate.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.model.GpsStatus;
import com.squareup.otto.Subscribe;

import crush.model.ExpiredData;

public class GPSAzimuthView extends GPSBarView {


    public GPSAzimuthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Forwards to the parent, which stores the status, null included, and invalidates.
     */
    @Override
    @Subscribe
    public void on(GpsStatus gpsStatus) {
        super.on(gpsStatus);
    }

    /**
     * Forwards to the parent, which clears the status only when the expired class is GpsStatus.
     */
    @Override
    @Subscribe
    public void on(ExpiredData expiredData) {
        super.on(expiredData);
    }

    /**
     * Shrinks the longer content side to the shorter one so the plot is square, then adds the
     * padding back. Example: measured 300x200 with padding 10 on every side gives content 280x180;
     * width is longer, so both desired sizes become 180+20 = 200. A dimension in EXACTLY mode
     * keeps its measured size, and only the other modes take the square value.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int view_width = getMeasuredWidth();
        int view_height = getMeasuredHeight();

        int desired_width = view_width - getPaddingLeft() - getPaddingRight();
        int desired_height = view_height - getPaddingTop() - getPaddingBottom();

        if(desired_width > desired_height){
            desired_width = desired_height + getPaddingLeft();
            desired_width+=getPaddingRight();

            desired_height+=getPaddingTop();
            desired_height+=getPaddingBottom();
        }else{
            desired_height =  desired_width + getPaddingTop();
            desired_height+=getPaddingBottom();

            desired_width+=getPaddingLeft();
            desired_width+=getPaddingRight();
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize;
        int heightSize;
        if(widthMode == MeasureSpec.EXACTLY){
            widthSize = getMeasuredWidth();
        }else{
            widthSize = desired_width;
        }
        if(heightMode == MeasureSpec.EXACTLY){
            heightSize = getMeasuredHeight();
        }else{
            heightSize = desired_height;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Skips the parent's onDraw, so no bar grid or axes appear. Bounds of "00" set rhythm, which
     * sizes the circles and centres their labels. Unlike the parent, width is not reduced by a
     * label column.
     */
    @Override
    public void onDraw(Canvas canvas) {

        mDrawContext.labelPaint.getTextBounds("00", 0, 2, mDrawContext.rhythm);
        mDrawContext.height = getHeight() - getPaddingTop() - getPaddingBottom();
        mDrawContext.width = getWidth() - getPaddingLeft() - getPaddingRight();

        int state = canvas.save();
        try{
            // With the origin at the centre of the content area, the ring and satellite code works
            // in plot-centre coordinates.
            canvas.translate(getPaddingLeft() + mDrawContext.width/2, getPaddingTop() + mDrawContext.height/2);
                drawPolars(canvas);
                drawSatellites(canvas);
        }finally {
            // The canvas is restored before drawLabels because the legends are placed in
            // untranslated view coordinates.
            canvas.restoreToCount(state);
        }
        drawLabels(canvas);
    }

    /**
     * Rings sit at full, two-thirds and one-third of half the shorter side. With content 200x180
     * that is 90, 60 and 30, plus a crosshair through the centre.
     */
    private void drawPolars(Canvas canvas){
        float shortest = Math.min(mDrawContext.height, mDrawContext.width);
        shortest/=2;

        //draw main polar
        canvas.drawCircle(0,0, shortest, mDrawContext.axisPaint);

        //inner polar 2/3
        canvas.drawCircle(0,0,2 * shortest / 3, mDrawContext.gridPaint);

        //inner Polar 1/3
        canvas.drawCircle(0,0,shortest / 3, mDrawContext.gridPaint);

        //east and west grid
        canvas.drawLine(-shortest,0,shortest,0, mDrawContext.gridPaint);

        //north and south grid
        canvas.drawLine(0,-shortest,0,shortest, mDrawContext.gridPaint);

    }

    /**
     * Both legends reuse tmpRect. Text bounds come relative to the baseline, so each box is first
     * shifted to put its bottom-left at the origin, then placed so its top meets the top padding.
     */
    protected void drawLabels(Canvas canvas) {

        String label = getContext().getString(R.string.active_label);

        mDrawContext.activeSatTextPaint.getTextBounds(label, 0, label.length(), mDrawContext.tmpRect);

        mDrawContext.tmpRect.offset(-mDrawContext.tmpRect.left, -mDrawContext.tmpRect.bottom);
        // Right-aligns the box with the content's right edge. Example: text 20 tall with top
        // padding 5 gives top 5 and bottom 25.
        mDrawContext.tmpRect.offset((int) (mDrawContext.width + getPaddingLeft() - mDrawContext.tmpRect.width()), mDrawContext.tmpRect.height() + getPaddingTop());
        // Adds a margin of one text height on the left and below, making the box twice the text
        // height. In the example the bottom becomes 45 and the baseline 45 - 40/4 = 35.
        mDrawContext.tmpRect.left -= mDrawContext.tmpRect.height();
        mDrawContext.tmpRect.bottom += mDrawContext.tmpRect.height();

        canvas.drawRect(mDrawContext.tmpRect, mDrawContext.activeSatPaint);
        canvas.drawText(label, (mDrawContext.tmpRect.left + mDrawContext.tmpRect.right) / 2, mDrawContext.tmpRect.bottom - mDrawContext.tmpRect.height() / 4, mDrawContext.activeSatTextPaint);

        //top left
        label = getContext().getString(R.string.in_view_label);

        mDrawContext.visibleSatTextPaint.getTextBounds(label, 0, label.length(), mDrawContext.tmpRect);
        mDrawContext.tmpRect.offset(-mDrawContext.tmpRect.left, -mDrawContext.tmpRect.bottom);
        mDrawContext.tmpRect.offset(getPaddingLeft(), mDrawContext.tmpRect.height() + getPaddingTop());

        // Mirrors the active legend at the top-left, with the margin added on the right. The box
        // is filled then outlined, like an inactive satellite.
        mDrawContext.tmpRect.right += mDrawContext.tmpRect.height();
        mDrawContext.tmpRect.bottom += mDrawContext.tmpRect.height();

        canvas.drawRect(mDrawContext.tmpRect, mDrawContext.visibleSatPaint);
        canvas.drawRect(mDrawContext.tmpRect, mDrawContext.visibleSatBorderPaint);
        canvas.drawText(label, (mDrawContext.tmpRect.left + mDrawContext.tmpRect.right) / 2, mDrawContext.tmpRect.bottom - mDrawContext.tmpRect.height() / 4, mDrawContext.visibleSatTextPaint);

    }

    /**
     * Plots every satellite with a non-empty PRN, with no MAX_SATELLITES cap. Nothing is drawn
     * while the status is null.
     */
    @Override
    protected void drawSatellites(Canvas canvas) {

        float shortest = Math.min(mDrawContext.height, mDrawContext.width) /2;

        if (mGpsStatus != null) {
            // Moving the baseline down half the text height centres the PRN on its circle. The
            // text paints are centre-aligned, so x needs no shift.
            int labelOffset =  mDrawContext.rhythm.height() / 2;
            // The circle radius is three quarters of the "00" width, so two-digit PRNs fit inside.
            float maxStringHeightForRect = mDrawContext.rhythm.width()*.75f;

            for (GpsStatus.Satellite satellite : mGpsStatus.satellites.values()) {
                if (satellite.prn != null && satellite.prn.length() != 0) {

                    // elevation 90 is the centre, elevation 0 the outer circle
                    double polar_radius = shortest * ( 1 - (satellite.elevation / 90.0));
                    // Azimuth runs clockwise from the top, since screen y grows downward. With
                    // radius 60, azimuth 0 gives (0, -60) and azimuth 90 gives (60, 0).
                    int x = (int)(polar_radius * Math.sin(Math.toRadians(satellite.azimuth)));
                    int y = (int)(polar_radius * (-Math.cos( Math.toRadians(satellite.azimuth))));

                    if (satellite.active) {
                        canvas.drawCircle(x,y, maxStringHeightForRect, mDrawContext.activeSatPaint);
                        canvas.drawText(satellite.prn, x,  y + labelOffset, mDrawContext.activeSatTextPaint);

                    } else {
                        canvas.drawCircle(x,y, maxStringHeightForRect, mDrawContext.visibleSatPaint);
                        canvas.drawCircle(x,y, maxStringHeightForRect, mDrawContext.visibleSatBorderPaint);
                        canvas.drawText(satellite.prn, x,  y + labelOffset, mDrawContext.visibleSatTextPaint);
                    }
                }
            }
        }
    }


}
