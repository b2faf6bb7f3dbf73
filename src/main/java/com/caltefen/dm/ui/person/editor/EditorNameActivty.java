/*
 * Edits a name. The typed text goes back to the caller only through the back button, which puts it
 * on the launching Intent under "name" and finishes with result code 1.
 */
package com.caltefen.dm.ui.person.editor;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.caltefen.dm.R;
import com.caltefen.dm.base.SwipeBackActivity;
import com.caltefen.dm.view.fragement.TitleView;
import com.caltefen.dm.view.fragement.TitleView.OnLeftButtonClickListener;

public class EditorNameActivty extends SwipeBackActivity implements OnClickListener
{
	private TitleView mTitle;

	@ViewInject(R.id.edit)
	private EditText edit;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_editor_name);
		ViewUtils.inject(this);
		initView();
	}

	private void initView()
	{
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("姓名");
		mTitle.setLeftButton("返回", new OnLeftButtonClickListener()
		{

			@Override
			public void onClick(View button)
			{
				// The field's current text is sent even when it is empty. Only this handler calls
				// setResult, so any other way of leaving returns no name.
				getIntent().putExtra("name", edit.getText().toString());
				setResult(1, getIntent());
				finish();
			}
		});
	}

	@Override
	public void onClick(View v)
	{

	}
}
