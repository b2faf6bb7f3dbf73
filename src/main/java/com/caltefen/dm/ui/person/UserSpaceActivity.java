/*
 * Shows the signed-in user's profile. onCreate binds the views, sets up the title bar and requests
 * the user info; its callback fills the age, gender icon, id and extension fields and a photo
 * grid. The edit button opens the editor for a result, and a returned result code of 1 sends the
 * same request again so the page refreshes.
 */
package com.caltefen.dm.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.caltefen.dm.R;
import com.caltefen.dm.base.SwipeBackActivity;
import com.caltefen.dm.model.UserInfoModel;
import com.caltefen.dm.model.UserPictures;
import com.caltefen.dm.utils.DataAdapter;
import com.caltefen.dm.utils.LogUtils;
import com.caltefen.dm.utils.webRequest.ICallBackExcute;
import com.caltefen.dm.utils.webRequest.WebRequestDTO;
import com.caltefen.dm.utils.webRequest.WebRequestExcutor;
import com.caltefen.dm.view.RoundImageView;
import com.caltefen.dm.view.fragement.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的个人空间Activity
 */
public class UserSpaceActivity extends SwipeBackActivity implements View.OnClickListener {
	private TitleView mTitle;

	@ViewInject(R.id.img)
	private ImageView img;
	@ViewInject(R.id.sex)
	private ImageView sex;

	@ViewInject(R.id.age_num)
	private TextView age_num;
	@ViewInject(R.id.user_appid)
	private TextView user_appid;
	@ViewInject(R.id.sign_content)
	private TextView sign_content;
	@ViewInject(R.id.UserEmotion_id)
	private TextView UserEmotion_id;
	@ViewInject(R.id.Company_content)
	private TextView Company_content;
	@ViewInject(R.id.UserHometown)
	private TextView UserHometown;
	@ViewInject(R.id.professional)
	private TextView professional;
	@ViewInject(R.id.school_content)
	private TextView school_content;
	
	@ViewInject(R.id.gridview)
	private GridView gridview;
	/**
	 * Replaced by the list from each response. The grid's item callback reads this field rather
	 * than the list the adapter passes in.
	 */
	private List<UserPictures> dataList = new ArrayList<UserPictures>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_space);
		ViewUtils.inject(this);
		initView();
		xUtilsPost();
	}

	// 初始化布局
	private void initView() {
		// The title bar is looked up by hand, not injected like the other views.
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("我的空间");
		mTitle.setLeftButton("返回", new TitleView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				UserSpaceActivity.this.finish();

			}
		});
		mTitle.setRightButton("编辑", new TitleView.OnRightButtonClickListener() {
			@Override
			public void onClick(View button) {
				Intent intent = new Intent(UserSpaceActivity.this, EditorUserSpaceActivity.class);
				// Request code 1; onActivityResult switches on the result code, not on this value.
				startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * xUtils POST加载个人信息
	 */
	private void xUtilsPost() {

		// No request body is sent (null), and the response is parsed as UserInfoModel.
		WebRequestExcutor.ThreadExcuteXutilsMethod(UserInfoModel.class, new WebRequestDTO("bh.usercenter.userinfo.get", "1.0", null, new ICallBackExcute<UserInfoModel>() {
			@Override
			public void Excute(UserInfoModel userInfoModel) {

				super.Excute(userInfoModel);

				LogUtils.e("个人信息", userInfoModel.getUserCenter().getUserHeaderUrl());

				// Numeric values are joined with an empty string so that setText receives text
				// rather than an int, which it would treat as a resource id.
				age_num.setText(userInfoModel.getUserExtension().getUserAge() + "");
				if (userInfoModel.getUserExtension().getUserGender() == 0)// 性别（0-女，1-男）
				{
					sex.setImageResource(R.drawable.woman);
				} else {
					sex.setImageResource(R.drawable.man);

				}

				user_appid.setText(userInfoModel.getUserCenter().getUserAppId() + "");
				sign_content.setText(userInfoModel.getUserExtension().getUserSign());
				UserEmotion_id.setText(userInfoModel.getUserExtension().getUserEmotion() + "");
				Company_content.setText(userInfoModel.getUserExtension().getUserCompany() + "");
				UserHometown.setText(userInfoModel.getUserExtension().getUserHometown() + "");
				professional.setText(userInfoModel.getUserExtension().getUserVocation() + "");

				dataList = userInfoModel.getUserPictures();
				// A new adapter is built on every load. Each cell shows the HD picture URL at its
				// position through the shared image loader.
				gridview.setAdapter(new DataAdapter<UserPictures>(UserSpaceActivity.this, dataList, R.layout.layout_gridview_item, new DataAdapter.InitViewData<UserPictures>() {

					@Override
					public void initViewData(View _convertView, List<UserPictures> _objList, int _position, boolean _convertViewIsNull) {

						RoundImageView img = (RoundImageView) _convertView.findViewById(R.id.img);
						ImageLoader.getInstance().displayImage(dataList.get(_position).getUserHDPic(), img);
					}
				}));

			}
		}));

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result code of 1 reloads the profile. Other codes, such as RESULT_OK (-1) or
		// RESULT_CANCELED (0), leave it unchanged.
		switch (resultCode) {
		case 1:
			xUtilsPost();
			break;

		default:
			break;
		}

	}

}
