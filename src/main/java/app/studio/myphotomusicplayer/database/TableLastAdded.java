/*
 * Names the last-added table and its columns, and builds a create statement in which song_id is
 * the primary key, so each song appears at most once.
 */
package app.studio.myphotomusicplayer.database;

public class TableLastAdded {
	public static final String TABLE = "playlist_last_added";
	public static final String PLAYLIST_NAME = "LastAddedSongs";
	public static final String SONG_ID = "song_id";
	public static final String SONG_DATE = "song_date";
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
	+ TABLE + " (" + PLAYLIST_NAME
	+ " TEXT, " + SONG_ID
	+ " INTEGER PRIMARY KEY, " + SONG_DATE 
	+ " INTEGER);";
}
