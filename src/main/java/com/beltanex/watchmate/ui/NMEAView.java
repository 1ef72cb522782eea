/*
 * A card that shows one NMEA value through an adapter named in the layout XML. The constructor
 * loads the adapter class named by the first NMEAView attribute and inflates a one- or two-value
 * layout as the adapter requires. It also scales the text by screen size. While the card is
 * attached, the adapter, not the card, is registered on the injected bus.
 */
package com.beltanex.watchmate.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.ui.adapters.nmea.AbstractNMEAViewAdapter;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public class NMEAView extends CardView {

    @Inject
    Bus mBus;

    private Class<AbstractNMEAViewAdapter<?>> mAdapterClass;
    private AbstractNMEAViewAdapter<?> mAdapter;

    public NMEAView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Injector.INSTANCE.getApplicationComponent().inject(this);

        //Should be 10dp
        int padding = PixelUtils.dpToPx(context, 10);
        setPadding(padding, padding, padding, padding);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NMEAView);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);

        //scale down a constant ratio based on original design assumed 592dp.
        float constWidth = 592.0f;
        // The ratio is the longer screen side in dp over 592. Example: 1776 px at density 2 is 888
        // dp, a ratio of 1.5.
        float ratio = ConvertPixelsToDp(screenWidth) / constWidth;
        try {
            String adapterClassName =  typedArray.getString(0);
            // A missing class becomes a RuntimeException, so inflating the view fails.
            mAdapterClass = (Class<AbstractNMEAViewAdapter<?>>) Class.forName(adapterClassName);
            mAdapter = AbstractNMEAViewAdapter.newAdapter(context, mAdapterClass);

            // The inflated layout must contain every id scaled below, and valueTwo exists only in
            // the two-value case.
            if (mAdapter.isDoubleValued()) {
                LayoutInflater.from(context).inflate(R.layout.nmea_two_item, this, true);
                scaleTextSize(R.id.title, ratio);
                scaleTextSize(R.id.valueOne, ratio);
                scaleTextSize(R.id.valueTwo, ratio);
            } else {
                LayoutInflater.from(context).inflate(R.layout.nmea_one_item, this, true);
                scaleTextSize(R.id.title, ratio);
                scaleTextSize(R.id.valueOne, ratio);
            }
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        } finally {
            typedArray.recycle();
        }
    }

    private void scaleTextSize(int viewId, float scale){
        TextView textView = (TextView)findViewById(viewId);
        // getTextSize returns pixels, so the new size is set in pixels to avoid a second unit
        // conversion.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
    }


    private float ConvertPixelsToDp(float pixelValue) {
        return pixelValue / getResources().getDisplayMetrics().density;
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The adapter receives the view before it is registered, so it already has the view when
        // bus events start to arrive.
        mAdapter.onViewReady(this);
        mBus.register(mAdapter);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mBus.unregister(mAdapter);
    }
}
