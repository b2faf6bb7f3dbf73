/*
 * Builds a dialog in two steps. builder inflates toast_view_alertdialog, finds its views and wraps
 * them in a Dialog. Chained setters then fill in the title, the input box, extra views and the
 * buttons before show. Every setter uses the views that builder found, so builder must be called
 * first.
 */
package com.caltefen.dm.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltefen.dm.R;

/**
 * 提示框：标题、可选的输入框或自定义视图、取消与确定按钮；两个按钮都会关闭对话框
 */
public class CustomAlertDialog {

	private final Context context;
	private Dialog dialog;
	private TextView txtTitle;
	private EditText editResult;
	private LinearLayout dialogGroup;
	private Button btnNeg;
	private Button btnPos;

	public CustomAlertDialog(Context context) {
		this.context = context;
	}

	public CustomAlertDialog builder() {
		// Inflated with no parent; the Dialog becomes its container in setContentView.
		View view = LayoutInflater.from(context).inflate(R.layout.toast_view_alertdialog, null);
		txtTitle = (TextView) view.findViewById(R.id.txt_title);
		editResult = (EditText) view.findViewById(R.id.edittxt_result);
		dialogGroup = (LinearLayout) view.findViewById(R.id.dialog_Group);
		btnNeg = (Button) view.findViewById(R.id.btn_neg);
		btnPos = (Button) view.findViewById(R.id.btn_pos);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		return this;
	}

	public CustomAlertDialog setTitle(String title) {
		txtTitle.setText(title);
		return this;
	}

	public CustomAlertDialog setEditText(String text) {
		editResult.setText(text);
		editResult.setVisibility(View.VISIBLE);
		return this;
	}

	public CustomAlertDialog setView(View view) {
		// Each call adds another view and removes nothing added earlier.
		dialogGroup.addView(view);
		dialogGroup.setVisibility(View.VISIBLE);
		return this;
	}

	public CustomAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		setButton(btnNeg, text, listener);
		return this;
	}

	public CustomAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		setButton(btnPos, text, listener);
		return this;
	}

	/**
	 * The caller's listener runs before dismiss, so it can still read getResult; setting a button
	 * again replaces its click handler.
	 */
	private void setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
	}

	/**
	 * 输入框中的文字
	 */
	public String getResult() {
		// Returns whatever is in the input box, even if setEditText was never called.
		return editResult.getText().toString();
	}

	public void show() {
		dialog.show();
	}
}
