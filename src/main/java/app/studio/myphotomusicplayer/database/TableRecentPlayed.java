/*
 * Names the recently played table and builds its create statement; the key autoincrements, so
 * nothing in the table stops an id from repeating.
 */
package app.studio.myphotomusicplayer.database;

public class TableRecentPlayed {
	public static final String TABLE = "playlist_recent";
	public static final String PLAYLIST_NAME = "RecentlyPlayedSong";
	public static final String SONG_ID = "song_id";
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
	+ TABLE +" (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ PLAYLIST_NAME +" TEXT, " + SONG_ID +" INTEGER" + ");";
}
