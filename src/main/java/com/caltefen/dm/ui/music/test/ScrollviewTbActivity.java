/*
 * Test screen for a pull-to-refresh wrapper around a ScrollViewContainer that holds two lists. At
 * creation both lists share six placeholder items drawn with two different row layouts. Only a
 * pull from the top is enabled, and the refresh ends as soon as it starts.
 */
package com.caltefen.dm.ui.music.test;

import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSVCView;
import com.handmark.pulltorefresh.library.ScrollViewContainer;
import com.caltefen.dm.R;
import com.caltefen.dm.base.RootsActivity;
import com.caltefen.dm.model.ScenIndexModel;
import com.caltefen.dm.model.SceneLists;
import com.caltefen.dm.ui.slidingmenu.ScenaAdapter;
import com.caltefen.dm.utils.DataAdapter;
import com.caltefen.dm.utils.webRequest.ICallBackExcute;
import com.caltefen.dm.utils.webRequest.WebRequestDTO;
import com.caltefen.dm.utils.webRequest.WebRequestExcutor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ScrollviewTbActivity extends RootsActivity {
	private List<ScenIndexModel> dataList_one;
	private List<ScenIndexModel> dataList_two;
	private ListView listView, list_View;
	PullToRefreshSVCView mPtrSvcView;
    private List<Object> dataList = new ArrayList<Object>();
    private ScenaAdapter scenaAdapter_one;
    private ScenaAdapter scenaAdapter_two;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_scrollview_test);
		listView = (ListView) findViewById(R.id.pull_listView_one);
		list_View = (ListView) findViewById(R.id.pull_listView_two);
		// Start empty so these lists are never null before scene data is assigned.
		dataList_one = new ArrayList<ScenIndexModel>();
		dataList_two = new ArrayList<ScenIndexModel>();
		
		 // Six empty strings give each list six rows of its placeholder layout, both from the same
		 // dataList.
		 for (int j = 0; j < 6; j++) {
	        dataList.add("");
	     }
	     listView.setAdapter(new DataAdapter(getApplicationContext(), dataList,
	               R.layout.layout_fragment_near_item, null));
	     list_View.setAdapter(new DataAdapter(getApplicationContext(), dataList,
	     R.layout.layout_fragment_scen_item, null));
		
		mPtrSvcView = (PullToRefreshSVCView) findViewById(R.id.ScrollViewContainer_id);
		// PULL_FROM_START enables only the pull at the top, so the single-direction
		// OnRefreshListener below covers every refresh.
		mPtrSvcView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//默认方式为下拉刷新
		mPtrSvcView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollViewContainer>() { 
			 @Override
			    public void onRefresh(PullToRefreshBase<ScrollViewContainer> refreshView) {
			         
					 // Ends the refresh immediately, so a pull only shows and hides the header
					 // without loading anything.
					 mPtrSvcView.onRefreshComplete();
			    }
         });
	}
	private void XutilsPost() {
        JSONObject jsonObject = new JSONObject();
        WebRequestExcutor.ThreadExcuteXutilsMethod(SceneLists.class, new WebRequestDTO("bh.scene.scenelist.get", "2.0", ""
               + jsonObject, new ICallBackExcute<SceneLists>() {

           @Override
           public void Excute(SceneLists mSceneLists) {
              dataList_two = mSceneLists.getScenes();
              dataList_one = mSceneLists.getSpecialScenes();
              scenaAdapter_one = new ScenaAdapter(ScrollviewTbActivity.this, dataList_one);
              listView.setAdapter(scenaAdapter_one);

              scenaAdapter_two = new ScenaAdapter(ScrollviewTbActivity.this, dataList_two);
              list_View.setAdapter(scenaAdapter_two);
           }
        }));
	}
}
