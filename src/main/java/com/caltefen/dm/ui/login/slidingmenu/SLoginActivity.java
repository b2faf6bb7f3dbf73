/*
 * Signs a user in with phone number and password. The login button validates both fields, then
 * fetches a fresh encryption seed and password token into the public static fields that
 * SCreatePwdActivity also reads. Only that fetch's callback sends the login request, so every
 * attempt uses a new seed. On success the user data goes into MusicApp's static fields and the
 * preferences, the push alias is bound, hearted songs are copied to the local database and the
 * activity returns result 100; the other buttons close the screen or open the reset and sign-up
 * screens.
 */
package com.caltefen.dm.ui.login.slidingmenu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.caltefen.dm.R;
import com.caltefen.dm.base.RootsActivity;
import com.caltefen.dm.dao.EntityDao;
import com.caltefen.dm.model.LoginToken;
import com.caltefen.dm.model.SceneMusicsModel;
import com.caltefen.dm.ui.MusicApp;
import com.caltefen.dm.ui.login.InputPhoneNumActivity;
import com.caltefen.dm.ui.person.UserInfoActivity;
import com.caltefen.dm.utils.AndroidUtils;
import com.caltefen.dm.utils.ControlDataValidate;
import com.caltefen.dm.utils.LogUtils;
import com.caltefen.dm.utils.ToastView;
import com.caltefen.dm.utils.sp.PreferenceUtils;
import com.caltefen.dm.utils.webRequest.ICallBackExcute;
import com.caltefen.dm.utils.webRequest.WebRequestDTO;
import com.caltefen.dm.utils.webRequest.WebRequestExcutor;

import java.util.List;

import org.json.JSONObject;

public class SLoginActivity extends RootsActivity implements View.OnClickListener {
	protected int activityCloseEnterAnimation;
	protected int activityCloseExitAnimation;

	/**
	 * Start as empty strings and are overwritten by each seed reply, whether fetched here or in
	 * SCreatePwdActivity.
	 */
	public static String EncryptSeed = "", PasswordToken = "";// 加密信息

	@ViewInject(R.id.user_edit)
	private EditText user_edit;// 用户编辑框

	@ViewInject(R.id.user_pwd)
	private EditText user_pwd;// 用户密码

	@ViewInject(R.id.back_btn)
	private ImageView back_btn;// 返回按钮

	@ViewInject(R.id.forget_pwd)
	private TextView forget_pwd;// 忘记密码

	@ViewInject(R.id.regist)
	private Button regist;// 注册按钮

