package com.caltefen.dm.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltefen.dm.R;

/**
 * 从底部弹出的选项单：可选标题、若干选项和取消；点选项先关闭再回调
 */
public class ActionSheetDialog {

	public enum SheetItemColor {
		Blue(Color.rgb(3, 123, 255)), Red(Color.rgb(253, 74, 46)), White(Color.WHITE);

		final int color;

		SheetItemColor(int color) {
			this.color = color;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	protected final Context context;
	private final int layout;
	protected Dialog dialog;
	private TextView txtTitle;
	protected TextView txtCancel;
	private LinearLayout content;

	public ActionSheetDialog(Context context) {
		this(context, R.layout.toast_view_actionsheet);
	}

	protected ActionSheetDialog(Context context, int layout) {
		this.context = context;
		this.layout = layout;
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(layout, null);
		txtTitle = (TextView) view.findViewById(R.id.txt_title);
		txtCancel = (TextView) view.findViewById(R.id.txt_cancel);
		content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		txtCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		txtTitle.setText(title);
		txtTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * 加一个选项，which 从 1 开始
	 */
	public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
		final int which = content.getChildCount() + 1;
		TextView item = new TextView(context);
		item.setGravity(Gravity.CENTER);
		item.setTextSize(18);
		item.setPadding(0, 30, 0, 30);
		item.setText(text);
		item.setTextColor(color.color);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onClick(which);
			}
		});
		content.addView(item);
		return this;
	}

	public void show() {
		dialog.show();
	}
}
