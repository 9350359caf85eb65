package com.garvinix.skiapp.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Progress ring of the firmware update dialog (0..100); it draws like CircularRingPercentageView.
 */
public class RoundProgressBar extends CircularRingPercentageView {

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
