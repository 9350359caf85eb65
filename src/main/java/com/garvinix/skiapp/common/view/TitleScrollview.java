/*
 * Hooks the ScrollView scroll callback: the base handling runs first, then the single registered
 * listener gets this view with its new and previous offsets.
 */
package com.garvinix.skiapp.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll change to a listener (screens fade their title bar with it).
 */
public class TitleScrollview extends ScrollView {

	private OnScrollChangedListener listener;

	public TitleScrollview(Context context) {
		super(context);
	}

	public TitleScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only one listener is kept; a later call replaces it, and null stops the reports.
	 */
	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener set, scrolling works as in a plain ScrollView.
		if (listener != null) {
			listener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	public interface OnScrollChangedListener {
		void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);
	}
}