	@ViewInject(R.id.login_btn)
	private Button login_btn;// 登录登录
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		back_btn.setOnClickListener(this);
		forget_pwd.setOnClickListener(this);
		regist.setOnClickListener(this);
		login_btn.setOnClickListener(this);
	}

	private void XutilsPostLogin() {
		progressDialog=	ProgressDialog.show(this, null, "加载数据....",
				false, true);
		progressDialog.setProgressStyle(3);
		JSONObject jsonObject = new JSONObject();
		// The password is hashed with MD5, the sixteen characters at indexes 8 to 23 are kept,
		// EncryptSeed is appended, and that string is hashed again to form Pwd. For a 32-character
		// digest this keeps its middle half, and the typed password itself is not put in the body.
		String md5 = AndroidUtils.getMd5MessageDigest(user_pwd.getText()
				.toString().getBytes());
		md5 = md5.substring(8, 24);
		md5 = md5 + EncryptSeed;
		try {
			jsonObject.put("Mob", user_edit.getText().toString());
			jsonObject.put("PasswordToken", PasswordToken);
			jsonObject.put("Pwd", AndroidUtils.getMd5MessageDigest(md5
					.getBytes()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		WebRequestExcutor.ThreadExcuteXutilsMethod(LoginToken.class,
				new WebRequestDTO("bh.usercenter.login.post", "1.0", jsonObject
						+ "", new ICallBackExcute<LoginToken>() {
					@Override
					public void Excute(LoginToken token) {
						// The dialog is closed first so it disappears on every outcome of the
						// reply.
						progressDialog.dismiss();
						try {
							// Status 0 is success; any other status shows the server's own
							// message, and an exception while reading the reply shows a generic
							// failure toast instead.
							if (token.getStatus() == 0) {
								MusicApp.PassportToken = token
										.getPassportToken();
								MusicApp.UserMobile = token.getUser()
										.getUserMobile();
								MusicApp.UserAppId = token.getUser()
										.getUserAppId() + "";
								MusicApp.UserHeaderUrl = token.getUser()
										.getUserHeaderUrl();
								MusicApp.UserId = token.getUser().getId();
								MusicApp.UserName = token.getUser()
										.getUserName();


								PreferenceUtils.put(SLoginActivity.this,
										PreferenceUtils.UserMobile,
										MusicApp.UserMobile);
								PreferenceUtils.put(SLoginActivity.this,
										PreferenceUtils.PassportToken,
										MusicApp.PassportToken);
								PreferenceUtils.put(SLoginActivity.this,
										PreferenceUtils.UserAppId,
										MusicApp.UserAppId);
								PreferenceUtils.put(SLoginActivity.this,
										PreferenceUtils.UserHeaderUrl,
										MusicApp.UserHeaderUrl);
								PreferenceUtils.put(SLoginActivity.this,
										PreferenceUtils.UserId,
										MusicApp.UserId);
								PreferenceUtils.put(SLoginActivity.this,
										PreferenceUtils.UserName,
										MusicApp.UserName);

								ToastView.ShowTotastCenter(
										getApplicationContext(), "登录成功");
								LogUtils.e("md5",
										AndroidUtils
												.getMd5MessageDigest(MusicApp.UserId
														.getBytes()) + "");
								// The alias is the MD5 of the user id, matching the registration
								// screen.
								PushManager
										.getInstance()
										.bindAlias(
												getApplicationContext(),
												AndroidUtils
														.getMd5MessageDigest(MusicApp.UserId
																.getBytes()));

								RedHrartMusic();

								// Hands result code 100 and the launching intent back to an
								// activity that started this one for a result.
								setResult(100, getIntent());

								finish();
							} else {
								ToastView.ShowTotastCenter(
										getApplicationContext(),
										token.getContent() + "");
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastView.ShowTotastCenter(getApplicationContext(), "登录失败");
						}
					}
				}));
	}

	/**
	 * 获取加密信息
	 */
	private void XutilsPostencryption() {
		WebRequestExcutor.ThreadExcuteXutilsMethod(LoginToken.class,
				new WebRequestDTO("bh.usercenter.login.request", "1.0", null,
						new ICallBackExcute<LoginToken>() {

							@Override
							public void Excute(LoginToken loginToken) {
								SLoginActivity.EncryptSeed = loginToken
										.getEncryptSeed();// 获取加密种子
								SLoginActivity.PasswordToken = loginToken
										.getPasswordToken();
								// Only a non-empty token triggers the login request; otherwise the
								// tap ends without any message.
								if (SLoginActivity.PasswordToken != null
										&& SLoginActivity.PasswordToken.length() > 0) {
									XutilsPostLogin();
								}
							}
						}));
	}

	private void RedHrartMusic() {
		// 请求我喜欢的歌曲
		WebRequestExcutor
				.ThreadExcuteXutilsMethod(
						SceneMusicsModel.class,
						new WebRequestDTO(
								"bh.usercenter.heartmusic.get",
								"1.0",
								null,
								new ICallBackExcute<List<SceneMusicsModel>>() {
									@Override
									public void Excute(
											List<SceneMusicsModel> musics) {
										// Each hearted song is added to the local collection one
										// by one; an empty list adds nothing.
										for (int i = 0; i < musics.size(); i++) {
											EntityDao
													.getInstance(
															getApplicationContext())
													.addMusicCollect(
															musics.get(i));
										}
									}
								}));
	}

	@Override
	public void onClick(View v) {
		if (back_btn == v) {// 返回
			finish();
			// 连接动画 下出
			overridePendingTransition(R.anim.push_bottom_in,
					R.anim.push_bottom_out);
		} else if (forget_pwd == v) {// 忘记密码
			Intent intent = new Intent(this, InputPhoneNumActivity.class);
			// The typed number is passed on unvalidated, possibly empty, together with type 1.
			intent.putExtra("phoneNum", user_edit.getText().toString());
			intent.putExtra("type", 1);
			startActivity(intent);
			overridePendingTransition(R.anim.push_bottom_in,
					R.anim.push_up_out);
		} else if (regist == v) {// 注册
			// Sign-up opens the user-info screen with type 0 and closes this screen, while the
			// reset path leaves it open underneath.
			Intent intent = new Intent(this, UserInfoActivity.class);
			intent.putExtra("type", 0);
			startActivity(intent);
			overridePendingTransition(R.anim.push_bottom_in,
					R.anim.push_up_out);
			finish();
		} else if (login_btn == v) {// 登录
			// The phone is checked before the password, so only the first failing field is
			// reported; the seed request runs only when both pass.
			if (!ControlDataValidate.MobileNOValidate(user_edit)) {
				Toast.makeText(SLoginActivity.this, "请输入正确的手机号码",
						Toast.LENGTH_LONG).show();
			} else if (!ControlDataValidate.PasswordTextValidate(user_pwd)) {
				Toast.makeText(getApplicationContext(), "请输入正确的密码",
						Toast.LENGTH_LONG).show();
			} else {
				XutilsPostencryption();
			}

		}
	}

}
