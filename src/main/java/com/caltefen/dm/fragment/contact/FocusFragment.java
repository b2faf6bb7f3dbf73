/*
 * Fragment whose view is only the layout_focus_list layout, inflated unattached so the fragment
 * manager adds it to the container.
 */
package com.caltefen.dm.fragment.contact;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltefen.dm.R;

/**
 * 关注和粉丝
 */
public class FocusFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_focus_list, container, false);
	}
}
