package com.caltefen.dm.view.fragement;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部四个标签：音乐、附近、消息、我的；setIndicator 选中其中一个
 */
public class FragmentIndicator extends LinearLayout {

	public interface OnIndicateListener {
		void onIndicate(View v, int which);
	}

	private static final String[] TABS = { "音乐", "附近", "消息", "我的" };
	private static FragmentIndicator current;

	private final TextView[] tabs = new TextView[TABS.length];
	private OnIndicateListener onIndicateListener;

	public FragmentIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		for (int i = 0; i < TABS.length; i++) {
			final int which = i;
			tabs[i] = new TextView(context);
			tabs[i].setText(TABS[i]);
			tabs[i].setGravity(Gravity.CENTER);
			tabs[i].setPadding(0, 24, 0, 24);
			tabs[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setIndicator(which);
					if (onIndicateListener != null) {
						onIndicateListener.onIndicate(v, which);
					}
				}
			});
			addView(tabs[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		current = this;
		select(0);
	}

	public void setOnIndicateListener(OnIndicateListener listener) {
		onIndicateListener = listener;
	}

	private void select(int which) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == which);
			tabs[i].setTextColor(i == which ? Color.rgb(230, 60, 60) : Color.DKGRAY);
		}
	}

	/**
	 * 选中第 which 个标签（0-3）
	 */
	public static void setIndicator(int which) {
		if (current != null) {
			current.select(which);
		}
	}
}
