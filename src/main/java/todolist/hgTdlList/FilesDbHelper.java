/*
 * Creates and migrates the SQLite file files.db at schema version 11, which holds the files and
 * alarms tables. onCreate builds both tables, and onUpgrade rebuilds alarms for versions below 7
 * and adds the recur_converted column to files when it is missing.
 */
package todolist.hgTdlList;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Makes the database.
 *
 */
class FilesDbHelper extends SQLiteOpenHelper {

	FilesDbHelper(Context context) {
		super(context, "files.db", null, 11);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL("create table if not exists files " + "(_id integer primary key autoincrement, "
				+ "name text not null , converted text, recur_converted text, sort text , fields text, filter text);");
		db.execSQL("create table if not exists alarms (_id integer primary key autoincrement, "
				+ "listname text not null , title text not null, itemid text not null, recur text , nextTime text , nextDate text);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// For versions below 7, every alarm row is lost, because the table is dropped and created
		// again.
		if (oldVersion < 9) {
			if (oldVersion < 7) {
				db.execSQL("DROP TABLE IF EXISTS alarms");
				db.execSQL("create table if not exists alarms (_id integer primary key autoincrement, "
						+ "listname text not null , title text not null, itemid text not null, recur text , nextTime text , nextDate text);");

			}
		}
		if (oldVersion < 11) {
			// table_info returns one row per column, and each row's name field is compared to find
			// recur_converted.
			Cursor cursor = db.rawQuery("PRAGMA table_info(files)", null);
			int columnIndex = 0;
			try {
				while (cursor.moveToNext())
					if ("recur_converted".equals(cursor.getString(cursor.getColumnIndex("name"))))
						columnIndex = cursor.getPosition() + 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
			cursor.close();
			// columnIndex is the column's row number from 1, so 0 means the column is absent, and
			// in that case the column is added.
			if (columnIndex == 0) {
				// Checking first keeps the ALTER from failing on a database that already has the
				// column.
				db.execSQL("ALTER TABLE files ADD COLUMN recur_converted TEXT");
			}
		}
	}
}
