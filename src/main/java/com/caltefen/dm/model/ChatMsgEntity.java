/*
 * One feedback message: an epoch-millisecond time, the text, and the flag ChatMsgViewAdapter uses
 * to choose a right-hand or left-hand row.
 */
package com.caltefen.dm.model;

/**
 * 意见反馈的一条消息；IsComMeg 为 true 表示用户自己发出的
 */
public class ChatMsgEntity {

	private long Date;
	private String Message;
	private boolean IsComMeg;

	public long getDate() {
		return Date;
	}

	public void setDate(long date) {
		Date = date;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public boolean getIsComMeg() {
		return IsComMeg;
	}

	public void setIsComMeg(boolean isComMeg) {
		IsComMeg = isComMeg;
	}
}
