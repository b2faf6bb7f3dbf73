/*
 * Requests an SMS verification code for a phone number and blocks repeat requests for a while.
 * Pressing post_btn posts Type, the trimmed mobile number and a client id as JSON in the
 * "parainfo" query parameter to baseUrl plus "bh.usercenter.mobile.sms.post". It also starts a
 * 60-second TimeCount that disables the button and shows the seconds left. The title's right
 * button opens ResetPwdActivity directly.
 */
package com.caltefen.dm.ui.person.pwd;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.caltefen.dm.R;
import com.caltefen.dm.base.SwipeBackActivity;
import com.caltefen.dm.ui.MusicApp;
import com.caltefen.dm.utils.AndroidUtils;
import com.caltefen.dm.utils.LogUtils;
import com.caltefen.dm.view.fragement.TitleView;
import com.caltefen.dm.view.fragement.TitleView.OnLeftButtonClickListener;
import com.caltefen.dm.view.fragement.TitleView.OnRightButtonClickListener;

import org.json.JSONObject;

public class ResetPwdCodeActivity extends SwipeBackActivity implements
		OnClickListener {

	private TitleView mTitle;

	@ViewInject(R.id.edit)
	private EditText edit;

	@ViewInject(R.id.phone_num)
	private TextView phone_num;

	@ViewInject(R.id.post_btn)
	private Button post_btn;
	private TimeCount time;
	private HttpUtils httpUtils;
	/**
	 * Type stays 1 in the shown code and is sent as the request's "Type" value.
	 */
	private int Type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_reset_pwd_code);
		ViewUtils.inject(this);
		initView();
		// The timer runs 60000 ms in total with a tick every 1000 ms. It is built once and
		// restarted on each click.
		time = new TimeCount(60000, 1000);
		httpUtils = new HttpUtils();
		// post_btn is the only view given this listener, so onClick never checks which view was
		// tapped.
		post_btn.setOnClickListener(this);
	}

	private void initView() {
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("重置密码");
		mTitle.setLeftButton("返回", new OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				finish();
			}
		});
		mTitle.setRightButton("下一步", new OnRightButtonClickListener() {

			@Override
			public void onClick(View button) {
				Intent intent = new Intent(ResetPwdCodeActivity.this,
						ResetPwdActivity.class);
				startActivity(intent);
			}
		});
	}

	private void XutilsPostVerification() {
		RequestParams params = new RequestParams();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Type", Type);
			jsonObject.put("Mob", edit.getText().toString().trim());
			jsonObject.put("UUID",
					AndroidUtils.getClientId(getApplicationContext()));
			// Although the method is POST, both values travel as query-string parameters, with the
			// JSON serialised to a string.
			params.addQueryStringParameter("methodversion",
					MusicApp.versionCode);
			params.addQueryStringParameter("parainfo", jsonObject + "");
			LogUtils.e("获取验证码", jsonObject + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST,
				MusicApp.baseUrl + "bh.usercenter.mobile.sms.post", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogUtils.e("发送验证码", arg0.result + "");
						try {
							// A missing Status gives -1. A body that is not JSON throws, and the
							// exception is caught and printed.
							JSONObject jo = new JSONObject(arg0.result);
							jo.optInt("Status", -1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}
				});
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the button becomes clickable again with a retry label.
			post_btn.setText("重新验证");
			post_btn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {

			post_btn.setClickable(false);
			// Integer division drops the fraction. For example, 59400 ms left shows "59秒". Setting
			// clickable to false on every tick keeps the button disabled for the whole countdown.
			post_btn.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	public void onClick(View v) {
		XutilsPostVerification();
		time.start();
	}

}
