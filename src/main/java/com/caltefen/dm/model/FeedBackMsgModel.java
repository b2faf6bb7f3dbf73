/*
 * Wraps one ChatMsgEntity list; the setter keeps the caller's reference rather than a copy.
 */
package com.caltefen.dm.model;

import java.util.List;

public class FeedBackMsgModel {
	private List<ChatMsgEntity> dataList;

	public List<ChatMsgEntity> getDataList() {
		return dataList;
	}

	public void setDataList(List<ChatMsgEntity> dataList) {
		this.dataList = dataList;
	}
}
