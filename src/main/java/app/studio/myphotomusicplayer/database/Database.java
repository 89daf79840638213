/*
 * Stores playlists, favourites, last-added and recently played song ids in a local SQLite database
 * named music.db, and reads them back as Playlist objects or counts. The first constructor call
 * creates one static DatabaseHelper, which creates the four tables the first time the database is
 * opened. Each instance holds its own SQLiteDatabase in db, and OpenDatabase or getSqliteDatabase
 * must fill it before any query method runs. A custom playlist is a set of rows of name,
 * description, song id and position, where a row with song id -1 marks an empty playlist and
 * song_count orders the songs. Most methods catch every exception, print it and return false, zero
 * or an empty result.
 */
package app.studio.myphotomusicplayer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.studio.myphotomusicplayer.MainActivity;
import app.studio.myphotomusicplayer.datamodel.Playlist;
import app.studio.myphotomusicplayer.datamodel.Song;

import java.io.Serializable;
import java.util.ArrayList;

public class Database implements Serializable {
	private static final long serialVersionUID = -4483757383832053642L;
	public static int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "music.db";
	/**
	 * Static, so every instance shares one helper, created only while it is still null.
	 */
	private static DatabaseHelper DBHelper = null;
	/**
	 * Static, so it holds the Context from the most recent constructor call; isFavourite uses it
	 * only for a log tag.
	 */
	private static Context context = null;

	private static final String PLAYLIST_LAST_ADDED = "lastadded";
	private static final String PLAYLIST_RECENTLY_PLAYED = "recentlyplayed";
	/**
	 * Schema of the favourite table; song_id is the primary key, so inserting the same song a
	 * second time fails in setFavourite.
	 */
	private static final String FAVOURITE_TABLE = "create table if not exists " + TableFavourite.TABLE
			+ "(" + "id integer auto increment,"
			+ TableFavourite.SONG_ID +" integer primary key,"
			+ TableFavourite.SONG_PATH +" text,"
			+ TableFavourite.SONG_POS +" integer, "
			+TableFavourite.ALBUM+" text,"
			+TableFavourite.ARTIST+" text,"
			+TableFavourite.ARTWORK+" text,"
			+TableFavourite.TITLE+" text,"
			+TableFavourite.CARDCONTENTSID+" integer,"
			+TableFavourite.FANSITEMID+" integer,"
			+TableFavourite.MEDIATYPE+" text"
			+ ");";

	/**
	 * Per-instance handle that stays null until OpenDatabase or getSqliteDatabase runs; every
	 * query method reads it directly.
	 */
	private SQLiteDatabase db = null;

	/**
	 * Opens the writable database on the first call and returns the same handle after that;
	 * synchronized so that two threads can't both see null and open it twice.
	 */
	public synchronized SQLiteDatabase getSqliteDatabase() {
		if (db == null)
			db = DBHelper.getWritableDatabase();
		return db;
	}
	
	/**
	 * Only the first instance creates the helper; later instances reuse it even when they are
	 * given a different Context.
	 */
	public Database(Context ctx) {
		context = ctx;
		if (DBHelper == null) {
			DBHelper = new DatabaseHelper(ctx);
		}
	}

	/**
	 * Replaces db with the helper's writable database on every call and returns this, so the call
	 * can be chained after the constructor.
	 */
	public synchronized Database OpenDatabase() {
		db = DBHelper.getWritableDatabase();
		return this;
	}


	/**
	 * Does nothing when no handle has been opened yet.
	 */
	public void closeDatabase(){
	if(db != null)
		db.close();
	}


