package com.caltefen.dm.view.wheelview;

import android.view.View;

import com.caltefen.dm.R;
import com.caltefen.dm.view.wheelcity.OnWheelChangedListener;
import com.caltefen.dm.view.wheelcity.WheelView;
import com.caltefen.dm.view.wheelcity.adapters.ArrayWheelAdapter;

import java.util.Calendar;
import java.util.Locale;

/**
 * 生日选择：年、月、日三个滚轮，日的范围随年月变化
 */
public class WheelMain {

	private static final int START_YEAR = 1950;

	/** 屏幕高度（px），决定滚轮文字大小 */
	public int screenheight;
	private final WheelView wvYear;
	private final WheelView wvMonth;
	private final WheelView wvDay;

	public WheelMain(View view) {
		wvYear = (WheelView) view.findViewById(R.id.year);
		wvMonth = (WheelView) view.findViewById(R.id.month);
		wvDay = (WheelView) view.findViewById(R.id.day);
	}

	private ArrayWheelAdapter<String> numbers(int from, int to) {
		String[] items = new String[to - from + 1];
		for (int i = 0; i < items.length; i++) {
			items[i] = String.valueOf(from + i);
		}
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(wvYear.getContext(), items);
		adapter.setTextSize(Math.max(16, screenheight / 60));
		return adapter;
	}

	/**
	 * @param month 从 0 开始的月份
	 */
	public void initDateTimePicker(int year, int month, int day) {
		int endYear = Math.max(year, Calendar.getInstance().get(Calendar.YEAR));
		wvYear.setViewAdapter(numbers(START_YEAR, endYear));
		wvMonth.setViewAdapter(numbers(1, 12));
		wvYear.setCurrentItem(year - START_YEAR);
		wvMonth.setCurrentItem(month);
		updateDays();
		wvDay.setCurrentItem(day - 1);
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wvYear.addChangingListener(listener);
		wvMonth.addChangingListener(listener);
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int day = wvDay.getCurrentItem();
		wvDay.setViewAdapter(numbers(1, days));
		wvDay.setCurrentItem(Math.min(day, days - 1));
	}

	/**
	 * 选中的日期 yyyy-MM-dd
	 */
	public String getTime() {
		return String.format(Locale.US, "%04d-%02d-%02d", START_YEAR + wvYear.getCurrentItem(),
				wvMonth.getCurrentItem() + 1, wvDay.getCurrentItem() + 1);
	}
}
