/*
 * Keeps app records in the App.db SQLite database, in one table t_app with an id, a name, a
 * download URL, an integer state and an image blob. Each method gets the database from
 * SQLiteOpenHelper when it runs. Rows are found by id, which has no unique constraint, so
 * duplicate ids can exist, and deletes or updates touch every matching row.
 */
package com.ixroria.client.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Raising this runs onUpgrade on databases created with the older version.
	 */
	private static final int DATABASE_VERSION = 1; 
	private static final String DATABASE_TABLE = "t_app"; 
	private static final String DATABASE_NAME = "App.db";
	private final String CREATE_TABLE ="create table if not exists t_app(" +
											"id integer not null ," + 
											"Name text not null," +  
											"downUrl text not null," + 
											"state integer not null," +
											"image blob)";
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 数据库版本升级迁移
		String sql = "drop table if exists t_app";
		// The table is dropped before it is recreated, so every stored row is lost on upgrade.
		db.execSQL(sql);
		onCreate(db);
	}

	
	/**
	 * Returns every row with all columns; the caller must close the cursor.
	 */
	public Cursor query() {
		
		SQLiteDatabase db = getReadableDatabase();
		return db.query(DATABASE_TABLE, null, null, null, null, null, null);
	}
	
	public boolean query(int Id) {
		
		SQLiteDatabase db = getReadableDatabase();
		// SQLite matches column names case-insensitively, so Id finds the id column, and the
		// column's integer affinity lets a quoted '5' compare equal to 5.
		Cursor cursor = db.query(DATABASE_TABLE, null, "Id = '" + Id + "'", null, null, null, null);
		// The cursor is closed on both branches; the result only says whether at least one row
		// exists.
		if(cursor.moveToFirst())
		{
			cursor.close();
			return true;
		}
		else
		{
			cursor.close();
			return false;
		}
	}

	public void delete(int Id) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(DATABASE_TABLE, "Id = '" + Id + "'", null);
	} 
	public void delete() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(DATABASE_TABLE, null, null);
	} 
	/**
	 * No existence check is made, so two calls with the same Id store two rows.
	 */
	public void insert(int Id, String Name, String downUrl,int state,byte[] image) {
		SQLiteDatabase db = getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("Id", Id);
		values.put("Name", Name);
		values.put("downUrl", downUrl);
		values.put("state", state);
		values.put("image", image);
		
		db.insert(DATABASE_TABLE, null, values);
	}
	
	public void update(int appId,int state) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("state", state);
		db.update(DATABASE_TABLE, values, "Id = '" + appId + "'", null);
	}

}
