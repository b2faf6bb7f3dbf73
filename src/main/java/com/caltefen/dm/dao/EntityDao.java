/*
 * Stores app data in one SQLite database through a shared DBHpler: key/value settings, scene
 * records, a collection of hearted songs, and a list of chosen names. getInstance builds the
 * single EntityDao, and its constructor assigns the static helper. Every method except getInstance
 * and clearTable reads that helper, so getInstance must run before any of them, including the
 * static ones. Each data method opens a database handle and closes it before returning. Writes
 * look a row up by its key column and then insert or update it. Reads copy cursor columns into
 * models or lists, and most failures are printed and turned into a return code, null or an empty
 * list.
 */
package com.caltefen.dm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltefen.dm.model.ScenIndexModel;
import com.caltefen.dm.model.SceneMusicsModel;

import java.util.ArrayList;
import java.util.List;

public class EntityDao {
	
	/**
	 * Static and shared by the whole class, but set only in the constructor, so it stays null
	 * until getInstance has run once.
	 */
	private static DBHpler _dbHpler;
	private static Object syncLockObject = new Object();
	private static EntityDao _instance = null;
	
	/**
	 * 获取EntityDao 实例
	 * @param context
	 * @return
	 */
	public static EntityDao getInstance(Context context) {
		// Double-checked creation: the unlocked test skips locking once the instance exists, and
		// the second test inside the lock stops two threads that both saw null from each building
		// an instance.
		if (_instance == null)
		{
			synchronized (syncLockObject) {
				if (_instance == null)
				{
					_instance = new EntityDao(context);
				}
			}
		}
		return _instance;
	}
	
	private EntityDao(Context context){
		_dbHpler = new DBHpler(context);
	}
	
	/**
	 * 删除数据
	 * @param tableName 表名
	 * @param whereClause where语句
	 * @param whereValues 参数
	 * @return
	 */
	public int delete(String tableName, String whereClause, String[] whereValues){
		// Returns the number of rows SQLite reports as deleted, or 0 if the delete threw.
		SQLiteDatabase db = _dbHpler.getReadableDatabase();
		int count = 0;
		try {
			count = db.delete(tableName, whereClause, whereValues);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.close();
		}
		return count;
	}
	