	/**
	 * Inserts one playlist row and returns true only when the insert succeeds. With songID -1 the
	 * row gets position -1 and marks a playlist with no songs yet. Any other id gets as its
	 * position the number of real songs already in the list, so songs are numbered 0, 1, 2 in the
	 * order they are added. Example: a playlist holding two songs gives the next song position 2.
	 */
	public boolean setPlaylist(final String plName, final String newPlaylistDesc, final long songID){
		try{
				Log.i("setPlaylist", "plName= "+plName+" -> newPlaylistDesc= "+newPlaylistDesc+" -> songID= "+songID);
				ContentValues values = new ContentValues();
				values.put(TablePlaylist.PLAYLIST_NAME, plName);
				values.put(TablePlaylist.PLAYLIST_DESCRIPTION, newPlaylistDesc);
				values.put(TablePlaylist.SONG_ID, songID);
				if (songID != -1) {
					// Counted before the insert, so the new row is not part of its own count.
					values.put(TablePlaylist.SONG_COUNT, getPlaylistSongsList(plName).size());
				} else {
					values.put(TablePlaylist.SONG_COUNT, -1);
				}

				if (db.insertOrThrow(TablePlaylist.TABLE, null, values) != -1) {
					return true;
				}
			
		}catch(Exception e){
			e.printStackTrace();
			
		}
		return false;
	}
	
