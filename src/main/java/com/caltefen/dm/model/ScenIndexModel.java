/*
 * Describes one scene entry: an id, a name, several logo and picture strings, a sort key, mood,
 * combination and language strings with their id strings, a filter flag, a type, a listener count
 * and a locker picture. Only the constructor sets values itself, defaulting IsUseFilter to the
 * string "1" and SceneType to 1. Everything else starts null or 0 and changes only through
 * setters.
 */
package com.caltefen.dm.model;

public class ScenIndexModel {
	/**
	 * Id
	 */
	private String Id;

	/**
	 * SceneName
	 */
	private String SceneName;
	
	/**
	 * SceneLogoForOther
	 */
	private String SceneLogoForOther;
	/**
	 * SceneLogo
	 */
	private String SceneLogo;
	/**
	 * SceneThumbPic
	 */
	private String SceneThumbPic;
	/**
	 * SceneHDPic
	 */
	private String SceneHDPic;
	
	/**
	 * Sort is an int that defaults to 0, and this class does no ordering by it.
	 */
	private int Sort;
	
	/**
	 * moods and moodsID start with a lower-case letter, unlike the other fields, so their setters
	 * write this. to reach the field past the parameter of the same name.
	 */
	private String moods;
	
	private String moodsID;
	
	/**
	 * IsUseFilter is a String, not a boolean, so any check on it must compare text such as "1".
	 */
	private String IsUseFilter;
	
	
	private String CombinTypes;
	
	/**
	 * LanguageTypes
	 */
	private String LanguageTypes;
	
	/**
	 * CombinTypesID, LanguageTypesID and moodsID are stored apart from CombinTypes, LanguageTypes
	 * and moods, so setting one never changes the other.
	 */
	private String CombinTypesID;
	
	/**
	 * LanguageTypesID
	 */
	private String LanguageTypesID;
	
	private int  SceneType; 
	
	private int SceneListeners;
	
	private String SceneLockerPic;
	
	/**
	 * Without these assignments, IsUseFilter would start null and SceneType 0.
	 */
	public ScenIndexModel(){
		IsUseFilter = "1";
		SceneType = 1;
	}
	

	public String getIsUseFilter() {
		return IsUseFilter;
	}


	public void setIsUseFilter(String isUseFilter) {
		IsUseFilter = isUseFilter;
	}


	public int getSceneType() {
		return SceneType;
	}


	public void setSceneType(int sceneType) {
		SceneType = sceneType;
	}





	public int getSceneListeners() {
		return SceneListeners;
	}


	public void setSceneListeners(int sceneListeners) {
		SceneListeners = sceneListeners;
	}


	public String getSceneLockerPic() {
		return SceneLockerPic;
	}


	public void setSceneLockerPic(String sceneLockerPic) {
		SceneLockerPic = sceneLockerPic;
	}


	public String getMoodsID() {
		return moodsID;
	}
	
	public void setMoodsID(String moodsID) {
		this.moodsID = moodsID;
	}
	
	public String getLanguageTypesID() {
		return LanguageTypesID;
	}

	public void setLanguageTypesID(String languageTypesID) {
		LanguageTypesID = languageTypesID;
	}
	
	public String getCombinTypesID() {
		return CombinTypesID;
	}
	
	public void setCombinTypesID(String combinTypesID) {
		CombinTypesID = combinTypesID;
	}

	public String getCombinTypes() {
		return CombinTypes;
	}

	public void setCombinTypes(String combinTypes) {
		CombinTypes = combinTypes;
	}

	public String getLanguageTypes() {
		return LanguageTypes;
	}

	public void setLanguageTypes(String languageTypes) {
		LanguageTypes = languageTypes;
	}
	
	public String getMoods() {
		return moods;
	}

	public void setMoods(String moods) {
		this.moods = moods;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getSceneName() {
		return SceneName;
	}

	public void setSceneName(String sceneName) {
		SceneName = sceneName;
	}

	public String getSceneLogoForOther() {
		return SceneLogoForOther;
	}

	public void setSceneLogoForOther(String sceneLogoForOther) {
		SceneLogoForOther = sceneLogoForOther;
	}

	public String getSceneLogo() {
		return SceneLogo;
	}

	public void setSceneLogo(String sceneLogo) {
		SceneLogo = sceneLogo;
	}

	public String getSceneThumbPic() {
		return SceneThumbPic;
	}

	public void setSceneThumbPic(String sceneThumbPic) {
		SceneThumbPic = sceneThumbPic;
	}

	public String getSceneHDPic() {
		return SceneHDPic;
	}

	public void setSceneHDPic(String sceneHDPic) {
		SceneHDPic = sceneHDPic;
	}

	public int getSort() {
		return Sort;
	}

	public void setSort(int sort) {
		Sort = sort;
	}
	
	
	
	
}
