/*
 * Test screen for the pull-to-refresh frame with a material-style header around a list of ten
 * placeholder rows. The frame stays hidden until the loading text is tapped. A refresh loads
 * nothing and just ends the refresh after one second.
 */
package com.caltefen.dm.ui.music.test;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltefen.dm.R;
import com.caltefen.dm.utils.DataAdapter;
import com.caltefen.dm.view.cube.header.MaterialHeader;
import com.caltefen.dm.view.cube.indicator.LocalDisplay;
import com.caltefen.dm.view.cube.ptr.PtrDefaultHandler;
import com.caltefen.dm.view.cube.ptr.PtrFrameLayout;
import com.caltefen.dm.view.cube.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class MusicTest extends Activity {
	private PtrFrameLayout mPtrFrame;
	private TextView loading_txt;
	ListView listView;
	private List<Object> dataList = new ArrayList<Object>();
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_music_test);
		listView = (ListView) findViewById(R.id.rotate_header_list_view);
		mPtrFrame = (PtrFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
		// Hidden until the loading text is tapped, which swaps the two views.
		mPtrFrame.setVisibility(View.GONE);
		mPtrFrame.setPinContent(true);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				updateData();
			}
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Allows a pull only while the list itself cannot scroll further up, so a downward
				// drag scrolls the list first.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}
		});
		loading_txt = (TextView) findViewById(R.id.loading_txt);
		loading_txt.setVisibility(View.VISIBLE);
		loading_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loading_txt.setVisibility(View.GONE);
				mPtrFrame.setVisibility(View.VISIBLE);
			}
		});
		// header
		final MaterialHeader header = new MaterialHeader(this);
		int[] colors = getResources().getIntArray(R.array.google_colors);
		header.setColorSchemeColors(colors);
		// Full width, and the height of the header content.
		header.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT,
				PtrFrameLayout.LayoutParams.WRAP_CONTENT));
		header.setPadding(0, LocalDisplay.dp2px(15), 0,
				LocalDisplay.dp2px(10));
		// The header needs the frame reference, and registering it as a UI handler lets it receive
		// pull progress and refresh state changes.
		header.setPtrFrameLayout(mPtrFrame);
		// The spinner stays for at least 500 ms even when the refresh ends sooner, and the header
		// then takes 500 ms to close.
		mPtrFrame.setLoadingMinTime(500);
		mPtrFrame.setDurationToCloseHeader(500);
		mPtrFrame.setHeaderView(header);
		mPtrFrame.addPtrUIHandler(header);
		mPtrFrame.autoRefresh(true);
		mPtrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 100);
		// Ten empty strings give the adapter ten rows of the item layout to draw.
		for (int j = 0; j < 10; j++) {
			dataList.add("");
		}
		listView.setAdapter(new DataAdapter(getApplicationContext(), dataList,
				R.layout.layout_fragment_music_journal_item, null));
	}
	/**
	 * Ends the refresh 1000 ms after it starts; postDelayed runs refreshComplete on the UI thread.
	 */
	private void updateData() {
		mPtrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.refreshComplete();
			}
		}, 1000);
	}
}
