/*
 * Holds a single picture address, UserHDPic, for a user's album.
 */
package com.caltefen.dm.model;

/**
 * 用户相册图片
 */
public class UserPictures {

	private String UserHDPic;

	public String getUserHDPic() {
		return UserHDPic;
	}

	public void setUserHDPic(String userHDPic) {
		UserHDPic = userHDPic;
	}
}
