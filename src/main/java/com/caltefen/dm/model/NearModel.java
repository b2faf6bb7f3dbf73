/*
 * Describes one nearby entry. It combines a user profile (user id, name, header url, gender, star
 * and vocation fields), a position, a distance and a timestamp, scene and mood ids and names, and
 * music details with three url strings and a length. Every field is private, with a getter and
 * setter that store the value unchanged, and the class computes nothing from any of them.
 */
package com.caltefen.dm.model;

public class NearModel {
	/**
	 * ExpTimes is a double, like Distance, Timestamp, Latitude and Longitude; none of them is
	 * range-checked, so any double, including NaN, is stored.
	 */
	private double  ExpTimes;

	private double Distance;

	//用户ID
	private String UserId;

	//用户昵称
	private String Name;

	//职业名称
	private String VocationName;

	/**
	 * Id and ParentId are separate from UserId, and getId returns this Id, not the user id.
	 */
	private String Id;

	private String ParentId;

	private String VocationPic;

	private String HeaderUrl;

	/**
	 * Gender is a raw int that defaults to 0, and this class maps no values to meanings.
	 */
	private int Gender;

	/**
	 * HadPictures starts false, and its getter uses the is prefix, isHadPictures.
	 */
	private boolean HadPictures;

	private String Star;
	//更新时间
	private double Timestamp;

	/**
	 * Latitude and Longitude are raw doubles with no range check, and Distance is stored
	 * separately rather than computed from them here.
	 */
	private double Latitude;

	private double Longitude;

	//场景Id
	private String SceneId;

	//场景名称
	private String SceneName;

	//心情Id
	private String MoodTypeId;

	//心情名称
	private String MoodTypeName;

	//专辑歌曲名称
	private String MusicName;

	//歌曲描述
	private String MusicDescription;

	//歌手
	private String MusicSigner;

	//歌曲主题
	private String MusicTheme;

	//歌词
	private String MusicLyric;

	//封面
	private String MusicConver;

	/**
	 * The three url strings are held independently, and nothing in this class chooses among them.
	 * The accessor names follow the field spelling exactly, so callers use getMusiclLowUr and
	 * setMusiclLowUr.
	 */
	private String MusiclLowUr;

	private String MusicCenterUrl;

	private String MusicHighUrl;

	/**
	 * MusicTimeLength is an int with no unit stated here, and it defaults to 0.
	 */
	private int MusicTimeLength;


	//播放模式
	private int PlayByMedia;

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getHeaderUrl() {
		return HeaderUrl;
	}

	public void setHeaderUrl(String headerUrl) {
		HeaderUrl = headerUrl;
	}

	public int getGender() {
		return Gender;
	}

	public void setGender(int gender) {
		Gender = gender;
	}

	public String getStar() {
		return Star;
	}

	public void setStar(String star) {
		Star = star;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getVocationName() {
		return VocationName;
	}

	public void setVocationName(String vocationName) {
		VocationName = vocationName;
	}

	public String getParentId() {
		return ParentId;
	}

	public void setParentId(String parentId) {
		ParentId = parentId;
	}

	public String getVocationPic() {
		return VocationPic;
	}

	public void setVocationPic(String vocationPic) {
		VocationPic = vocationPic;
	}

	public boolean isHadPictures() {
		return HadPictures;
	}

	public void setHadPictures(boolean hadPictures) {
		HadPictures = hadPictures;
	}

	public double getDistance() {
		return Distance;
	}

	public void setDistance(double distance) {
		Distance = distance;
	}

	public double getExpTimes() {
		return ExpTimes;
	}

	public void setExpTimes(double expTimes) {
		ExpTimes = expTimes;
	}

	/**
	 * Timestamp is a double here, unlike the long in LoginToken, so whole numbers stay exact only
	 * up to 2^53.
	 */
	public double getTimestamp() {
		return Timestamp;
	}

	public void setTimestamp(double timestamp) {
		Timestamp = timestamp;
	}

	public double getLatitude() {
		return Latitude;
	}

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}

	/**
	 * PlayByMedia is an int that this class neither restricts nor interprets.
	 */
	public int getPlayByMedia() {
		return PlayByMedia;
	}

	public void setPlayByMedia(int playByMedia) {
		PlayByMedia = playByMedia;
	}

	public String getSceneId() {
		return SceneId;
	}

	public void setSceneId(String sceneId) {
		SceneId = sceneId;
	}

	public String getSceneName() {
		return SceneName;
	}

	public void setSceneName(String sceneName) {
		SceneName = sceneName;
	}

	public String getMoodTypeId() {
		return MoodTypeId;
	}

	public void setMoodTypeId(String moodTypeId) {
		MoodTypeId = moodTypeId;
	}

	public String getMoodTypeName() {
		return MoodTypeName;
	}

	public void setMoodTypeName(String moodTypeName) {
		MoodTypeName = moodTypeName;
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

	/**
	 * The accessor names keep the field spelling MusicConver.
	 */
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

}
