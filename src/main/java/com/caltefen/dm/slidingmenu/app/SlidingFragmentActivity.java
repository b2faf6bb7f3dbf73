/*
 * FragmentActivity that wraps every setContentView layout in a SlidingMenu and puts the
 * setBehindContentView layout in the left menu.
 */
package com.caltefen.dm.slidingmenu.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.caltefen.dm.slidingmenu.SlidingMenu;

/**
 * 带侧滑菜单的 FragmentActivity：setContentView 的布局放在 SlidingMenu 的内容页，
 * setBehindContentView 的布局是左侧菜单
 */
public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// This needs the SlidingMenu created in onCreate, so call it after super.onCreate. The
		// menu is the parent only for layout params, and then the SlidingMenu itself becomes the
		// window content.
		slidingMenu.setContent(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
		super.setContentView(slidingMenu);
	}

	public void setBehindContentView(int layoutResID) {
		slidingMenu.setMenu(layoutResID);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		slidingMenu.toggle();
	}
}
