package com.caltefen.dm.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.caltefen.dm.R;

/**
 * 只显示给定视图的对话框
 */
public class BaseAlertDialog extends Dialog {

	public BaseAlertDialog(Context context) {
		super(context, R.style.AlertDialogStyle);
	}

	public static class Builder {
		private final Context context;
		private View contentView;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setContentView(View view) {
			contentView = view;
			return this;
		}

		public BaseAlertDialog create() {
			BaseAlertDialog dialog = new BaseAlertDialog(context);
			dialog.setContentView(contentView);
			return dialog;
		}
	}
}
