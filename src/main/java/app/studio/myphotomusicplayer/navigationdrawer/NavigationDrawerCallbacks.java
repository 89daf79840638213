package app.studio.myphotomusicplayer.navigationdrawer;

/**
 * The position is the adapter position, where 0 is the header and items start at 1.
 */
public interface NavigationDrawerCallbacks {
    /**
     * Called when an item in the navigation drawer is selected.
     */
    void onNavigationDrawerItemSelected(int position);
}
