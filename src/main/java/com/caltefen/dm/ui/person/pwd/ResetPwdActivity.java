/*
 * Changes the signed-in user's password after checking the old one. On creation it asks
 * "bh.usercenter.login.request" for a token and stores its seed and password token in static
 * fields of SLoginActivity, which other screens share. The confirm button validates the three
 * fields. Once a seed is present, XutilsPostRegist hashes the old password with the seed, encrypts
 * the new one with it, and posts both with the password token to
 * "bh.usercenter.resetpassword.post". A Status of 0 closes the screen; any other value shows a
 * failure toast.
 */
package com.caltefen.dm.ui.person.pwd;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.caltefen.dm.R;
import com.caltefen.dm.base.SwipeBackActivity;
import com.caltefen.dm.model.LoginToken;
import com.caltefen.dm.ui.login.slidingmenu.SLoginActivity;
import com.caltefen.dm.utils.AndroidUtils;
import com.caltefen.dm.utils.ControlDataValidate;
import com.caltefen.dm.utils.LogUtils;
import com.caltefen.dm.utils.webRequest.ICallBackExcute;
import com.caltefen.dm.utils.webRequest.WebRequestDTO;
import com.caltefen.dm.utils.webRequest.WebRequestExcutor;
import com.caltefen.dm.view.fragement.TitleView;
import com.caltefen.dm.view.fragement.TitleView.OnLeftButtonClickListener;

import org.json.JSONObject;

public class ResetPwdActivity extends SwipeBackActivity implements
		OnClickListener {

	private TitleView mTitle;

	@ViewInject(R.id.edit_one)
	private EditText edit_one;
	@ViewInject(R.id.edit_two)
	private EditText edit_two;
	@ViewInject(R.id.edit_old)
	private EditText edit_old;

	@ViewInject(R.id.confim_rel)
	private RelativeLayout confim_rel;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_reset_pwd);
		ViewUtils.inject(this);
		initView();
		// The seed is requested at start so it has time to arrive before confirm is pressed.
		// onClick refuses to submit while the seed is still empty.
		XutilsPostencryption();
	}

	private void initView() {
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("密码设置");
		mTitle.setLeftButton("返回", new OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				finish();
			}
		});
		confim_rel.setOnClickListener(this);

	}

	private void XutilsPostencryption() {
		// A seed left by an earlier screen is not used for this request's token.
		SLoginActivity.EncryptSeed = "";
		WebRequestDTO webRequestDTO = new WebRequestDTO(
				"bh.usercenter.login.request", "1.0", null,
				new ICallBackExcute<LoginToken>() {

					@Override
					public void Excute(LoginToken Str) {
						// Both static fields are set from the same response, so the seed and the
						// password token stay paired for XutilsPostRegist.
						SLoginActivity.EncryptSeed = Str.getEncryptSeed();
						SLoginActivity.PasswordToken = Str.getPasswordToken();
					}
				});
		WebRequestExcutor.ThreadExcuteXutilsMethod(LoginToken.class,
				webRequestDTO);

	}

	// 提交重置密码
	private void XutilsPostRegist() {
		// The last argument makes the dialog cancellable by the user. Otherwise it stays up until
		// the response callback dismisses it.
		progressDialog = ProgressDialog.show(this, null, "加载数据...", false, true);
		JSONObject jsonObject = new JSONObject();

		String data = AndroidUtils.getMd5MessageDigest(edit_old.getText()
				.toString().getBytes());
		// substring(8, 24) keeps the 16 characters from index 8 to 23, so the digest string must
		// be at least 24 characters long. The seed is then appended, and the result is hashed
		// again to form OldPwd.
		data = data.substring(8, 24);
		data = data + SLoginActivity.EncryptSeed;

		String OldPwdMd5 = AndroidUtils.getMd5MessageDigest(data.getBytes());

		try {
			jsonObject.put("OldPwd", OldPwdMd5);
			jsonObject.put("PasswordToken", SLoginActivity.PasswordToken);
			// Only edit_two is encrypted. By the time this runs, onClick has already checked that
			// it matches edit_one after trimming.
			jsonObject.put("Pwd", AndroidUtils.toHexString(AndroidUtils.encrypt(
					edit_two.getText().toString(), SLoginActivity.EncryptSeed)));

		} catch (Exception e) {
			e.printStackTrace();
		}
		WebRequestDTO webRequestDTO = new WebRequestDTO(
				"bh.usercenter.resetpassword.post", "1.0", jsonObject + "",
				new ICallBackExcute<LoginToken>() {

					@Override
					public void Excute(LoginToken t) {

						// The dialog is dismissed first, so it closes whether the reset succeeds
						// or fails.
						progressDialog.dismiss();
						LogUtils.e("重置密码返回参数", t + "");
						try {
							if (t.getStatus() == 0) {
								Toast.makeText(ResetPwdActivity.this,
										"恭喜您，重置成功", Toast.LENGTH_LONG).show();
								finish();
							} else {
								Toast.makeText(ResetPwdActivity.this,
										"Sorry，重置失败", Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
						}
					}
				});
		WebRequestExcutor.ThreadExcuteXutilsMethod(LoginToken.class,
				webRequestDTO);
	}

	@Override
	public void onClick(View v) {
		// The checks run in order: old password format, format of both new fields, match after
		// trimming, then presence of the seed. The first check that fails shows its toast and
		// stops the submission.
		if (confim_rel == v) {

			// 判断输入的密码格式是否正确
			if (!ControlDataValidate.PasswordTextValidate(edit_old))
				Toast.makeText(ResetPwdActivity.this, "请输入正确的老密码",
						Toast.LENGTH_LONG).show();
			else if (!ControlDataValidate.PasswordTextValidate(edit_one,
					edit_two))
				Toast.makeText(ResetPwdActivity.this, "请输入正确的密码",
						Toast.LENGTH_LONG).show();
			// 密码设置的是否一致
			else if (!edit_one.getText().toString().trim()
					.equals(edit_two.getText().toString().trim()))
				Toast.makeText(ResetPwdActivity.this, "密码不一致",
						Toast.LENGTH_LONG).show();
			// The seed has not come yet; it is asked for again.
			else if (SLoginActivity.EncryptSeed == null || SLoginActivity.EncryptSeed.equals("")) {
				Toast.makeText(ResetPwdActivity.this, "请稍后再试",
						Toast.LENGTH_LONG).show();
				XutilsPostencryption();
			} else
				XutilsPostRegist();
		}
	}
}
