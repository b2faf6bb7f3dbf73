/*
 * Fetches nearby users from the server and shows them in a pull-to-refresh list. When the activity
 * is created it reads a cached location fix, then posts the coordinates with a Type flag and the
 * page size PS. Each item in the reply's BizResult array is parsed into a NearModel and appended
 * to the shared dataList, which the inner NearAdapter renders by reference. Pulling down clears
 * the list and resends with Type 0; pulling up keeps the list and resends with Type 1. The network
 * location listener, registered only when GPS gives no fix, is removed in onDestroy.
 */
package com.caltefen.dm.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.caltefen.dm.R;
import com.caltefen.dm.model.NearModel;
import com.caltefen.dm.ui.MusicApp;
import com.caltefen.dm.utils.AndroidUtils;
import com.caltefen.dm.utils.LogUtils;
import com.caltefen.dm.utils.NetWork;
import com.caltefen.dm.view.fragement.TitleView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 附近的人Fragment
 */
public class NearFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Root view of the fragment, taken from getView() in onActivityCreated; every findViewById in
	 * this class goes through it.
	 */
	private View mParent;
	private FragmentActivity mActivity;
	private TitleView mTitle; // 标题
	private PullToRefreshListView pull_listview;
	private NearAdapter adapter;
	private HttpUtils httpUtils;
	private List<NearModel> dataList;
	private TextView loading_txt;// 加载中
	/**
	 * Sent as "Type" in every request: 0 on the first load and on pull-down, 1 on pull-up.
	 */
	private int Type = 0;
	/**
	 * Page size sent as "PS"; nothing in this class changes it, so every request asks for 10.
	 */
	private int PS = 10;
	/**
	 * Filled once by getLocation; if no cached fix is found, both stay 0 and the request carries
	 * 0, 0.
	 */
	private double Latitude = 0, Longitude = 0;

	/**
	 * The index is stored in the arguments Bundle, which the fragment framework restores when it
	 * recreates the fragment.
	 */
	public static NearFragment newInstance(int index) {
		NearFragment f = new NearFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		return f;
	}

	/**
	 * Only instances built through newInstance have arguments; on a fragment made with the bare
	 * constructor getArguments() returns null.
	 */
	public int getShownIndex() {
		return getArguments().getInt("index", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.layout_fragment_near, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mParent = getView();
		mActivity = getActivity();
		mTitle = (TitleView) mParent.findViewById(R.id.title);
		mTitle.setTitle("附近的人");
		mTitle.setRightButton("筛选", new TitleView.OnRightButtonClickListener() {

			@Override
			public void onClick(View button) {
				Toast.makeText(mActivity, "稍等片刻", Toast.LENGTH_LONG).show();
			}
		});
		initView();
	}

	/**
	 * Order matters: locationManager must be set before getLocation, getLocation must run before
	 * XutilsPost so the first request carries coordinates, and dataList must exist before any
	 * reply is appended to it.
	 */
	private void initView() {
		pull_listview = (PullToRefreshListView) mParent.findViewById(R.id.pull_listview);
		// BOTH enables the two callbacks below, pull-down and pull-up.
		pull_listview.setMode(PullToRefreshBase.Mode.BOTH);
		pull_listview.setOnRefreshListener(this);
		httpUtils = new HttpUtils();
		dataList = new ArrayList<NearModel>();
		locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		getLocation();
		XutilsPost();
	}

	/**
	 * Although the method is POST, everything goes into query-string parameters: methodversion,
	 * and parainfo as the text of a JSON object holding Latitude, Longitude, Type and PS.
	 */
	private void XutilsPost() {

		RequestParams params = new RequestParams();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Latitude", Latitude);
			jsonObject.put("Longitude", Longitude);
			jsonObject.put("Type", Type);
			jsonObject.put("PS", PS);
			params.addQueryStringParameter("methodversion", MusicApp.versionCode);
			params.addQueryStringParameter("parainfo", jsonObject + "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The endpoint is baseUrl followed by the method name "bh.nearby.userlist.get".
		httpUtils.send(HttpRequest.HttpMethod.POST, MusicApp.baseUrl + "bh.nearby.userlist.get", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				pull_listview.onRefreshComplete();
				Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					int Status = jsonObject.optInt("Status", -1);
					if (Status == 0) {
						// getJSONArray throws when BizResult is missing or not an array; the outer
						// catch then only ends the refresh and shows no message.
						JSONArray jsonArray = jsonObject.getJSONArray("BizResult");
						for (int i = 0; i < jsonArray.length(); i++) {
							try {
								NearModel model = new NearModel();
								JSONObject jsObject = jsonArray.getJSONObject(i);
								model.setUserId(jsObject.optString("UserId", ""));

								// UserInfo and LbsInfo arrive as JSON text inside a string and are not
								// guarded. A missing or empty value makes new JSONObject throw, and
								// the catch below skips that item.
								String UserInfo = jsObject.optString("UserInfo", "");
								JSONObject jsob = new JSONObject(UserInfo);
								model.setName(jsob.optString("Name", ""));
								model.setHeaderUrl(jsob.optString("HeaderUrl", ""));
								model.setGender(jsob.optInt("Gender", 0));
								model.setStar(jsob.optString("Star", ""));

								// Vocation is parsed only when it is neither empty nor the text
								// "null", which optString gives for a JSON null; otherwise the
								// vocation setters are not called.
								if (!jsob.optString("Vocation", "").equals("") && !jsob.optString("Vocation", "").equals("null")) {
									String Vocation = jsob.optString("Vocation", "");
									JSONObject jsob2 = new JSONObject(Vocation);
									model.setVocationName(jsob2.optString("VocationName", ""));
									model.setParentId(jsob2.optString("ParentId", ""));
									model.setVocationPic(jsob2.optString("VocationPic", ""));
								}
								model.setHadPictures(jsob.optBoolean("HadPictures", false));
								String LbsInfo = jsObject.optString("LbsInfo", "");
								JSONObject LbJb = new JSONObject(LbsInfo);
								model.setDistance(LbJb.optDouble("Distance", 0));
								model.setExpTimes(LbJb.optDouble("ExpTimes", 0));
								model.setTimestamp(LbJb.optDouble("Timestamp", 0));
								model.setLatitude(LbJb.optDouble("Latitude", 0));
								model.setLongitude(LbJb.optDouble("Longitude", 0));

								// PlayerInfo is guarded the same way as Vocation. Its nested Music
								// string is not, so a PlayerInfo without Music is skipped like UserInfo.
								if (!jsObject.optString("PlayerInfo", "").equals("") && !jsObject.optString("PlayerInfo", "").equals("null")) {
									String PlayerInfo = jsObject.optString("PlayerInfo", "");
									JSONObject playOb = new JSONObject(PlayerInfo);
									model.setPlayByMedia(playOb.optInt("PlayByMedia", 0));
									model.setSceneId(playOb.optString("SceneId", ""));
									model.setSceneName(playOb.optString("SceneName", ""));
									model.setMoodTypeId(playOb.optString("MoodTypeId", ""));
									model.setMoodTypeName(playOb.optString("MoodTypeName", ""));
									String Music = playOb.optString("Music", "");
									JSONObject MusicOb = new JSONObject(Music);
									model.setMusicName(MusicOb.optString("MusicName", ""));
									model.setMusicDescription(MusicOb.optString("MusicDescription", ""));
									model.setMusicSigner(MusicOb.optString("MusicSigner", ""));
									model.setMusicTheme(MusicOb.optString("MusicTheme", ""));
									model.setMusicLyric(MusicOb.optString("MusicLyric", ""));
									model.setMusicConver(MusicOb.optString("MusicConver", ""));
									model.setMusiclLowUr(MusicOb.optString("MusiclLowUr", ""));
									model.setMusicCenterUrl(MusicOb.optString("MusicCenterUrl", ""));
									model.setMusicTimeLength(MusicOb.optInt("MusicTimeLength", 0));
								}
								// Items are appended without checking UserId, so a user returned
								// by two successive pull-ups appears twice.
								dataList.add(model);
							} catch (Exception e) {
								// An item that fails to parse is skipped; the others are still shown.
								e.printStackTrace();
							}
						}
						// The adapter is created on the first successful reply and wraps dataList
						// itself, so later replies only need notifyDataSetChanged.
						pull_listview.onRefreshComplete();
						if (adapter == null) {
							adapter = new NearAdapter(mActivity, dataList);
							pull_listview.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					} else {
						pull_listview.onRefreshComplete();
						Toast.makeText(getActivity(), jsonObject.optString("FeedbackResult", ""), Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					// A body that is not a JSON object lands here, and the spinner is still
					// stopped so the list stays usable.
					e.printStackTrace();
					pull_listview.onRefreshComplete();
				}
			}
		});
	}

	@Override
	public void onResume() {

		super.onResume();

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

	}

	/**
	 * Assigned in initView before getLocation uses it.
	 */
	private LocationManager locationManager;
	/**
	 * Set only in the fallback branch of getLocation, so it stays null when a GPS fix was used;
	 * onDestroy tests for that.
	 */
	private LocationListener locationListener;

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	/**
	 * Runs once, from initView; later refreshes reuse the stored coordinates. The GPS branch needs
	 * both an enabled provider and a cached fix; if either is missing it falls back to the network
	 * provider.
	 */
	private void getLocation() {
		// 判断GPS模块是否开启
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location != null) {
				// location.getLatitude() 纬度

				// location.getLongitude() 经度
				Latitude = location.getLatitude();
				Longitude = location.getLongitude();
			}

		} else {
			// This listener only logs. Fixes delivered through it never reach Latitude or
			// Longitude. It is removed when the fragment is destroyed.
			locationListener = new LocationListener() {
				// Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				// Provider被enable时触发此函数，比如GPS被打开
				@Override
				public void onProviderEnabled(String provider) {
				}

				// Provider被disable时触发此函数，比如GPS被关闭
				@Override
				public void onProviderDisabled(String provider) {
				}

				// 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
				@Override
				public void onLocationChanged(Location location) {
					if (location != null) {
						LogUtils.e("===", "location.getLatitude()=====" + location.getLatitude() + "Longitude()====" + location.getLongitude());

					}
				}
			};

			// 监视地理位置变化
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0.0f, locationListener);
			// Read straight after registering, so only a fix cached before this call can fill the
			// coordinates.
			Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				// location.getLatitude() 纬度

				// location.getLongitude() 经度
				Latitude = location.getLatitude();
				Longitude = location.getLongitude();
			}

		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		if (NetWork.judgeNetWork(getActivity())) {
			dataList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			Type = 0;
			XutilsPost();
		} else {
			Toast.makeText(getActivity(), "当前手机网络不可用!", Toast.LENGTH_LONG).show();
			pull_listview.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (NetWork.judgeNetWork(getActivity())) {
			Type = 1;
			XutilsPost();
		} else {
			Toast.makeText(getActivity(), "当前手机网络不可用!", Toast.LENGTH_LONG).show();
			pull_listview.onRefreshComplete();
		}
	}

	/**
	 * Holds the fragment's own dataList rather than a copy, so it sees every append and clear once
	 * notified.
	 */
	class NearAdapter extends BaseAdapter {
		private List<NearModel> fileTypeList;
		private LayoutInflater inflater;
		private Context context;

		public NearAdapter(Activity activity, List<NearModel> fileTypeList) {
			this.context = activity;
			this.fileTypeList = fileTypeList;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return fileTypeList.size();
		}

		@Override
		public int getItemViewType(int position) {
			return position;

		}

		@Override
		public Object getItem(int position) {
			return fileTypeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final NearModel model = fileTypeList.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.layout_fragment_near_item, parent, false);
				holder = new ViewHolder();
				holder.constellation = (TextView) convertView.findViewById(R.id.constellation);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.sex = (ImageView) convertView.findViewById(R.id.sex);
				holder.age_num = (TextView) convertView.findViewById(R.id.age_num);
				holder.professional = (TextView) convertView.findViewById(R.id.professional);
				holder.scena = (TextView) convertView.findViewById(R.id.scena);
				holder.scena_two = (TextView) convertView.findViewById(R.id.scena_two);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.play_name = (TextView) convertView.findViewById(R.id.play_name);
				holder.distance = (TextView) convertView.findViewById(R.id.distance);
				holder.onclick_img = (ImageView) convertView.findViewById(R.id.onclick_img);
				holder.scena_line = convertView.findViewById(R.id.scena_line);
				holder.sex_rel = (RelativeLayout) convertView.findViewById(R.id.sex_rel);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(model.getName());
			// A Gender of 0, which is also the parse default, shows the woman icon and colour; any
			// other value shows the man ones.
			if (model.getGender() == 0) {
				holder.sex.setBackgroundResource(R.drawable.woman);
				holder.sex_rel.setBackgroundColor(NearFragment.this.getResources().getColor(R.color.near_woman_color));
			} else {
				holder.sex.setBackgroundResource(R.drawable.man);
				holder.sex_rel.setBackgroundColor(NearFragment.this.getResources().getColor(R.color.near_man_color));
			}
			// Star must be a decimal integer string. An empty Star, the parse default, shows no sign.
			if (model.getStar().equals("")) {
				holder.constellation.setText("");
			} else {
				int Star = Integer.valueOf(model.getStar());
				holder.constellation.setText(AndroidUtils.getStar(Star));
			}
			if (model.getVocationPic() != null) {
				// VocationPic 形如 "r_g_b"
				String[] color = model.getVocationPic().split("_");
				if (color.length == 3) {
					int r = Integer.valueOf(color[0]);
					int g = Integer.valueOf(color[1]);
					int b = Integer.valueOf(color[2]);
					int colorValue = Color.rgb(r, g, b);
					holder.professional.setBackgroundColor(colorValue);
				}
			}

			// Distance is in km; it is shown in metres with at least three integer digits and no
			// fraction, e.g. 1.5 gives "1500m" and 0.05 gives "050m".
			DecimalFormat df = new DecimalFormat("######000");
			double distance = model.getDistance() * 1000;
			holder.distance.setText(df.format(distance) + "m");
			holder.scena.setText(model.getSceneName());
			// The scene divider is shown only when SceneId is non-null and SceneName is not empty.
			if (model.getSceneId() != null && !model.getSceneName().equals("")) {
				holder.scena_line.setVisibility(View.VISIBLE);
			} else {
				holder.scena_line.setVisibility(View.GONE);
			}
			holder.scena_two.setText(model.getMoodTypeName());
			if (model.getVocationName() != null) {
				holder.professional.setVisibility(View.VISIBLE);
				holder.professional.setText(model.getVocationName());
			} else {
				holder.professional.setVisibility(View.GONE);

			}
			holder.play_name.setText(model.getMusicName());
			// ExpTimes is a double, so it is divided by 60 without rounding: 150 shows "2.5分钟" and
			// 120 shows "2.0分钟".
			holder.time.setText((model.getExpTimes() / 60) + "分钟");
			// The avatar is loaded by the shared ImageLoader from HeaderUrl into the row's img
			// view.
			ImageLoader.getInstance().displayImage(model.getHeaderUrl(), holder.img);

			return convertView;
		}

		/**
		 * One per inflated row, kept as its tag. age_num and onclick_img are looked up but not set
		 * in getView.
		 */
		class ViewHolder {
			public TextView constellation, name, age_num, professional, scena, scena_two, time, play_name, distance; // 星座,姓名,年龄,职业,场景,心情,时间,歌名,距离
			public ImageView img, sex, onclick_img; // 头像,性别,点击按钮
			public RelativeLayout sex_rel; // 性别背景
			public View scena_line; // 场景线条
		}
	}
}
