package com.caltefen.dm.view.widget;

import android.content.Context;
import android.view.View;

import com.caltefen.dm.R;

/**
 * 定时关闭的选项单：与 ActionSheetDialog 相同，取消一项由调用者处理
 */
public class LockActionSheetDialog extends ActionSheetDialog {

	public LockActionSheetDialog(Context context) {
		super(context, R.layout.lock_toast_view_actionsheet);
	}

	@Override
	public LockActionSheetDialog builder() {
		super.builder();
		return this;
	}

	@Override
	public LockActionSheetDialog setCancelable(boolean cancel) {
		super.setCancelable(cancel);
		return this;
	}

	@Override
	public LockActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(cancel);
		return this;
	}

	@Override
	public LockActionSheetDialog addSheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener) {
		super.addSheetItem(text, color, listener);
		return this;
	}

	/**
	 * 取消一项的点击，代替默认的关闭
	 */
	public LockActionSheetDialog setCancel(View.OnClickListener listener) {
		txtCancel.setOnClickListener(listener);
		return this;
	}

	public void diss() {
		dialog.dismiss();
	}
}
