/*
 * Holds one row's title, description and drawable id, with sample text and the grey note icon
 * available as static defaults.
 */
package app.studio.myphotomusicplayer.adapters.artist;

import app.studio.myphotomusicplayer.R;

public class ArtistInfo {
    public static int IMAGE_PROFILE_PIC = R.drawable.ic_music_note_grey;
    public static final String SONG_TITLE_PREFIX = "This is sample song title This is sample song title";
    public static final String SONG_DESCRIPTION_PREFIX = "This is sample song description. This is sample song description. This is sample song description.";

    public String strSongTile;
    public String strSongDescription;
    public int imgProfilePic;
}
