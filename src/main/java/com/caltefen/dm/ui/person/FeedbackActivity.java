/*
 * Collects a complaint: four rows act as a single-choice group that sets a numeric type and its
 * label, and a button posts both with the typed text to the server. The click handler is the only
 * writer of SuggestType and SuggestTypeName. On each row tap it sets all four checkboxes
 * explicitly, so exactly one shows as checked. Posting goes through WebRequestExcutor with a
 * callback that shows a toast for the outcome and then closes the screen.
 */
package com.caltefen.dm.ui.person;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.caltefen.dm.R;
import com.caltefen.dm.base.SwipeBackActivity;
import com.caltefen.dm.utils.SystemBarTintManager;
import com.caltefen.dm.utils.webRequest.ICallBackExcute;
import com.caltefen.dm.utils.webRequest.WebRequestDTO;
import com.caltefen.dm.utils.webRequest.WebRequestExcutor;
import com.caltefen.dm.view.fragement.TitleView;

import org.json.JSONObject;

/**
 *
 * 我要吐槽
 *
 *
 */
public class FeedbackActivity extends SwipeBackActivity implements View.OnClickListener {

    private TitleView mTitle;

    @ViewInject(R.id.one_rel)
    private RelativeLayout one_rel;
    @ViewInject(R.id.one)
    private CheckBox one;
    @ViewInject(R.id.two_rel)
    private RelativeLayout two_rel;
    @ViewInject(R.id.two)
    private CheckBox two;
    @ViewInject(R.id.three_rel)
    private RelativeLayout three_rel;
    @ViewInject(R.id.three)
    private CheckBox three;
    @ViewInject(R.id.four_rel)
    private RelativeLayout four_rel;
    @ViewInject(R.id.four)
    private CheckBox four;
    @ViewInject(R.id.edit)
    private EditText edit;
    @ViewInject(R.id.post_btn)
    private Button post_btn;


    /**
     * Type code sent as SuggestType; 0 to 3 map to the four rows in order. It starts at 0 with the
     * first row's label, so posting without tapping a row files the text under the first type.
     */
    private int   SuggestType      =0;
    private String SuggestTypeName  ="产品意见";




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_feedback);
        ViewUtils.inject(this);
        initView();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.slidingmenu_bg);
    }

    private void initView() {
        mTitle = (TitleView) findViewById(R.id.title);
        mTitle.setTitle("我要吐槽");
        mTitle.setLeftButton("返回",
                new TitleView.OnLeftButtonClickListener() {
                      @Override
                      public void onClick(View button) {
                             finish();
                      }
                });

        one_rel.setOnClickListener(this);
        two_rel.setOnClickListener(this);
        three_rel.setOnClickListener(this);
        four_rel.setOnClickListener(this);
        post_btn.setOnClickListener(this);
    }

    /**
     * Builds a JSON body with the type code, its label and the raw text, and posts it as a string
     * to the suggest post service at version 1.0. If a put throws, the stack trace is printed and
     * whatever was already put is still sent.
     */
    private void xUtilsPost() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SuggestType", SuggestType);
            jsonObject.put("SuggestTypeName", SuggestTypeName);
            jsonObject.put("Content", edit.getText().toString());
        } catch(Exception e) {
            e.printStackTrace();
        }
        // jsonObject + "" calls the object's toString, which yields its JSON text as the request
        // body.
        WebRequestExcutor.ThreadExcuteXutilsMethod(String.class,
                new WebRequestDTO("bh.sys.suggest.post", "1.0", jsonObject+"",
                        new ICallBackExcute<String>() {

                            @Override
                            public void Excute(String str) {

                                // Only the exact reply "true" counts as success, and any other
                                // string shows the failure toast. Both branches call finish, so
                                // the form closes whatever the outcome.
                                if(str.equals("true")) {
                                    Toast.makeText(getApplicationContext(), "感谢您的宝贵意见", Toast.LENGTH_LONG).show();
                                    finish();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Sorry,提交失败", Toast.LENGTH_LONG).show();

                                    finish();
                                }
                            }
                        }));
    }

    @Override
    public void onClick(View v) {
        // Each row clears the other three checkboxes and checks its own. For example, tapping the
        // third row leaves only three checked and sets type 2 with its label. The code and label
        // must change together, because both are sent.
        if(one_rel == v) {
            one.setChecked(true);
            two.setChecked(false);
            three.setChecked(false);
            four.setChecked(false);

            SuggestType=0;
            SuggestTypeName  ="产品意见";
        } else if (two_rel == v) {
            one.setChecked(false);
            two.setChecked(true);
            three.setChecked(false);
            four.setChecked(false);

            SuggestType=1;
            SuggestTypeName  ="程序错误";
        } else if (three_rel == v) {
            one.setChecked(false);
            two.setChecked(false);
            three.setChecked(true);
            four.setChecked(false);

            SuggestType=2;
            SuggestTypeName  ="缺少歌曲";
        } else if(four_rel == v) {
            one.setChecked(false);
            two.setChecked(false);
            three.setChecked(false);
            four.setChecked(true);

            SuggestType=3;
            SuggestTypeName  ="其他";
        } else if(post_btn == v) {
            // Only zero-length text is rejected here; text made of whitespace alone passes and is
            // posted.
            if(edit.getText().toString().length()==0) {
                Toast.makeText(getApplicationContext(), "请提出您的宝贵意见", Toast.LENGTH_LONG).show();
            } else {
                xUtilsPost();
            }
        }
    }

    /**
     * 设置状态栏透明的方法
     *
     * @param on
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        // Same read-modify-write as in the other person screens: the translucent status bit is set
        // or cleared, then written back with setAttributes.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);

    }

}
