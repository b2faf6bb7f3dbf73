/*
 * Collects a new user's avatar, nickname, gender and birthday and forwards them to the
 * phone-number screen. Tapping the avatar picks a fresh timestamped crop file. The camera or
 * gallery result is then routed through onActivityResult into a square crop, and postTitleImg
 * uploads the finished crop and keeps the first returned string as titleUrl. The crop path is the
 * state shared across these activity round trips, so it is saved with the instance state. The next
 * button proceeds only once titleUrl is non-empty and the text fields pass their checks, and it
 * hands everything plus the incoming type on as intent extras.
 */
package com.caltefen.dm.ui.person;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.caltefen.dm.R;
import com.caltefen.dm.base.RootsActivity;
import com.caltefen.dm.ui.login.InputPhoneNumActivity;
import com.caltefen.dm.utils.FileUtils;
import com.caltefen.dm.utils.LogUtils;
import com.caltefen.dm.utils.webRequest.ICallBackExcute;
import com.caltefen.dm.utils.webRequest.WebRequestDTO;
import com.caltefen.dm.utils.webRequest.WebRequestExcutor;
import com.caltefen.dm.view.CustomAlertDialog;
import com.caltefen.dm.view.wheelview.JudgeDate;
import com.caltefen.dm.view.wheelview.ScreenInfo;
import com.caltefen.dm.view.wheelview.WheelMain;
import com.caltefen.dm.view.widget.ActionSheetDialog;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 完善用户资料Activity
 */
public class UserInfoActivity extends RootsActivity implements View.OnClickListener {
	
	@ViewInject(R.id.user_title_img)
	private ImageView user_title_img;
	
	@ViewInject(R.id.nickname_edt)
	private EditText nickname_edt;
	
	@ViewInject(R.id.user_birthday)
	private RelativeLayout user_birthday;
	
	@ViewInject(R.id.next_btn)
	private Button next_btn;
	
	@ViewInject(R.id.man_checkbox)
	private CheckBox man_checkbox;
	
	@ViewInject(R.id.woman_checkbox)
	private CheckBox woman_checkbox;
	
	@ViewInject(R.id.birthday_txt)
	private TextView birthday_txt;

