/*
 * Test screen that puts two lists inside a pull-to-refresh scroll view. Both lists show the same
 * six placeholder items through different row layouts. A pull down or a pull up only shows a toast
 * and ends the refresh at once.
 */
package com.caltefen.dm.ui.music.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.caltefen.dm.R;
import com.caltefen.dm.utils.DataAdapter;

import java.util.ArrayList;
import java.util.List;

public class Scroll extends Activity implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
	private PullToRefreshScrollView mPullRefreshScrollView;
	private List<Object> dataList = new ArrayList<Object>();
	ScrollView mScrollView;
	RelativeLayout rel1, rel2;
	private ListView listView,list_View;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pull_scroll);
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// Registering the activity as OnRefreshListener2 gives separate callbacks for pulling at
		// the top and at the bottom.
		mPullRefreshScrollView.setOnRefreshListener(this);
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		rel1 = (RelativeLayout) findViewById(R.id.rel1);
		rel2 = (RelativeLayout) findViewById(R.id.rel2);
		listView = (ListView) findViewById(R.id.listView);
		list_View = (ListView) findViewById(R.id.list_View);
		// Both lists are backed by this one list of six empty strings.
		for (int j = 0; j < 6; j++) {
			dataList.add("");
		}
		listView.setAdapter(new DataAdapter(getApplicationContext(), dataList,
				R.layout.layout_fragment_near_item, null));
		list_View.setAdapter(new DataAdapter(getApplicationContext(), dataList,
				R.layout.layout_fragment_scen_item, null));
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		Toast.makeText(getApplicationContext(), "下拉", Toast.LENGTH_LONG).show();
		// Completing straight away returns the header to rest, so each pull only shows the toast.
		mPullRefreshScrollView.onRefreshComplete();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		Toast.makeText(getApplicationContext(), "上拉", Toast.LENGTH_LONG).show();
		mPullRefreshScrollView.onRefreshComplete();
	}
}
