package com.caltefen.dm.view.fragement;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caltefen.dm.R;

/**
 * 标题栏：中间标题，左右各一个按钮（设置后才显示）
 */
public class TitleView extends FrameLayout {

	public interface OnLeftButtonClickListener {
		void onClick(View button);
	}

	public interface OnRightButtonClickListener {
		void onClick(View button);
	}

	private final TextView leftBtn;
	private final TextView rightBtn;
	private final TextView titleText;

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_fragment_title_view, this, true);
		leftBtn = (TextView) findViewById(R.id.left_btn);
		rightBtn = (TextView) findViewById(R.id.right_btn);
		titleText = (TextView) findViewById(R.id.title_text);
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	public void setLeftButton(String text, final OnLeftButtonClickListener listener) {
		leftBtn.setText(text);
		leftBtn.setVisibility(VISIBLE);
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
	}

	public void setRightButton(String text, final OnRightButtonClickListener listener) {
		rightBtn.setText(text);
		rightBtn.setVisibility(VISIBLE);
		rightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
	}
}
