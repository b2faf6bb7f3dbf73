/*
 * Shows a three-page swipeable guide. When its final button is tapped, it either closes or opens
 * the main sliding-menu screen. Before any view is built, it records in preferences that the guide
 * was shown, along with the current version name. The pages live in the views list, built once in
 * onCreate, and the inner adapter adds and removes those same view objects as the pager asks. The
 * flag extra from the starting intent decides what the button does.
 */
package com.caltefen.dm.ui.person;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.caltefen.dm.R;
import com.caltefen.dm.base.RootsActivity;
import com.caltefen.dm.ui.slidingmenu.SlidingmenuMainActivity;
import com.caltefen.dm.utils.AndroidUtils;
import com.caltefen.dm.utils.SystemBarTintManager;
import com.caltefen.dm.utils.sp.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 引导页面
 *
 */
public class LaunchActivity extends RootsActivity implements View.OnClickListener{

    /**
     * Fixed page order: two full-screen images, then the layout holding the button. The adapter's
     * positions index straight into this list.
     */
    private List<View> views = new ArrayList<View>();
    private int flag = -1;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Written on every start, including when the about screen reopens the guide with flag 0.
        PreferenceUtils.put(LaunchActivity.this,"hasShowWelcome", true);
        PreferenceUtils.put(LaunchActivity.this,"appVersionName", AndroidUtils.getVersionName(LaunchActivity.this));
        setContentView(R.layout.layout_launch);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);

        }

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.black);



        // flag 0: opened from the about page, just close on click
        flag = getIntent().getIntExtra("flag", -1);

        mViewPager = (ViewPager)findViewById(R.id.viewpager);
        ImageView iv1 = new ImageView(this);
        iv1.setImageResource(R.drawable.y1);
        iv1.setScaleType(ImageView.ScaleType.FIT_XY);
        iv1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        views.add(iv1);
        ImageView iv2 = new ImageView(this);
        iv2.setImageResource(R.drawable.y2);
        iv2.setScaleType(ImageView.ScaleType.FIT_XY);
        iv2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        views.add(iv2);
        // Only this third page gets a click listener, on goBtn. Tapping the image pages does
        // nothing, so the button on the last page is what ends the guide.
        View v = LayoutInflater.from(this).inflate(R.layout.layout_welcome_item_with_button, null);
        ((ImageView)v.findViewById(R.id.imageView)).setImageResource(R.drawable.y3);
        v.findViewById(R.id.goBtn).setOnClickListener(this);
        views.add(v);

        mViewPager.setAdapter(new ViewPagerAdapter());
    }


    @Override
    public void onClick(View v) {
        // Any other value, including -1 when the intent has no extra, goes on to the main screen.
        // CLEAR_TOP drops activities stacked above an existing instance of it, and finish removes
        // this guide.
        if (flag == 0) {
            finish();
        } else {
                Intent intent = new Intent(LaunchActivity.this,
                        SlidingmenuMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
        }
    }


    /**
     * Serves the prebuilt views. Each page's view is also its key object, which is why
     * isViewFromObject compares by identity.
     */
    class ViewPagerAdapter extends PagerAdapter {

         @Override
         public int getCount() {
             return views != null ? views.size() : 0;
         }

         @Override
         public boolean isViewFromObject(View view, Object obj) {
             return view == obj;
         }

         /**
          * Removing the view detaches it from the pager, so instantiateItem can add the same
          * object again when the page returns; a view cannot have two parents.
          */
         @Override
         public void destroyItem(View container, int position, Object object) {
             ((ViewPager)container).removeView(views.get(position));
         }

         @Override
         public Object instantiateItem(View container, int position) {
             ((ViewPager)container).addView(views.get(position), 0);
             // The view itself is returned as the page key that isViewFromObject later matches.
             return views.get(position);
         }
    }

    /**
     * 设置状态栏透明的方法
     * @param on
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        // Same read-modify-write of the translucent status bit as the other screens; setAttributes
        // makes the change take effect.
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