	/* Check if the song already in Playlist or not */
	public boolean isInPlaylist (final String plName, final long songId) {
		Cursor cursor = null;
		boolean isInPlaylist = false;
		try {
			String columnName = "playlist_name";
			// The playlist name is bound as a parameter, while the song id is written into the SQL
			// as a number.
			cursor = db.rawQuery("SELECT * FROM "
					+ TablePlaylist.TABLE + " where "
					+ columnName + " = ? AND " + TablePlaylist.SONG_ID+" = " + songId,
					new String[] { String.valueOf(plName) });
			if (cursor.getCount() > 0) {
				isInPlaylist = true;
			} else {
				isInPlaylist = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sits outside the try, so the cursor is closed even after a failed count; a failure
		// returns false.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return isInPlaylist;
	}
	
	/**
	 * True when any row carries this name, the -1 placeholder row included, so a playlist with no
	 * songs still counts as existing.
	 */
	public boolean isPlaylistExists(final String plName) {
		Cursor cursor = null;
		boolean isPlaylistExists = false;
		try {
			String sql = "SELECT * FROM " + TablePlaylist.TABLE
					+ " WHERE " + TablePlaylist.PLAYLIST_NAME + " = ?" ;
			cursor = db.rawQuery(sql, new String[] { String.valueOf(plName) });
			if (cursor != null && cursor.getCount() > 0) {
				isPlaylistExists = true;
			}
			if (cursor != null)
				cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isPlaylistExists;
	}
	
	/**
	 * Builds one Playlist for each distinct name, in the order names are first seen. The outer
	 * cursor walks every row, and the names list skips names already handled. A second query then
	 * loads all rows of that playlist. Rows with song id -1 add nothing, so a playlist that has
	 * only its placeholder row comes back with no songs.
	 */
	public ArrayList<Playlist> getAllPlaylist() {
		ArrayList<Playlist> playlistDetail = new ArrayList<Playlist>();
		ArrayList<String> playlistNames = new ArrayList<String>();
		try {
			String allPlaylistQry = "SELECT * FROM " + TablePlaylist.TABLE;
			String playlistSongs = "SELECT * FROM " + TablePlaylist.TABLE
					+ " WHERE " + TablePlaylist.PLAYLIST_NAME + " = ";
			Cursor cursor = db.rawQuery(allPlaylistQry, null);
			if (cursor != null && cursor.getCount() > 0) {
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					String plName = cursor.getString(cursor.getColumnIndex(TablePlaylist.PLAYLIST_NAME));
					if (!playlistNames.contains(plName)) {
						playlistNames.add(plName);
						Playlist pl = new Playlist(0, plName);
						Cursor songsCursor = db.rawQuery(playlistSongs + " ? ", new String[] { String.valueOf(plName) });
						if (songsCursor != null && songsCursor.getCount() > 0) {
							for (songsCursor.moveToFirst(); !songsCursor.isAfterLast(); songsCursor.moveToNext()) {
								long id = songsCursor.getLong(songsCursor.getColumnIndex(TablePlaylist.SONG_ID));
								// The description comes from the outer cursor's current row, which
								// is the first row seen for this name, and is set again on each
								// inner step.
								pl.setDescription(cursor.getString(cursor.getColumnIndex(TablePlaylist.PLAYLIST_DESCRIPTION)));
								if (id != -1) {
									pl.add(id);
									// addCounter receives each song's stored position, in the
									// order the rows come back.
									pl.addCounter(songsCursor.getLong(songsCursor.getColumnIndex(TablePlaylist.SONG_COUNT)));
								}
							}
						}
						songsCursor.close();
						playlistDetail.add(pl);
					}
				}
			}
			if (cursor != null)
				cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return playlistDetail;
	}

	/**
	 * Finds playlists whose name contains search anywhere, through a distinct query on the name
	 * column with the pattern %search%. Each matching name is then loaded the same way as in
	 * getAllPlaylist. Example: "rock" matches both "Rock Hits" and "Hard rock", since SQLite LIKE
	 * ignores the case of ASCII letters by default. An empty search matches every name.
	 */
	public ArrayList<Playlist> searchPlaylist(final String search) {
		ArrayList<Playlist> playlistDetail = new ArrayList<Playlist>();
		ArrayList<String> playlistNames = new ArrayList<String>();
		try {
			String allPlaylistQry = "SELECT "+ TablePlaylist.PLAYLIST_NAME+" FROM " + TablePlaylist.TABLE
					+ " WHERE " + TablePlaylist.PLAYLIST_NAME + " LIKE "+"'" + search+"'";

			String playlistSongs = "SELECT * FROM " + TablePlaylist.TABLE
					+ " WHERE " + TablePlaylist.PLAYLIST_NAME + " = ";
			Cursor cursor= null ;
			// The query is distinct, so each matching name appears once in this cursor.
			cursor = db.query(true,TablePlaylist.TABLE,new String[]{TablePlaylist.PLAYLIST_NAME},TablePlaylist.PLAYLIST_NAME+" LIKE ?", new String[]{"%"+search+"%"},null,null,null,null);
			if (cursor != null && cursor.getCount() > 0) {
				Log.i("Playlist Search ", "cursor count " + cursor.getCount());
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String plName = cursor.getString(cursor.getColumnIndex(TablePlaylist.PLAYLIST_NAME));
					if (!playlistNames.contains(plName)) {
						playlistNames.add(plName);
						Playlist playlist = new Playlist(0, plName);
						Cursor songsCursor = db.rawQuery(playlistSongs + " ? ", new String[] { String.valueOf(plName) });
						if (songsCursor != null && songsCursor.getCount() > 0) {
							for (songsCursor.moveToFirst(); !songsCursor.isAfterLast(); songsCursor.moveToNext()) {
								long id = songsCursor.getLong(songsCursor.getColumnIndex(TablePlaylist.SONG_ID));
								playlist.setDescription(songsCursor.getString(songsCursor.getColumnIndex(TablePlaylist.PLAYLIST_DESCRIPTION)));
								if (id != -1) {
									playlist.add(id);
									playlist.addCounter(songsCursor.getLong(songsCursor.getColumnIndex(TablePlaylist.SONG_COUNT)));
								}
							}
						}
						songsCursor.close();
						playlistDetail.add(playlist);
					}
					cursor.moveToNext();
				}
			}
			if (cursor != null)
				cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return playlistDetail;
	}

	/**
	 * Loads one playlist's rows ordered by position, ascending. The placeholder row, with position
	 * -1, comes first and adds no song; the songs follow in their stored order. An unknown name
	 * gives a Playlist with that name and no songs.
	 */
	public Playlist getPlaylistByName(String plName) {

		Playlist playlist = new Playlist(0, plName);

		String playlistSongs;
		try {

			playlistSongs = "SELECT * FROM " + TablePlaylist.TABLE
					+ " WHERE " + TablePlaylist.PLAYLIST_NAME + " = ?"
					+ " ORDER BY " + TablePlaylist.SONG_COUNT + " ASC";

			Cursor cursor = db.rawQuery(playlistSongs, new String[] { String.valueOf(plName) });
			if (cursor != null && cursor.getCount() > 0) {
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {
					long id = cursor.getLong(cursor
							.getColumnIndex(TablePlaylist.SONG_ID));
					playlist.setDescription(cursor.getString(cursor
							.getColumnIndex(TablePlaylist.PLAYLIST_DESCRIPTION)));
					if (id != -1) {
						playlist.add(id);
						playlist.addCounter(cursor.getLong(cursor
								.getColumnIndex(TablePlaylist.SONG_COUNT)));
					}
				}
			}
			if (cursor != null)
				cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return playlist;
	}

	/**
	 * Returns the song ids of a playlist in query order. It leaves out the placeholder row by its
	 * position of -1, not by its song id. setPlaylist uses the size of this list as the position
	 * of the next song.
	 */
	public ArrayList<Long> getPlaylistSongsList(final String plName) {
		ArrayList<Long> playlistSongs = new ArrayList<Long>();
		String q = "Select " + TablePlaylist.SONG_ID + " FROM "
				+ TablePlaylist.TABLE + " WHERE "
				+ TablePlaylist.PLAYLIST_NAME + " = ?"
				+ " AND " + TablePlaylist.SONG_COUNT + " != " + "-1";
		Cursor c;
		try {
			c = db.rawQuery(q, new String[] { String.valueOf(plName) });
			if (c != null && c.getCount() > 0) {
				for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
					playlistSongs.add(c.getLong(c
							.getColumnIndex(TablePlaylist.SONG_ID)));
				}
			}
			if (c != null)
				c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return playlistSongs;
	}
	
	/**
	 * Removes every row with that name, the placeholder included; true when at least one row was
	 * deleted.
	 */
	public boolean deletePlaylist(final String plName) {
		boolean isDeleted = false;
		try {
			if (db.delete(TablePlaylist.TABLE, TablePlaylist.PLAYLIST_NAME + " = ?",
							new String[] { String.valueOf(plName) }) > 0) {
				isDeleted = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isDeleted;
	}

	/**
	 * Removes only the rows that pair this song with this playlist. The remaining positions are
	 * not renumbered: removing position 1 from 0, 1, 2 leaves 0 and 2.
	 */
	public boolean deletePlaylistSong(final String plName, final long songId) {
		boolean isDeleted = false;
		try {
			if (db.delete(TablePlaylist.TABLE, TablePlaylist.SONG_ID + " = ? AND "
							+ TablePlaylist.PLAYLIST_NAME + " = ?", new String[] {
							String.valueOf(songId), plName }) > 0) {
				isDeleted = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isDeleted;
	}
	
	/**
	 * Moves every row under the old name, the placeholder included, to the new name; true when any
	 * row changed.
	 */
	public boolean renamePlaylist(final String oldPlName, final String newPlName) {
		boolean isRenamed = false;
		try {
			ContentValues values = new ContentValues();
			values.put(TablePlaylist.PLAYLIST_NAME, newPlName);
			if (db.update(TablePlaylist.TABLE, values, TablePlaylist.PLAYLIST_NAME+" = ?", new String[] { oldPlName }) > 0) {
				isRenamed = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isRenamed;
	}

	/**
	 * Stores the song's id, path, list position, title, album, artist, art URI and media type; the
	 * card and item id columns stay null. If the song is already a favourite, the primary key
	 * rejects the insert, and the exception is printed and ignored.
	 */
	public void setFavourite(Song song,int position) {
		try {
			ContentValues values = new ContentValues();
			values.put(TableFavourite.SONG_ID, song.getId());
			values.put(TableFavourite.SONG_PATH, song.getFilePath());
			values.put(TableFavourite.SONG_POS, position);
			values.put(TableFavourite.TITLE,song.getTitle());
			values.put(TableFavourite.ALBUM,song.getAlbum());
			values.put(TableFavourite.ARTIST,song.getArtist());
			values.put(TableFavourite.ARTWORK,song.getAlbumArtUri().toString());
			values.put(TableFavourite.MEDIATYPE,song.getMediaType());
			db.insertOrThrow(TableFavourite.TABLE, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Check if the song already in Favourite or not
	 */
	public boolean isFavourite(long songId) {
		Cursor cursor = null;
		boolean isFavourite = false;
		try {
			String columnName = "song_id";
			cursor = db.rawQuery("SELECT * FROM "
					+ TableFavourite.TABLE + " where "
					+ columnName + "=" + songId, null);
			if (cursor.getCount() > 0) {
				// Logs under the simple class name of the static context stored by the latest
				// constructor call.
				Log.i(context.getClass().getSimpleName()," Cursor count "+cursor.getCount());
				isFavourite = true;
			} else {
				isFavourite = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return isFavourite;
	}

	/**
	 * Removes the favourite song
	 */
	public boolean removeFavourite(long songId) {
		boolean isSongRemoved = false;
		try {
			isFavourite(songId);
				if (db.delete(
						TableFavourite.TABLE,
						TableFavourite.SONG_ID + " = ?",
						new String[] { String.valueOf(songId) }) > 0) {
					isSongRemoved = true;
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSongRemoved;
	}

	/**
	 * Just Add LastAdded Songs details in working table.
	 */

	public boolean insertIntoLastAddedSongsPlaylist(long songID, long date) {
		boolean isPlaylistUpdated = false;
		try {
			ContentValues values = new ContentValues();
			values.put(TableLastAdded.PLAYLIST_NAME, PLAYLIST_LAST_ADDED);
			values.put(TableLastAdded.SONG_ID, songID);
			values.put(TableLastAdded.SONG_DATE, date);
			if (db.insertOrThrow(TableLastAdded.TABLE, null, values) != -1) {
				isPlaylistUpdated = true;
			}
		} catch (Exception e) {
		}
		return isPlaylistUpdated;
	}

	/*
	 * Get Latest added songs count from DataBase
	 */
	public int getLastAddedSongsPlaylistCount() {
		int playlistCount = 0;
		try {
			String q = "SELECT * FROM " + TableLastAdded.TABLE;
			Cursor cursor = db.rawQuery(q, null);
			if (cursor != null) {
				playlistCount = cursor.getCount();
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return playlistCount;
	}

	/**
	 * Clears every row of the last-added table.
	 */
	public void deleteAllLastAddedSong() {
		try {
			db.execSQL("DELETE FROM " + TableLastAdded.TABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * getLastAddedSongsPlaylist: This method just Query Database and get
	 * Latest/Last added songs details from the DataBase.
	 */
	public Playlist getLastAddedSongsPlaylist() {
		String query = "SELECT * FROM " + TableLastAdded.TABLE
				+ " ORDER BY " + TableLastAdded.SONG_DATE
				+ " DESC Limit 50";
		Playlist pl = new Playlist(0, TableLastAdded.PLAYLIST_NAME);
		try {
			Cursor cursor = db.rawQuery(query, null);
			if (cursor != null && cursor.getCount() > 0) {
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					long id = cursor.getLong(cursor
							.getColumnIndex(TableLastAdded.SONG_ID));
					long date = cursor.getLong(cursor
							.getColumnIndex(TableLastAdded.SONG_DATE));
					pl.add(id);
					Log.i("DATABASE", "id" + id + "==Date" + date);
				}
			}
			if (cursor != null)
				cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pl;
	}

	/**
	 * removeRecentSong: Delete particular recent song details from Database.
	 */
	public synchronized boolean removeRecentSong(long songId) {
		boolean isSongRemoved = false;
		try {
			if (db.delete(
					TableRecentPlayed.TABLE,
					TableRecentPlayed.SONG_ID + " = ?",
					new String[] { String.valueOf(songId) }) > 0) {
				isSongRemoved = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSongRemoved;
	}

	/**
	 * insertIntoRecentSongsPlaylist: Adds the song to the recently played
	 * table if it is not already there, then trims the table to the 50 most
	 * recent entries.
	 */
	public synchronized boolean insertIntoRecentSongsPlaylist(long songID) {
		boolean isPlaylistUpdated = false;
		// A song already present is left where it is and the method returns false; it is not moved
		// to the newest place.
		if (!isInRecentPlaylist(songID)) {
			try {
				ContentValues values = new ContentValues();
				values.put(TableRecentPlayed.PLAYLIST_NAME,
						PLAYLIST_RECENTLY_PLAYED);
				values.put(TableRecentPlayed.SONG_ID, songID);
				if (db.insertOrThrow(TableRecentPlayed.TABLE, null, values) != -1) {
					isPlaylistUpdated = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Runs only for a song that was not yet present, and also after an insert that failed.
			int recentSongsCount = getRecentSongsPlaylistCount();

			// Example: with 53 rows, 3 ids are removed, taken from the front of the list that
			// getRecentlyPlayedSongsPlaylist returns.
			if (recentSongsCount > 50) {
				int recentSongsToRemove = recentSongsCount - 50;

				Playlist recentPl = getRecentlyPlayedSongsPlaylist();
				for (int i = 0; i < recentSongsToRemove; i++) {
					// Each delete removes every row with that id; this method never inserts an id
					// that is already present.
					removeRecentSong(recentPl.getSongIds().get(i));
				}

			}
		}
		return isPlaylistUpdated;
	}

	/**
	 * isInRecentPlaylist: True, if the particular song id is present in
	 * Database else false.
	 */
	public synchronized boolean isInRecentPlaylist(final long songId) {
		Cursor cursor = null;
		boolean isInPlaylist = false;
		try {
			String columnName = TableRecentPlayed.PLAYLIST_NAME;
			cursor = db.rawQuery("SELECT * FROM " + TableRecentPlayed.TABLE
					+ " where " + columnName + " = '" + PLAYLIST_RECENTLY_PLAYED
					+ "' AND " + TableRecentPlayed.SONG_ID + " = " + songId,
					null);
			if (cursor.getCount() > 0) {
				isInPlaylist = true;
			} else {
				isInPlaylist = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return isInPlaylist;
	}

	/*
	 * Get Recently Played songs count from DataBase
	 */
	public int getRecentSongsPlaylistCount() {
		int playlistCount = 0;
		try {
			String q = "SELECT * FROM " + TableRecentPlayed.TABLE;
			Cursor cursor = db.rawQuery(q, null);
			if (cursor != null) {
				playlistCount = cursor.getCount();
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return playlistCount;
	}

	/**
	 * Clears every row of the recently played table.
	 */
	public void deleteAllRecentSong() {
		try {
			db.execSQL("DELETE FROM " + TableRecentPlayed.TABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * getRecentlyPlayedSongsPlaylist: This method just Query Database and get
	 * Recently Played songs details from the DataBase.
	 */
	public Playlist getRecentlyPlayedSongsPlaylist() {
		String query = "SELECT * FROM " + TableRecentPlayed.TABLE;
		Playlist pl = new Playlist(0, TableRecentPlayed.PLAYLIST_NAME);
		try {
			Cursor cursor = db.rawQuery(query, null);
			if (cursor != null && cursor.getCount() > 0) {
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					long id = cursor.getLong(cursor.getColumnIndex(TableRecentPlayed.SONG_ID));
					pl.add(id);
				}
			}
			if (cursor != null)
				cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pl;
	}

	/**
	 * deleteRecentlyPlayedSong: This method just deletes a particular song from
	 * the Recently Played songs table.
	 */
	public boolean deleteRecentlyPlayedSong(long songId) {
		boolean isSongRemoved = false;
		try {
			if (db.delete(
					TableRecentPlayed.TABLE,
					TableRecentPlayed.SONG_ID + " = ? ",
					new String[] { String.valueOf(songId) }) > 0) {
				isSongRemoved = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSongRemoved;
	}
	
	/**
	 * Writes the new positions of two songs after a drag. songIdFrom gets songFrom and songIdTo
	 * gets songTo, each within the named playlist, and each update is followed by a log of the
	 * whole playlist. Success or failure is reported through MainActivity.mIsPlaylistUpdated.
	 * Example: songFrom 3 and songTo 0 give songIdTo position 0 and songIdFrom position 3, so
	 * getPlaylistByName then lists songIdTo before songIdFrom.
	 */
	public boolean updateDragPlaylist(final String playlistName, final int songFrom, final int songTo, final long songIdFrom, final long songIdTo) {
		try {
			Log.i("updatePlaylist", "updateDragPlaylist "+"value of songFromId: "+songIdFrom+" value of songFrom: "+songFrom);
			Log.i("updatePlaylist", "updateDragPlaylist "+"value of songToId::  "+songIdTo+"  value of songTo:: "+songTo);
			String updateFrom = "UPDATE "+ TablePlaylist.TABLE +" SET " + TablePlaylist.SONG_COUNT + " = "+ songFrom + " WHERE " +
					TablePlaylist.SONG_ID+" = " + songIdFrom +" AND " + TablePlaylist.PLAYLIST_NAME + " = ?";
			Log.i("updatePlaylist", "updateFrom = "+updateFrom);
			// The two updates are separate statements with no transaction around them, so if the
			// second one fails, the first stays applied.
			db.execSQL(updateFrom, new Object[] { String.valueOf(playlistName) });
			printPlayListData(playlistName);

			String updateTo = "UPDATE "+ TablePlaylist.TABLE +" SET " + TablePlaylist.SONG_COUNT + " = "+ songTo + " WHERE " +
					TablePlaylist.SONG_ID+" = " + songIdTo +" AND " + TablePlaylist.PLAYLIST_NAME + " = ?";
			Log.i("updatePlaylist", "updateTo = "+updateTo);
			db.execSQL(updateTo, new Object[] { String.valueOf(playlistName) });
			printPlayListData(playlistName);
			MainActivity.mIsPlaylistUpdated = true;
		} catch (Exception e) {
			MainActivity.mIsPlaylistUpdated = false;
			Log.e(Database.class.getSimpleName(),"Exception during updatePlaylist : "+ e.getMessage());
		}
		return false;
	}

	/**
	 * Logs each real song id of the playlist with its position. It has no try block, so a failed
	 * query reaches the caller; both update methods catch it.
	 */
	public void printPlayListData(String playListName)
	{
		Cursor cursorTo = db.rawQuery("SELECT * FROM " + TablePlaylist.TABLE + " WHERE " + TablePlaylist.PLAYLIST_NAME + " = ?",
				new String[] { String.valueOf(playListName) });
		if (cursorTo.getCount() > 0) {
			cursorTo.moveToFirst();
			Log.i("printPlayListData", playListName);
			for (; !cursorTo.isAfterLast(); cursorTo.moveToNext()) {
				long id = cursorTo.getLong(cursorTo.getColumnIndex(TablePlaylist.SONG_ID));
				if (id != -1) {
					Log.i("printPlayListData",  id + " / " + cursorTo.getLong(cursorTo.getColumnIndex(TablePlaylist.SONG_COUNT)));
				}
			}
		}
		cursorTo.close();
	}

	/**
	 * Renames a playlist and gives all of its rows the same description in one statement, then
	 * logs the rows under the new name. Returns true unless an exception is thrown, even when no
	 * row had the old name.
	 */
	public boolean updatePlaylistNameDescription(String playlistNameOld, String playlistNameNew, String playlistDescription){
		boolean isPlaylistUpdated = true;
		try {

			String updateFrom = "UPDATE "+ TablePlaylist.TABLE +" SET " + TablePlaylist.PLAYLIST_NAME + " = ? , "
					+ TablePlaylist.PLAYLIST_DESCRIPTION + " = ? WHERE " +
					TablePlaylist.PLAYLIST_NAME + " = ?";

			db.execSQL(updateFrom, new Object[] { String.valueOf(playlistNameNew),
					String.valueOf(playlistDescription), String.valueOf(playlistNameOld) });
			printPlayListData(playlistNameNew);
			MainActivity.mIsPlaylistUpdated = true;
		} catch (Exception e) {
			MainActivity.mIsPlaylistUpdated = false;
			Log.e(Database.class.getSimpleName(),"Exception during updatePlaylist : "+ e.getMessage());
			isPlaylistUpdated = false;
		}
		return isPlaylistUpdated;
	}



	/**
	 * Creates the four tables when the database file is first made. onUpgrade is empty, so raising
	 * DATABASE_VERSION keeps the existing tables unchanged.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(FAVOURITE_TABLE);
			db.execSQL(TablePlaylist.CREATE_TABLE);
			db.execSQL(TableLastAdded.CREATE_TABLE);
			db.execSQL(TableRecentPlayed.CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}
}
