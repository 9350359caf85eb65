package com.garvinix.skiapp.common.view.wheelview;

/**
 * Receives the wheel and the index of the tapped item.
 */
public interface OnWheelClickedListener {

	/* Callback method to be invoked when item clicked
	 wheel the wheel view
	 itemIndex the index of clicked item*/
	void onItemClicked(WheelView wheel, int itemIndex);
}
