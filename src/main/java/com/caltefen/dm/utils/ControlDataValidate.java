/*
 * Static checks on EditText input used by login-style forms.
 */
package com.caltefen.dm.utils;

import android.widget.EditText;

/**
 * 数据验证类
 */
public class ControlDataValidate {
	/**
	 * 验证密码控件的数据
	 * 
	 * @param ctls
	 * @return 验证控件数据是否符合要求 true：符合要求 false:不符合要求
	 */
	public static Boolean PasswordTextValidate(EditText... ctls) {
		// No fields fails the check; otherwise every field needs at least 6 characters.
		if (ctls == null || ctls.length == 0)
			return false;
		for (EditText ctl : ctls) {
			if (ctl.getText().toString().length() < 6)
				return false;
		}
		return true;
	}

	/**
	 * 验证手机号控件的数据
	 * 
	 * @param ctl
	 * @return
	 */
	public static Boolean MobileNOValidate(EditText ctl) {
		if (ctl == null)
			return false;
		// Only the length is checked: exactly 11 characters passes, whatever they are.
		return ctl.getText().toString().length() == 11;
	}
}
