/*
 * Carries seven device description strings, an SDK value, model, release and four phone
 * identifiers, each behind a getter and setter that store or return the value as given, with no
 * validation or defaults beyond null.
 */
package com.caltefen.dm.model;

/**
 * 升级信息
 */
public class CheckUpdateModel {

	private String SDK;
	private String Model;
	private String Release;
	/**
	 * The phone fields keep an underscore in their names, and the accessors carry it over, as in
	 * getPhone_IMEI and setPhone_IMEI.
	 */
	private String Phone_IMEI;
	private String Phone_PhoneNum;
	private String Phone_SimSerialNumber;
	private String Phone_SubscriberId;
	
	public String getSDK() {
		return SDK;
	}
	/**
	 * The parameter sDK differs from the field SDK only in case, so the assignment still targets
	 * the field.
	 */
	public void setSDK(String sDK) {
		SDK = sDK;
	}
	public String getModel() {
		return Model;
	}
	public void setModel(String model) {
		Model = model;
	}
	public String getRelease() {
		return Release;
	}
	public void setRelease(String release) {
		Release = release;
	}
	public String getPhone_IMEI() {
		return Phone_IMEI;
	}
	public void setPhone_IMEI(String phone_IMEI) {
		Phone_IMEI = phone_IMEI;
	}
	public String getPhone_PhoneNum() {
		return Phone_PhoneNum;
	}
	public void setPhone_PhoneNum(String phone_PhoneNum) {
		Phone_PhoneNum = phone_PhoneNum;
	}
	public String getPhone_SimSerialNumber() {
		return Phone_SimSerialNumber;
	}
	public void setPhone_SimSerialNumber(String phone_SimSerialNumber) {
		Phone_SimSerialNumber = phone_SimSerialNumber;
	}
	public String getPhone_SubscriberId() {
		return Phone_SubscriberId;
	}
	public void setPhone_SubscriberId(String phone_SubscriberId) {
		Phone_SubscriberId = phone_SubscriberId;
	}
	
	
}
