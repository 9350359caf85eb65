package com.garvinix.skiapp.common.view.calendarSin.manager;

import org.joda.time.LocalDate;

/**
 * State of a CollapseCalendarView: the selected day, the week or month shown (paging moves it without
 * changing the selection), whether a week or a month is shown, and the range of days allowed.
 */
public class CalendarManager {

	public enum State {
		MONTH, WEEK
	}

	private LocalDate selected;
	/** A day of the week or month shown. */
	private LocalDate shown;
	private State state;
	private final LocalDate minDate;
	private final LocalDate maxDate;
	private OnMonthChangeListener monthChangeListener;

	public CalendarManager(LocalDate selected, State state, LocalDate minDate, LocalDate maxDate) {
		this.selected = selected;
		this.shown = selected;
		this.state = state;
		this.minDate = minDate;
		this.maxDate = maxDate;
	}

	public void setMonthChangeListener(OnMonthChangeListener monthChangeListener) {
		this.monthChangeListener = monthChangeListener;
	}

	public LocalDate getSelectedDay() {
		return selected;
	}

	public LocalDate getShownDay() {
		return shown;
	}

	public State getState() {
		return state;
	}

	/** Selects a day inside the range and shows its week or month; false if it is outside. */
	public boolean selectDay(LocalDate date) {
		if (!inRange(date)) {
			return false;
		}
		selected = date;
		setShown(date);
		return true;
	}

	/** Switches between week and month; folding into a week shows the selected day's week if it is in the month shown. */
	public void toggleView() {
		if (state == State.MONTH) {
			state = State.WEEK;
			boolean sameMonth = selected.getYear() == shown.getYear()
					&& selected.getMonthOfYear() == shown.getMonthOfYear();
			setShown(sameMonth ? selected : shown.withDayOfMonth(1));
		} else {
			state = State.MONTH;
		}
	}

	/** Shows the week or month before; false at the start of the range. */
	public boolean prev() {
		LocalDate date = state == State.WEEK ? shown.minusWeeks(1) : shown.minusMonths(1);
		return inRange(date) && setShown(date);
	}

	/** Shows the week or month after; false at the end of the range. */
	public boolean next() {
		LocalDate date = state == State.WEEK ? shown.plusWeeks(1) : shown.plusMonths(1);
		return inRange(date) && setShown(date);
	}

	private boolean inRange(LocalDate date) {
		return !date.isBefore(minDate) && !date.isAfter(maxDate);
	}

	private boolean setShown(LocalDate date) {
		boolean monthChanged = date.getYear() != shown.getYear() || date.getMonthOfYear() != shown.getMonthOfYear();
		shown = date;
		if (monthChanged && monthChangeListener != null) {
			monthChangeListener.monthChange(date.toString("yyyy-MM"), selected);
		}
		return true;
	}

	public interface OnMonthChangeListener {
		void monthChange(String month, LocalDate selected);
	}
}
