/*
 * First step of the phone-number flow: the user enters a mobile number, which is checked locally
 * and then sent to the server to ask whether it is already registered. The type extra decides
 * which answer lets the user continue: in the enter-password flow (1) the number must already
 * exist, and in the set-password flow (0) it must not. On success SCreatePwdActivity opens with
 * the number, the type and the profile extras this screen received.
 */
package com.caltefen.dm.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.caltefen.dm.R;
import com.caltefen.dm.base.RootsActivity;
import com.caltefen.dm.ui.login.slidingmenu.SCreatePwdActivity;
import com.caltefen.dm.utils.ControlDataValidate;
import com.caltefen.dm.utils.LogUtils;
import com.caltefen.dm.utils.ToastView;
import com.caltefen.dm.utils.webRequest.ICallBackExcute;
import com.caltefen.dm.utils.webRequest.WebRequestDTO;
import com.caltefen.dm.utils.webRequest.WebRequestExcutor;

import org.json.JSONException;
import org.json.JSONObject;

public class InputPhoneNumActivity extends RootsActivity  implements View.OnClickListener {

    /**
     * Read from the launching intent; any value other than 0 or 1 means the server reply is
     * ignored.
     */
    private int type = -1; // 0设置密码 1输入密码
    /**
     * 返回按钮
     */
    @ViewInject(R.id.back_btn)
    private ImageView back_btn;
    @ViewInject(R.id.next_btn)
    private Button next_btn;
    @ViewInject(R.id.phone_edit)
    private EditText phone_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_input_phone_num);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        next_btn.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        type = getIntent().getIntExtra("type", -1);
        // Pre-fills the number when the caller supplies one; a null extra leaves the field empty.
        phone_edit.setText(getIntent().getStringExtra("phoneNum"));
    }

    private void validation() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Whitespace is trimmed for the check, but the forwarded phoneNum extra uses the
            // untrimmed text.
            jsonObject.put("Mob", phone_edit.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply reaches Excute as a plain string that is compared with "true" and "false".
        WebRequestExcutor.ThreadExcuteXutilsMethod(String.class, new WebRequestDTO("bh.usercenter.mobile.check.get", "1.0", "" + jsonObject, new ICallBackExcute<String>() {
            @Override
            public void Excute(String result) {
                LogUtils.e("红星歌曲操作结果", result + "");
                if (type == 1) {//验证密码操作
                    // "true" means the number is known, so password entry can go ahead.
                    if (result.equals("true")) {
                        Intent intent = new Intent(InputPhoneNumActivity.this, SCreatePwdActivity.class);
                            intent.putExtra("type", type);
                            intent.putExtra("phoneNum", phone_edit.getText().toString());
                            intent.putExtra("nickName",getIntent().getStringExtra("nickName") );
                            intent.putExtra("birthday",getIntent().getStringExtra("birthday") );
                            intent.putExtra("titleUrl",getIntent().getStringExtra("titleUrl") );
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_up_out);
                    } else {
                        ToastView.ShowTotastCenter(getApplicationContext(), "该手机未注册");
                    }
                }else if(type == 0){//设置密码
                    // "false" means the number is not yet taken, so it is free to register.
                    if (result.equals("false")){
                        Intent intent = new Intent(InputPhoneNumActivity.this, SCreatePwdActivity.class);
                            intent.putExtra("type", type);
                            intent.putExtra("phoneNum", phone_edit.getText().toString());
                            intent.putExtra("nickName",getIntent().getStringExtra("nickName") );
                            intent.putExtra("birthday",getIntent().getStringExtra("birthday") );
                            intent.putExtra("titleUrl",getIntent().getStringExtra("titleUrl") );
                            // gender is forwarded only in this branch, defaulting to 1 when the
                            // caller gave none.
                            intent.putExtra("gender",getIntent().getIntExtra("gender", 1) );
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_up_out);
                    }else{
                        ToastView.ShowTotastCenter(getApplicationContext(), "该手机已注册");
                    }
                }
            }
        }));
    }

    @Override
    public void onClick(View v) {
        if (next_btn == v) {
            // The local format check runs first so an invalid number never reaches the server.
            if(!ControlDataValidate.MobileNOValidate(phone_edit)){
                Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_LONG).show();
            }else {
                validation();
            }
        } else if (back_btn == v) {
            finish();
            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        }
    }


}
