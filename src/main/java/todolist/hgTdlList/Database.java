/*
 * Wraps one SQLite database with a files table and an alarms table. The connection, helper and
 * context are static, so every instance shares them. open must run before any query or update, and
 * close checkpoints the write-ahead log before it closes the helper. Updates and deletes match on
 * _id and return true when at least one row changed, and inserts return the new row id.
 */
package todolist.hgTdlList;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Database methods.
 * 
 */

public class Database {

	private static FilesDbHelper helper = null;
	private static SQLiteDatabase db;
	private static Context mContext;

	public Database(Context context) {

		mContext = context;
	}

	public long insertFile(String name, String converted,
			String recurConverted, String sort, String fields, String filter) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("converted", converted);
		values.put("recur_converted", recurConverted);
		values.put("sort", sort);
		values.put("fields", fields);
		values.put("filter", filter);
		long id = db.insert("files", null, values);
		return id;
	}

	public Cursor searchFiles(String query) {
		String sql = "SELECT * FROM files WHERE name LIKE ? ";
		// The search text is wrapped in % wildcards, so any name containing it matches; for
		// example, "shop" matches "weekly shopping".
		Cursor cursor = db.rawQuery(sql, new String[] { "%" + query + "%" });
		return cursor;
	}

	public Cursor queryAlarmsInList(String listname, String id) {
		Cursor cursor = db
				.rawQuery(
						"select * from alarms where listname = ? AND itemid = ?",
						new String[] { listname, String.valueOf(id) });
		return cursor;
	}

	public Database open() {
		// Falls back to hgTdlList.appContext when no instance has set a context.
		if (mContext == null) {
			mContext = hgTdlList.appContext;
		}
		helper = new FilesDbHelper(mContext);
		try {
			// If opening fails, the error is only printed and db keeps its earlier value, which is
			// null on the first open.
			db = helper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	public boolean deleteAlarm(long rowId) {
		return db.delete("alarms", "_id=" + rowId, null) > 0;
	}

	public boolean updateFileRecurConverted(long rowId, String converted) {
		ContentValues args = new ContentValues();
		args.put("recur_converted", converted);

		return db.update("files", args, "_id=" + rowId, null) > 0;
	}

	public boolean updateAlarm(long rowId, String title, String listname,
			String id, String recur, String nextDate, String nextTime) {

		ContentValues args = new ContentValues();
		args.put("title", title);
		args.put("listname", listname);
		args.put("itemid", id);
		args.put("recur", recur);
		args.put("nextDate", nextDate);
		args.put("nextTime", nextTime);

		return db.update("alarms", args, "_id=" + rowId, null) > 0;
	}

	public long insertAlarm(String title, String listname, String id,
			String recur, String nextDate, String nextTime) {

		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("listname", listname);
		values.put("itemid", id);
		values.put("recur", recur);
		values.put("nextDate", nextDate);
		values.put("nextTime", nextTime);

		long rowId = db.insert("alarms", null, values);
		return rowId;
	}

	public Cursor queryAlarm(long rowId) {

		Cursor cursor = db.rawQuery("SELECT * FROM alarms WHERE _id = "
				+ rowId, null);

		return cursor;
	}

	public void close() {
		if (db == null) return;
		if (db.isOpen()) {
			Cursor checkpoint = db.rawQuery("PRAGMA wal_checkpoint(FULL);", null);
			checkpoint.moveToFirst();
			checkpoint.close();
		}
		// The helper is closed only while the connection is still open, so a second call to close
		// does no more than return.
		if (helper != null) {
			if (db.isOpen()) {
				helper.close();
			}
		}
	}

	public boolean updateFileConverted(long rowId, String converted) {
		ContentValues args = new ContentValues();
		args.put("converted", converted);

		return db.update("files", args, "_id=" + rowId, null) > 0;
	}

	/**
	 * Returns every alarm row with the seven listed columns, with no ordering requested.
	 */
	public Cursor queryAllAlarms() {
		return db.query("alarms", new String[] { "_id", "title", "listname",
				"nextTime", "nextDate", "recur", "itemid" }, null, null, null,
				null, null);
	}

	public boolean renameFile(long rowId, String newName) {
		ContentValues args = new ContentValues();
		args.put("name", newName);
		return db.update("files", args, "_id=" + rowId, null) > 0;
	}

	public boolean updateAlarmTime(long rowId, String newNextTime) {
		ContentValues args = new ContentValues();
		// nextDate and nextTime both receive the same value.
		args.put("nextDate", newNextTime);
		args.put("nextTime", newNextTime);
		return db.update("alarms", args, "_id=" + rowId, null) > 0;
	}

}
