/*
 * Names the playlist table and its columns, and builds its create statement. Each row ties one
 * playlist name and description to one song id; song_count holds the song's position, or -1 on the
 * placeholder row.
 */
package app.studio.myphotomusicplayer.database;

public class TablePlaylist {
	public static final String TABLE = "playlist";
	public static final String PLAYLIST_NAME = "playlist_name";
	public static final String PLAYLIST_DESCRIPTION = "playlist_description";
	public static final String SONG_ID = "song_id";
	public static final String SONG_COUNT = "song_count";

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
	+ TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ PLAYLIST_NAME + " TEXT, " + PLAYLIST_DESCRIPTION + " TEXT, " + SONG_COUNT
	+ " INTEGER, " + SONG_ID + " INTEGER" + ");";
	
}
