package com.garvinix.skiapp.common.view.calendar;

/**
 * The calendar switched between its month view (index 1) and its week view (index 0).
 */
public interface OnChangeWeekMonthListener {
	void onChange(int index);
}
