/*
 * Shows the about screen: once the layout is inflated and the annotated views injected, it titles
 * the bar, prints the app version and sends taps on three rows to an update check, the guide pages
 * or a function web page. onCreate must inflate before ViewUtils.inject, and inject before
 * initView, because initView uses the injected fields. On KitKat and above the status bar is made
 * translucent, and then it is tinted with the sliding menu background colour.
 */
package com.caltefen.dm.ui.person;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.caltefen.dm.R;
import com.caltefen.dm.base.BaseActivity;
import com.caltefen.dm.ui.MusicApp;
import com.caltefen.dm.utils.CheckUpdateUtil;
import com.caltefen.dm.utils.SystemBarTintManager;
import com.caltefen.dm.view.fragement.TitleView;

/**
 *
 * 关于我们
 *
 *
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Found by id in initView rather than injected, so it stays null until initView runs.
     */
    private TitleView mTitle;

    @ViewInject(R.id.updata_rel)
    private RelativeLayout updata_rel;
    @ViewInject(R.id.launch_rel)
    private RelativeLayout launch_rel;
    @ViewInject(R.id.function_rel)
    private RelativeLayout function_rel;
    @ViewInject(R.id.Version_Code)
    private TextView Version_Code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_about_us);
        ViewUtils.inject(this);
        initView();

        // The translucent status flag exists only from KitKat, so older versions skip it and get
        // only the tint manager below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.slidingmenu_bg);
    }

    private void initView() {
        mTitle = (TitleView) findViewById(R.id.title);
        mTitle.setTitle("关于我们");
        mTitle.setLeftButton("设置",
                new TitleView.OnLeftButtonClickListener() {
                      @Override
                      public void onClick(View button) {
                             finish();
                      }
                });


        Version_Code.setText("Version " + MusicApp.versionCode);

        updata_rel.setOnClickListener(this);
        launch_rel.setOnClickListener(this);
        function_rel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the injected rows, so a click from any other view
        // does nothing.
        if (updata_rel == v) {
            // Indeterminate is false and cancelable is true, so the user can dismiss the dialog
            // with back; the dialog is handed to CheckUpdateUtil together with this activity.
            ProgressDialog mProgressDialog = ProgressDialog.show(
                    AboutUsActivity.this, null, "正在检查更新...", false, true);
            CheckUpdateUtil.checkUpdate(AboutUsActivity.this, mProgressDialog);
        } else if (launch_rel == v) {
            Intent intent = new Intent(AboutUsActivity.this,LaunchActivity.class);
            // With flag 0, LaunchActivity closes when its button is tapped and returns here
            // instead of opening the main screen.
            intent.putExtra("flag",0);
            startActivity(intent);

        } else if (function_rel == v) {
            Intent intent = new Intent(AboutUsActivity.this,FunctionWebviewActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 设置状态栏透明的方法
     *
     * @param on
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        // Read-modify-write of the window attributes: the flag bit is OR-ed in or masked out with
        // its complement, and setAttributes pushes the changed params back so the window applies
        // them.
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
