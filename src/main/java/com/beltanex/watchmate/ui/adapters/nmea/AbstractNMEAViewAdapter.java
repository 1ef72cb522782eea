/*
 * Base for one-panel NMEA readouts. It keeps the latest value of type T, binds a title and two
 * value TextViews once a view exists, and routes updates and staleness to the subclass formatting
 * hooks. Value events may arrive before onViewReady, so the value is stored under the instance
 * lock and replayed when the views are found. An ExpiredData event whose staleClass matches the
 * data class clears the value and shows missing text. mBus and mSettings are set from outside by
 * the members injector.
 */
package com.beltanex.watchmate.ui.adapters.nmea;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.model.WatchmateSettings;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Constructor;

import crush.model.ExpiredData;

public abstract class AbstractNMEAViewAdapter<T> {

    /**
     * Builds an adapter by reflection through its public (Context) constructor. Any reflection
     * failure, or an exception thrown inside that constructor, is rethrown wrapped in a
     * RuntimeException, so a subclass without such a constructor fails here at runtime.
     */
    public static <A extends AbstractNMEAViewAdapter<?>> A newAdapter(
            Context context, Class<A> clazz) {
        try {
            Constructor<A> c = clazz.getConstructor(Context.class);
            return c.newInstance(context);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Package-private so the members injector in this package can assign it.
     */
    Bus mBus;
    WatchmateSettings mSettings;

    private TextView mValueOneView;
    private TextView mValueTwoView;
    private int mTitleResId;
    private T mValue;
    /**
     * Compared by reference against ExpiredData.staleClass in onStale.
     */
    private Class<T> mDataClass;


    protected AbstractNMEAViewAdapter(int titleResId, Class<T> dataClass) {
        mTitleResId = titleResId;
        mDataClass = dataClass;
    }

    @Subscribe
    public void onStale(ExpiredData staleType) {
        // Reference equality, so an event for a subclass of the data class does not match.
        if (staleType.staleClass == mDataClass)
            onMissingData();
    }

    @Subscribe
    public void onValueChange(T value) {
        // onMissingData and onViewReady lock the same monitor, so the stored value and the text
        // shown cannot interleave between threads.
        synchronized(this) {
            // Save this for later, in case the view hasn't been looked up yet
            mValue = value;
            // A null value is stored but leaves the views showing whatever they already had.
            if (value != null) {
                if (mValueOneView != null) setValueOneText(mValueOneView, value);
                if (mValueTwoView != null) setValueTwoText(mValueTwoView, mValue);
            }
        }
    }

    /**
     * Clearing mValue means a later onViewReady shows missing text rather than an old reading.
     */
    void onMissingData() {
        synchronized(this) {
            mValue = null;
            if (mValueOneView != null) setMissingText(mValueOneView);
            if (mValueTwoView != null) setMissingText(mValueTwoView);
        }
    }

    /**
     * Default placeholder; subclasses can override this to show their own missing text.
     */
    protected void setMissingText(TextView view) {
        view.setText("---");
    }

    /**
     * The parent must contain R.id.title; if it is absent, findViewById gives null and setText
     * throws. Missing value views just stay null and are skipped by the null checks.
     */
    public void onViewReady(View parentView) {
        ((TextView)parentView.findViewById(R.id.title)).setText(mTitleResId);
        mValueOneView = (TextView) parentView.findViewById(R.id.valueOne);
        mValueTwoView = (TextView) parentView.findViewById(R.id.valueTwo);

        // Shows any stored value; otherwise missing text shows until the next event arrives.
        synchronized(this) {
            // onValueChange takes the monitor again while this block holds it; Java monitors are
            // reentrant, so this does not deadlock.
            if (mValue != null) onValueChange(mValue);
            else onMissingData();
        }
    }

    /**
     * Single-valued by default; none of the subclasses shown here fills the second slot.
     */
    public boolean isDoubleValued() {
        return false;
    }

    protected abstract void setValueOneText(TextView valueView, T value);
    protected abstract void setValueTwoText(TextView valueView, T value);


}
