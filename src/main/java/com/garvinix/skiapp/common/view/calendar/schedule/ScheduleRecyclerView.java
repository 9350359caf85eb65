package com.garvinix.skiapp.common.view.calendar.schedule;

import android.content.Context;
import android.util.AttributeSet;

import com.garvinix.skiapp.common.view.PinnedSectionListView;

/**
 * The record list under the calendar, grouped by year with pinned year headers. Despite its name it
 * is a ListView: its callers use it through the ListView API.
 */
public class ScheduleRecyclerView extends PinnedSectionListView {

	public ScheduleRecyclerView(Context context) {
		super(context);
	}

	public ScheduleRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
