/*
 * Hosts the four fragments declared in activity_main and shows exactly one: show hides every other
 * fragment in a single transaction. The indicator's index is used directly as the array index, so
 * its order must match music, near, message, my.
 */
package com.caltefen.dm.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.caltefen.dm.R;
import com.caltefen.dm.view.fragement.FragmentIndicator;

/**
 * 四个标签页：音乐、附近、消息、我的，由底部 FragmentIndicator 切换
 */
public class MainActivity extends FragmentActivity {

	/**
	 * Static, so it refers to the fragments of the most recently created instance.
	 */
	public static Fragment[] mFragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mFragments = new Fragment[] {
				getSupportFragmentManager().findFragmentById(R.id.fragment_music),
				getSupportFragmentManager().findFragmentById(R.id.fragment_near),
				getSupportFragmentManager().findFragmentById(R.id.fragment_msg),
				getSupportFragmentManager().findFragmentById(R.id.fragment_my) };
		show(0);
		((FragmentIndicator) findViewById(R.id.indicator))
				.setOnIndicateListener(new FragmentIndicator.OnIndicateListener() {
					@Override
					public void onIndicate(View v, int which) {
						show(which);
					}
				});
	}

	private void show(int which) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < mFragments.length; i++) {
			if (i == which) {
				transaction.show(mFragments[i]);
			} else {
				transaction.hide(mFragments[i]);
			}
		}
		transaction.commit();
	}
}
