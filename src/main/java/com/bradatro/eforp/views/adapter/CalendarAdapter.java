package com.bradatro.eforp.views.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradatro.hengsheng.R;
import com.teldanex.jiaoliu.JiluCalendarBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Month grid of the work record calendar: six weeks of seven days, Sunday first. The shown month
 * is the current month moved by jumpMonth months and jumpYear years. Days of the shown month
 * whose JiluCalendarBean (Date as yyyy-MM-dd) has HasWork 1 carry a mark, today is highlighted,
 * and the leading and trailing days of the neighbouring months are greyed.
 */
public class CalendarAdapter extends BaseAdapter {
	private static final int CELLS = 42;

	private Context context;

	/** Each cell as "day.hasWork", e.g. "5.1"; callers read the day before the dot. */
	private String[] dayNumber = new String[CELLS];
	/** Year-month-day of each cell, to match the beans and today. */
	private String[] cellDates = new String[CELLS];
	private int showYear, showMonth;
	/** Weekday of the 1st of the shown month, 0 for Sunday: its cell index. */
	private int dayOfWeek;
	private int daysOfMonth;
	private String today;

	public CalendarAdapter(Context context, Resources res, int jumpMonth,
			int jumpYear, int year_c, int month_c, int day_c,
			ArrayList<JiluCalendarBean> beans) {
		this.context = context;
		updateList(beans, jumpMonth, jumpYear, year_c, month_c, day_c, false);
	}

	/**
	 * Moves the grid to the month jumpMonth months and jumpYear years from year_c/month_c and
	 * marks the days of the given beans; notify redraws the grid.
	 */
	public void updateList(ArrayList<JiluCalendarBean> beans, int jumpMonth,
			int jumpYear, int year_c, int month_c, int day_c, boolean notify) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year_c, month_c - 1, day_c);
		today = sdf.format(c.getTime());

		c.clear();
		c.set(year_c + jumpYear, month_c - 1 + jumpMonth, 1);
		showYear = c.get(Calendar.YEAR);
		showMonth = c.get(Calendar.MONTH) + 1;
		dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
		daysOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);

		// The first cell is the Sunday on or before the 1st.
		c.add(Calendar.DAY_OF_MONTH, -dayOfWeek);
		for (int i = 0; i < CELLS; i++) {
			cellDates[i] = sdf.format(c.getTime());
			int hasWork = isCurrentMonth(i) ? hasWork(beans, cellDates[i]) : 0;
			dayNumber[i] = c.get(Calendar.DAY_OF_MONTH) + "." + hasWork;
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		if (notify) {
			notifyDataSetChanged();
		}
	}

	private int hasWork(ArrayList<JiluCalendarBean> beans, String date) {
		if (beans == null) {
			return 0;
		}
		for (JiluCalendarBean bean : beans) {
			if (bean.getDate() != null && bean.getDate().startsWith(date)) {
				return bean.getHasWork();
			}
		}
		return 0;
	}

	private boolean isCurrentMonth(int position) {
		return position >= dayOfWeek && position < dayOfWeek + daysOfMonth;
	}

	@Override
	public int getCount() {
		return CELLS;
	}

	@Override
	public Object getItem(int position) {
		return dayNumber[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.jiaoliu_calendar_item, parent, false);
			h = new Holder();
			h.bg = convertView.findViewById(R.id.bg);
			h.tvtext = (TextView) convertView.findViewById(R.id.tvtext);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		String[] day = dayNumber[position].split("\\.");
		h.tvtext.setText(day[0]);
		h.tvtext.setTextColor(isCurrentMonth(position) ? Color.BLACK : Color.LTGRAY);
		// A recycled cell may carry another day's mark or highlight, so both are set every time.
		h.tvtext.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				"1".equals(day[1]) ? R.drawable.calendar_right_mark : 0, 0);
		h.bg.setBackgroundColor(today.equals(cellDates[position])
				? Color.rgb(0xBB, 0xDE, 0xFB) : Color.TRANSPARENT);
		return convertView;
	}

	/** Cell index of the 1st of the shown month, counted with the seven cells of a week row. */
	public int getStartPositon() {
		return dayOfWeek + 7;
	}

	/** Cell index of the last day of the shown month, counted like getStartPositon. */
	public int getEndPosition() {
		return dayOfWeek + daysOfMonth + 7 - 1;
	}

	/** The cell's "day.hasWork" text. */
	public String getDateByClickItem(int position) {
		return dayNumber[position];
	}

	public String getShowYear() {
		return String.valueOf(showYear);
	}

	public String getShowMonth() {
		return String.valueOf(showMonth);
	}

	public class Holder {
		View bg;
		TextView tvtext;
	}
}
