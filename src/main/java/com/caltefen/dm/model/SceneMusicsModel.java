/*
 * Plain holder for one scene song, with getters and setters only. In the code shown,
 * MediaPlayerManager reads MusicName for the scene list title and turns null into an empty string.
 * The lock screen shows MusicName, uses MusicSigner as the singer line and loads MusicConver as
 * the cover image address.
 */
package com.caltefen.dm.model;

/**
 * 场景歌曲；MusicTimeLength 为毫秒，Status 为 "1" 表示已红心收藏
 */
public class SceneMusicsModel {

	private String Id;
	private String MusicName;
	private String MusicDescription;
	private String MusicSigner;
	private String MusicTheme;
	private String MusicLyric;
	private String MusicConver;
	/**
	 * MusiclLowUr, MusicCenterUrl and MusicHighUrl are three address fields for this song, and
	 * nothing in this class chooses between them.
	 */
	private String MusiclLowUr;
	private String MusicCenterUrl;
	private String MusicHighUrl;
	/**
	 * Milliseconds in an int cover up to about 24 days, far more than any song length.
	 */
	private int MusicTimeLength;
	/**
	 * Status is a String, so compare it with equals, not ==.
	 */
	private String Status;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getMusicName() {
		return MusicName;
	}

	public void setMusicName(String musicName) {
		MusicName = musicName;
	}

	public String getMusicDescription() {
		return MusicDescription;
	}

	public void setMusicDescription(String musicDescription) {
		MusicDescription = musicDescription;
	}

	public String getMusicSigner() {
		return MusicSigner;
	}

	public void setMusicSigner(String musicSigner) {
		MusicSigner = musicSigner;
	}

	public String getMusicTheme() {
		return MusicTheme;
	}

	public void setMusicTheme(String musicTheme) {
		MusicTheme = musicTheme;
	}

	public String getMusicLyric() {
		return MusicLyric;
	}

	public void setMusicLyric(String musicLyric) {
		MusicLyric = musicLyric;
	}

	public String getMusicConver() {
		return MusicConver;
	}

	public void setMusicConver(String musicConver) {
		MusicConver = musicConver;
	}

	public String getMusiclLowUr() {
		return MusiclLowUr;
	}

	public void setMusiclLowUr(String musiclLowUr) {
		MusiclLowUr = musiclLowUr;
	}

	public String getMusicCenterUrl() {
		return MusicCenterUrl;
	}

	public void setMusicCenterUrl(String musicCenterUrl) {
		MusicCenterUrl = musicCenterUrl;
	}

	public String getMusicHighUrl() {
		return MusicHighUrl;
	}

	public void setMusicHighUrl(String musicHighUrl) {
		MusicHighUrl = musicHighUrl;
	}

	public int getMusicTimeLength() {
		return MusicTimeLength;
	}

	public void setMusicTimeLength(int musicTimeLength) {
		MusicTimeLength = musicTimeLength;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}
}
