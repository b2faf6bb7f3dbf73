/*
 * Tracks the current and previous music ids and media ids for one user id, plus a start time, a
 * child media id and an int mode. changeMusicId and changeMediaId keep the Last fields as one step
 * of history, moving the old id there only when a different id arrives; the plain setters
 * overwrite without touching that history.
 */
package com.caltefen.dm.model;

public class MusicPlayInfo {

	private String UserId;
	//上一次的音乐ID
	private String LastMusicId;
	//当前播放的音乐ID
	private String MusicId;
	//播放专辑ID时，这里保存当前播放的子栏目ID
	private String MediaChildId;
	private int PlayByMedia;
	//上一次播放的专辑ID
	private String LastMediaId;
	//当前播放的专辑ID
	private String MediaId;
	//上次播放的时间
	private long MusicStart;

	/**
	 * Sets only UserId; every other field starts null or 0.
	 */
	public MusicPlayInfo(String uuid){
		this.UserId = uuid;
	}

	public MusicPlayInfo(){}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String id) {
		UserId = id;
	}

	public String getLastMusicId() {
		return LastMusicId;
	}

	public void setLastMusicId(String lastMusicId) {
		LastMusicId = lastMusicId;
	}

	public String getMusicId() {
		return MusicId;
	}

	public void setMusicId(String musicId) {
		MusicId = musicId;
	}
	public int getPlayByMedia() {
		return PlayByMedia;
	}

	public void setPlayByMedia(int playByMedia) {
		PlayByMedia = playByMedia;
	}
	
	public String getLastMediaId() {
		return LastMediaId;
	}

	public void setLastMediaId(String lastMediaId) {
		LastMediaId = lastMediaId;
	}

	public String getMediaId() {
		return MediaId;
	}

	public void setMediaId(String mediaId) {
		MediaId = mediaId;
	}
	
	public String getMediaChildId() {
		return MediaChildId;
	}

	public void setMediaChildId(String mediaChildId) {
		MediaChildId = mediaChildId;
	}
	
    public long getMusicStart() {
		return MusicStart;
	}

	public void setMusicStart(long musicStart) {
		MusicStart = musicStart;
	}

	/**
    *
    * @Description: 更新mediaId
    * @param mediaId
    */
   public void changeMediaId(String mediaId) {
       // The first assignment leaves LastMediaId untouched because there is no earlier id to keep.
       if (MediaId == null) {
    	   MediaId = mediaId;
       } else if (!MediaId.equals(mediaId)) {
    	   LastMediaId = MediaId;
    	   MediaId = mediaId;
       }
   }
	
	 /**
	 *
	 * @Description: 更新musicId
	 * @param musicId
	 */
	public void changeMusicId(String musicId) {
	    // This follows the same rules as changeMediaId, applied to MusicId and LastMusicId.
	    if (MusicId == null) {
	        MusicId = musicId;
	    } else if (!MusicId.equals(musicId)) {
	        LastMusicId = MusicId;
	        MusicId = musicId;
	    }
	}
}
