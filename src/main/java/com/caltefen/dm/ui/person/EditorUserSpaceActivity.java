/*
 * Lets the user edit a profile page. On creation it loads the profile from the
 * bh.usercenter.userinfo.get service, fills the text rows and a photo grid, and keeps the loaded
 * strings as a baseline. Tapping a row either opens a picker dialog (birthday, hometown) or starts
 * an editor activity, and onActivityResult uses the returned result code to choose which row to
 * update. The grid adapter keeps the loaded picture list as fileTypeList, so uploads from
 * postTitleImg and deletions in the grid change the list that saveData sends. Save posts the
 * edited fields to bh.usercenter.userinfo.post and closes the screen when the reply is "true".
 */
package com.caltefen.dm.ui.person;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.caltefen.dm.R;
import com.caltefen.dm.base.SwipeBackActivity;
import com.caltefen.dm.model.UserCenter;
import com.caltefen.dm.model.UserExtension;
import com.caltefen.dm.model.UserInfoModel;
import com.caltefen.dm.model.UserPictures;
import com.caltefen.dm.ui.person.editor.EditorEmotionalActivity;
import com.caltefen.dm.ui.person.editor.EditorNameActivty;
import com.caltefen.dm.ui.person.editor.EditorProfessionalActivty;
import com.caltefen.dm.ui.person.editor.EditorSignatureActivity;
import com.caltefen.dm.utils.AndroidUtils;
import com.caltefen.dm.utils.FileUtils;
import com.caltefen.dm.utils.LogUtils;
import com.caltefen.dm.utils.json.JsonHelper;
import com.caltefen.dm.utils.webRequest.ICallBackExcute;
import com.caltefen.dm.utils.webRequest.WebRequestDTO;
import com.caltefen.dm.utils.webRequest.WebRequestExcutor;
import com.caltefen.dm.view.CustomAlertDialog;
import com.caltefen.dm.view.fragement.TitleView;
import com.caltefen.dm.view.wheelcity.AddressData;
import com.caltefen.dm.view.wheelcity.OnWheelChangedListener;
import com.caltefen.dm.view.wheelcity.WheelView;
import com.caltefen.dm.view.wheelcity.adapters.AbstractWheelTextAdapter;
import com.caltefen.dm.view.wheelcity.adapters.ArrayWheelAdapter;
import com.caltefen.dm.view.wheelview.JudgeDate;
import com.caltefen.dm.view.wheelview.ScreenInfo;
import com.caltefen.dm.view.wheelview.WheelMain;
import com.caltefen.dm.view.widget.ActionSheetDialog;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class EditorUserSpaceActivity extends SwipeBackActivity implements  View.OnClickListener {

	@ViewInject(R.id.user_name)private TextView user_name;//名字
	@ViewInject(R.id.name_rel)private RelativeLayout name_rel;//名字
	@ViewInject(R.id.birthday_txt)private TextView birthday_txt;//生日
	@ViewInject(R.id.birthday_rel)private RelativeLayout birthday_rel;//生日
	@ViewInject(R.id.constellation_txt)private TextView constellation_txt;//星座
	@ViewInject(R.id.hometown_txt)private TextView hometown_txt;//家乡
	@ViewInject(R.id.hometown_rel)private RelativeLayout hometown_rel;//家乡
	@ViewInject(R.id.professional_id)private TextView professional_id;//职业
	@ViewInject(R.id.professional_rel)private RelativeLayout professional_rel;//职业
	@ViewInject(R.id.sign_txt)private TextView sign_txt;//签名
	@ViewInject(R.id.sign_rel)private RelativeLayout sign_rel;//签名
	@ViewInject(R.id.school_txt)private TextView school_txt;//学校
	@ViewInject(R.id.school_rel)private RelativeLayout school_rel;//学校
	@ViewInject(R.id.company_txt)private TextView company_txt;//公司
	@ViewInject(R.id.company_rel)private RelativeLayout company_rel;//公司
	@ViewInject(R.id.emotional_txt)private TextView emotional_txt;//情感状态
	@ViewInject(R.id.emotional_rel)private RelativeLayout emotional_rel;//情感状态
	@ViewInject(R.id.gridview)private GridView gridview;
	private TitleView mTitle;
	private GridviewAdapter gridviewAdapter;
	private ProgressDialog progressDialog;
	/**
	 * Parses the birthday row when the date picker opens; the pattern matches the 10-character
	 * date that the row shows.
	 */
	private DateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");

	private WheelMain wheelMain;
	private Bitmap bmp;
	/**
	 * Id returned by the profession editor under result code 8. saveData sends this id for the
	 * vocation field instead of the row text, and it stays null until that editor returns.
	 */
	private String professional_ID;
	/**
	 * Request codes for the gallery and the camera. onActivityResult checks these against
	 * requestCode, while the text editors are told apart by resultCode.
	 */
	private final int IMAGE_CODE=6;//相册
	private final int CAREMA_CODE=7;//相机
	/**
	 * Set to a fresh cache file path just before the camera or gallery starts, then replaced by
	 * the picked file's path when the gallery returns; postTitleImg uploads whatever file it
	 * names.
	 */
	private String headImagePath;//相册或相机返回的路径
	/**
	 * Picture list sent by saveData; after the first load, the grid adapter holds this same list
	 * as fileTypeList.
	 */
	private  List<UserPictures> dataList=new ArrayList<>();
	/**
	 * Assigned by GridviewAdapter's constructor and shared by the grid, the upload callback and
	 * the delete action.
	 */
	private List<UserPictures> fileTypeList;
	/**
	 * Values as loaded from the server, each built with ""+value so a null field becomes the text
	 * "null"; saveData compares them with the rows to decide what to send.
	 */
	private String  signStr="",UserEmotion="",UserCompany="",Hometown="",UserVocation="",UserName="",UserBirthday="",UserSchool="";
	/**
	 * Hometown picker text in the form "province | city | county", rebuilt on every wheel change
	 * and copied to hometown_txt on save.
	 */
	private String cityTxt;//城市
	/**
	 * Sent with the profile as IsUpdatePictures; set to "1" after a successful upload or when a
	 * picture is tapped for deletion.
	 */
	private String IsUpdatePictures="0";//图片更新为1
	private ArrayList<HashMap<String, Object>> imageItem;
	private SimpleAdapter simpleAdapter;
    private String pathImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_editor_user_space);
		// Binds the @ViewInject fields, so it must run before initView uses them; the profile load
		// comes last because its callback writes into those views.
		ViewUtils.inject(this);
		initView();
		xUtilsPost();
	}



	private void initView() {
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("编辑资料");
		mTitle.setLeftButton("返回", new TitleView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				finish();
			}
		});
		mTitle.setRightButton("保存", new TitleView.OnRightButtonClickListener() {
			@Override
			public void onClick(View button) {
				saveData();
			}
		});

		name_rel.setOnClickListener(this);
		birthday_rel.setOnClickListener(this);
		hometown_rel.setOnClickListener(this);
		sign_rel.setOnClickListener(this);
		school_rel.setOnClickListener(this);
		company_rel.setOnClickListener(this);
		emotional_rel.setOnClickListener(this);
		professional_rel.setOnClickListener(this);

	 gridview.setSelector(new ColorDrawable( 0 ));  //设置透明的点击选择器

	}

	/**
	 * 获取个人信息
	 */
	private void xUtilsPost() {
		// The dialog is closed inside the reply callback below.
		progressDialog = ProgressDialog.show(this, null, "加载数据....", false,
				true);

		// The request has no body; the reply is parsed into a UserInfoModel and handled by Excute.
		WebRequestDTO dto = new WebRequestDTO("bh.usercenter.userinfo.get", "1.0",
				null, new ICallBackExcute<UserInfoModel>() {
					@Override
					public void Excute(final UserInfoModel userInfoModel) {
						super.Excute(userInfoModel);
						progressDialog.dismiss();
						//个性签名
						signStr=""+userInfoModel.getUserExtension().getUserSign();
						sign_txt.setText(signStr);
						//情感状态
						UserEmotion=""+userInfoModel.getUserExtension().getUserEmotion();
						emotional_txt.setText(UserEmotion);
						//所在公司
						UserCompany=""+userInfoModel.getUserExtension().getUserCompany();
						company_txt.setText(UserCompany);
						//家乡
						Hometown=""+userInfoModel.getUserExtension().getUserHometown();
						hometown_txt.setText(Hometown);
						//职业
						UserVocation=""+userInfoModel.getUserExtension().getUserVocation();
						professional_id.setText(UserVocation);
						//名字
						UserName=""+userInfoModel.getUserCenter().getUserName();
						user_name.setText(UserName);

						//生日
						UserBirthday=""+userInfoModel.getUserExtension().getUserBirthday();
						// Only the first 10 characters are shown, the yyyy-MM-dd part. For
						// example, "1990-05-12T00:00:00" becomes "1990-05-12". An unset birthday
						// ("null") shows nothing.
						if (UserBirthday.length() >= 10) {
							birthday_txt.setText(UserBirthday.subSequence(0, 10));
							constellation_txt.setText(AndroidUtils.getConstellation(""+UserBirthday.subSequence(0, 10)));//星座
						}
						//学校
						UserSchool=""+userInfoModel.getUserExtension().getUserSchool();
						school_txt.setText(UserSchool);

						//相片
						dataList=userInfoModel.getUserPictures();//要修改的照片集合
						if (gridviewAdapter==null) {//九宫格图片初始化
							gridviewAdapter=new GridviewAdapter(EditorUserSpaceActivity.this,dataList);
							gridview.setAdapter(gridviewAdapter);
						}else{
							gridviewAdapter.notifyDataSetChanged();
						}

					}
				});
		// Hands the request to the shared executor; the rows and grid fill only when the reply
		// arrives.
		WebRequestExcutor.ThreadExcuteXutilsMethod(UserInfoModel.class, dto);
	}

	private void startAlbum() {
		// ACTION_GET_CONTENT lets the user pick any image. The output extra carries headImagePath,
		// but the picked file is read back from the returned Uri in onActivityResult.
		Intent intent=new Intent(Intent.ACTION_GET_CONTENT);//相册
		intent.setType("image/*");
		intent.putExtra("output", Uri.fromFile(new File(headImagePath)));
		startActivityForResult(intent, IMAGE_CODE);
	}

	private void startCarema() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// headImagePath must already be set by the grid's add tile; the camera writes the photo
		// there, and onActivityResult checks the same path.
		Uri imageUri = Uri.fromFile(new File(headImagePath));
		// 指定照相机拍照后照片存储的路径
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent,CAREMA_CODE);
	}

	
	@Override
	public void onClick(View v) {
		// All text rows use request code 1; the editor reports which field changed through its
		// result code, which onActivityResult reads.
		if( name_rel ==v ){//名字
			Intent intent=new Intent(EditorUserSpaceActivity.this,EditorNameActivty.class);
			startActivityForResult(intent, 1);
		}else if( birthday_rel ==v ){//生日
			final View timepickerview = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
			ScreenInfo screenInfo = new ScreenInfo(this);
			wheelMain = new WheelMain(timepickerview);
			wheelMain.screenheight = screenInfo.getHeight();
			// The picker starts on the date shown in the row when it parses as yyyy-MM-dd, and
			// otherwise on today. For example, "1990-05-12" opens at year 1990, month index 4 and
			// day 12, because Calendar.MONTH counts from 0.
			String time = birthday_txt.getText().toString();
			Calendar calendar = Calendar.getInstance();
			if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
				try {
					calendar.setTime(dateFormat.parse(time));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DATE);
			wheelMain.initDateTimePicker(year, month, day);
			CustomAlertDialog dialog = new CustomAlertDialog(this).builder().setTitle("请选择")
					.setView(timepickerview)
					.setNegativeButton("取消", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
			// Only the save button writes back: the row gets wheelMain.getTime(), and the
			// constellation is recomputed from that same string.
			dialog.setPositiveButton("保存", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					birthday_txt.setText(wheelMain.getTime());
					constellation_txt.setText(AndroidUtils.getConstellation(wheelMain.getTime()));
				}
			});
			dialog.show();

		}else if(hometown_rel==v){//故乡

			// Cancel leaves the row as it is; save copies cityTxt, the last text built by the
			// wheel listeners.
			View outerView=cityPickerView();
			CustomAlertDialog	dialog = new CustomAlertDialog(this).builder().setTitle("选择您家乡")
					.setView(outerView)
					.setNegativeButton("取消", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
			dialog.setPositiveButton("保存", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hometown_txt.setText(cityTxt);
				}
			});
			dialog.show();
		}else if( sign_rel ==v ){//个性签名
			Intent intent=new Intent(EditorUserSpaceActivity.this,EditorSignatureActivity.class);
			// The flag picks which field the shared editor edits; 2, 3 and 4 are the same numbers
			// that onActivityResult reads as result codes for signature, school and company.
			intent.putExtra("flag", 2);
			startActivityForResult(intent, 1);
		}else if( school_rel ==v ){//学校
			Intent intent=new Intent(EditorUserSpaceActivity.this,EditorSignatureActivity.class);
			intent.putExtra("flag", 3);
			startActivityForResult(intent, 1);
		}else if( company_rel ==v ){//公司
			Intent intent=new Intent(EditorUserSpaceActivity.this,EditorSignatureActivity.class);
			intent.putExtra("flag", 4);
			startActivityForResult(intent, 1);
		}else if( emotional_rel ==v ){//情感状态
			Intent intent=new Intent(EditorUserSpaceActivity.this,EditorEmotionalActivity.class);
			startActivityForResult(intent, 1);
		}else if( professional_rel ==v ){//编辑职位
			Intent intent=new Intent(EditorUserSpaceActivity.this,EditorProfessionalActivty.class);
			startActivityForResult(intent, 1);
		}

	}




	//城市选择
	private View cityPickerView(){
		// Builds three linked wheels for province, city and county from AddressData, where
		// CITIES[p] lists the cities of province p and COUNTIES[p][c] lists the counties of city c
		// in it.
		View view = LayoutInflater.from(this).inflate(R.layout.wheelcity_cities_layout, null);
		final WheelView country = (WheelView) view.findViewById(R.id.wheelcity_country);
		country.setVisibleItems(3);
		country.setViewAdapter(new CountryAdapter(this));
		final String cities[][]=AddressData.CITIES;
		final String ccities[][][]=AddressData.COUNTIES;
		// The city and county wheels get no adapter here; updateCities and updatecCities give them
		// one when a wheel above them changes.
		final WheelView city = (WheelView) view.findViewById(R.id.wheelcity_city);
		city.setVisibleItems(0);
		final WheelView ccity = (WheelView) view.findViewById(R.id.wheelcity_ccity);
		ccity.setVisibleItems(0);
		country.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The city and county wheels are rebuilt before cityTxt is read and reset to
				// index 0, so both indices fit the new province's arrays.
				updateCities(city, cities, newValue);
				// The county wheel follows even when the city index stays at 0.
				updatecCities(ccity, ccities, newValue, 0);
				// For example, province 2, city 0 and county 0 give PROVINCES[2] + " | " +
				// CITIES[2][0] + " | " + COUNTIES[2][0][0].
				cityTxt=AddressData.PROVINCES[country.getCurrentItem()]+" | "+AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()]+" | "+AddressData.COUNTIES[country.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()];
			}
		});


		city.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Changing the city rebuilds only the county wheel, for the current province and
				// the new city, and resets it to its first county.
				updatecCities(ccity,ccities,country.getCurrentItem(), newValue);
				cityTxt=AddressData.PROVINCES[country.getCurrentItem()]+" | "+AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()]+" | "+AddressData.COUNTIES[country.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()];
			}
		});
		ccity.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// A county change leaves the other wheels alone and only rebuilds the text.
				cityTxt=AddressData.PROVINCES[country.getCurrentItem()]+" | "+AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()]+" | "+AddressData.COUNTIES[country.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()];
			}
		});

		country.setCurrentItem(1);
		city.setCurrentItem(1);
		ccity.setCurrentItem(1);
		return view;
	}



	/**
	 * Updates the city wheel
	 */
	private void updateCities(WheelView city, String cities[][], int index) {
		// Replaces the city wheel's adapter with the cities of province index and selects the
		// first, so a city index from another province is not kept.
		ArrayWheelAdapter<String> adapter =
				new ArrayWheelAdapter<String>(this, cities[index]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
	}
	/**
	 * Updates the county wheel
	 */
	private void updatecCities(WheelView city, String ccities[][][], int index, int index2) {
		// ccities[index][index2] is the county list of city index2 in province index; the
		// selection goes back to 0 as with cities.
		ArrayWheelAdapter<String> adapter =
				new ArrayWheelAdapter<String>(this, ccities[index][index2]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
	}

	/**
	 * Adapter for provinces
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {
		// Province names
		private String countries[] = AddressData.PROVINCES;
		/**
		 * Constructor
		 */
		protected CountryAdapter(Context context) {
			// Each row is inflated from the country layout, and its text is put into
			// wheelcity_country_name.
			super(context, R.layout.wheelcity_country_layout, 0);
			setItemTextResource(R.id.wheelcity_country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return countries.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return countries[index];
		}
	}

	

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Text editor results are told apart by resultCode, since all were started with request
		// code 1; each case writes the returned text only when it is not empty.
		switch (resultCode) {
		case 1:
			if( !data.getStringExtra("name").equals("") ){
				user_name.setText(data.getStringExtra("name"));
			}
			break;
		case 2:
			if( !data.getStringExtra("sign").equals("") ){
				sign_txt.setText(data.getStringExtra("sign"));
			}
			break;
		case 3:
			if( !data.getStringExtra("sign").equals("") ){
				school_txt.setText(data.getStringExtra("sign"));
			}
			break;
		case 4:
			if( !data.getStringExtra("sign").equals("") ){
				company_txt.setText(data.getStringExtra("sign"));
			}
			break;
		case 5:
			if( !data.getStringExtra("sign").equals("") ){
				emotional_txt.setText(data.getStringExtra("sign"));
			}
			break;

		case 8://职业返回


			// The profession editor returns both an id and display text: the row shows the text,
			// while the id is kept for saveData.
			if( !data.getStringExtra("professional_id").equals("") ){
				professional_id.setText(data.getStringExtra("professional_content"));
				professional_ID=data.getStringExtra("professional_id");
			
			}
			break;
		}

		//======================拍照或者图库返回===========================
		if (requestCode==IMAGE_CODE && data != null) {//相册返回图片路径
			Uri selectedImage = data.getData();
			// The picked Uri is turned into a file path through the MediaStore DATA column, and
			// that path replaces headImagePath.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			// A provider that gives no cursor or no path leaves nothing to upload.
			headImagePath = null;
			if (cursor != null && cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				if (columnIndex >= 0) {
					headImagePath = cursor.getString(columnIndex);
				}
			}
			if (cursor != null) {
				cursor.close();
			}

			// The upload starts only when the path names an existing file.
			if (headImagePath != null && new File(headImagePath).exists()) {
				postTitleImg();
			}

		}else if(requestCode==CAREMA_CODE){//相机返回图片路径

			// If the camera wrote no file at headImagePath, nothing is uploaded.
			File file = new File(headImagePath);
			if (file.exists()) {
				postTitleImg();
			}
		}


	}

	

	
	
	
	/*
	 * 上传图片
	 */
	private void postTitleImg(){
		// Uploads the file at headImagePath to bh.console.file.update. On a non-empty reply list,
		// it appends the first returned URL as a new picture and redraws the grid.
		progressDialog = ProgressDialog.show(this, null, "正在上传请稍后....",
				false, true);
		// Not cancelable, so the dialog stays up until the reply callback dismisses it.
		progressDialog.setCancelable(false);
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();//参数json
		JSONObject jsObject=new JSONObject();//转换比例json
		try {
			jsObject.put("ZoomType", 0);
			jsObject.put("Rate", 0.2);
			jsonObject.put("FileNameAttache","files.example");
			jsonObject.put("FileType", "0");
			jsonObject.put("ImageMeasure",jsObject);
			jsonObject.put("FileCategory", "users");
			params.addBodyParameter("file", new File(headImagePath));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The JSON goes as the request string and the file as the body parameter "file"; the
		// second callback only passes upload progress on to its parent.
		WebRequestExcutor.ThreadExcuteXutilsMethod(String.class, new WebRequestDTO("bh.console.file.update","1.0",jsonObject+"",params,new ICallBackExcute<List<String>>() {
			@Override
			public void Excute(List<String> Str) {
				progressDialog.dismiss();
				LogUtils.e("上传相册", Str.size()==0 ? "" : Str.get(0));
				// An empty list means no URL came back, and it is shown as a failure.
				if (Str.size()==0) {
					Toast.makeText(EditorUserSpaceActivity.this, "对不起上传失败～", Toast.LENGTH_LONG).show();
				}else{
					IsUpdatePictures="1";//照片更新成功
					UserPictures model=new UserPictures();
					model.setUserHDPic(Str.get(0));
					// fileTypeList is the adapter's list, so the new picture is both shown in the
					// grid and sent by saveData; message 2 asks the handler to redraw.
					fileTypeList.add(model);
					handler.sendEmptyMessage(2);

				}
			}
		}
		,new ICallBackExcute<List<String>>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
		}));
	}

	/*
	 * 保存资料
	 */
	private void saveData(){

		progressDialog = ProgressDialog.show(this, null, "加载数据....", false,
				true);
		String json="";
		try {
			UserInfoModel  userInfoModel=new UserInfoModel();
			UserCenter userCenter=new UserCenter();
			UserExtension userExtension=new UserExtension();
			// Each field is sent as null when the loaded string and the row text are the same
			// object, and otherwise as the row text; == between a String and a CharSequence
			// compares references, not contents.
			userCenter.setUserName(UserName==user_name.getText()?null:user_name.getText()+"");
			userExtension.setUserBirthday(UserBirthday==birthday_txt.getText()?null:birthday_txt.getText()+"");
			userExtension.setUserSign(signStr==sign_txt.getText()?null:sign_txt.getText()+"");
			userExtension.setUserEmotion(UserEmotion==emotional_txt.getText()?null:emotional_txt.getText()+"");
			userExtension.setUserCompany(UserCompany==company_txt.getText()?null:company_txt.getText()+"");
			userExtension.setUserHometown(Hometown==hometown_txt.getText()?null:hometown_txt.getText()+"");
			// Vocation sends professional_ID, the id from the profession editor, rather than the
			// row text.
			userExtension.setUserVocation(UserVocation==professional_id.getText()?null:professional_ID+"");
			userExtension.setUserSchool(UserSchool==school_txt.getText()?null:school_txt.getText()+"");
			userInfoModel.setUserCenter(userCenter);
			userInfoModel.setUserExtension(userExtension);
			// The whole current picture list goes together with the IsUpdatePictures flag.
			userInfoModel.setIsUpdatePictures(IsUpdatePictures);
			userInfoModel.setUserPictures(dataList);
			// If anything above throws, json keeps its empty starting value.
			json=JsonHelper.encodeJson(userInfoModel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtils.e("==========", json);

		WebRequestDTO dto = new WebRequestDTO("bh.usercenter.userinfo.post", "1.0",
				json, new ICallBackExcute<String>() {
					@Override
					public void Excute(String t) {
						progressDialog.dismiss();
						// Only the exact reply "true" counts as success. The caller then gets
						// result code 1 with the starting intent, and the screen closes.
						if(t.equals("true")){
							Toast.makeText(EditorUserSpaceActivity.this, "提交成功", Toast.LENGTH_LONG).show();
							setResult(1, getIntent());
							finish();
						}else{
							Toast.makeText(EditorUserSpaceActivity.this, "提交失败", Toast.LENGTH_LONG).show();
						}

					}
				});
		WebRequestExcutor.ThreadExcuteXutilsMethod(String.class, dto);

	}
	/**
	 * Both messages redraw the grid: 1 follows a deletion and 2 follows an upload. The Handler is
	 * built with the activity, so it runs on the looper of the thread that created the activity.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==1) {
				gridviewAdapter.notifyDataSetChanged();
			}else if(msg.what==2){
				gridviewAdapter.notifyDataSetChanged();
			}
		};
	};

	/**
	 * 
	 * @描述:相册适配器
	 */
	class GridviewAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;


		/**
		 * Stores the list as the activity's fileTypeList, so the adapter, postTitleImg and the
		 * delete action all change the same list that the activity sends.
		 */
		public GridviewAdapter(Activity activity, List<UserPictures> list) {
			this.context = activity;
			fileTypeList = list;
			inflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			// One extra cell holds the add tile. With three pictures the count is 4: positions 0
			// to 2 show pictures and position 3 the add icon.
			return fileTypeList.size()+1;
		}



		@Override
		public int getItemViewType(int position) {
			return position;
		}


		@Override
		public Object getItem(int position) {
			// Valid only for picture positions; getView calls it only for positions below
			// fileTypeList.size().
			return fileTypeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Picture positions return themselves, while the add tile returns size - 1, for
			// example 2 when three pictures are shown.
			return (position >= fileTypeList.size()) ? fileTypeList.size() - 1: position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Rows are reused through convertView, so the image and click listener are set again
			// for every position below.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.layout_gridview_item, parent, false);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The cell just past the last picture is the add tile.
			if (position==fileTypeList.size()) {//默认显示图标
				holder.img.setImageResource(R.drawable.editor_add_pic);
				holder.img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// At six pictures, the add tile only shows a toast.
						if (fileTypeList.size()==6) {//最多传6张
							Toast.makeText(EditorUserSpaceActivity.this, "已经满了。",Toast.LENGTH_LONG).show();
						}else{
							// A new cache file name is built from the current time before either
							// source starts, because startCarema and startAlbum both build a File
							// from it.
							headImagePath = FileUtils.getImageCachePath(context) + "/" + System.currentTimeMillis() +"img.jpg";

							new ActionSheetDialog(EditorUserSpaceActivity.this)
									.builder()
									.setCancelable(true)
									.setCanceledOnTouchOutside(true)
									.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
											new ActionSheetDialog.OnSheetItemClickListener() {
												@Override
												public void onClick(int which) {
													startCarema();

												}
											})
									.addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Blue,
											new ActionSheetDialog.OnSheetItemClickListener() {
												@Override
												public void onClick(int which) {
													startAlbum();//相册
												}
											}).show();
						}
					}
				});
			}else{

				UserPictures model = (UserPictures) getItem(position);
				// Pictures load from their HD URL.
				ImageLoader.getInstance().displayImage(model.getUserHDPic(), holder.img);//网络图片


				holder.img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// This happens when the sheet opens, before the deletion is confirmed.
						IsUpdatePictures="1";//照片有改动
						new ActionSheetDialog(EditorUserSpaceActivity.this)
								.builder()
								.setCancelable(true)
								.setCanceledOnTouchOutside(true)
								.setTitle("删除")
								.addSheetItem("您将删去此照片",ActionSheetDialog.SheetItemColor.Red,
										new ActionSheetDialog.OnSheetItemClickListener() {
											@Override
											public void onClick(int which) {
												// Removes by the position captured when the cell was
												// drawn; message 1 then redraws the grid, and later
												// pictures move down one place.
												fileTypeList.remove(position);
												handler.sendEmptyMessage(1);
											}
										}).show();
					}
				});
			}

			return convertView;
		}

		class ViewHolder {
			public ImageView img;
		}
	}

	@Override
	public void onResume() {
		// Adds nothing to the parent's onResume.
		super.onResume();
	}

}
