/*
 * Screen where the user enters the SMS code sent to the number passed in the "phoneNum" extra.
 * Tapping the code button starts a 60-second TimeCount that locks that button and posts
 * bh.usercenter.mobile.sms.post to ask for a code. Tapping next checks the code's length and posts
 * bh.usercenter.mobile.sms.validate.get. A passing check stores the returned ValdateToken in
 * MusicApp and opens CreatePwdActivty with the same number. Both requests share one HttpUtils,
 * phoneNum and Type, all set in initView, which must run after ViewUtils.inject.
 */
package com.caltefen.dm.ui.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.caltefen.dm.R;
import com.caltefen.dm.base.RootsActivity;
import com.caltefen.dm.ui.MusicApp;
import com.caltefen.dm.utils.AndroidUtils;
import com.caltefen.dm.utils.LogUtils;

import org.json.JSONObject;

/**
 * @todo 输入验证码
 */
@SuppressLint("SimpleDateFormat")
public class InputVerification extends RootsActivity implements View.OnClickListener {
    @ViewInject(R.id.back_btn)
    private ImageView back_btn;
    @ViewInject(R.id.next_btn)
    private TextView next_btn;
    @ViewInject(R.id.up_btn)
    private TextView up_btn;
    @ViewInject(R.id.verification_edit)
    private EditText verification_edit;
    @ViewInject(R.id.verfication_btn)
    private TextView verfication_btn;
    private HttpUtils httpUtils;
    private String phoneNum;
    /**
     * Sent as "Type" in both requests; nothing in this class changes it from 1.
     */
    private int Type = 1;
    /**
     * Created once in initView and reused, so every tap of the code button restarts the same
     * countdown.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_input_verification);
        // Fills the @ViewInject fields from the layout; initView dereferences them, so it has to
        // run after this call.
        ViewUtils.inject(this);
        initView();
    }


    private void initView() {
        next_btn.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        up_btn.setOnClickListener(this);
        verfication_btn.setOnClickListener(this);
        // Without the extra this is null, and JSONObject.put with a null value leaves "Mob" out of
        // both requests.
        phoneNum = getIntent().getStringExtra("phoneNum");
        httpUtils = new HttpUtils();
        // 60000 ms in total with a tick every 1000 ms, so the button stays locked for about a
        // minute.
        time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
    }


    /**
     * Asks the server to send a code to phoneNum. The payload JSON goes in the "parainfo" query
     * parameter beside "methodversion", even though the method is POST. If building the payload
     * throws, the request is still sent with whatever parameters were added before the exception.
     */
    private void XutilsPostVerification() {
        RequestParams params = new RequestParams();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Type", Type);
            jsonObject.put("Mob", phoneNum);
            jsonObject.put("UUID", AndroidUtils.getClientId(getApplicationContext()));
            params.addQueryStringParameter("methodversion", MusicApp.versionCode);
            params.addQueryStringParameter("parainfo", jsonObject + "");
            LogUtils.e("获取验证码", jsonObject + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, MusicApp.baseUrl + "bh.usercenter.mobile.sms.post",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("发送验证码", responseInfo.result + "");
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // A missing or non-numeric Status reads as -1 and counts as failure.
                            // On Status 0 nothing is shown, and the running countdown is the only
                            // feedback.
                            int Status = jsonObject.optInt("Status", -1);
                            if (Status != 0) {
                                String msg = jsonObject.optString("FeedbackResult", "");
                                Toast.makeText(InputVerification.this, msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Checks the typed code against phoneNum and Type. The input goes as "code", in the same
     * parainfo/methodversion shape as the code request.
     */
    private void XutilsPost() {
        RequestParams params = new RequestParams();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Type", Type);
            jsonObject.put("Mob", phoneNum);
            jsonObject.put("code", verification_edit.getText().toString());
            params.addQueryStringParameter("methodversion", MusicApp.versionCode);
            params.addQueryStringParameter("parainfo", jsonObject + "");
            LogUtils.e("注册验证", jsonObject + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, MusicApp.baseUrl + "bh.usercenter.mobile.sms.validate.get",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("注册验证", responseInfo.result + "");
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            int Status = jsonObject.optInt("Status", -1);
                            if (Status == 0) {
                                String Result = jsonObject.optString("BizResult", "");
                                // BizResult is itself a JSON string. If it is empty or malformed
                                // this throws, the catch swallows the exception, and the next
                                // screen does not open.
                                JSONObject jsObject = new JSONObject(Result);
                                // Kept in the app-wide MusicApp field rather than put in the
                                // intent, so later screens read it from there.
                                MusicApp.ValdateToken = jsObject.optString("ValdateToken", "");

                                Intent intent = new Intent(InputVerification.this,
                                        CreatePwdActivty.class);
                                intent.putExtra("phoneNum", phoneNum);
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_top, R.anim.in_from_bottom);
                            } else {
                                String msg = jsonObject.optString("FeedbackResult", "");
                                Toast.makeText(InputVerification.this, msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        if (next_btn == v) {
            // Only the length is checked: exactly 4 characters of any kind pass, so "12a4" is
            // sent, while "123" or "12345" shows the toast and sends nothing.
            if (verification_edit.getText().toString().length() != 4) {
                Toast.makeText(getApplicationContext(), "输入正确的验证码", Toast.LENGTH_LONG).show();
            } else {
                XutilsPost();
            }
        } else if (up_btn == v) {
            finish();
        } else if (back_btn == v) {
            finish();
        } else if (verfication_btn == v) {
            // The countdown starts before the request and whatever its result, so a failed send
            // still locks the button for the full minute.
            time.start();
            XutilsPostVerification();
        }
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Reached after the full period; makes the button usable again so the user can request
            // another code.
            verfication_btn.setText("重新验证");
            verfication_btn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            verfication_btn.setClickable(false);
            // Integer division truncates, so 45999 ms left shows 45.
            verfication_btn.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
