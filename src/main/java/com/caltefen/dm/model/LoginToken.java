/*
 * Holds the fields of a login result: an encrypt seed, two token strings, an int expiration time,
 * a long timestamp, a completion flag, an int status, a content string and two UserCenter objects.
 * Every accessor stores or returns its field directly, with no checks.
 */
package com.caltefen.dm.model;

public class LoginToken {

    private String EncryptSeed;

	private String PasswordToken;

	private String PassportToken;

	private int ExpirationTime;

	/**
	 * Timestamp is a long here, while BizResult keeps its Timestamp as an int.
	 */
	private long Timestamp;

	private boolean IsComplete;

	private int Status;

	private String Content;

	/**
	 * UserCenter and User are separate fields of the same type, and getUserCenter and getUser read
	 * different ones, so setting one leaves the other unchanged.
	 */
	private UserCenter UserCenter;

	private UserCenter User;

    public UserCenter getUserCenter() {
        return UserCenter;
    }

    public void setUserCenter(UserCenter userCenter) {
        UserCenter = userCenter;
    }

    public String getPasswordToken() {
        return PasswordToken;
    }

    public void setPasswordToken(String passwordToken) {
        PasswordToken = passwordToken;
    }

    public String getEncryptSeed() {
        return EncryptSeed;
    }

    public void setEncryptSeed(String encryptSeed) {
        EncryptSeed = encryptSeed;
    }

    public String getPassportToken() {
		return PassportToken;
	}

	public void setPassportToken(String passportToken) {
		PassportToken = passportToken;
	}

	public int getExpirationTime() {
		return ExpirationTime;
	}

	public void setExpirationTime(int expirationTime) {
		ExpirationTime = expirationTime;
	}

	public long getTimestamp() {
		return Timestamp;
	}

	public void setTimestamp(long timestamp) {
		Timestamp = timestamp;
	}

	public UserCenter getUser() {
		return User;
	}

	public void setUser(UserCenter user) {
		User = user;
	}

	/**
	 * This boolean getter uses the get prefix, unlike isIsComplete in BizResult.
	 */
	public boolean getIsComplete() {
		return IsComplete;
	}

	public void setIsComplete(boolean isComplete) {
		IsComplete = isComplete;
	}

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
