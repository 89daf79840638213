/*
 * Callback that hands its implementer a Uri whose artwork the navigation drawer should show.
 */
package app.studio.myphotomusicplayer.listener;

import android.net.Uri;

public interface NavigationDrawerUpdateArtwork {
    public void onDrawerUpdateArtwork(Uri uri);
}
