/*
 * Server reply that carries only an int status and a content string, with plain getters and
 * setters.
 */
package com.caltefen.dm.model;

/**
 * 只带状态的返回值；Status 不为 0 时 Content 为提示信息
 */
public class StatusResult {

	private int Status;
	private String Content;

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}
}
