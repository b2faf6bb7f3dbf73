/*
 * A single text-entry screen serves three purposes, chosen by the "flag" Intent extra: 2 is a
 * signature, 3 is a school and 4 is a company. initView reads the flag once and sets the title,
 * hint and caption to match. The back button reuses the flag to return the typed text under
 * "sign", with the flag itself as the result code.
 */
package com.caltefen.dm.ui.person.editor;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.caltefen.dm.R;
import com.caltefen.dm.base.SwipeBackActivity;
import com.caltefen.dm.view.fragement.TitleView;
import com.caltefen.dm.view.fragement.TitleView.OnLeftButtonClickListener;

public class EditorSignatureActivity extends SwipeBackActivity implements OnClickListener
{

	@ViewInject(R.id.edit)
	private EditText edit;

	@ViewInject(R.id.info)
	private TextView info;

	private TitleView mTitle;
	
	/**
	 * flag is set in initView and read again later by the back-button handler.
	 */
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_editor_signature);
		ViewUtils.inject(this);
		initView();
	}

	private void initView()
	{
		mTitle = (TitleView) findViewById(R.id.title);
		
		// A missing extra gives 0, which matches no branch. The layout's own labels then stay, and
		// the back button does nothing, so it does not close the screen.
		flag = getIntent().getIntExtra("flag", 0);
		
		
		if(flag == 2){
			mTitle.setTitle("个性签名");
			edit.setHint("输入个性签名");
			info.setText("添加个性签名，方面与人沟通");
		}else if(flag == 3){
			mTitle.setTitle("选择学校");
			edit.setHint("选择学校");
			info.setText("选择学校，方面与人沟通");
		}else if(flag == 4){
			mTitle.setTitle("选择公司");
			edit.setHint("选择公司");
			info.setText("选择公司，方面与人沟通");
		}
		mTitle.setLeftButton("返回", new OnLeftButtonClickListener()
		{
			
			@Override
			public void onClick(View button)
			{
				if(flag == 2){
					getIntent().putExtra("sign", edit.getText().toString());
					setResult(2, getIntent());
					finish();
				}else if(flag == 3){
					getIntent().putExtra("sign", edit.getText().toString());
					setResult(3, getIntent());
					finish();
				}else if(flag == 4){
					getIntent().putExtra("sign", edit.getText().toString());
					setResult(4, getIntent());
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{

	}

}
