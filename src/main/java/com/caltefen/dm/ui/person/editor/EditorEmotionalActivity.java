/*
 * Lets the user pick one of five emotional-state options and returns the chosen label to the
 * caller. Each option TextView is wired to this activity's onClick. A tap puts that view's
 * displayed text on the launching Intent under "sign" and finishes with result code 5. The back
 * button finishes with no result set.
 */
package com.caltefen.dm.ui.person.editor;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.caltefen.dm.R;
import com.caltefen.dm.base.SwipeBackActivity;
import com.caltefen.dm.view.fragement.TitleView;
import com.caltefen.dm.view.fragement.TitleView.OnLeftButtonClickListener;

public class EditorEmotionalActivity extends SwipeBackActivity implements OnClickListener
{

	@ViewInject(R.id.baomi_txt)
	private TextView baomi_txt;

	@ViewInject(R.id.danshen_txt)
	private TextView danshen_txt;

	@ViewInject(R.id.love_txt)
	private TextView love_txt;

	@ViewInject(R.id.yihun_txt)
	private TextView yihun_txt;

	@ViewInject(R.id.gay_txt)
	private TextView gay_txt;

	private TitleView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_editor_emotional);
		// Injection must follow setContentView, because the annotated fields are looked up in the
		// layout just inflated; without it, initView would work on null TextViews.
		ViewUtils.inject(this);
		initView();
	}

	private void initView()
	{
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("情感状态");
		mTitle.setLeftButton("返回", new OnLeftButtonClickListener()
		{

			@Override
			public void onClick(View button)
			{
				finish();
			}
		});
		baomi_txt.setOnClickListener(this);
		danshen_txt.setOnClickListener(this);
		love_txt.setOnClickListener(this);
		yihun_txt.setOnClickListener(this);
		gay_txt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Views are matched by identity. The value returned is whatever text the layout shows, so
		// relabelling an option changes what the caller receives.
		if (baomi_txt == v)
		{
			// The extra goes on the Intent that started this activity, and that same Intent is
			// passed to setResult, so any extras the caller supplied come back as well.
			getIntent().putExtra("sign", baomi_txt.getText().toString());
			setResult(5, getIntent());
			finish();
		}
		else if (danshen_txt == v)
		{
			getIntent().putExtra("sign", danshen_txt.getText().toString());
			setResult(5, getIntent());
			finish();
		}
		else if (love_txt == v)
		{
			getIntent().putExtra("sign", love_txt.getText().toString());
			setResult(5, getIntent());
			finish();
		}
		else if (yihun_txt == v)
		{
			getIntent().putExtra("sign", yihun_txt.getText().toString());
			setResult(5, getIntent());
			finish();
		}
		else if (gay_txt == v)
		{
			getIntent().putExtra("sign", gay_txt.getText().toString());
			setResult(5, getIntent());
			finish();
		}
	}
}
