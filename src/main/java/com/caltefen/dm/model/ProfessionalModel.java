/*
 * Holds one vocation record: its own id and a parent id, a name, a picture string, a description,
 * a last-modified string and an int delete flag. Each field sits behind a plain getter and setter.
 */
package com.caltefen.dm.model;

/**
 * 职业
 */
public class ProfessionalModel {
	/**
	 * 父Id
	 */
	private String ParentId;	
	/**
	 * Id
	 */
	private String Id;
	/**
	 * LastModifiedTime
	 */
	private String LastModifiedTime;
	/**
	 * VocationName
	 */
	private String VocationName;
	/**
	 * VocationPic
	 */
	private String VocationPic;
	/**
	 * VocationDesc
	 */
	private String VocationDesc;
	
	/**
	 * IsDelete
	 */
	private int IsDelete;
	
	public String getParentId() {
		return ParentId;
	}
	/**
	 * ParentId links records only by value; this class neither resolves nor validates the parent.
	 */
	public void setParentId(String parentId) {
		ParentId = parentId;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	/**
	 * LastModifiedTime is a String and is never parsed here.
	 */
	public String getLastModifiedTime() {
		return LastModifiedTime;
	}
	public void setLastModifiedTime(String lastModifiedTime) {
		LastModifiedTime = lastModifiedTime;
	}
	public String getVocationName() {
		return VocationName;
	}
	public void setVocationName(String vocationName) {
		VocationName = vocationName;
	}
	public String getVocationPic() {
		return VocationPic;
	}
	public void setVocationPic(String vocationPic) {
		VocationPic = vocationPic;
	}
	public String getVocationDesc() {
		return VocationDesc;
	}
	public void setVocationDesc(String vocationDesc) {
		VocationDesc = vocationDesc;
	}
	/**
	 * IsDelete is an int that defaults to 0, and no other values are interpreted here.
	 */
	public int getIsDelete() {
		return IsDelete;
	}
	public void setIsDelete(int isDelete) {
		IsDelete = isDelete;
	}
}
