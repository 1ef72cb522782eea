/*
 * Text view whose existing four-line text is recoloured by the target_filter preference. Every
 * line is made transparent except the one whose index equals the filter value, and that line gets
 * a colour for that value. After register, a preference change shows the chosen line at full
 * opacity, then an ObjectAnimator fades it out over 250 ms after a 1 s delay through the
 * AnimationThunk's blink property. unregister relies on the preferences stored by register.
 */
package com.beltanex.watchmate.ui.radar;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

public class VerticalCountHintView extends TextView implements SharedPreferences.OnSharedPreferenceChangeListener {

	public VerticalCountHintView(Context context) { super(context); }
	public VerticalCountHintView(Context context,AttributeSet attrs) { super(context,attrs); }
	public VerticalCountHintView(Context context,AttributeSet attrs,int defStyle) { super(context,attrs,defStyle); }

	public void register(SharedPreferences sharedPreferences) {
		mSharedPreferences = sharedPreferences;

		sharedPreferences.registerOnSharedPreferenceChangeListener(this);
		final ColorStateList textColors = getTextColors();
		// Keeps only the RGB part of the default text colour, so setStyledText can pair it with
		// the alpha of each frame.
		mTextColor = textColors.getDefaultColor() & 0xffffff;

		// Filter value -1 matches no case, so all four lines start transparent.
		setStyledText(0.0f,-1);
	}

	public void unregister() {
		mSharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,String key) {
		if ("target_filter".equals(key)) {
			final int filter = sharedPreferences.getInt("target_filter",0);
			setStyleAnimated(filter);
		}
	}

	@SuppressLint("NewApi")
	void setStyleAnimated(int filterValue) {
		// Cancels a running fade and clears its line before starting the new one, so the earlier
		// animation cannot go on rewriting the text.
		if (mHintAnimator != null) {
			final AnimationThunk thunk = (AnimationThunk)mHintAnimator.getTarget();
			mHintAnimator.cancel();
			if (thunk != null) {
				thunk.setBlink(0.0f);
			}
			mHintAnimator = null;
		}
		setStyledText(1.0f,filterValue);
		final AnimationThunk thunk = mAnimationThunk = new AnimationThunk(filterValue);
		final ObjectAnimator animator = ObjectAnimator.ofFloat(thunk,"blink",1.0f,0.0f);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setStartDelay(1000);
		animator.setDuration(250);
		animator.start();
		mHintAnimator = animator;
	}

	@SuppressLint("DefaultLocale")
	private void setStyledText(float alpha,int filterValue) {
		final StyleLines lines = new StyleLines(getText(),4);
		lines.setSpan(new ForegroundColorSpan(0),0);
		lines.setSpan(new ForegroundColorSpan(0),1);
		lines.setSpan(new ForegroundColorSpan(0),2);
		lines.setSpan(new ForegroundColorSpan(0),3);

		{
			// Alpha from 0 to 1 goes into the top byte; for example, 0.5 gives 127 shifted left by
			// 24, ORed with a 24-bit colour. A value outside 0 to 3 leaves every line transparent.
			final int color = (int)(alpha * 255.0f) << 24;
			switch (filterValue) {
				case 0:
					lines.setSpan(new ForegroundColorSpan(color | mTextColor),filterValue);
					break;
				case 1:
					lines.setSpan(new ForegroundColorSpan(color | 0xcccccc),filterValue);
					break;
				case 2:
					lines.setSpan(new ForegroundColorSpan(color | 0xff8800),filterValue);
					break;
				case 3:
					lines.setSpan(new ForegroundColorSpan(color | 0xff0000),filterValue);
					break;
			}
		}

		setText(lines.getSpannable());
	}

	private final class AnimationThunk {

		// called by the ObjectAnimator through the "blink" property
		@SuppressWarnings("unused")
		public void setBlink(float alpha) {
			// ObjectAnimator finds this setter by the property name "blink", so its name and
			// public access must stay as they are.
			setStyledText(alpha,mFilterValue);
		}

		private AnimationThunk(int filterValue) {
			super();
			mFilterValue = filterValue;
		}

		private final int mFilterValue;

	}

	private SharedPreferences mSharedPreferences;
	private int mTextColor;
	private AnimationThunk mAnimationThunk;
	private ObjectAnimator mHintAnimator;

}