	/**
	 * 新增或更新设置
	 * @param key 键
	 * @param value 值
	 * @return
	 */
	public long addSetting(String key,String value) {
		SQLiteDatabase db = _dbHpler.getWritableDatabase();
		try {
			String setting = null;
				// If several rows share the key, the loop keeps the SValue of the last one. Only
				// whether it is null matters, because it chooses between insert and update.
				Cursor cr = db.rawQuery("SELECT * FROM Settings WHERE SKey = ?", 
									    new String[] { 
												key
										  });
			while (cr.moveToNext()) {
				setting = cr.getString(cr.getColumnIndex("SValue"));
			}
			cr.close();
			
			ContentValues values = new ContentValues();
			values.put("SKey", key);
			values.put("SValue", value);
			
			if( setting == null ){
				db.insert(
						"Settings", 
						"SKey", 
						values);
			}else{
				db.update(
						"Settings", 
						values,
						"SKey = ?", 
						new String[] { key });
			}
			// Returns 1 whichever branch ran, without checking the insert id or the update count.
			// Only an exception gives 0.
			return 1;

		} catch (Exception ex) {
			ex.printStackTrace();
			return 0;
		} finally {
			db.close();
		}
	}
	/**
	 * select setting table
	 * @param key
	 * 
	 * */
	public String selectSetting(String key){
		try {
			SQLiteDatabase db = _dbHpler.getReadableDatabase();
			Cursor cr = db.rawQuery("SELECT * FROM Settings WHERE SKey = ?", 
					new String[] { 
							key
					  });
			String setting = null;
			// The break takes the first matching row only. With no match, setting stays null, and
			// null is also returned when an exception is caught.
			while (cr.moveToNext()) {
				setting = cr.getString(cr.getColumnIndex("SValue"));
				break;
			}
			cr.close();
			db.close();
			return setting;
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * 新增或更新场景数据
	 * @param models 数据实体
	 * @return
	 */
	public long addScenes(ScenIndexModel... models) {
		SQLiteDatabase db = _dbHpler.getWritableDatabase();
		try {
			// Models are written one by one with no surrounding transaction. A failure partway
			// leaves the earlier models stored.
			for (ScenIndexModel model : models) {
				ScenIndexModel smodel = null;
					// The cursor only tells whether a row with this Id exists. The ScenIndexModel
					// made in the loop is never filled and serves as a found/not-found flag.
					Cursor cr = db.rawQuery("SELECT * FROM SceneInvetory WHERE Id = ?", 
										    new String[] { 
													model.getId()
											  });
				while (cr.moveToNext()) {
					smodel = new ScenIndexModel();
				}
				cr.close();
				
				ContentValues values = new ContentValues();
				values.put("SceneName", model.getSceneName());
				values.put("SceneLogoForOther",
						model.getSceneLogoForOther());
				values.put(
						"SceneLogo",
						model.getSceneLogo());
				values.put("SceneThumbPic",
						model.getSceneThumbPic());							
				values.put("SceneHDPic",
						model.getSceneHDPic());
				// Sort is written here but never read back by either selectScenes, so callers see
				// its effect only through the ordering of the list version.
				values.put("Sort",model.getSort());
				long rs = 0;
				if (smodel == null) {
					// Id is added only for an insert. On update it is the WHERE key, so an
					// existing row keeps its Id.
					values.put("Id", model.getId());
					rs = db.insert(
							"SceneInvetory", 
							"Id", 
							values);
				} else {
					rs = db.update(
							"SceneInvetory", 
							values,
							"Id = ?", 
							new String[] { model.getId() });
				}
				// insert returns -1 on failure and update returns the number of rows changed, so
				// either failure gives -1 and skips the remaining models. An empty argument list
				// returns 1.
				if (rs <= 0) {
					return -1;
				}
			}
			return 1;

		} catch (Exception ex) {
			ex.printStackTrace();
			return 0;
		} finally {
			db.close();
		}
	}

	/**
	 * 查询数据
	 * @param sceneId 数据主键
	 * @return
	 */
	public ScenIndexModel selectScenes(String sceneId) {
		SQLiteDatabase db = _dbHpler.getReadableDatabase();
		ScenIndexModel model = null;
		try {
			Cursor cr = db.rawQuery("SELECT * FROM SceneInvetory WHERE Id = ?", 
									new String[] { 
											sceneId
									  });
			// Each matching row overwrites the model, so with duplicates the last row wins. With
			// no match the result is null.
			while (cr.moveToNext()) {
				model = new ScenIndexModel();
				model.setId(cr.getString(cr.getColumnIndex(
						"Id")));
				model.setSceneName(cr.getString(cr.getColumnIndex(
						"SceneName")));
				model.setSceneLogoForOther(cr.getString(cr.getColumnIndex(
						"SceneLogoForOther")));
				model.setSceneLogo(cr.getString(cr.getColumnIndex(
						"SceneLogo")));
				model.setSceneThumbPic(cr.getString(cr.getColumnIndex(
						"SceneThumbPic")));
				model.setSceneHDPic(cr.getString(cr.getColumnIndex(
						"SceneHDPic")));
			}
			cr.close();
			db.close();
			return model;
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		return model;
	}
	
	/**
	 * 返回所有的数据
	 */
	public List<ScenIndexModel> selectScenes() {
		SQLiteDatabase db = _dbHpler.getReadableDatabase();
		List<ScenIndexModel> list = new ArrayList<ScenIndexModel>();
		try {
			// Rows come back sorted by Sort ascending. The list is empty when the table is empty
			// or the query throws.
			Cursor cr = db.rawQuery("SELECT * FROM SceneInvetory ORDER BY Sort ASC", null);
			while (cr.moveToNext()) {
				ScenIndexModel model = new ScenIndexModel();
				model.setId(cr.getString(cr.getColumnIndex(
						"Id")));
				model.setSceneName(cr.getString(cr.getColumnIndex(
					"SceneName")));
				model.setSceneLogoForOther(cr.getString(cr.getColumnIndex(
					"SceneLogoForOther")));
				model.setSceneLogo(cr.getString(cr.getColumnIndex(
						"SceneLogo")));
				model.setSceneThumbPic(cr.getString(cr.getColumnIndex(
						"SceneThumbPic")));
				model.setSceneHDPic(cr.getString(cr.getColumnIndex(
						"SceneHDPic")));
				list.add(model);
			}
			cr.close();
			db.close();
			return list;
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		return list;
	}
	
	public long addMusicCollect(SceneMusicsModel... models) {
		SQLiteDatabase db = _dbHpler.getWritableDatabase();
		try {
			// Same insert-or-update flow as addScenes, keyed on MusicId. Returns -1 at the first
			// write that fails, 0 on an exception, and 1 otherwise.
			for (SceneMusicsModel model : models) {
				SceneMusicsModel smodel = null;
					Cursor cr = db.rawQuery("SELECT * FROM MusicCollect WHERE MusicId = ?", 
										    new String[] { 
													model.getId()
											  });
				while (cr.moveToNext()) {
					smodel = new SceneMusicsModel();
				}
				cr.close();
				
				ContentValues values = new ContentValues();
				values.put("MusicId", model.getId());
				values.put("MusicName",model.getMusicName());
				values.put("MusicDescription",model.getMusicDescription());
				values.put("MusicSigner", model.getMusicSigner());
				values.put("MusicTheme", model.getMusicTheme());
				values.put("MusicLyric", model.getMusicLyric());
				values.put("MusicConver", model.getMusicConver());
				values.put("MusiclLowUr", model.getMusiclLowUr());						
				values.put("MusicCenterUrl", model.getMusicCenterUrl());	
				values.put("MusicHighUrl", model.getMusicHighUrl());	
				values.put("MusicTimeLength", model.getMusicTimeLength());	
				// Every row of this table is a hearted song, whatever the model showed when added.
				values.put("HeartMusic_Status", "1");
				long rs = 0;
				if (smodel == null) {
					values.put("MusicId", model.getId());
					rs = db.insert(
							"MusicCollect", 
							"MusicId", 
							values);
				} else {
					// An update rewrites every column, including HeartMusic_Status, so collecting
					// a song again refreshes all its stored details.
					rs = db.update(
							"MusicCollect", 
							values,
							"MusicId = ?", 
							new String[] { model.getId() });
				}
				if (rs <= 0) {
					return -1;
				}
			}
			return 1;

		} catch (Exception ex) {
			ex.printStackTrace();
			return 0;
		} finally {
			db.close();
		}
	}

	public SceneMusicsModel selectMusicCollect(String musicId) {
		SQLiteDatabase db = _dbHpler.getReadableDatabase();
		SceneMusicsModel model = null;
		try {
			Cursor cr = db.rawQuery("SELECT * FROM MusicCollect WHERE MusicId = ?", 
									new String[] { musicId });
			// Returns null when the song is not collected, so a non-null result means it is in
			// MusicCollect. MusicTimeLength is read with getInt, unlike the other columns.
			while (cr.moveToNext()) {
				model = new SceneMusicsModel();
				model.setId(cr.getString(cr.getColumnIndex(
						"MusicId")));
				model.setMusicDescription(cr.getString(cr.getColumnIndex(
						"MusicDescription")));
				model.setMusicSigner(cr.getString(cr.getColumnIndex(
						"MusicSigner")));
				model.setMusicName(cr.getString(cr.getColumnIndex(
						"MusicName")));
				model.setStatus(cr.getString(cr.getColumnIndex(
						"HeartMusic_Status")));
				model.setMusicTheme(cr.getString(cr.getColumnIndex(
						"MusicTheme")));
				model.setMusicLyric(cr.getString(cr.getColumnIndex(
						"MusicLyric")));
				model.setMusicConver(cr.getString(cr.getColumnIndex(
						"MusicConver")));
				model.setMusiclLowUr(cr.getString(cr.getColumnIndex(
						"MusiclLowUr")));
				model.setMusicCenterUrl(cr.getString(cr.getColumnIndex(
						"MusicCenterUrl")));
				model.setMusicHighUrl(cr.getString(cr.getColumnIndex(
						"MusicHighUrl")));
				model.setMusicTimeLength(cr.getInt(cr.getColumnIndex(
						"MusicTimeLength")));
			}
			cr.close();
			db.close();
			return model;
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * No ORDER BY, so the row order is whatever SQLite returns.
	 */
	public List<SceneMusicsModel> selectMusicCollect() {
		SQLiteDatabase db = _dbHpler.getReadableDatabase();
		List<SceneMusicsModel> list = new ArrayList<SceneMusicsModel>();
		try {
			Cursor cr = db.rawQuery("SELECT * FROM MusicCollect", null);
			while (cr.moveToNext()) {
				SceneMusicsModel model = new SceneMusicsModel();
				model.setId(cr.getString(cr.getColumnIndex(
						"MusicId")));
				model.setMusicDescription(cr.getString(cr.getColumnIndex(
						"MusicDescription")));
				model.setMusicSigner(cr.getString(cr.getColumnIndex(
						"MusicSigner")));
				model.setMusicName(cr.getString(cr.getColumnIndex(
						"MusicName")));
				// Because addMusicCollect always stores "1", every model in this list carries that
				// status.
				model.setStatus(cr.getString(cr.getColumnIndex(
						"HeartMusic_Status")));
				model.setMusicTheme(cr.getString(cr.getColumnIndex(
						"MusicTheme")));
				model.setMusicLyric(cr.getString(cr.getColumnIndex(
						"MusicLyric")));
				model.setMusicConver(cr.getString(cr.getColumnIndex(
						"MusicConver")));
				model.setMusiclLowUr(cr.getString(cr.getColumnIndex(
						"MusiclLowUr")));
				model.setMusicCenterUrl(cr.getString(cr.getColumnIndex(
						"MusicCenterUrl")));
				model.setMusicHighUrl(cr.getString(cr.getColumnIndex(
						"MusicHighUrl")));
				model.setMusicTimeLength(cr.getInt(cr.getColumnIndex(
						"MusicTimeLength")));
				list.add(model);
			}
			cr.close();
			db.close();
			return list;
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Builds its own DBHpler from the given context, so it works even before getInstance has run.
	 * Every row of MusicCollect is removed.
	 */
	public static void clearTable(Context context) {
  		DBHpler dbHpler = new DBHpler(context);
  		SQLiteDatabase db = dbHpler.getWritableDatabase();
  		final String FEEDS_TABLE_NAME = "MusicCollect";
  		db.execSQL("delete from " + FEEDS_TABLE_NAME);
  		db.close();
       }
	
	/**
	 * Despite its name, it empties MusicCollect, the same table as clearTable, but through the
	 * shared helper, so getInstance must have run.
	 */
	public static void clearChooselist(){
  		SQLiteDatabase db = _dbHpler.getWritableDatabase();
  		db.execSQL("delete from MusicCollect");
  		db.close();
       }
	
	/**
	 * getInstance must have run first, because _dbHpler is only assigned by the constructor.
	 * Empties CHOOSE_TABLENAME before writing the new names, so an empty list leaves it empty and
	 * returns 1.
	 */
	public static long addChoose(List<String> list) {
		long value = 0;
		SQLiteDatabase db = _dbHpler.getWritableDatabase();
		// This delete runs outside the try, so an exception here reaches the caller instead of
		// being turned into a return value.
		db.execSQL("delete from CHOOSE_TABLENAME");
		try {
			for (String model : list) {
				String smodel = null;
				// Since the table was just emptied, a row can only be found here if the same name
				// appeared earlier in the list. For example, ["a","b","a"] stores a and b, then
				// finds a again, leaves rs at 0 and returns -1.
				Cursor cr = db.rawQuery("SELECT * FROM CHOOSE_TABLENAME WHERE CHOOSE_TABLENAME_LISTNAME = ?",
						new String[] { model });
				while (cr.moveToNext()) {
					smodel = "";
				}
				cr.close();

				ContentValues values = new ContentValues();
				values.put("CHOOSE_TABLENAME_LISTNAME",
						model);
				long rs = 0;
				// No update branch: a name that is already present is not written, and rs stays 0,
				// which counts as failure below.
				if (smodel == null) {
					values.put("CHOOSE_TABLENAME_LISTNAME",
							model);
					rs = db.insert("CHOOSE_TABLENAME",
							"CHOOSE_TABLENAME_LISTNAME", values);
				}
				if (rs <= 0) {
					return -1;
				}
			}
			return 1;

		} catch (Exception ex) {
			ex.printStackTrace();
			return value;
		} finally {
			db.close();
		}
	}
	
	/**
	 * 返回CHOOSE_TABLENAME表的所有数据
	 */
	public List<String> getChooseFlag() {
		SQLiteDatabase db = _dbHpler.getReadableDatabase();
		List<String> list = new ArrayList<String>();
		try {
			Cursor cr = db.rawQuery("SELECT * FROM CHOOSE_TABLENAME", null);
			// Returns the names in whatever order SQLite yields them, with no sorting, and an
			// empty list on error.
			while (cr.moveToNext()) {
				list.add(cr.getString(cr.getColumnIndex(
						"CHOOSE_TABLENAME_LISTNAME")));
			}
			cr.close();
			db.close();
			return list;
		} catch (Exception e) {

			e.printStackTrace();
		}
		return list;
	}
	
}
