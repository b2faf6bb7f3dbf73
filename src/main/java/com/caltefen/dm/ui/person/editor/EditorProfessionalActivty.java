/*
 * Lists professions fetched from the server and returns the tapped one to the caller. initData
 * sends "bh.usercenter.vocations.get" through WebRequestExcutor. Its callback stores the list in
 * dataList and binds a DataAdapter that fills each row's name, description and background colour.
 * A row tap reads dataList at the tapped position, puts its id and name on the launching Intent,
 * and finishes with result code 8.
 */
package com.caltefen.dm.ui.person.editor;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.caltefen.dm.R;
import com.caltefen.dm.base.SwipeBackActivity;
import com.caltefen.dm.model.ProfessionalModel;
import com.caltefen.dm.utils.DataAdapter;
import com.caltefen.dm.utils.webRequest.ICallBackExcute;
import com.caltefen.dm.utils.webRequest.WebRequestDTO;
import com.caltefen.dm.utils.webRequest.WebRequestExcutor;
import com.caltefen.dm.view.fragement.TitleView;
import com.caltefen.dm.view.fragement.TitleView.OnLeftButtonClickListener;

import java.util.ArrayList;
import java.util.List;

public class EditorProfessionalActivty extends SwipeBackActivity implements OnClickListener
{

	private TitleView mTitle;

	@ViewInject(R.id.listView)
	private ListView listView;

	private int COLOR;

	private List<ProfessionalModel> dataList = new ArrayList<ProfessionalModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_editor_professional);
		ViewUtils.inject(this);
		// initView runs first, so the list already has its item listener when the callback later
		// sets the adapter.
		initView();
		initData();
	}

	private void initView()
	{
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("职业信息");
		mTitle.setLeftButton("返回", new OnLeftButtonClickListener()
		{

			@Override
			public void onClick(View button)
			{
				finish();
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{

				// arg2 is the row position. It indexes dataList correctly because the adapter was
				// built from the same list that dataList now holds. Before the response arrives,
				// dataList is the empty list created with the field, and there are no rows to tap.
				getIntent().putExtra("professional_id", dataList.get(arg2).getId());
				getIntent().putExtra("professional_content", dataList.get(arg2).getVocationName());
				setResult(8, getIntent());
				finish();
			}
		});
	}

	private void initData()
	{
		WebRequestDTO webRequestDTO = new WebRequestDTO(
				"bh.usercenter.vocations.get", "1.0", null,
				new ICallBackExcute<List<ProfessionalModel>>() {

					@Override
					public void Excute(final List<ProfessionalModel> t)
					{
						super.Excute(t);
						// dataList and the adapter share the reference t, which keeps click
						// positions and displayed rows in step.
						dataList = t;
						listView.setAdapter(new DataAdapter<ProfessionalModel>(EditorProfessionalActivty.this, t,
								R.layout.layout_professional_item,
								new DataAdapter.InitViewData<ProfessionalModel>() {

									@Override
									public void initViewData(View _convertView, List<ProfessionalModel> _objList,
											int _position, boolean _convertViewIsNull)
									{

										TextView professional_id = (TextView) _convertView.findViewById(R.id.professional_id);
										TextView professional_content = (TextView) _convertView.findViewById(R.id.professional_content);
										// Concatenating with "" turns a null name or description
										// into the text "null" rather than passing null to
										// setText.
										professional_id.setText(t.get(_position).getVocationName() + "");
										professional_content.setText(t.get(_position).getVocationDesc() + "");
										// 背景色格式为 "R_G_B"
										String[] color = t.get(_position).getVocationPic().split("_");
										if (color.length == 3)
										{
											professional_id.setBackgroundColor(Color.rgb(Integer.valueOf(color[0]),
													Integer.valueOf(color[1]), Integer.valueOf(color[2])));
										}
									}
								}));
					}
				});
		WebRequestExcutor.ThreadExcuteXutilsMethod(ProfessionalModel.class, webRequestDTO);
	}

	@Override
	public void onClick(View v)
	{

	}

}
