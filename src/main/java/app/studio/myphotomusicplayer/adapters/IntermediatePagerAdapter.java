/*
 * Supplies the two tabs of an artist's detail pager, albums first and songs second, each an
 * IntermediateListFragment built for the given artist. When the pager asks for a page, getItem
 * creates the fragment and registers it in a sparse array keyed by tab position. If a scroll
 * listener has been set, the fragment also receives it. The listener must therefore be set before
 * pages are created, or earlier fragments keep no listener. The caller can read the registered
 * fragments back through getScrollTabHolders.
 */
package app.studio.myphotomusicplayer.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;

import app.studio.myphotomusicplayer.AbstractActivity;
import app.studio.myphotomusicplayer.R;
import app.studio.myphotomusicplayer.enums.DetailMenuItems;
import app.studio.myphotomusicplayer.fragment.IntermediateListFragment;
import app.studio.myphotomusicplayer.parallax.ScrollTabHolder;
import app.studio.myphotomusicplayer.parallax.ScrollTabHolderFragment;

public class IntermediatePagerAdapter extends FragmentPagerAdapter {
    private String artistName;
    private AbstractActivity profileActivity;
    /**
     * Tab labels, read once from string resources in the constructor; their length fixes the page
     * count at two.
     */
    private final String[] TITLES;
    private ScrollTabHolder mListener;
    /**
     * Pages keyed by tab position, filled as getItem creates them, so a position has an entry only
     * after its page was built.
     */
    private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();

    public IntermediatePagerAdapter(FragmentManager fm, AbstractActivity profileActivity, String artistName) {
        super(fm);
        this.profileActivity = profileActivity;
        this.artistName = artistName;
        TITLES = new String[]
                {
                        profileActivity.getResources().getString(R.string.tab_albums),
                        profileActivity.getResources().getString(R.string.tab_songs),
                };

    }


    /**
     * Affects only pages created after this call, because setScrollTabHolder passes the listener
     * at creation time.
     */
    public void setTabHolderScrollingContent(ScrollTabHolder listener) {
        mListener = listener;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    private void setScrollTabHolder(int position, ScrollTabHolderFragment fragment) {
        mScrollTabHolders.put(position, fragment);
        if (mListener != null) {
            fragment.setScrollTabHolder(mListener);
        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Position indexes the enum's values, so the declaration order of DetailMenuItems decides
        // which item each tab shows, and it has to line up with TITLES.
        DetailMenuItems whichMemuItem=DetailMenuItems.values()[position];
        switch (whichMemuItem) {
            case SONGS:
                fragment = new IntermediateListFragment(position, profileActivity, whichMemuItem, artistName);
                // The cast holds because IntermediateListFragment is stored as a
                // ScrollTabHolderFragment.
                setScrollTabHolder(position, (ScrollTabHolderFragment) fragment);
                break;
            case ALBUMS:
                fragment = new IntermediateListFragment(position, profileActivity, whichMemuItem, artistName);
                setScrollTabHolder(position, (ScrollTabHolderFragment) fragment);
                break;
        }
        return fragment;
    }

    public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
        return mScrollTabHolders;
    }
}
