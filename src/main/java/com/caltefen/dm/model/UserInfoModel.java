/*
 * Groups a user's picture list, core account record (UserCenter) and profile extension
 * (UserExtension) into one personal information object, plus a picture update flag and a separate
 * user id.
 */
package com.caltefen.dm.model;

import java.util.List;

/**
 * 用户个人信息
 */
public class UserInfoModel {
    private List<UserPictures> UserPictures;

    private com.caltefen.dm.model.UserCenter UserCenter;

    private com.caltefen.dm.model.UserExtension UserExtension;
    /**
     * A String rather than a boolean, so any text value, or null, is accepted.
     */
    private String IsUpdatePictures;
    /**
     * A lower-case field kept apart from UserCenter's Id; setting one does not change the other.
     */
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    public List<UserPictures> getUserPictures() {
        return UserPictures;
    }

    public void setUserPictures(List<UserPictures> userPictures) {
        UserPictures = userPictures;
    }

    public com.caltefen.dm.model.UserCenter getUserCenter() {
        return UserCenter;
    }

    public void setUserCenter(com.caltefen.dm.model.UserCenter userCenter) {
        UserCenter = userCenter;
    }

    public com.caltefen.dm.model.UserExtension getUserExtension() {
        return UserExtension;
    }

    public void setUserExtension(com.caltefen.dm.model.UserExtension userExtension) {
        UserExtension = userExtension;
    }

    public String getIsUpdatePictures() {
        return IsUpdatePictures;
    }

    public void setIsUpdatePictures(String isUpdatePictures) {
        IsUpdatePictures = isUpdatePictures;
    }
}
