package com.garvinix.skiapp.common.view.calendar.schedule;

/**
 * OPEN: the month calendar is shown; CLOSE: it is folded into the week calendar.
 */
public enum ScheduleState {
	OPEN, CLOSE
}
