package com.garvinix.skiapp.common.view.calendar.month;

import android.content.Context;
import android.util.AttributeSet;

import com.garvinix.skiapp.common.view.calendar.DayGridView;

/**
 * Month calendar. Its item is the month shown, counted from year 0; paging to the month before or
 * after selects the same day there (or the month's last day) and tells the listener.
 */
public class MonthCalendarView extends DayGridView {

	public MonthCalendarView(Context context) {
		super(context);
	}

	public MonthCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DayGridView getCurrentMonthView() {
		return this;
	}

	public int getCurrentItem() {
		return getShown().getYear() * 12 + getShown().getMonthOfYear() - 1;
	}

	public void onClickLastMonth() {
		select(getSelected().minusMonths(1), true);
	}

	public void onClickNextMonth() {
		select(getSelected().plusMonths(1), true);
	}
}
