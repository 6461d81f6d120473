/*
 * Stores dated reminders in the DateTB table, one row per BID with a DATE timestamp and a NAME.
 * subscribe and dis_subscribe change rows, then call getNextTime to find the earliest remaining
 * date after now and decide whether to pass a time to reNotify. The read methods list rows, find
 * the names due at an exact time, or return the next due time. Every public method opens its own
 * VSDatabase and synchronizes on VSDataManager.class, the same monitor VSDataManager's static
 * synchronized methods use, so database access from both classes is serialized.
 */
package com.synerel.vsjj.manage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class DateDataManager {
	public static final String DATE_TAB_CREATE = "CREATE TABLE IF NOT EXISTS DateTB (BID INTEGER PRIMARY KEY, DATE INTEGER, NAME TEXT);";
	private static final String DATABASE_TABLE = "DateTB";
	
	public static void subscribe(Context context, int id, String name, long date){
		synchronized (VSDataManager.class) {
			VSDatabase database = new VSDatabase(context);
			database.open();
			boolean renotify = false;
			long now = System.currentTimeMillis();
			// A result of 0 means no stored date lies after now. Example: stored dates 500 and
			// 900, now 600, new date 700. Then pre_date is 900, and 700 < 900 and 700 >= now, so
			// renotify is set for 700.
			long pre_date = getNextTime(database.db, now);
			if (pre_date == 0 || date < pre_date ) {
				if (System.currentTimeMillis() <= date){
					renotify = true;
				}
			}
			ContentValues values = new ContentValues();
			values.put("BID", id);
			values.put("DATE", date);
			values.put("NAME", name);
			// BID is the primary key, so inserting an id that already exists fails:
			// SQLiteDatabase.insert returns -1 and the old row is kept.
			database.db.insert(DATABASE_TABLE, null, values);
			if (renotify) {
				reNotify(context, date);
			}

			database.db.close();
		}
	}
	/**
	 * date is compared against the earliest remaining future date after the row for id has been
	 * deleted.
	 */
	public static void dis_subscribe(Context context, int id, long date){
		synchronized (VSDataManager.class) {
			VSDatabase database = new VSDatabase(context);
			database.open();
			database.db.delete(DATABASE_TABLE, "BID = ?", new String[]{String.valueOf(id)});
			long now = System.currentTimeMillis();
			long pro_date = getNextTime(database.db, now);

			// With no future rows left, 0 is passed; otherwise rescheduling happens only when the
			// removed date came before the next remaining one (e.g. date 700, next 900, so
			// reNotify gets 900).
			if (pro_date == 0) {
				reNotify(context, 0);
			}else if (date < pro_date) {
				reNotify(context, pro_date);
			}

			database.db.close();
		}
	}
	/**
	 * 
	 * @return SparseArray(bid,date)
	 */
	public static SparseArray<Long> getSubscribeList(Context context, long begin_time) {
		SparseArray<Long> brands = null;
		Cursor c = null;
		synchronized (VSDataManager.class) {
			VSDatabase database = new VSDatabase(context);
			database.open();
			// This has a side effect: rows dated before begin_time are deleted before the rest are
			// read.
			database.db.delete(DATABASE_TABLE, "DATE < ?", new String[]{Long.toString(begin_time)});

			c = database.db.query(DATABASE_TABLE,new String[] {"BID", "DATE"}, null, null, null, null, null);
			if(c!=null && c.moveToFirst()){
				// The capacity is only a size hint. Keys are unique because BID is the primary
				// key.
				brands = new SparseArray<Long>(c.getCount()+10);
				int id_index = c.getColumnIndex("BID");
				int date_index = c.getColumnIndex("DATE");
				do {
					brands.put(c.getInt(id_index), c.getLong(date_index));
				} while(c.moveToNext());
			}else {
				brands = new SparseArray<Long>();
			}
			if (c!=null) {
				c.close();
			}

			database.close();
		}
		return brands;
	}

	/**
	 * 获取提醒时间等于now的名称
	 * @param now
	 * @return
	 */
	public static List<String> getNotifyMsg(Context context, long now) {
		synchronized (VSDataManager.class) {
			List<String> msg = new ArrayList<String>();
			VSDatabase database = new VSDatabase(context);
			database.open();
			// Only rows whose DATE equals now exactly are matched, so the caller must pass the
			// same millisecond value that was stored.
			Cursor c = database.db.query(DATABASE_TABLE,new String[] {"NAME"}, "DATE = ?", new String[]{Long.toString(now)}, null, null, null, null);
			if(c!=null && c.moveToFirst()){
				
				int name_index = c.getColumnIndex("NAME");
				do {
					msg.add(c.getString(name_index));
				} while (c.moveToNext());
			}
			if (c!=null) {
				c.close();
			}
			database.close();
			return msg;
		}
	}

	public static long retrieveNoticeTime(Context context, long now) {
		synchronized (VSDataManager.class) {
			VSDatabase database = new VSDatabase(context);
			database.open();
			long first_time = 0;
			first_time = getNextTime(database.db, now);
			database.close();
			return first_time;
		}
	}
	
	private static long getNextTime(SQLiteDatabase db, long begin) {
		long ret = 0;
		// DATE is strictly greater than begin, sorted ascending with limit 1, so this returns the
		// smallest later date, or 0 when there is none.
		Cursor c = db.query(DATABASE_TABLE, new String[]{"DATE"}, "DATE > ?", new String[]{Long.toString(begin)}, null, null,"DATE ASC", "1"); 
		if (c!=null && c.moveToFirst()) {
			int time_index = c.getColumnIndex("DATE");
			ret = c.getLong(time_index);
		}

		if (c!=null) {
			c.close();
		}
		return ret;
	}
	
	private static void reNotify(Context context, long time){
	}
}
