/*
 * Common base for fragment-hosting screens; onCreate only defers to FragmentActivity.
 */
package com.caltefen.dm.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
}
