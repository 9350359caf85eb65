package com.garvinix.skiapp.common.view.calendar.week;

import android.content.Context;
import android.util.AttributeSet;

import com.garvinix.skiapp.common.view.calendar.DayGridView;

import org.joda.time.Days;
import org.joda.time.LocalDate;

/**
 * Week calendar. Its item is the week shown, counted from the week of 4 January 1970; moving to
 * another item selects the same weekday there and tells the listener.
 */
public class WeekCalendarView extends DayGridView {

	private static final LocalDate FIRST_SUNDAY = new LocalDate(1970, 1, 4);

	public WeekCalendarView(Context context) {
		this(context, null);
	}

	public WeekCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWeekMode(true);
	}

	public DayGridView getCurrentWeekView() {
		return this;
	}

	public int getCurrentItem() {
		return Days.daysBetween(FIRST_SUNDAY, getShown()).getDays() / 7;
	}

	public void setCurrentItem(int item) {
		select(getSelected().plusWeeks(item - getCurrentItem()), true);
	}
}
