/*
 * Empty fragment that only declares the callback for a menu item click, which receives the
 * position and title.
 */
package com.caltefen.dm.fragment.slidingmenu;

import android.support.v4.app.Fragment;

/**
 * 右侧菜单
 */
public class RightSlidingmenuFragment extends Fragment {

	/**
	 * 菜单项点击
	 */
	public interface SRMenuListOnItemClickListener {
		void selectItem(int position, String title);
	}
}
