package app.studio.myphotomusicplayer;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Shared pictures: backgroundPhoto is the background photo behind the list screens, customArt a
 * picked photo that replaces album art, artistArtUri the last artist art Uri.
 */
public class Glob {
    public static Bitmap backgroundPhoto;
    public static Bitmap customArt;
    public static Uri artistArtUri;
}
