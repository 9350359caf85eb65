package com.garvinix.skiapp.common.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garvinix.skiapp.common.pub.TimeUtil;
import com.garvinix.skiapp.module.data.bean.SkiSportRecordsPo;

import org.joda.time.Days;
import org.joda.time.LocalDate;

import java.text.DateFormatSymbols;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A calendar grid, Sunday first, under a row of weekday names: one week, or the weeks of one month
 * (days of the months around it dimmed). The selected day has a filled circle, today is in the
 * accent colour, and days that have records get a dot. Tapping a day selects it and tells the
 * OnCalendarClickListener.
 */
public class DayGridView extends View {

	private static final int ACCENT = 0xFF2A8BE8;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Set<String> marked = new HashSet<>();
	private final float density;
	private boolean weekMode;
	/** A day of the week or month shown. */
	private LocalDate shown;
	/** The Sunday in the first cell. */
	private LocalDate first;
	private int rows;
	private LocalDate selected;
	private OnCalendarClickListener listener;

	public DayGridView(Context context) {
		this(context, null);
	}

	public DayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		selected = LocalDate.now();
		show(selected);
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		this.listener = listener;
	}

	public void setWeekMode(boolean weekMode) {
		this.weekMode = weekMode;
		show(shown);
	}

	public LocalDate getShown() {
		return shown;
	}

	public LocalDate getSelected() {
		return selected;
	}

	/** Shows the week or the month that holds date; the selection stays. */
	public void show(LocalDate date) {
		shown = date;
		LocalDate start = weekMode ? date : date.withDayOfMonth(1);
		first = start.minusDays(start.getDayOfWeek() % 7);
		rows = weekMode ? 1 : Days.daysBetween(first, date.dayOfMonth().withMaximumValue()).getDays() / 7 + 1;
		requestLayout();
		invalidate();
	}

	/** Selects date and shows its week or month; with notify the listener hears of it as of a tap. */
	public void select(LocalDate date, boolean notify) {
		selected = date;
		show(date);
		if (notify && listener != null) {
			listener.onClickDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
		}
	}

	/** Marks the days on which these records were made. */
	public void setListDays(List<SkiSportRecordsPo> list) {
		marked.clear();
		if (list != null) {
			for (SkiSportRecordsPo record : list) {
				if (record.getSportDate() != null) {
					marked.add(TimeUtil.format(record.getSportDate(), "yyyy-MM-dd"));
				}
			}
		}
		invalidate();
	}

	private float bandHeight() {
		return 24 * density;
	}

	private float cellHeight() {
		return 40 * density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (bandHeight() + rows * cellHeight());
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cellWidth = getWidth() / 7f;
		float band = bandHeight();
		float cell = cellHeight();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * density);
		paint.setColor(0xFF888888);
		String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();
		for (int c = 0; c < 7; c++) {
			canvas.drawText(weekdays[c + 1], (c + 0.5f) * cellWidth, band * 0.7f, paint);
		}
		paint.setTextSize(15 * density);
		float textShift = -(paint.ascent() + paint.descent()) / 2;
		LocalDate today = LocalDate.now();
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < 7; c++) {
				LocalDate day = first.plusDays(r * 7 + c);
				float x = (c + 0.5f) * cellWidth;
				float y = band + (r + 0.5f) * cell;
				int color = 0xFF333333;
				if (day.equals(selected)) {
					paint.setColor(ACCENT);
					canvas.drawCircle(x, y, Math.min(cellWidth, cell) * 0.4f, paint);
					color = 0xFFFFFFFF;
				} else if (!weekMode && day.getMonthOfYear() != shown.getMonthOfYear()) {
					color = 0xFFBBBBBB;
				} else if (day.equals(today)) {
					color = ACCENT;
				}
				paint.setColor(color);
				canvas.drawText(String.valueOf(day.getDayOfMonth()), x, y + textShift, paint);
				if (marked.contains(day.toString())) {
					paint.setColor(0xFFFF8C00);
					canvas.drawCircle(x, y + cell * 0.3f, 2.5f * density, paint);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int c = Math.max(0, Math.min((int) (event.getX() / (getWidth() / 7f)), 6));
			int r = (int) ((event.getY() - bandHeight()) / cellHeight());
			if (event.getY() >= bandHeight() && r < rows) {
				select(first.plusDays(r * 7 + c), true);
				performClick();
			}
		}
		return true;
	}
}
