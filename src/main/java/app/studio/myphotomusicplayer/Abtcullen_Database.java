/*
 * Stores app data in a SQLite database with two single-column text tables. IMAGE keeps at most one
 * saved image path, and FAVOURITE keeps song ids. onCreate builds IMAGE when the database is first
 * created. FAVOURITE is created by open(), which also gets the writable handle that every other
 * method uses, so open() must run before any read or write and before close(). Failures in table
 * creation and writes are printed and swallowed rather than thrown.
 */
package app.studio.myphotomusicplayer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class Abtcullen_Database extends SQLiteOpenHelper {
	private static final String TABLE_IMAGE = "IMAGE";
	private Context context;
	private static final String COL_IMAGE_PATH = "path";

	private static final String DATABASE_NAME = "Abtcullen_MusicPlayer";
	private SQLiteDatabase database;

	private final String COL_FAVOURITE_SONG_ID = "id";
	private final String TABLE_FAVOURITE = "FAVOURITE";

	public Abtcullen_Database(Context context) {
		// Version 1 with no cursor factory; because onUpgrade is empty, raising this number would
		// leave existing tables unchanged.
		super(context, DATABASE_NAME, null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			Log.d("onCreateSqlite", "yes");
			db.execSQL("create table " + TABLE_IMAGE + "(" + COL_IMAGE_PATH
					+ " text)");
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void open() {
		// Every query, insert, delete and close() in this class goes through this field, which is
		// only assigned here.
		database = this.getWritableDatabase();
		database.execSQL("create table IF NOT EXISTS FAVOURITE" + "("
				+ COL_FAVOURITE_SONG_ID + " text)");
	}

	@Override
	public void close() {
		database.close();
	}

	public void addPath(String path) {
		ContentValues values = new ContentValues();
		values.put(COL_IMAGE_PATH, path);
		try {
			// Clearing the table before inserting keeps at most one row, so getPath returns the
			// path passed in last.
			database.delete(TABLE_IMAGE, null, null);
			database.insert(TABLE_IMAGE, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void addFavourite(String songId) {
		ContentValues values = new ContentValues();
		values.put(COL_FAVOURITE_SONG_ID, songId);
		try {
			// There is no duplicate check: adding the same id twice stores two rows, and
			// removeFavourite then deletes both.
			database.insert(TABLE_FAVOURITE, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void removeFavourite(String songId) {
		try {
			database.delete(TABLE_FAVOURITE, COL_FAVOURITE_SONG_ID + " = ?",
					new String[] { songId });
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getPath() {
		Cursor cursor = database.query(TABLE_IMAGE, null, null, null, null,
				null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}

		// Returns null for an empty table; otherwise it returns column 0, the only column, of the
		// first row.
		if (cursor != null && cursor.getCount() > 0) {
			String path = cursor.getString(0);
			cursor.close();

			return path;
		} else {
			if (cursor != null)
				cursor.close();
			return null;
		}
	}

	public ArrayList<String> getFavourite() {
		ArrayList<String> favouriteSongsIds = new ArrayList<String>();
		Cursor cursor = database.query(TABLE_FAVOURITE, null, null, null, null,
				null, null);
		
		if (cursor != null && cursor.getCount() > 0) {
			// Walks from the last row back to the first, so ids come out in reverse of the query's
			// row order; an empty table yields an empty list.
			cursor.moveToLast();
			do {
				favouriteSongsIds.add(cursor.getString(cursor
						.getColumnIndex(COL_FAVOURITE_SONG_ID)));
			} while (cursor.moveToPrevious());
		}
		if (cursor != null)
			cursor.close();

		return favouriteSongsIds;
	}

	public boolean getFavouriteForId(String songId) {
		Cursor cursor = database.query(TABLE_FAVOURITE, null,
				COL_FAVOURITE_SONG_ID + " = ? ", new String[] { songId }, null,
				null, null);

		// True when at least one row holds this id.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
			return true;
		} else {
			if (cursor != null)
				cursor.close();
			return false;
		}
	}

}
