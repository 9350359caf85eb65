package com.garvinix.skiapp.common.view.calendar;

/**
 * A day was chosen on a calendar; month is 0-based.
 */
public interface OnCalendarClickListener {
	void onClickDate(int year, int month, int day);
}
