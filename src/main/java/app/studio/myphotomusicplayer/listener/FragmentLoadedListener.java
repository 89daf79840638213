package app.studio.myphotomusicplayer.listener;

import android.support.v4.app.Fragment;

/**
 * Callback told which fragment has just been loaded.
 */
public interface FragmentLoadedListener {
    /**
     * This method provides regarding information to caller regarding loaded fragment.
     *
     * @param currentFragment current fragment to be loaded
     */
    public void onFragmentLoaded(Fragment currentFragment);
}
