/*
 * Finishes a phone-based sign-up. On start it asks the server for an encryption seed and a
 * password token and stores both in SLoginActivity's static fields. Its callback then requests an
 * SMS code for the phone number passed in the intent. The login button sends a registration
 * request whose password is encrypted with that seed, so the seed request must have succeeded
 * first. A successful reply is copied into MusicApp's static user fields and the preferences, the
 * push alias is bound, hearted songs are pulled into the local database, and the main screen
 * replaces this one, while TimeCount locks the code button for sixty seconds after each SMS
 * request.
 */
package com.caltefen.dm.ui.login.slidingmenu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.caltefen.dm.model.StatusResult;
import com.caltefen.dm.ui.MusicApp;
import com.caltefen.dm.ui.slidingmenu.SlidingmenuMainActivity;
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

public class SCreatePwdActivity extends RootsActivity implements View.OnClickListener {
	@ViewInject(R.id.verfication_btn)
	private TextView verfication_btn;// 获取验证码按钮
	@ViewInject(R.id.login_btn)
	private Button login_btn;// 注册按钮
	@ViewInject(R.id.back_btn)
	private ImageView back_btn;// 返回按钮
	@ViewInject(R.id.pwd)
	private EditText pwd;
	@ViewInject(R.id.verification_edit)
	private EditText verification_edit;
	/**
	 * Taken from the launching intent's "phoneNum" extra and sent as Mob in both the SMS and the
	 * registration request.
	 */
	private String phoneNum;
	private TimeCount time;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_screate_pwd);
		ViewUtils.inject(this);
		initView();
	}

	/**
	 * Overwritten in initView by the intent's "type" extra, which falls back to -1 when absent, so
	 * the initial 1 only holds before onCreate; the value is sent unchanged as Type in both
	 * requests.
	 */
	private int Type = 1;

	private void initView() {
		login_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		verfication_btn.setOnClickListener(this);
		phoneNum = getIntent().getStringExtra("phoneNum");
		Type = getIntent().getIntExtra("type", -1);

		// Sixty-second countdown ticking once a second; it is built before the seed request starts
		// because the SMS callback calls start on it.
		time = new TimeCount(60000, 1000);
		// Starts the chain of seed request, then SMS request; within this activity nothing else
		// fetches the EncryptSeed and PasswordToken that registration needs.
		XutilsPostencryption();

	}

	/**
	 * 获取验证码
	 */
	private void XutilsPostVerification() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Code carries the password token from the seed reply, so this must run after
			// XutilsPostencryption's callback has stored it.
			jsonObject.put("Type", Type);
			jsonObject.put("Mob", phoneNum);
			jsonObject.put("Code", SLoginActivity.PasswordToken);
		} catch (Exception e) {
			e.printStackTrace();
		}
		WebRequestExcutor.ThreadExcuteXutilsMethod(StatusResult.class,
				new WebRequestDTO("bh.usercenter.mobile.sms.post", "1.0",
						""+jsonObject,
						new ICallBackExcute<StatusResult>() {

							@Override
							public void Excute(StatusResult sr) {
								// Status 0 means the SMS was accepted; any other status shows the
								// server's message. The countdown starts whatever the outcome,
								// even for a null result, so the button stays locked for sixty
								// seconds after a failed request too.
								if(sr!=null){
									if(sr.getStatus()!=0){
										ToastView.ShowTotastCenter(getBaseContext(),sr.getContent());
									}
								
								}
								time.start();
							}
						}));

	}

	/**
	 * 注册
	 */
	private void XutilsPostRegist() {
		// The dialog can be cancelled with Back and is otherwise closed by whichever callback
		// answers.
		progressDialog=	ProgressDialog.show(this, null, "加载数据...",
				false, true);

		JSONObject jsonObject = new JSONObject();
		// Any exception while building the body is only printed, and the fields put before it are
		// still sent.
		try {
			jsonObject.put("Type", Type);
			jsonObject
					.put("ValdateToken", verification_edit.getText().toString());
			jsonObject.put("Mob", phoneNum);
			jsonObject.put("UserName", getIntent().getStringExtra("nickName"));
			jsonObject.put("UserHeaderUrl",
					getIntent().getStringExtra("titleUrl"));
			jsonObject.put("UserBirthday",
					getIntent().getStringExtra("birthday"));
			// Gender defaults to 1 when the launching intent has no "gender" extra.
			jsonObject.put("UserGender", getIntent().getIntExtra("gender", 1));
			jsonObject.put("PasswordToken", SLoginActivity.PasswordToken);
			// The typed password is encrypted with the shared seed and hex-encoded before it is
			// put in the body.
			jsonObject.put(
					"Pwd",
					AndroidUtils.toHexString(AndroidUtils.encrypt(pwd.getText()
							.toString(), SLoginActivity.EncryptSeed)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		WebRequestExcutor.ThreadExcuteXutilsMethod(LoginToken.class,
				new WebRequestDTO("bh.usercenter.register.post", "2.0",
						jsonObject + "", new ICallBackExcute<LoginToken>() {
							@Override
							public void ErrorExcute(int StatusCode, String errorMessage) {
								// Errors arrive here instead of in Excute; both paths dismiss the
								// dialog before anything else.
								progressDialog.dismiss();
								Toast.makeText(SCreatePwdActivity.this,
										"注册失败", Toast.LENGTH_LONG).show();
							}

							@Override
							public void Excute(LoginToken token) {
								progressDialog.dismiss();
								LogUtils.e("返回参数", token + "");
								try {
									// Only status 0 counts as success; any exception while reading
									// the token or its nested user falls to the catch below and
									// shows the same failure toast.
									if (token.getStatus() == 0) {
										MusicApp.PassportToken = token
												.getPassportToken();
										MusicApp.UserMobile = token.getUser()
												.getUserMobile();
										MusicApp.UserAppId = token.getUser()
												.getUserAppId() + "";
										MusicApp.UserHeaderUrl = token
												.getUser().getUserHeaderUrl();
										MusicApp.UserId = token.getUser()
												.getId();
										MusicApp.UserName = token.getUser()
												.getUserName();
										LogUtils.e("返回参数uset", MusicApp.UserMobile
												+ MusicApp.UserAppId
												+ MusicApp.UserName + "==="
												+ MusicApp.UserHeaderUrl);
										// Each user field is persisted in preferences as well as
										// held in MusicApp's static fields.
										PreferenceUtils.put(
												SCreatePwdActivity.this,
												PreferenceUtils.UserMobile,
												MusicApp.UserMobile);
										PreferenceUtils.put(
												SCreatePwdActivity.this,
												PreferenceUtils.PassportToken,
												MusicApp.PassportToken);
										PreferenceUtils.put(
												SCreatePwdActivity.this,
												PreferenceUtils.UserAppId,
												MusicApp.UserAppId);
										PreferenceUtils.put(
												SCreatePwdActivity.this,
												PreferenceUtils.UserHeaderUrl,
												MusicApp.UserHeaderUrl);
										PreferenceUtils.put(
												SCreatePwdActivity.this,
												PreferenceUtils.UserId,
												MusicApp.UserId);
										PreferenceUtils.put(
												SCreatePwdActivity.this,
												PreferenceUtils.UserName,
												MusicApp.UserName);
										Toast.makeText(
												SCreatePwdActivity.this, "登陆成功",
												Toast.LENGTH_LONG).show();

										// The push alias is the MD5 digest of the user id, the
										// same alias the login screen binds.
										PushManager
												.getInstance()
												.bindAlias(
														getApplicationContext(),
														AndroidUtils
																.getMd5MessageDigest(MusicApp.UserId
																		.getBytes()));

										// Runs asynchronously while this activity finishes right
										// after, so its callback reaches the database through the
										// application context.
										RedHrartMusic();
										startActivity(new Intent(
												SCreatePwdActivity.this,
												SlidingmenuMainActivity.class));
										finish();
									} else {
										Toast.makeText(SCreatePwdActivity.this,
												"注册失败", Toast.LENGTH_LONG).show();
									}

								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(SCreatePwdActivity.this,
											"注册失败", Toast.LENGTH_LONG).show();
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
								// Overwrites the static seed and token in SLoginActivity that
								// registration reads later.
								SLoginActivity.EncryptSeed = loginToken
										.getEncryptSeed();// 获取加密种子
								SLoginActivity.PasswordToken = loginToken
										.getPasswordToken();
								// The SMS code is requested only when a non-empty token arrived.
								if (SLoginActivity.PasswordToken.length() > 0) {
									XutilsPostVerification();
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
		if (verfication_btn == v) {
			// The countdown starts at once to lock the button, and the SMS callback starts it
			// again when the server answers.
			time.start();
			XutilsPostVerification();
		} else if (login_btn == v) {// 注册
			if (!ControlDataValidate.PasswordTextValidate(pwd)) {
				Toast.makeText(getApplicationContext(), "请输入正确的密码",
						Toast.LENGTH_LONG).show();
			} else {
				// Registration is skipped without any message when no password token has been
				// fetched yet.
				if (SLoginActivity.PasswordToken != null
						&& SLoginActivity.PasswordToken.length() > 0) {
					XutilsPostRegist();
				}
			}
		} else if (back_btn == v) {// 返回
			// The slide animation is set right after finish so it applies to the closing
			// transition.
			finish();
			// 连接动画 下出
			overridePendingTransition(R.anim.push_bottom_in,
					R.anim.push_bottom_out);
		}

	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		/**
		 * Takes the total duration and tick interval in milliseconds; this activity uses 60000 and
		 * 1000.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Re-enables the button and relabels it once the full duration has passed.
			verfication_btn.setText("重新验证");
			verfication_btn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Clickability is cleared on every tick, so the button stays locked for the whole
			// countdown.
			verfication_btn.setClickable(false);
			// Shows whole seconds left, truncating: 59400 ms shows 59秒, and a tick under 1000 ms
			// shows 0秒.
			verfication_btn.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
