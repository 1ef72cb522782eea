/*
 * Stand-in for AndroidSlidingUpPanel's SlidingUpPanelLayout. The served library is built on the
 * pre-AndroidX support library, which can't run beside AndroidX here. A plain ViewGroup of two
 * children, the main content and the panel below it: the panel is hidden, collapsed (only its
 * first child, its header, shows) or expanded (all of it shows); a tap on the panel collapses or
 * expands it. Only the members the app calls, in the form the app calls them.
 */
package com.sothree.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SlidingUpPanelLayout extends ViewGroup {

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelHidden(View panel);
    }

    private PanelSlideListener mListener;
    private boolean mHidden;
    private boolean mExpanded;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getPanel().setOnClickListener(v -> {
            mExpanded = !mExpanded;
            requestLayout();
            if (mListener != null) {
                mListener.onPanelSlide(v, mExpanded ? 1f : 0f);
                if (mExpanded) {
                    mListener.onPanelExpanded(v);
                } else {
                    mListener.onPanelCollapsed(v);
                }
            }
        });
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        mListener = listener;
    }

    public void showPanel() {
        if (mHidden) {
            mHidden = false;
            mExpanded = false;
            getPanel().setVisibility(VISIBLE);
            requestLayout();
            if (mListener != null) {
                mListener.onPanelCollapsed(getPanel());
            }
        }
    }

    public void hidePanel() {
        if (!mHidden) {
            mHidden = true;
            getPanel().setVisibility(GONE);
            requestLayout();
            if (mListener != null) {
                mListener.onPanelHidden(getPanel());
            }
        }
    }

    private View getPanel() {
        return getChildAt(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        getChildAt(0).measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        getPanel().measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        getChildAt(0).layout(0, 0, width, height);
        View panel = getPanel();
        int shown = 0;
        if (!mHidden) {
            shown = panel.getMeasuredHeight();
            if (!mExpanded && panel instanceof ViewGroup && ((ViewGroup) panel).getChildCount() > 0) {
                shown = Math.min(shown, ((ViewGroup) panel).getChildAt(0).getMeasuredHeight());
            }
        }
        panel.layout(0, height - shown, width, height - shown + panel.getMeasuredHeight());
    }
}
