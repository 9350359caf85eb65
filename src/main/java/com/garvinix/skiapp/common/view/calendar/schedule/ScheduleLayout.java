package com.garvinix.skiapp.common.view.calendar.schedule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.garvinix.skiapp.common.view.calendar.OnCalendarClickListener;
import com.garvinix.skiapp.common.view.calendar.OnChangeWeekMonthListener;
import com.garvinix.skiapp.common.view.calendar.month.MonthCalendarView;
import com.garvinix.skiapp.common.view.calendar.week.WeekCalendarView;

import org.joda.time.LocalDate;

/**
 * A month calendar (or, folded, a week calendar) over a record list. It makes these three children
 * itself, so its layout entry stays empty. Swiping up while the month shows folds it into the week;
 * swiping down with the list at its top opens the month again. A day chosen on either calendar is
 * selected on both and passed on to the OnCalendarClickListener.
 */
public class ScheduleLayout extends LinearLayout implements OnCalendarClickListener {

	private final MonthCalendarView monthCalendar;
	private final WeekCalendarView weekCalendar;
	private final ScheduleRecyclerView recyclerView;
	private final int touchSlop;
	private ScheduleState mState = ScheduleState.OPEN;
	private OnCalendarClickListener calendarClickListener;
	private OnChangeWeekMonthListener changeWeekMonthListener;
	private float downX;
	private float downY;

	public ScheduleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		monthCalendar = new MonthCalendarView(context);
		weekCalendar = new WeekCalendarView(context);
		weekCalendar.setVisibility(GONE);
		recyclerView = new ScheduleRecyclerView(context);
		monthCalendar.setOnCalendarClickListener(this);
		weekCalendar.setOnCalendarClickListener(this);
		addView(monthCalendar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(weekCalendar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		this.calendarClickListener = listener;
	}

	public void setOnChangeWeekMonthListener(OnChangeWeekMonthListener listener) {
		this.changeWeekMonthListener = listener;
	}

	public ScheduleRecyclerView getSchedulerRecyclerView() {
		return recyclerView;
	}

	public MonthCalendarView getMonthCalendar() {
		return monthCalendar;
	}

	public WeekCalendarView getWeekCalendar() {
		return weekCalendar;
	}

	public ScheduleState getState() {
		return mState;
	}

	/** Selects the day (month 0-based) on both calendars and tells the listener. */
	public void initData(int year, int month, int day) {
		monthCalendar.select(new LocalDate(year, month + 1, day), true);
	}

	@Override
	public void onClickDate(int year, int month, int day) {
		LocalDate date = new LocalDate(year, month + 1, day);
		monthCalendar.select(date, false);
		weekCalendar.select(date, false);
		if (calendarClickListener != null) {
			calendarClickListener.onClickDate(year, month, day);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - downY;
			if (Math.abs(dy) > 2 * touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
				if (dy < 0 && mState == ScheduleState.OPEN) {
					setState(ScheduleState.CLOSE);
					return true;
				}
				if (dy > 0 && mState == ScheduleState.CLOSE && isListAtTop()) {
					setState(ScheduleState.OPEN);
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Takes the rest of a swipe that switched the calendar.
		return true;
	}

	private boolean isListAtTop() {
		View child = recyclerView.getChildAt(0);
		return child == null || (recyclerView.getFirstVisiblePosition() == 0 && child.getTop() >= 0);
	}

	private void setState(ScheduleState state) {
		mState = state;
		monthCalendar.setVisibility(state == ScheduleState.OPEN ? VISIBLE : GONE);
		weekCalendar.setVisibility(state == ScheduleState.OPEN ? GONE : VISIBLE);
		if (changeWeekMonthListener != null) {
			changeWeekMonthListener.onChange(state == ScheduleState.OPEN ? 1 : 0);
		}
	}
}
