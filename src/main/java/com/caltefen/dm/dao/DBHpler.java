/*
 * Opens or creates the SQLite database named in DBData. When the file is first created, onCreate
 * runs createTable, which issues four CREATE TABLE statements. Each statement has its own try
 * block, so one that fails is printed and the others still run. onUpgrade is empty, so a version
 * bump leaves existing tables as they are.
 */
package com.caltefen.dm.dao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHpler extends SQLiteOpenHelper {

	public DBHpler(Context context) {
		super(context, DBData.DATABASE_NAME, null, DBData.VERSION);
	}

	/**
	 * Public, so it can be called on an existing database. There each CREATE TABLE fails because
	 * the table already exists; the SQLException is printed and the schema is unchanged.
	 */
	public void createTable(SQLiteDatabase db) {
		try {
			// SQLite does not enforce VARCHAR lengths, so the 50 and 4000 limits are declared
			// only.
			String sqlSetting = "CREATE TABLE " + DBData.Setting_TABLENAME
					+ "(" + DBData.Setting_Key + " " + "VARCHAR(50)"
					+ " PRIMARY KEY," + DBData.Setting_Value + " "
					+ "VARCHAR(4000)" + ")";
			db.execSQL(sqlSetting);

		} catch (SQLException e) {
			e.printStackTrace();
		}

		try {
			// A second row with an existing Id breaks the primary key and is rejected.
			String sqlRecommend = "CREATE TABLE " + DBData.Scene_TABLENAME
					+ "(" + DBData.Scene_Id + " " + "VARCHAR(50) PRIMARY KEY,"
					+ DBData.Scene_SceneName + " VARCHAR(1000),"
					+ DBData.Scene_SceneLogoForOther + " VARCHAR(1000),"
					+ DBData.Scene_SceneLogo + " VARCHAR(1000),"
					+ DBData.Scene_SceneThumbPic + " VARCHAR(1000),"
					+ DBData.Scene_SceneHDPic + " VARCHAR(1000),"
					+ DBData.Scene_Sort + " INTEGER)";
			db.execSQL(sqlRecommend);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		try {
			// MusicId is the primary key, so collecting the same music twice fails on insert.
			String sqlRecommend = "CREATE TABLE " + DBData.HeartMusic_TABLENAME
					+ "(" + DBData.HeartMusic_MusicId + " " + "VARCHAR(50) PRIMARY KEY,"
					+ DBData.HeartMusic_MusicName + " VARCHAR(1000),"
					+ DBData.HeartMusic_MusicDescription + " VARCHAR(1000),"
					+ DBData.HeartMusic_MusicSigner + " VARCHAR(1000),"
					+ DBData.HeartMusic_MusicTheme + " VARCHAR(1000),"
					+ DBData.HeartMusic_MusicLyric + " VARCHAR(1000),"
					+ DBData.HeartMusic_MusicConver + " VARCHAR(1000),"
					+ DBData.HeartMusic_MusiclLowUr + " VARCHAR(1000),"
					+ DBData.HeartMusic_MusicCenterUrl + " VARCHAR(1000),"
					+ DBData.HeartMusic_MusicHighUrl + " VARCHAR(1000),"
					+ DBData.HeartMusic_Status + " VARCHAR(1000),"
					+ DBData.HeartMusic_MusicTimeLength + " INTEGER)";
			db.execSQL(sqlRecommend);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		try {
			String sqlChooseTableName = "CREATE TABLE " + DBData.CHOOSE_TABLENAME
					+ "(" + DBData.CHOOSE_TABLENAME_LISTNAME + " " + "VARCHAR(50) PRIMARY KEY"
					+")";
			db.execSQL(sqlChooseTableName);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls this only when the database file does not yet exist.
		createTable(db);
	}

}
