package com.garvinix.skiapp.common.view.wheelview;

/**
 * Brackets a scroll with one call at its start and one at its end.
 */
public interface OnWheelScrollListener {
	/* Callback method to be invoked when scrolling started
	wheel the wheel view*/
	void onScrollingStarted(WheelView wheel);

	/* Callback method to be invoked when scrolling ended
	 wheel the wheel view*/
	void onScrollingFinished(WheelView wheel);
}
