/*
 * Applies one-off SQL upgrade scripts shipped as assets under sql/ and records the name of each
 * applied file in the UPDATE_SQL_FILE table. createTable must have run on the database before
 * executeUpdates. executeUpdates lists the asset files, compares them with the recorded names and
 * runs only the new ones. On the first run for a given DAO name, every listed file is recorded
 * without being executed, so those scripts never run on that install. A preference flag keyed by
 * that name separates the first run from later ones.
 */
package com.app.greendaoadapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;

import com.app.util.SPManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.greendao.database.Database;

/**
 * 数据库升级处理类，将sql脚本保存在assets根目录下的sql目录下，读取根据sql记录表判断是否执行过，若没有则执行
 */
public class UpdateSqlMigrator {

	/** 记录执行sql表名称 **/
	private static final String TABLE_UPDATE_SQL_FILE = "UPDATE_SQL_FILE";
	/** 脚本执行文件所在路径 **/
	private static final String SQL_UPDATE_PATH = "sql/";

	/**
	 * 创建记录升级语句表
	 * @param db
	 * @param ifNotExists
	 */
	public static void createTable(Database db, boolean ifNotExists) {
		// With ifNotExists false, the CREATE fails if the table already exists, so pass true
		// whenever the table may already be present.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "\"" + TABLE_UPDATE_SQL_FILE + "\"" + " (" +
				"\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
				"\"FILE_NAME\" TEXT);");
	}


	/**
	 * 执行未执行过的更新sql文件
	 * 首次安装不会执行更新语句
	 * 1、读取已执行的sql文件列表
	 * 2、读取所有的sql文件列表
	 * 3、对比找出未执行的sql文件
	 * 4、执行未执行的sql文件并将文件插入已执行表中
	 *
	 * @param context
	 * @param db
	 * @param daoName   dao名称，首次安装识别标识
	 */
	public synchronized static void executeUpdates(Context context, Database db, String daoName) {
		// Names come back relative to the folder, for example "v2.sql", so runSqlFile prefixes
		// SQL_UPDATE_PATH and opens "sql/v2.sql". Files are processed in the order the listing
		// returns them.
		String[] files = listSqlFiles(context, "sql");
		// A failed listing (null) or an empty folder returns before the first-install flag is
		// read, so the flag stays true until a later call finds at least one file.
		if (files == null || files.length == 0) {
			return;
		}

		String key = "db_first_install_" + daoName;
		// The flag defaults to true when it is absent, so the first call for this daoName that
		// finds files takes this branch.
		if(SPManager.getInstance(context).getBoolean(key,true)){
			//首次安装执行把所有sql文件写入数据库
			for (String item : files) {
				recordFile(item, db);
			}
			// The flag is cleared only after every listed file is recorded; each daoName keeps its
			// own flag.
			SPManager.getInstance(context).putBoolean(key,false);
		}else{
			// Loaded once before the loop; names are matched exactly, extension included.
			Set<String> executedFiles = getExecutedFiles(db);
			for (String item : files) {
				if (!executedFiles.contains(item)) {
					// Only a successful run is recorded, so a failing script is tried again on the
					// next call.
					if (runSqlFile(context, item, db)) {
						recordFile(item, db);
					}
				}
			}
		}
	}

	/**
	 * 将执行过的sql文件记录到数据库中
	 * @param filename
	 * @param db
	 * @return
	 */
	private static boolean recordFile(String filename, Database db){
		// The name is bound as a parameter. FILE_NAME has no unique constraint, so recording the
		// same name twice adds a second row. The method always returns true; any SQL error
		// propagates to the caller.
		db.execSQL("INSERT INTO "+TABLE_UPDATE_SQL_FILE+"(FILE_NAME) " +
				"VALUES (?)", new Object[]{filename});
		return true;
	}


	/**
	 * 从表中获取已执行的sql文件
	 * @param db
	 * @return
	 */
	private static Set<String> getExecutedFiles(Database db){
		//取出表中已经执行过的文件名
		Cursor executedCursor = db.rawQuery("select FILE_NAME from " + TABLE_UPDATE_SQL_FILE, null);
		// A set, so a name recorded more than once counts once.
		Set<String> executedFiles = new HashSet<>();
		while (executedCursor.moveToNext()) {
			String filename = executedCursor.getString(0);
			executedFiles.add(filename);
		}
		executedCursor.close();

		return executedFiles;
	}

	/**
	 * 执行sql语句
	 * @param context
	 * @param filename
	 * @param db
	 * @return
	 */
	private static boolean runSqlFile(Context context, String filename, Database db){

		InputStream inputStream = null;
		BufferedReader reader = null;
		try {
			// Any failure from here on, whether opening the asset, reading it or in execSQL, lands
			// in the outer catch and yields false.
			inputStream = context.getResources().getAssets().open(SQL_UPDATE_PATH + filename);
			reader = new BufferedReader(new InputStreamReader(inputStream));
			String line;
			// 一个文件的语句在同一事务中执行，中途失败则整份回滚，下次启动重新执行
			db.beginTransaction();
			try {
				// Each line is passed to execSQL as one statement, so a script must keep every
				// statement on a single line.
				while ((line = reader.readLine()) != null) {
					db.execSQL(line);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			// Reached only when every line ran. An exception from execSQL still passes through
			// endTransaction before reaching the outer catch.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Returns null instead of throwing when the asset folder cannot be listed.
	 */
	private static String[] listSqlFiles(Context context, String folder) {
		AssetManager assetManager = context.getAssets();
		try {
			//读取assets目录下的文件列表
			return assetManager.list(folder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  null;
	}
}
