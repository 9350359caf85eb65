package com.garvinix.skiapp.common.view.calendarSin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.common.view.calendar.DayGridView;
import com.garvinix.skiapp.common.view.calendar.OnCalendarClickListener;
import com.garvinix.skiapp.common.view.calendarSin.manager.CalendarManager;
import com.garvinix.skiapp.module.data.bean.SkiSportRecordsPo;

import org.joda.time.LocalDate;

import java.util.List;

/**
 * Calendar that shows one week and unfolds into its month: a bar with "<", the month shown and ">",
 * the day grid (days with records get a dot), and a button that switches between week and month.
 * The arrows page without changing the selected day; tapping a day selects it and tells
 * OnDateSelect. Its state lives in the CalendarManager given to init.
 */
public class CollapseCalendarView extends LinearLayout {

	private final TextView title;
	private final TextView toggle;
	private final DayGridView grid;
	private CalendarManager manager;
	private OnDateSelect dateSelectListener;

	public CollapseCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int barHeight = (int) (40 * getResources().getDisplayMetrics().density);

		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		TextView prev = makeText("<");
		title = makeText("");
		TextView next = makeText(">");
		bar.addView(prev, new LayoutParams(barHeight, barHeight));
		bar.addView(title, new LayoutParams(0, barHeight, 1));
		bar.addView(next, new LayoutParams(barHeight, barHeight));
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		grid = new DayGridView(context);
		addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		toggle = makeText("");
		addView(toggle, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));

		prev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (manager != null && manager.prev()) {
					refresh();
				}
			}
		});
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (manager != null && manager.next()) {
					refresh();
				}
			}
		});
		toggle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (manager != null) {
					manager.toggleView();
					refresh();
				}
			}
		});
		grid.setOnCalendarClickListener(new OnCalendarClickListener() {
			@Override
			public void onClickDate(int year, int month, int day) {
				if (manager != null) {
					selectDay(new LocalDate(year, month + 1, day));
				}
			}
		});
	}

	private TextView makeText(String text) {
		TextView view = new TextView(getContext());
		view.setGravity(Gravity.CENTER);
		view.setTextColor(0xFF333333);
		view.setText(text);
		return view;
	}

	public void init(CalendarManager manager) {
		this.manager = manager;
		refresh();
	}

	private void refresh() {
		grid.setWeekMode(manager.getState() == CalendarManager.State.WEEK);
		grid.select(manager.getSelectedDay(), false);
		grid.show(manager.getShownDay());
		title.setText(manager.getShownDay().toString("yyyy-MM"));
		toggle.setText(manager.getState() == CalendarManager.State.WEEK ? R.string.calendar_show_month
				: R.string.calendar_show_week);
	}

	private void selectDay(LocalDate date) {
		boolean selected = manager.selectDay(date);
		refresh();
		if (selected && dateSelectListener != null) {
			dateSelectListener.onDateSelected(date);
		}
	}

	/** Lunar day labels are not drawn; the only caller turns them off. */
	public void showChinaDay(boolean show) {
	}

	/** Marks the days that have records. */
	public void setArrayData(List<SkiSportRecordsPo> list) {
		grid.setListDays(list);
	}

	/** Selects the day given as yyyy-MM-dd, shows it and tells OnDateSelect, as a tap would. */
	public void changeDate(String date) {
		selectDay(LocalDate.parse(date));
	}

	public void setDateSelectListener(OnDateSelect listener) {
		this.dateSelectListener = listener;
	}

	public interface OnDateSelect {
		void onDateSelected(LocalDate date);
	}
}
