/*
 * Shows the scenes a user can subscribe to in a grid, lets the user toggle them, and submits the
 * selection. On creation, XutilsPost fetches the scene list. Its callback fills dataList and the
 * grid adapter, copies the ids of already checked scenes into strdataList.SceneIds, and records
 * that selection's hash in Oldhash. Item clicks flip one entry and add or remove its id. The right
 * title button compares the current hash with Oldhash and either finishes at once or posts the
 * selection through SubscribexUtilsPost. Item clicks rely on dataList and adapter, which are only
 * set once the fetch callback has run.
 */
package com.caltefen.dm.ui.music;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.caltefen.dm.R;
import com.caltefen.dm.adapter.SubscribeGridviewAdapter;
import com.caltefen.dm.base.SwipeBackActivity;
import com.caltefen.dm.model.Model;
import com.caltefen.dm.model.SubscribeModel;
import com.caltefen.dm.utils.LogUtils;
import com.caltefen.dm.utils.SystemBarTintManager;
import com.caltefen.dm.utils.json.JsonHelper;
import com.caltefen.dm.utils.sp.PreferenceUtils;
import com.caltefen.dm.utils.webRequest.ICallBackExcute;
import com.caltefen.dm.utils.webRequest.WebRequestDTO;
import com.caltefen.dm.utils.webRequest.WebRequestExcutor;
import com.caltefen.dm.view.fragement.TitleView;
import com.caltefen.dm.view.widget.BaseAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscribeActivity extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Replaced by the server's list when the fetch returns, so its positions match the grid
	 * positions used in onItemClick.
	 */
	private List<SubscribeModel> dataList = new ArrayList<SubscribeModel>();
	private JSONArray jsonArray = new JSONArray();
	/**
	 * Holds the ids of the selected scenes and is JSON-encoded as the body of the subscribe
	 * request.
	 */
	private Model strdataList = new Model();
	private SubscribeGridviewAdapter adapter;
	@ViewInject(R.id.gridview)
	private GridView gridview;
	private TitleView mTitle;
	/**
	 * Hash of the selection as loaded from the server; stays 0 until the list callback runs.
	 */
	private int Oldhash = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_subscribe);
		// Must run before initView, because initView uses gridview, which is only assigned by this
		// annotation-based injection.
		ViewUtils.inject(this);
		initView();
		// FLAG_TRANSLUCENT_STATUS only exists from API 19, so older devices keep an opaque status
		// bar and get only the tint.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.slidingmenu_bg);
	}
	private void initView() {
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("我的订阅");
		mTitle.setLeftButton("我的", new TitleView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				finish();
			}
		});
		mTitle.setRightButton("确定", new TitleView.OnRightButtonClickListener() {

			@Override
			public void onClick(View button) {
				// If the hash equals the one taken at load, nothing is posted and the screen
				// closes with result code 101; any other hash sends the selection, and the screen
				// then closes with code 100 on success.
				if (Oldhash == strdataList.getHashCode()) {
					setResult(101, getIntent());
					finish();
				} else {
					SubscribexUtilsPost();
				}
			}
		});
		gridview.setOnItemClickListener(this);
		XutilsPost();
		// The flag is written right after show(), so the introduction dialog appears only on the
		// first visit, however it is closed.
		if (!PreferenceUtils.getBoolean(getApplicationContext(), "FIRST_OPEN_SUBSCRIBE", false)) {
			View _view = getLayoutInflater().inflate(R.layout.layout_red_heard_dialog, null);
			final BaseAlertDialog customDialog = new BaseAlertDialog.Builder(this).setContentView(_view).create();
			customDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			((TextView) _view.findViewById(R.id.name)).setText("根据您的个性生活订阅所需场景");
			((TextView) _view.findViewById(R.id.content)).setText("订阅的场景会在主界面显示，我们也会不断添加新的场景供您选择");
			_view.findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					customDialog.dismiss();
				}
			});
			customDialog.show();
			PreferenceUtils.putBoolean(getApplicationContext(), "FIRST_OPEN_SUBSCRIBE", true);
		}
	}
	private void XutilsPost() {
		JSONObject jsonObject = new JSONObject();
		// The body is the empty JSON object's text, "{}", built by string concatenation.
		WebRequestExcutor.ThreadExcuteXutilsMethod(SubscribeModel.class, new WebRequestDTO("bh.scene.subscribelist.get", "1.0", ""
				+ jsonObject, new ICallBackExcute<List<SubscribeModel>>() {
			@Override
			public void Excute(List<SubscribeModel> subscribeModels) {
				// dataList and the adapter get the same list object, so later dataList.set calls
				// are what notifyDataSetChanged redraws.
				dataList = subscribeModels;
				adapter = new SubscribeGridviewAdapter(SubscribeActivity.this, subscribeModels);
				gridview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// Seeds the selection with the server's checked items, so Oldhash describes the
				// starting state and an untouched grid posts nothing.
				for (int i = 0; i < dataList.size(); i++) {
					if (dataList.get(i).isIsChecked()) {
						strdataList.SceneIds.add(dataList.get(i).getId());
					}
				}
				Oldhash = strdataList.getHashCode();
			}
		}));

		WebRequestExcutor.ThreadExcuteXutilsMethod(Integer.class, new WebRequestDTO("bh.scene.subscribelist.new.post",
				"1.0", "", new ICallBackExcute<Integer>() {

					@Override
					public void Excute(Integer _Str) {

					}
				}
			 
		));
	}
	private void SubscribexUtilsPost() {
		// Sends the encoded strdataList; only a true reply closes the screen, so a false reply
		// leaves the user on the grid to try again.
		WebRequestExcutor.ThreadExcuteXutilsMethod(Boolean.class, new WebRequestDTO("bh.scene.subscribe.post", "1.0", ""
				+ JsonHelper.encodeJson(strdataList), new ICallBackExcute<Boolean>() {
			@Override
			public void Excute(Boolean _Str) {
				LogUtils.e("提交信息",_Str+"");
				if (_Str) {
					setResult(100, getIntent());
					finish();
				}
			}
		}));
	}
	@Override
	public void onClick(View v) {

	}
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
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
	@SuppressWarnings("null")
	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Builds a fresh model that copies the id, name and picture and takes the flipped checked
		// state, then swaps it into dataList instead of changing the existing object.
		SubscribeModel _Model = new SubscribeModel();
		_Model.setId(dataList.get(position).getId());
		_Model.setIsChecked(false);
		_Model.setSceneName(dataList.get(position).getSceneName());
		_Model.setSceneSubscribePic(dataList.get(position).getSceneSubscribePic());
		// A checked item becomes unchecked and its id leaves SceneIds; an unchecked item becomes
		// checked and its id is appended. The adapter is refreshed in both cases.
		if (dataList.get(position).isIsChecked()) {
			_Model.setIsChecked(false);
			strdataList.SceneIds.remove(_Model.getId());
			dataList.set(position, _Model);
			adapter.notifyDataSetChanged();
		} else {
			_Model.setIsChecked(true);
			dataList.set(position, _Model);
			adapter.notifyDataSetChanged();
			strdataList.SceneIds.add(_Model.getId());
		}
		LogUtils.e("=====", JsonHelper.encodeJson(strdataList));
	}
}
