/*
 * Names the SQLite database, its schema version, and the tables and columns that DBHpler creates.
 * Four tables are described: key/value settings, scenes, collected music, and a one-column table
 * of list names. The constants are placed straight into SQL text, so a renamed constant only
 * changes tables created afterwards.
 */
package com.caltefen.dm.dao;

public class DBData {

	public static final String DATABASE_NAME = "musicknow.db";
	
	/**
	 * Passed to SQLiteOpenHelper. Raising it calls onUpgrade, which is empty in DBHpler, so
	 * existing tables stay unchanged.
	 */
	public static final int VERSION = 1;

	/******************************************************/

	public static final String Setting_TABLENAME = "Settings";

	/**
	 * Primary key of the settings table, so each key holds a single value.
	 */
	public static final String Setting_Key = "SKey";

	public static final String Setting_Value = "SValue";

	/***************SceneInvetory********************/

	public static final String Scene_TABLENAME = "SceneInvetory";

	/**
	 * Scene primary key, declared as text rather than integer.
	 */
	public static final String Scene_Id = "Id";

	public static final String Scene_SceneName = "SceneName";

	public static final String Scene_SceneLogoForOther = "SceneLogoForOther";
	
	public static final String Scene_SceneLogo = "SceneLogo";

	public static final String Scene_SceneThumbPic = "SceneThumbPic";

	public static final String Scene_SceneHDPic = "SceneHDPic";

	/**
	 * The only integer column in the scene table.
	 */
	public static final String Scene_Sort = "Sort";
	
	/*******************MusicCollect******************************/ 
	
	public static final String HeartMusic_TABLENAME = "MusicCollect";
	
	/**
	 * Primary key of the music table, declared as text.
	 */
	public static final String HeartMusic_MusicId = "MusicId";
	
	public static final String HeartMusic_MusicName = "MusicName";
	
	public static final String HeartMusic_MusicDescription = "MusicDescription";
	
	public static final String HeartMusic_MusicSigner = "MusicSigner";
	
	public static final String HeartMusic_MusicTheme = "MusicTheme";
	
	public static final String HeartMusic_MusicLyric = "MusicLyric";
	
	public static final String HeartMusic_MusicConver = "MusicConver";
	
	public static final String HeartMusic_MusiclLowUr = "MusiclLowUr";
	
	public static final String HeartMusic_MusicCenterUrl = "MusicCenterUrl";
	
	public static final String HeartMusic_MusicHighUrl = "MusicHighUrl";
	
	public static final String HeartMusic_Status = "HeartMusic_Status";
	
	/**
	 * The only integer column in the music table.
	 */
	public static final String HeartMusic_MusicTimeLength = "MusicTimeLength";
	
	/*******************CHOOSE_TABLENAME******************************/ 
	
	public static final String CHOOSE_TABLENAME = "CHOOSE_TABLENAME";
	
	/**
	 * The table's single column and also its primary key, so each list name can appear only once.
	 */
	public static final String CHOOSE_TABLENAME_LISTNAME = "CHOOSE_TABLENAME_LISTNAME";
}