	private WheelMain wheelMain;
	/**
	 * Parses the birthday text back into a Calendar to preset the picker, but only after JudgeDate
	 * has confirmed the text matches this same pattern.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	// 相机标示
	private final int CAREMA_CODE = 1;
	// 相册或图库选择标识
	private final int PHOTO_CODE = 0;
	// 裁剪标识
	private final int CROP_CODE = 2;
	/**
	 * Fixed camera output file in the image cache directory, set once in initView and overwritten
	 * by each capture.
	 */
	private String headImagePath;// 头像地址
	/**
	 * Target of every crop and of the upload. It gets a new timestamped name on each avatar tap,
	 * so a new crop never reuses an earlier file; it stays unset until the first tap or a restored
	 * state.
	 */
	private String headCropImagePath;// 裁剪头像地址
	/**
	 * Server URL of the uploaded avatar. Empty means no upload has succeeded yet, which blocks the
	 * next button.
	 */
	private String titleUrl = "";
	private ProgressDialog progressDialog;
	/**
	 * Passed unchanged to the next screen; it is -1 when the launching intent carries no type
	 * extra.
	 */
	private int type = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_userinfo);
		ViewUtils.inject(this);
		initView();
		// The crop file chosen before the camera opened outlives a recreation of this screen.
		if (savedInstanceState != null) {
			headCropImagePath = savedInstanceState.getString("headCropImagePath");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the crop path is saved here; headImagePath is rebuilt in initView, and titleUrl is
		// not kept.
		outState.putString("headCropImagePath", headCropImagePath);
	}

	private void initView() {

		user_birthday.setOnClickListener(this);
		user_title_img.setOnClickListener(this);
		next_btn.setOnClickListener(this);
		type = getIntent().getIntExtra("type", -1);
		// The two listeners keep one gender box checked: checking a box unchecks the other and
		// makes itself unclickable, so it can only be cleared by tapping the other box. Example:
		// tapping man while woman is checked makes man's listener uncheck woman and lock man.
		// Woman's listener then sees false, re-sets man to true (no change) and unlocks woman.
		woman_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						if (isChecked) {

							man_checkbox.setChecked(false);
							woman_checkbox.setClickable(false);
						} else {
							man_checkbox.setChecked(true);
							woman_checkbox.setClickable(true);
						}

					}
				});

		man_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						if (isChecked) {

							woman_checkbox.setChecked(false);
							man_checkbox.setClickable(false);
						} else {
							man_checkbox.setClickable(true);
							woman_checkbox.setChecked(true);
						}
					}
				});
		headImagePath = FileUtils.getImageCachePath(this) + "/head.jpg";
	}

	/**
	 * POST HTTP 提交图片至服务器
	 */
	private void postTitleImg() {
		
		// The dialog can be cancelled by the user and is otherwise dismissed when the response
		// callback runs.
		progressDialog = ProgressDialog.show(this, null, "正在上传头像...", false, true);
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		JSONObject jsObject = new JSONObject();

		// ImageMeasure nests the zoom settings inside the request description. That description is
		// sent as a JSON string, with the crop file attached as the multipart "file" part.
		try {
			jsObject.put("ZoomType", 0);
			jsObject.put("Rate", 0.2);
			jsonObject.put("FileNameAttache", "files.example");
			jsonObject.put("FileType", "0");
			jsonObject.put("ImageMeasure", jsObject);
			jsonObject.put("FileCategory", "users");

			params.addBodyParameter("file", new File(headCropImagePath));


		} catch (Exception e) {
			e.printStackTrace();
		}
		// The response is read as a list of strings. An empty list is treated as a failed upload;
		// otherwise the first entry becomes the avatar URL, and the local crop is decoded at full
		// size (inSampleSize 1) into the avatar view.
		WebRequestExcutor.ThreadExcuteXutilsMethod(String.class,
				new WebRequestDTO("bh.console.file.update", "1.0", jsonObject
						+ "", params, new ICallBackExcute<List<String>>() {

					@Override
					public void Excute(List<String> Str) {

						progressDialog.dismiss();
						if (Str.size() == 0) {
							Toast.makeText(UserInfoActivity.this, "对不起上传失败～", Toast.LENGTH_LONG)
									.show();
						} else {
							LogUtils.e("上传头像", Str.get(0));
							titleUrl = Str.get(0);
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inSampleSize = 1;
							Bitmap bm = BitmapFactory.decodeFile(
									headCropImagePath, options);
							user_title_img.setImageBitmap(bm);
						}
						

					}
				},new ICallBackExcute<List<String>>() {

					// Second callback for upload progress; it only forwards to the base
					// implementation.
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

						super.onLoading(total, current, isUploading);
					}
					
				}));

	}
	// 打开相机
	protected void startPhotoCarema() {
		// The camera writes the full-size photo to headImagePath, and onActivityResult checks that
		// this file exists before cropping it.
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		Uri imageUri = Uri.fromFile(new File(headImagePath));
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				imageUri);
		startActivityForResult(openCameraIntent, CAREMA_CODE);
	}
	// 调用裁剪
	private void startPhotoCaremaCrop(String path) {

		// Crops the camera photo to a 1:1 box and writes the result to the current
		// headCropImagePath; the CROP_CODE result then starts the upload.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(headCropImagePath)));

		startActivityForResult(intent, CROP_CODE);
	}

	// 调用图库选择照片
	protected void startPhotoAlbum() {
		// Gallery pick. The chosen image's Uri comes back in the result data and is passed to the
		// Uri overload below for cropping.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(headCropImagePath)));
		startActivityForResult(intent, PHOTO_CODE);
	}
	/**
	 * Same 1:1 crop as the camera path but starting from a content Uri, with crop=true set
	 * explicitly; output also goes to headCropImagePath.
	 */
	public void startPhotoAlbum(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(headCropImagePath)));
		startActivityForResult(intent, CROP_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK are ignored at every step. Each step also proceeds only
		// if its input is present: returned data for the gallery, the photo file for the camera
		// and the crop file for the upload.
		if (resultCode == RESULT_OK) {
			if (requestCode == PHOTO_CODE) {
				if (data != null) {
					startPhotoAlbum(data.getData());
				}
			} else if (requestCode == CAREMA_CODE) {
				File f = new File(headImagePath);
				if (f.exists()) {
					startPhotoCaremaCrop(headImagePath);
				}
			} else if (requestCode == CROP_CODE) {
				File f = new File(headCropImagePath);
				if (f.exists()) {
					postTitleImg();
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		if (user_title_img == v) {

			// A new crop name on each tap, such as <cache>/<millis>head_crop.jpg, chosen before
			// the user picks camera or gallery.
			headCropImagePath = FileUtils.getImageCachePath(this) + "/"
					+ System.currentTimeMillis() + "head_crop.jpg";
			new ActionSheetDialog(this)
					.builder()
					.setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									startPhotoCarema();
								}
							})
					.addSheetItem("从手机相册选择",
							ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									startPhotoAlbum();
								}
							}).show();

		} else if (user_birthday == v) {

			// 弹出日期选择框
			View timepickerview = LayoutInflater.from(this).inflate(
					R.layout.timepicker, null);
			// The picker is given the screen height before it is initialised.
			ScreenInfo screenInfo = new ScreenInfo(this);
			wheelMain = new WheelMain(timepickerview);
			wheelMain.screenheight = screenInfo.getHeight();

			// Presets the wheels from the current birthday text when it matches yyyy-MM-dd,
			// otherwise from today. Calendar months are 0-based, so a saved 1990-05-20 gives month
			// 4.
			String time = birthday_txt.getText().toString();
			Calendar calendar = Calendar.getInstance();
			if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
				try {
					calendar.setTime(dateFormat.parse(time));
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
			}
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DATE);
			wheelMain.initDateTimePicker(year, month, day);
			final CustomAlertDialog dialog = new CustomAlertDialog(this)
					.builder()
					.setTitle("请选择")
					.setView(timepickerview)
					.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
			// Only the save button writes the picked date back; cancel does nothing.
			dialog.setPositiveButton("保存", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					birthday_txt.setText(wheelMain.getTime());
				}
			});
			dialog.show();
		} else if (next_btn == v) {
			// Checks run in order and only the first failure is shown: the avatar URL, then a
			// nickname of at least two characters, then the birthday text, where a text of exactly
			// two characters counts as not chosen.
			if (titleUrl.length() == 0) {
				Toast.makeText(this, "请上传头像", Toast.LENGTH_LONG).show();
			} else if (nickname_edt.getText().toString().length() < 2) {
				Toast.makeText(this, "请输入昵称", Toast.LENGTH_LONG).show();
			} else if (birthday_txt.getText().length() == 2){
				Toast.makeText(this, "请选择生日", Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent(UserInfoActivity.this,
						InputPhoneNumActivity.class);
				intent.putExtra("nickName", nickname_edt.getText().toString());
				intent.putExtra("birthday", birthday_txt.getText().toString());
				intent.putExtra("titleUrl", titleUrl);
				intent.putExtra("gender", woman_checkbox.isChecked() ? 0 : 1); // 性别（0-女，1-男）
				intent.putExtra("type", type);
				startActivity(intent);

				// 定义APP的转场动画
				// 第一个参数是:进入的时候 新页面所使用的动画
				// 第二个参数是:进入的时候 旧页面所使用的动画
				overridePendingTransition(R.anim.push_bottom_in,
						R.anim.push_up_out);

			}
		}
	}

}
