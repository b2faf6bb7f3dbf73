/*
 * Holds a music id with its listener count, and a media id with its type and listener count, as
 * private fields behind getters and setters that do no checks.
 */
package com.caltefen.dm.model;

public class MusicPlayListeners {
	/**
	 * MusicId
	 */
	private String MusicId;
	/**
	 * MusicListeners
	 */
	private int MusicListeners;
	/**
	 * MediaType
	 */
	private int MediaType;
	
	/**
	 * MediaId
	 */
	private String MediaId;
	/**
	 * MediaListeners
	 */
	private int MediaListeners;
	public String getMusicId() {
		return MusicId;
	}
	public void setMusicId(String musicId) {
		MusicId = musicId;
	}
	/**
	 * The counts are ints that start at 0; nothing here keeps them nonnegative.
	 */
	public int getMusicListeners() {
		return MusicListeners;
	}
	public void setMusicListeners(int musicListeners) {
		MusicListeners = musicListeners;
	}
	public int getMediaType() {
		return MediaType;
	}
	public void setMediaType(int mediaType) {
		MediaType = mediaType;
	}
	public String getMediaId() {
		return MediaId;
	}
	public void setMediaId(String mediaId) {
		MediaId = mediaId;
	}
	public int getMediaListeners() {
		return MediaListeners;
	}
	public void setMediaListeners(int mediaListeners) {
		MediaListeners = mediaListeners;
	}
}
