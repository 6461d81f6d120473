/*
 * Wraps a SQLiteOpenHelper for the database file "vipshopDB", which holds vipshopTbl (warehouse,
 * province name, area id) and also DateDataManager's DateTB. Callers construct an instance, call
 * open() to fill the package-private db field, use the helpers or db directly, then call close().
 * close() nulls both the helper and db, so an instance is not reopened; a new one is built for
 * each use.
 */
package com.synerel.vsjj.manage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.synerel.vsjj.common.AppPref;

public  class VSDatabase {
	private static final String TAG = "VSDatabase";
	
	private static final String DATABASE_NAME = "vipshopDB";
	private static final String DATABASE_TABLE = "vipshopTbl";
	private static final int DATABASE_VERSION = 1;//DataBaseHelper版本
			
	//数据库中字段名称
	public static final String KEY_ROWID = "_id";
	public static final String KEY_WAREHOUSE = "warehouse";
	public static final String AREA_ID = "area_id";
	public static final String KEY_PROVINCENAME = "provincename";
	
	private final Context context; 
	
	private DatabaseHelper DBHelper;
	SQLiteDatabase db;

	/**
	 * warehouse and provincename are NOT NULL, so inserts and updates with null for either fail,
	 * while area_id may be null.
	 */
	private static final String DATABASE_CREATE =
		"create table IF NOT EXISTS " + DATABASE_TABLE + " (_id integer primary key autoincrement, "
		+ "warehouse text not null," + "provincename" + " text not null," + "area_id" + " text);";

	
	/**
	 * onCreate builds both tables, so DateTB exists from the first time the database is opened.
	 */
	public class DatabaseHelper extends SQLiteOpenHelper 
	{
		private Context context;
		DatabaseHelper(Context context) 
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.context=context;
		}
 
		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			db.execSQL(DATABASE_CREATE);
			db.execSQL(DateDataManager.DATE_TAB_CREATE);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			// This runs only when the stored version is below the one passed to the constructor.
			// For old versions below 2 it removes the "LODING_2.4" preference and drops
			// vipshopTbl. onCreate then recreates it, and DateTB is kept because its create uses
			// IF NOT EXISTS.
			if(oldVersion < 2){
				AppPref.remove(context, "LODING_2.4");
				db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			}
			onCreate(db);
		}
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			// A downgrade always clears the preference and rebuilds vipshopTbl, whatever the
			// versions are.
			AppPref.remove(context, "LODING_2.4");
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);//重建表
		}
		
	}    
    
	public VSDatabase(Context ctx)
	{
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
	public SQLiteOpenHelper getSQLHelper(){
		return DBHelper;
	}
	//---opens the database---
	public synchronized VSDatabase open() throws SQLException 
	{
		// getWritableDatabase creates or upgrades the file on its first call, running the helper
		// callbacks above.
		db = DBHelper.getWritableDatabase();
		return this;
	}

	//---closes the database---    
	public synchronized void close() 
	{
		try {
			if (null != DBHelper) {
				// The helper is closed first and then the handle. Nulling both makes a second
				// close() a no-op.
				DBHelper.close();
				DBHelper = null;
			}
			if(null != db){
				db.close();
				db = null;
			}
		} catch (Exception e) {
			 e.printStackTrace();
		}
	}    
	
	//---inserts a record into the database---
	public long insert(String value, String pname,String areaid) 
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_WAREHOUSE, value);
		initialValues.put(KEY_PROVINCENAME, pname);
		initialValues.put(AREA_ID, areaid);
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	//---deletes a particular record---
	public boolean delete(long rowId) 
	{
		// rowId is a long concatenated into the where clause. The result is true only if at least
		// one row was deleted.
		return db.delete(DATABASE_TABLE, KEY_ROWID + 
				"=" + rowId, null) > 0;
	}

	//---retrieves all the records---
	public Cursor getAll() 
	{
		return db.query(DATABASE_TABLE, 
				new String[] {KEY_ROWID, KEY_WAREHOUSE,AREA_ID,KEY_PROVINCENAME}, 
				null, 
				null, 
				null, 
				null, 
				null);
	}

	//---retrieves a particular record---
	public Cursor get(long rowId) throws SQLException 
	{
		Cursor mCursor =

			db.query(true, DATABASE_TABLE, new String[] {
					KEY_ROWID,KEY_WAREHOUSE,KEY_PROVINCENAME,AREA_ID
                     }, 
                     KEY_ROWID + "=" + rowId, 
                     null,
                     null, 
                     null, 
                     null, 
                     null);
		if (mCursor != null) {
			// The cursor is placed on its first row; on an empty result moveToFirst returns false
			// and the cursor is still returned.
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	//---updates all records---
	public boolean update(String warehouse, String provincename,String areaid) 
	{
		ContentValues args = new ContentValues();
		args.put(KEY_WAREHOUSE, warehouse);
		args.put(KEY_PROVINCENAME, provincename);
		args.put(AREA_ID, areaid);
		// A null where clause updates every row. The result is true when at least one row changed,
		// false on an empty table.
		return db.update(DATABASE_TABLE, args, null,null) > 0;
	}
	//---updates all records---
		public boolean update(String warehouse, String provincename) 
		{
			ContentValues args = new ContentValues();
			args.put(KEY_WAREHOUSE, warehouse);
			args.put(KEY_PROVINCENAME, provincename);
			// Like the three-argument update but area_id is not touched, so its stored value
			// stays.
			return db.update(DATABASE_TABLE, args, null,null) > 0;
		}
}
