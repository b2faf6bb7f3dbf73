/*
 * Shows a pull-to-refresh list of nearby users, fetched from a server with the device's
 * coordinates. On creation the screen reads one location fix into the latitude and longitude
 * fields, then posts the first request. Each reply is parsed into NearModel items appended to one
 * list shared with the inner adapter, which draws each row. Pulling down clears the list and asks
 * again with Type 0; pulling up asks with Type 1 and appends. Every request path ends by calling
 * onRefreshComplete so the pull indicator stops.
 */
package com.caltefen.dm.ui.near;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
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
import com.caltefen.dm.base.SwipeBackActivity;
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
 * 附近的人Activity
 */
public class NearActivity extends SwipeBackActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{
	//标题栏view
	private TitleView mTitle;
	//拉动刷新界面
	private PullToRefreshListView pull_listview;
	//数据
	private HttpUtils httpUtils;
	/**
	 * Built lazily on the first successful reply; later replies only call notifyDataSetChanged on
	 * it.
	 */
	private NearAdapter adapter;
	/**
	 * The adapter holds this same list object, so clearing or adding here and then notifying the
	 * adapter is what updates the rows.
	 */
	private List<NearModel> dataList;
	//定位
	private LocationManager locationManager;
	/**
	 * Stays null when a cached GPS fix was used, which is why onDestroy checks it before removing
	 * updates.
	 */
	private LocationListener locationListener;
	//刷新的类型
	private int Type = 0;
	//数量
	private int PS = 10;
	//纬度
	private double Latitude = 0;
	//经度
	private double Longitude = 0;
	private TextView loading_txt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_near);
		
		// Layout must be set first, since initView looks up its views by id.
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The network updates asked for in getLocation end with the screen.
		if (locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
	}
	
	//初始化View事件
	private void initView(){
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("附近");
		mTitle.setLeftButton("返回", new TitleView.OnLeftButtonClickListener() {
			
			@Override
			public void onClick(View button) {
				finish();
			}
		});
		mTitle.setRightButton("筛选", new TitleView.OnRightButtonClickListener() {
			
			@Override
			public void onClick(View button) {
				
			}
		});
		pull_listview = (PullToRefreshListView) findViewById(R.id.pull_listview);
		// BOTH enables pull-down and pull-up, which call the two refresh methods below.
		pull_listview.setMode(PullToRefreshBase.Mode.BOTH);
		pull_listview.setOnRefreshListener(this);
		
		httpUtils = new HttpUtils();
		dataList = new ArrayList<NearModel>();
		// Must be assigned before getLocation, which uses it straight away.
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		//获取经纬度
		getLocation();
		//拉取数据
		XutilsPost();
	}
	
	//拉取数据
	private void XutilsPost(){
		// Both values go in the query string: a version code, and the request fields as one
		// compact JSON text, e.g. {"Latitude":0,"Longitude":0,"Type":1,"PS":10}.
		RequestParams params = new RequestParams();
		try {
			JSONObject object = new JSONObject();
			object.put("Latitude", Latitude);
			object.put("Longitude", Longitude);
			object.put("Type", Type);
			object.put("PS", PS);
			
			params.addQueryStringParameter("methodversion", MusicApp.versionCode);
			// Concatenating with "" calls the object's toString, which gives the JSON text.
			params.addQueryStringParameter("parainfo", ""+object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The request is sent asynchronously; the callback parses the reply and updates the list.
		httpUtils.send(HttpRequest.HttpMethod.POST, MusicApp.baseUrl+"bh.nearby.userlist.get", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Ends the pull animation so a failed request does not leave the list stuck
				// refreshing.
				pull_listview.onRefreshComplete();
				Toast.makeText(NearActivity.this, "加载失败", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				try {
					JSONObject jsonObject = new JSONObject(info.result);
					// Only Status 0 is success; a missing Status reads as -1 and takes the else
					// branch, which shows the server's FeedbackResult text.
					if (jsonObject.optInt("Status",-1) == 0) {
						// Throws if BizResult is absent; the outer catch then only ends the
						// refresh and the list is left unchanged.
						JSONArray jsonArray = jsonObject.getJSONArray("BizResult");
						for (int i = 0; i < jsonArray.length(); i++) {
							try {
								NearModel model = new NearModel();
								JSONObject itemObject = jsonArray.getJSONObject(i);
								model.setUserId(itemObject.optString("UserId", ""));
							
								String UserInfo = itemObject.optString("UserInfo", "");
								// UserInfo arrives as a string holding nested JSON. If it is missing,
								// optString gives "", this constructor throws, and the catch below
								// skips this item.
								JSONObject userInfoObject = new JSONObject(UserInfo);
								model.setName(userInfoObject.optString("Name", ""));
								model.setHeaderUrl(userInfoObject.optString("HeaderUrl", ""));
								model.setGender(userInfoObject.optInt("Gender", 0));
								model.setStar(userInfoObject.optString("Star", ""));
								// A JSON null comes back from optString as the text "null", so both ""
								// and "null" mean no vocation. Without this check, new JSONObject
								// would throw and skip the item.
								if (!userInfoObject.optString("Vocation", "").equals("") && !userInfoObject.optString("Vocation", "").equals("null")) {
									String Vocation = userInfoObject.optString("Vocation", "");
									JSONObject vocationObject = new JSONObject(Vocation);
									model.setVocationName(vocationObject.optString("VocationName", ""));
									model.setParentId(vocationObject.optString("ParentId", ""));
									model.setVocationPic(vocationObject.optString("VocationPic", ""));
								}
								// Read after the Vocation block, so an item without a vocation
								// still gets this flag.
								model.setHadPictures(userInfoObject.optBoolean("HadPictures", false));
							
								String LbsInfo = itemObject.optString("LbsInfo", "");
								// Like UserInfo, a missing LbsInfo makes this throw and the item
								// is skipped.
								JSONObject lbsObject = new JSONObject(LbsInfo);
								// Distance is kept as received; the adapter multiplies it by 1000
								// for display.
								model.setDistance(lbsObject.optDouble("Distance", 0d));
								model.setExpTimes(lbsObject.optDouble("ExpTimes", 0d));
								model.setTimestamp(lbsObject.optDouble("Timestamp", 0d));
								model.setLatitude(lbsObject.optDouble("Latitude", 0d));
								model.setLongitude(lbsObject.optDouble("Longitude", 0d));
							
								// PlayerInfo is optional, checked the same way as Vocation;
								// without it the music and scene fields are not set.
								if (!itemObject.optString("PlayerInfo", "").equals("") && !itemObject.optString("PlayerInfo", "").equals("null")) {
									String PlayerInfo = itemObject.optString("PlayerInfo", "");
									JSONObject playerObject = new JSONObject(PlayerInfo);
									model.setPlayByMedia(playerObject.optInt("PlayByMedia", 0));
									model.setSceneId(playerObject.optString("SceneId", ""));
									model.setSceneName(playerObject.optString("SceneName", ""));
									model.setMoodTypeId(playerObject.optString("MoodTypeId", ""));
									model.setMoodTypeName(playerObject.optString("MoodTypeName", ""));
								
									String Music = playerObject.optString("Music", "");
									// Inside PlayerInfo, Music is required: if it is absent this
									// throws and the whole item is dropped.
									JSONObject musicObject = new JSONObject(Music);
									model.setMusicName(musicObject.optString("MusicName", ""));
									model.setMusicDescription(musicObject.optString("MusicDescription", ""));
									model.setMusicSigner(musicObject.optString("MusicSigner", ""));
									model.setMusicTheme(musicObject.optString("MusicTheme", ""));
									model.setMusicLyric(musicObject.optString("MusicLyric", ""));
									model.setMusicConver(musicObject.optString("MusicConver", ""));
									model.setMusiclLowUr(musicObject.optString("MusiclLowUr", ""));
									model.setMusicCenterUrl(musicObject.optString("MusicCenterUrl", ""));
									model.setMusicTimeLength(musicObject.optInt("MusicTimeLength", 0));
								}
								// Added only after every required part parsed, so no half-filled
								// model reaches the list.
								dataList.add(model);
							} catch (Exception e) {
								// An item that fails to parse is skipped; the others are still shown.
								e.printStackTrace();
							}
						}
						
						pull_listview.onRefreshComplete();
						if (adapter == null) {
							// The adapter gets dataList itself, so later additions show after
							// notifyDataSetChanged.
							adapter = new NearAdapter(NearActivity.this, dataList);
							pull_listview.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					} else {
						pull_listview.onRefreshComplete();
						Toast.makeText(NearActivity.this, jsonObject.optString("FeedbackResult", ""), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					pull_listview.onRefreshComplete();
				}
			}
		});
	}
	
	//获取经纬度,GPS不可用时使用网络定位
	private void getLocation(){
		// With GPS on and a cached GPS fix, only that fix is read and no updates are requested.
		// Without a cached GPS fix the network provider is used as when GPS is off.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
			// The fix is read again here; the null check guards the value returned by this second
			// call.
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			
			if (location != null) {
				Latitude = location.getLatitude();
				Longitude = location.getLongitude();
			}
		} else {
			locationListener = new LocationListener() {
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					LogUtils.e("===", "location.getLatitude()====="+location.getLatitude()+
							"Longitude()===="+location.getLongitude());
				}
			}
		   };
		   // Updates come from the network provider at most once per 1000 ms with no minimum
		   // distance. The listener only logs, so the fields keep the cached value read next.
		   locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
		   // If the network provider has no cached fix either, both coordinates stay 0.
		   Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		   
		   if (location != null) {
			   Latitude = location.getLatitude();
			   Longitude = location.getLongitude();
		   }
		 }
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (NetWork.judgeNetWork(this)) {
			// Clearing before the request makes the reply replace the list instead of adding to
			// it.
			dataList.clear();
			if (adapter != null) {
				// Notifying at once keeps the list view's count in step with the now empty list
				// until the reply arrives.
				adapter.notifyDataSetChanged();
			}
			//刷新,重新为0
			Type = 0;
			XutilsPost();
		} else {
			Toast.makeText(this, "当前手机网络不可用!", Toast.LENGTH_LONG).show();
			// Stops the pull indicator, since no request will complete it.
			pull_listview.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (NetWork.judgeNetWork(this)) {
			//上拉刷新
			Type = 1;
			XutilsPost();
		} else {
			Toast.makeText(this, "当前手机网络不可用!", Toast.LENGTH_LONG).show();
			pull_listview.onRefreshComplete();
		}
	}
	
	//点击事件
	@Override
	public void onClick(View v) {
		
	}
	
	//适配器
	class NearAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private List<NearModel> fileTypeList;
		
		//适配器
		public NearAdapter(Activity activity, List<NearModel> fileTypeList) {
			this.context = activity;
			this.fileTypeList = fileTypeList;
			inflater = LayoutInflater.from(context);
		}
		
		//数量
		@Override
		public int getCount() {
			// Reads the shared list's current size, so it changes after each clear or append.
			return fileTypeList.size();
		}
		
		@Override
		public int getItemViewType(int position) {
			return position;
		}
		
		//得到position的item
		@Override
		public Object getItem(int position) {
			return fileTypeList.get(position);
		}
		
		//position的所属id
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		//绘制适配器
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			final NearModel model = fileTypeList.get(position);
			
			// A row is inflated only when no recycled view is passed in; its child views are found
			// once and kept in the holder stored as the tag.
			if (convertView == null)  {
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
				// A recycled row reuses the holder saved in its tag, skipping the id lookups.
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.name.setText(model.getName());
			
			// Any Gender other than 0 shows the man icon and colour; a missing Gender is parsed as
			// 0.
			if (model.getGender() == 0) {
				holder.sex.setBackgroundResource(R.drawable.woman);
				holder.sex_rel.setBackgroundColor(getResources().getColor(R.color.near_woman_color));
			} else {
				holder.sex.setBackgroundResource(R.drawable.man);
				holder.sex_rel.setBackgroundColor(getResources().getColor(R.color.near_man_color));
			}
			
			// Star must be a decimal integer string or empty; an empty one shows no sign.
			holder.constellation.setText(model.getStar().equals("") ? "" : AndroidUtils.getStar(Integer.valueOf(model.getStar())));
			//职业颜色格式为 "r_g_b"
			if (model.getVocationPic() != null) {
				// VocationPic is stored from optString with a "" default, so it is read only when
				// it was set.
				String[] color = model.getVocationPic().split("_");
				if (color.length == 3) {
					// For example "255_128_0" splits into three parts and gives Color.rgb(255,
					// 128, 0); each part must be a decimal integer.
					int rgb = Color.rgb(Integer.valueOf(color[0]), Integer.valueOf(color[1]), Integer.valueOf(color[2]));
					holder.professional.setBackgroundColor(rgb);
				}
			}
			// Distance is in km, shown in metres with at least three integer digits and no fraction.
			// A Distance of 0.0123 becomes 12.3 and is shown as "012m".
			DecimalFormat df = new DecimalFormat("######000");
			holder.distance.setText(df.format(model.getDistance()*1000)+"m");
			holder.scena.setText(model.getSceneName());
			// The divider shows only when a scene id is present and the scene name is not empty.
			if (model.getSceneId() != null && !model.getSceneName().equals("")) {
				holder.scena_line.setVisibility(View.VISIBLE);
			} else {
				holder.scena_line.setVisibility(View.GONE);
			}
			
			holder.scena_two.setText(model.getMoodTypeName());
			// The vocation label is shown only when a VocationName was stored for this user.
			if (model.getVocationName() != null) {
				holder.professional.setVisibility(View.VISIBLE);
				holder.professional.setText(model.getVocationName());
			} else {
				holder.professional.setVisibility(View.GONE);
			}
			
			holder.play_name.setText(model.getMusicName());
			// ExpTimes divided by 60 gives the minutes shown with the 分钟 suffix.
			holder.time.setText(model.getExpTimes()/60+"分钟");
			// The image loader loads the avatar from HeaderUrl into this row's image view.
			ImageLoader.getInstance().displayImage(model.getHeaderUrl(), holder.img);
			return convertView;
		}
		
		/**
		 * Holds the row's child views so getView looks each id up only once per inflated row.
		 */
		class ViewHolder {
			/** 名字 **/
			public TextView name;
			/** 性别 **/
			public ImageView sex;
			/** 头像 **/
			public ImageView img; 
			/** 年龄 **/
			public TextView age_num;
			/** 职业 **/
			public TextView professional;
			/** 播放 **/
			public TextView play_name;
			/** 多远 **/
			public TextView distance;
			/** 情景 **/
			public TextView scena;
			/** 心情 **/
			public TextView scena_two;
			/** 时间 **/
			public TextView time;
			/** 星座 **/
			public TextView constellation;
			/** 点击的图片 **/
			public ImageView onclick_img;
			/** 场景线 **/
			public View scena_line;
			/** 性别背景色 **/
			public RelativeLayout sex_rel;
		}
	}
}
