package com.garvinix.skiapp.common.view;

import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that counts a whole number up from one value to another over a set duration.
 */
public class NumberTextView extends TextView {

	private long duration = 1000;
	private boolean enableAnim = true;
	private final ColorStateList normalColors;

	public NumberTextView(Context context) {
		this(context, null);
	}

	public NumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		normalColors = getTextColors();
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	/** Off: the next setNumberString shows its final number at once. */
	public void setEnableAnim(boolean enableAnim) {
		this.enableAnim = enableAnim;
	}

	/** true: the dim colour of the lower score; false: the text colour from the layout. */
	public void setBoolColor(boolean lower) {
		if (lower) {
			setTextColor(Color.GRAY);
		} else {
			setTextColor(normalColors);
		}
	}

	public void setNumberString(String from, final String to) {
		final long start;
		final long end;
		try {
			start = Long.parseLong(from.trim());
			end = Long.parseLong(to.trim());
		} catch (RuntimeException e) {
			setText(to);
			return;
		}
		if (!enableAnim || start == end) {
			setText(to);
			return;
		}
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(String.valueOf(start + Math.round((end - start) * animation.getAnimatedFraction())));
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				setText(to);
			}
		});
		animator.start();
	}
}
