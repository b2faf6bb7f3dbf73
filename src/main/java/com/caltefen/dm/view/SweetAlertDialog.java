/*
 * Sets up the dialog in its constructor from alert_dialog and routes both buttons to its own
 * onClick. Chained setters change the texts, show the content line, hide the cancel button and
 * store a listener per button. A button with a listener hands the dialog to it without dismissing;
 * a button without one just dismisses.
 */
package com.caltefen.dm.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caltefen.dm.R;

/**
 * 确认框：标题、内容、取消与确定按钮；按钮没有监听时只关闭对话框
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	public static final int NORMAL_TYPE = 0;

	private final TextView titleText;
	private final TextView contentText;
	private final Button cancelButton;
	private final Button confirmButton;
	private OnSweetClickListener cancelClickListener;
	private OnSweetClickListener confirmClickListener;

	public SweetAlertDialog(Context context) {
		this(context, NORMAL_TYPE);
	}

	public SweetAlertDialog(Context context, int alertType) {
		super(context, R.style.alert_dialog);
		setContentView(R.layout.alert_dialog);
		titleText = (TextView) findViewById(R.id.title_text);
		contentText = (TextView) findViewById(R.id.content_text);
		cancelButton = (Button) findViewById(R.id.cancel_button);
		confirmButton = (Button) findViewById(R.id.confirm_button);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	public SweetAlertDialog setTitleText(String text) {
		titleText.setText(text);
		return this;
	}

	public SweetAlertDialog setContentText(String text) {
		contentText.setText(text);
		// The content line is shown only once text is set here.
		contentText.setVisibility(View.VISIBLE);
		return this;
	}

	public SweetAlertDialog setCancelText(String text) {
		cancelButton.setText(text);
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		confirmButton.setText(text);
		return this;
	}

	public SweetAlertDialog showCancelButton(boolean show) {
		cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
		cancelClickListener = listener;
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		confirmClickListener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		// Any view other than the cancel button counts as confirm.
		OnSweetClickListener listener = v == cancelButton ? cancelClickListener : confirmClickListener;
		if (listener != null) {
			// A listener that wants the dialog closed has to call dismiss itself, because this
			// branch does not.
			listener.onClick(this);
		} else {
			dismiss();
		}
	}
}
