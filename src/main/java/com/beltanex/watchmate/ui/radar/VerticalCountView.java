/*
 * Text view that shows target counts received as Otto events. on(Targets) tallies total, filtered,
 * warning and danger targets, and onTransponderCapabilities chooses how many of those counts to
 * show. Both paths end in setStyledText, which also runs again whenever the target_filter
 * preference changes. The full display reads the preferences stored by register, and unregister
 * removes both the bus and the preference registrations.
 */
package com.beltanex.watchmate.ui.radar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.beltanex.watchmate.model.Target;
import com.beltanex.watchmate.model.Targets;
import com.beltanex.watchmate.model.TransponderCapabilities;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

public class VerticalCountView extends TextView implements SharedPreferences.OnSharedPreferenceChangeListener {
	public VerticalCountView(Context context) { super(context); }
	public VerticalCountView(Context context,AttributeSet attrs) { super(context,attrs); }
	public VerticalCountView(Context context,AttributeSet attrs,int defStyle) { super(context,attrs,defStyle); }

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if ("target_filter".equals(key))
			setStyledText();
	}

	public void register(Bus bus, SharedPreferences sharedPreferences) {
		mSharedPreferences = sharedPreferences;
		bus.register(this);
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);
	}

	public void unregister(Bus bus) {
		bus.unregister(this);
		mSharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Subscribe
	public void on(Targets targets) {
		// A single pass over the targets. Warning adds to threat and danger adds to danger.
		// filteredState 2 adds to filter independently of the danger state, and every target adds
		// to total.
		int danger = 0;
		int threat = 0;
		int filter = 0;
		int total = 0;
		for (Target target : targets) {
			switch (target.dangerState) {
			case Target.DANGER_STATE_WARNING:
				threat++;
				break;
			case Target.DANGER_STATE_DANGER:
				danger++;
				break;
			}
			if (target.filteredState == 2) {
				filter++;
			}
			total++;
		}
		setCounts(danger,threat,filter,total);
	}

	@Subscribe
	public void onTransponderCapabilities(TransponderCapabilities capabilities) {
		// Full filtering shows all four counts, partial filtering shows total and danger, and
		// anything else shows only the total.
		final int whatToShow;
		if (capabilities.targetFiltering) {
			whatToShow = SHOW_ALL;
		} else {
			if (capabilities.partialTargetFiltering) {
				whatToShow = SHOW_TOTAL_AND_DANGER;
			} else {
				whatToShow = SHOW_ONLY_TOTAL_COUNT;
			}
		}
		// The text is redrawn only when the mode actually changes.
		if (whatToShow != mWhatToShow) {
			mWhatToShow = whatToShow;
			setStyledText();
		}
	}

	@SuppressLint("DefaultLocale")
	private void setCounts(int danger,int threat,int filtered,int total) {
		mDanger = danger;
		mThreat = threat;
		mFiltered = filtered;
		mTotal = total;
		setStyledText();
	}

	@SuppressLint("DefaultLocale")
	private void setStyledText() {
		switch (mWhatToShow) {
			case SHOW_ALL: {
				// The filter value picks the line to underline and bold. Lines are ordered total,
				// filtered, threat, danger, so 12 targets with 3 filtered, 1 warning and 0 danger
				// read 12, 3, 1, 0.
				final int filterValue = mSharedPreferences.getInt("target_filter",0);
				final String text = String.format("%d\n%d\n%d\n%d",mTotal,mFiltered,mThreat,mDanger);
				final StyleLines lines = new StyleLines(text,4);
				lines.setSpan(new ForegroundColorSpan(0xffcccccc),1); // filtered
				lines.setSpan(new ForegroundColorSpan(0xffff8800),2); // threat
				lines.setSpan(new ForegroundColorSpan(0xffff0000),3); // danger
		
				// highlight the line of the active filter
				lines.setSpan(new UnderlineSpan(),filterValue);
				lines.setSpan(new StyleSpan(Typeface.BOLD),filterValue);
		
				setText(lines.getSpannable());
				break;
			}
			case SHOW_TOTAL_AND_DANGER: {
				final String text = String.format("%d\n%d",mTotal,mDanger);
				final StyleLines lines = new StyleLines(text,2);
				lines.setSpan(new ForegroundColorSpan(0xffff0000),1); // danger
				setText(lines.getSpannable());
				break;
			}
			case SHOW_ONLY_TOTAL_COUNT: {
				setText(String.format("%d",mTotal));
				break;
			}
		}
	}

	/**
	 * Until a TransponderCapabilities event arrives, only the total is shown.
	 */
	private static final int SHOW_ONLY_TOTAL_COUNT = 0;
	private static final int SHOW_TOTAL_AND_DANGER = 1;
	private static final int SHOW_ALL = 2;
	private int mWhatToShow = SHOW_ONLY_TOTAL_COUNT;
	private SharedPreferences mSharedPreferences;
	/**
	 * The last counts are kept so that a mode or filter change can redraw the text without a new
	 * Targets event.
	 */
	private int mDanger;
	private int mThreat;
	private int mFiltered;
	private int mTotal;
}
