/*
 * Supplies the album and song tabs of a genre detail screen: titles come from string resources,
 * and each page is a GenresDetailListFragment built for that position. Each fragment created is
 * stored by position in a sparse array and, if a scroll listener was set beforehand, given that
 * listener. Callers read the array back through getScrollTabHolders.
 */
package app.studio.myphotomusicplayer.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.widget.ImageView;

import app.studio.myphotomusicplayer.ArtistDetailActivity;
import app.studio.myphotomusicplayer.R;
import app.studio.myphotomusicplayer.enums.DetailMenuItems;
import app.studio.myphotomusicplayer.fragment.GenresDetailListFragment;
import app.studio.myphotomusicplayer.parallax.ScrollTabHolder;
import app.studio.myphotomusicplayer.parallax.ScrollTabHolderFragment;

public class GenresPagerAdapter extends FragmentPagerAdapter {

    private final String TITLES[];
    private ArtistDetailActivity profileActivity;
    ImageView mHeaderPicture;
    private String genres;
    private ScrollTabHolder mListener;
    private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();

    public GenresPagerAdapter(FragmentManager fm, ArtistDetailActivity profileActivity, String genres, ImageView mHeaderPicture) {
        super(fm);
        this.profileActivity = profileActivity;
        this.genres = genres;
        this.mHeaderPicture = mHeaderPicture;
        // The order of this array fixes both the tab count and which title each position shows.
        TITLES = new String[]{profileActivity.getResources().getString(R.string.tab_albums),
                profileActivity.getResources().getString(R.string.tab_songs)};
    }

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

    /**
     * put replaces any earlier entry at the same position, so a recreated page overwrites its old
     * holder. A listener set after a fragment exists is not passed to that fragment here.
     */
    private void setScrollTabHolder(int position, ScrollTabHolderFragment fragment) {
        mScrollTabHolders.put(position, fragment);
        if (mListener != null) {
            fragment.setScrollTabHolder(mListener);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // The position is used as an enum ordinal, so position 0 maps to the first DetailMenuItems
        // constant and 1 to the second; that order must match TITLES.
        DetailMenuItems whichMemuItem = DetailMenuItems.values()[position];
        ScrollTabHolderFragment fragment = null;
        switch (whichMemuItem) {
            case ALBUMS:
                fragment = new GenresDetailListFragment(position, profileActivity, whichMemuItem, genres, mHeaderPicture);
                setScrollTabHolder(position, fragment);
                break;
            case SONGS:
                fragment = new GenresDetailListFragment(position,profileActivity,whichMemuItem,genres,mHeaderPicture);
                setScrollTabHolder(position,fragment);
                break;
        }
        return fragment;
    }

    public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
        return mScrollTabHolders;
    }
}
