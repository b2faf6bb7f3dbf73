/*
 * Holds a user's core account fields: id, password, name, mobile, header picture url, app id and
 * the QQ, Weixin and Rongyun identifiers, each stored and returned exactly as set.
 */
package com.caltefen.dm.model;

public class UserCenter {
    private String Id;
    private String UserPassword;
    private String QQOpenId;
    private String RongyunToken;
    private String UserHeaderUrl;
    private String UserName;
    private String UserMobile;
    /**
     * The only primitive field, so it reads as 0 rather than null when unset.
     */
    private int UserAppId;
    private String WeixinOpenId;

    public String getUserMobile() {
        return UserMobile;
    }

    public void setUserMobile(String userMobile) {
        UserMobile = userMobile;
    }

    public int getUserAppId() {
        return UserAppId;
    }

    public void setUserAppId(int userAppId) {
        UserAppId = userAppId;
    }

    public String getWeixinOpenId() {
        return WeixinOpenId;
    }

    public void setWeixinOpenId(String weixinOpenId) {
        WeixinOpenId = weixinOpenId;
    }

    public String getUserHeaderUrl() {
        return UserHeaderUrl;
    }

    public void setUserHeaderUrl(String userHeaderUrl) {
        UserHeaderUrl = userHeaderUrl;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getUserPassword() {
        return UserPassword;
    }

    public void setUserPassword(String userPassword) {
        // Stores the string as given; no hashing or checking happens in this class.
        UserPassword = userPassword;
    }

    public String getQQOpenId() {
        return QQOpenId;
    }

    /**
     * The parameter is spelled qQOpenId, but it sets the QQOpenId field.
     */
    public void setQQOpenId(String qQOpenId) {
        QQOpenId = qQOpenId;
    }

    public String getRongyunToken() {
        return RongyunToken;
    }

    /**
     * Token string stored as handed in; nothing here refreshes or validates it.
     */
    public void setRongyunToken(String rongyunToken) {
        RongyunToken = rongyunToken;
    }
}
