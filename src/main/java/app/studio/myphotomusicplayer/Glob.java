package app.studio.myphotomusicplayer;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Shared pictures: backgroundPhoto is the background photo behind the list screens, btm a picked photo
 * that replaces album art, bmp the last artist art Uri.
 */
public class Glob {
    public static Bitmap backgroundPhoto;
    public static Bitmap btm;
    public static Uri bmp;
}
