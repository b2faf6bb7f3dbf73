/*
 * Holds an int status, an int timestamp, a completion flag and an int expiration time, each behind
 * a getter and setter that store the value unchanged.
 */
package com.caltefen.dm.model;

public class BizResult {
	
	private int Status;
	
	private int Timestamp;
	
	private boolean IsComplete;
	
	private int ExpirationTime;

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public int getTimestamp() {
		return Timestamp;
	}

	public void setTimestamp(int timestamp) {
		Timestamp = timestamp;
	}

	/**
	 * The getter keeps the field's Is prefix, so its name reads isIsComplete.
	 */
	public boolean isIsComplete() {
		return IsComplete;
	}

	public void setIsComplete(boolean isComplete) {
		IsComplete = isComplete;
	}

	public int getExpirationTime() {
		return ExpirationTime;
	}

	public void setExpirationTime(int expirationTime) {
		ExpirationTime = expirationTime;
	}

}
