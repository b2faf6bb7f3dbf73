package com.caltefen.dm.view.wheelcity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.caltefen.dm.view.wheelcity.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：显示选中项及上下各几项，上下拖动逐项滚动，点上下的项即选中它
 */
public class WheelView extends LinearLayout {

	private static final int DEFAULT_VISIBLE_ITEMS = 3;

	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private AbstractWheelTextAdapter adapter;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * 显示的项数；不大于 0 时用默认的 3 项
	 */
	public void setVisibleItems(int count) {
		visibleItems = count > 0 ? count : DEFAULT_VISIBLE_ITEMS;
		rebuild();
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		rebuild();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 选中第 index 项，选中项变化时通知监听者
	 */
	public void setCurrentItem(int index) {
		if (adapter != null) {
			index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		}
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		rebuild();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	private void rebuild() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		int half = visibleItems / 2;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			View item = adapter.getItem(Math.max(0, Math.min(i, adapter.getItemsCount() - 1)), null, this);
			item.setVisibility(i >= 0 && i < adapter.getItemsCount() ? VISIBLE : INVISIBLE);
			item.setAlpha(i == currentItem ? 1f : 0.4f);
			final int index = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			addView(item);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
		}
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getY() - lastY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int itemHeight = getChildCount() == 0 ? 1 : Math.max(1, getHeight() / getChildCount());
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			int steps = (int) ((ev.getY() - lastY) / itemHeight);
			if (steps != 0) {
				lastY += steps * itemHeight;
				setCurrentItem(currentItem - steps);
			}
		}
		return true;
	}
}
