/*
 * Describes an available update: the new version string, a content text and a download url, stored
 * through plain getters and setters.
 */
package com.caltefen.dm.model;

/**
 * 新版本信息
 */
public class UpdateModel {

	private String UpdateVersion;
	private String Content;
	private String Url;

	public String getUpdateVersion() {
		return UpdateVersion;
	}

	public void setUpdateVersion(String updateVersion) {
		UpdateVersion = updateVersion;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}
}
