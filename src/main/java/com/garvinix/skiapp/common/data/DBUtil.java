package com.garvinix.skiapp.common.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DBUtil{

	/**
	 * 数据库对象
	 */
	private SQLiteDatabase _database = null;

	/**
	 * 数据库名称
	 */
	private String _dbFilename = "my.db";

	/**
	 * 设置数据库名称
	 * @param dbname 数据库名称
	 */
	public void setDBName(String dbname) {
		_dbFilename = dbname;
	}


	/**
	 * 打开数据库
	 * @param context 上下文
	 * @return 返回 0 为打开成功, 1 为失败
	 */
	public int db_open(Context context) {
		int ret = 0;
		// openOrCreateDatabase creates the file if it does not exist, so set the file name with
		// setDBName before this call. MODE_PRIVATE keeps the file app-private.
		_database = context.openOrCreateDatabase(_dbFilename,
				Context.MODE_PRIVATE, null);

		if (_database == null) {
			ret = 1;
		}else{
			// This is an overridable hook. It runs only when a database object was returned.
			onDatabaseOpened();
		}
		return ret;
	}

	/**
	 * 判断数据库是否打开
	 * @return true 数据库已经打开
	 */
	public boolean isOpen(){
		if ( _database == null ){
			return false;
		}

		return _database.isOpen();
	}

	/**
	 * 关闭数据库
	 */
	public void db_close() {
		// Call this only after db_open has succeeded, because the field is never re-checked here.
		_database.close();
	}

	/**
	 * 数据库成功打开时调用
	 */
	public void onDatabaseOpened() {
	}

	/**
	 * 执行SQL语句
	 * @param sql SQL语句
	 * @return 是否成功
	 */
	public boolean execSQL(String sql) {
		boolean ret = true;

		try {
			_database.execSQL(sql);
		} catch (Exception e) {
			// Errors are swallowed: the caller only sees false, and the failing SQL text is
			// logged.
			ret = false;
			Log.e("error", sql);
		}

		return ret;
	}

	/**
	 * 查询SQL
	 * @param sql SQL语句
	 * @return SQL 返回值
	 */
	public Cursor querySQL(String sql) {
		Cursor cur = null;
		try {
			if (_database == null) {
			}
			// Returns null on any failure; callers must null-check and close the cursor.
			cur = _database.rawQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cur;
	}
}
