/*
 * Lets a user choose a password and completes registration for the phone number handed over by the
 * previous screen. On creation it requests an encryption seed and a password token from the
 * server. The register button checks the password locally, asks for the seed again if it has not
 * arrived, and otherwise posts the encrypted password together with the token. A successful
 * registration stores the passport token and mobile number in MusicApp statics and in preferences,
 * closes this screen, opens MainActivity and switches it to the first tab.
 */
package com.caltefen.dm.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.caltefen.dm.base.BaseFragmentActivity;
import com.caltefen.dm.ui.MainActivity;
import com.caltefen.dm.ui.MusicApp;
import com.caltefen.dm.utils.AndroidUtils;
import com.caltefen.dm.utils.LogUtils;
import com.caltefen.dm.utils.sp.PreferenceUtils;
import com.caltefen.dm.view.fragement.FragmentIndicator;

import org.json.JSONObject;

/**
 * 设置密码，点击完成后注册
 */
public class CreatePwdActivty extends BaseFragmentActivity implements View.OnClickListener {
    @ViewInject(R.id.back_btn)
    private ImageView back_btn;
    @ViewInject(R.id.login_btn)
    private Button login_btn;
    @ViewInject(R.id.pwd)
    private EditText pwd;
    private HttpUtils httpUtils;
    /**
     * Starts as "" but initView overwrites it with the "phoneNum" extra, which is null if the
     * intent carries none.
     */
    private String phoneNum="";
    /**
     * Filled by XutilsPostencryption; an empty EncryptSeed is what onClick checks to decide
     * between registering and requesting again.
     */
    private String EncryptSeed="";
    private String PasswordToken="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_create_pwd);
        ViewUtils.inject(this);
        // initView must run first because it creates httpUtils, which XutilsPostencryption uses at
        // once.
        initView();
        XutilsPostencryption();
    }
    /**
     * Fetches EncryptSeed and PasswordToken with an empty parainfo object. Until a successful
     * reply arrives, both stay "" and registration waits for them.
     */
    private void XutilsPostencryption() {
        RequestParams params = new RequestParams();
        try {
            JSONObject jsonObject = new JSONObject();
            params.addQueryStringParameter("methodversion", MusicApp.versionCode);
            params.addQueryStringParameter("parainfo", jsonObject + "");
            LogUtils.e("加密",jsonObject+"");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // A failed request leaves the seed and token unchanged and says so.
        httpUtils.send(HttpRequest.HttpMethod.POST, MusicApp.baseUrl +"bh.usercenter.login.request", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(CreatePwdActivty.this,"网络请求失败",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // A missing Status defaults to -1 and falls into the error branch, so the seed
                    // is taken only from a reply that reports 0.
                    int Status = jsonObject.optInt("Status", -1);
                    if (Status == 0) {
                        String result = jsonObject.optString("BizResult", "");
                      // BizResult is a JSON string nested inside the outer JSON; if it is empty or
                      // malformed the parse throws, the catch below swallows it and the seed stays
                      // "".
                      JSONObject  jsObject = new JSONObject(result);
                       EncryptSeed= jsObject.optString("EncryptSeed","");
                       PasswordToken= jsObject.optString("PasswordToken","");
                    }else{
                        Toast.makeText(CreatePwdActivty.this,jsonObject.optString("FeedbackResult",""),Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        back_btn.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        phoneNum=getIntent().getStringExtra("phoneNum");
        httpUtils=new HttpUtils();
    }

    /**
     * 注册
     */
    private void XutilsPostRegist() {
        RequestParams params = new RequestParams();
        try {
            JSONObject jsonObject = new JSONObject();
            // ValdateToken comes from an earlier step held in MusicApp; PasswordToken pairs this
            // request with the seed used to encrypt the password.
            jsonObject.put("ValdateToken", MusicApp.ValdateToken);
            jsonObject.put("Mob",phoneNum);
            jsonObject.put("PasswordToken", PasswordToken);
            // The typed password is not sent as entered: it is encrypted with the server's seed
            // and then hex-encoded.
            jsonObject.put("Pwd", AndroidUtils.toHexString(AndroidUtils.encrypt(pwd.getText().toString(), EncryptSeed)));
            params.addQueryStringParameter("methodversion", MusicApp.versionCode);
            params.addQueryStringParameter("parainfo", jsonObject + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, MusicApp.baseUrl +"bh.usercenter.register.post", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(CreatePwdActivty.this,"注册失败",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    int Status = jsonObject.optInt("Status", -1);
                    // Two levels of status are checked, the outer one for the call and the one
                    // inside BizResult for the registration itself, and both must be 0.
                    if (Status == 0) {
                        String result = jsonObject.optString("BizResult", "");
                        JSONObject jsonResult= new JSONObject(result);
                        int Status1 = jsonResult.optInt("Status", -1);
                        if(Status1==0){
                            MusicApp.PassportToken = jsonResult.optString("PassportToken", "");
                            MusicApp.UserMobile=phoneNum;

                            // Preferences carry the mobile number and token beyond this process,
                            // while the MusicApp fields serve the running app.
                            PreferenceUtils.put(getApplicationContext(),
                                    PreferenceUtils.UserMobile,MusicApp.UserMobile);
                            PreferenceUtils.put(getApplicationContext(),
                                    PreferenceUtils.PassportToken,MusicApp.PassportToken);

                            Toast.makeText(CreatePwdActivty.this,"注册成功",Toast.LENGTH_LONG).show();
                            // Finishing here removes this screen from the back stack, so Back from
                            // MainActivity does not land on it.
                            finish();
                            startActivity(new Intent(getApplicationContext(), MainActivity.class));
                            // Relies on MainActivity.mFragments already holding four created
                            // fragments.
                            backHomeFragment();
                        }else{
                            Toast.makeText(CreatePwdActivty.this,"注册失败",Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(CreatePwdActivty.this,jsonObject.optString("FeedbackResult",""),Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(back_btn==v){
            finish();
        }else  if(login_btn==v){
            // Checks run in order: "abc12" (5 characters) fails here, "12345678" fails the next
            // rule when isNumeric accepts it, and "123456789" passes both.
            if(pwd.getText().toString().length()<6){
                Toast.makeText(getApplicationContext(),"请输入正确的密码",Toast.LENGTH_LONG).show();
            }else if(pwd.getText().toString().length()<9 && AndroidUtils.isNumeric(pwd.getText().toString())){
                // 短于9位的纯数字密码不允许
                Toast.makeText(getApplicationContext(),"请输入正确的密码",Toast.LENGTH_LONG).show();
            }else if(EncryptSeed.equals("")){
                // Without the seed the password cannot be encrypted; it is asked for again.
                Toast.makeText(getApplicationContext(),"请稍后再试",Toast.LENGTH_LONG).show();
                XutilsPostencryption();
            }else{
                // Reached only once a seed is present, so XutilsPostRegist never encrypts with an
                // empty seed.
                XutilsPostRegist();
            }
        }
    }

    /**
     * 切换回到首页
     */
    private void backHomeFragment() {
        // 切换到第一个fragment
        MainActivity.mFragments[0].getFragmentManager().beginTransaction()
                .hide(MainActivity.mFragments[1]).hide(MainActivity.mFragments[2]).hide(MainActivity.mFragments[3]).show( MainActivity.mFragments[0]).commit();
        // Keeps the tab indicator in step with the fragment just shown.
        FragmentIndicator.setIndicator(0);
    }
}
