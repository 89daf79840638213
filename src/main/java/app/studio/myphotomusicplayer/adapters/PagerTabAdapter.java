/*
 * Supplies the home screen's tabbed pages, one fragment for each title the caller passes in.
 * getCount and getPageTitle come straight from that titles array. getItem turns a position into a
 * HomeMenuItems value through the enum's order and creates the matching fragment, handing each one
 * its position and the hosting activity. The caller must order the titles to match HomeMenuItems
 * so that each label sits over the right page.
 */
package app.studio.myphotomusicplayer.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.studio.myphotomusicplayer.AbstractActivity;
import app.studio.myphotomusicplayer.adapters.artist.ArtistFragment;
import app.studio.myphotomusicplayer.enums.HomeMenuItems;
import app.studio.myphotomusicplayer.fragment.AlbumFragment;
import app.studio.myphotomusicplayer.fragment.GenreFragment;
import app.studio.myphotomusicplayer.fragment.NewFolderFragment;
import app.studio.myphotomusicplayer.fragment.PlayListFragment;
import app.studio.myphotomusicplayer.fragment.SongListFragment;
import app.studio.myphotomusicplayer.fragment.VideoListFragment;

public class PagerTabAdapter extends FragmentPagerAdapter{

    String[] titles;
    Fragment page;
    FragmentManager fm;
    AbstractActivity mainActivity;

    /**
     * The titles array decides how many tabs exist, so it must not be longer than HomeMenuItems,
     * or getItem indexes past the enum's values.
     */
    public PagerTabAdapter(FragmentManager fm, String[] titles, AbstractActivity mainActivity) {
        super(fm);
        this.titles=titles;
        this.fm=fm;
        this.mainActivity=mainActivity;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment page = null;
        // Uses the same position-to-ordinal mapping as getPageTitle, so title n and page n both
        // come from index n.
        HomeMenuItems whichMemuItem = HomeMenuItems.values()[position];
        switch (whichMemuItem) {
            case ALBUM:
                // Album and playlist pages come from factory methods, while the other pages are
                // built with constructors.
                page = AlbumFragment.newInstance(mainActivity, position, false);
                break;
            case FOLDER:
                page=new NewFolderFragment(position,mainActivity);
                break;
            case ARTISITS:
                page = new ArtistFragment(position, mainActivity);
                break;
            case GENRES:
                page = new GenreFragment(position, mainActivity);
                break;
            case PLAYLIST:
                page = PlayListFragment.newInstance(mainActivity, position);
                break;
            case SONGS:
                page = new SongListFragment(position, mainActivity);
                break;
            case VIDEO:
                page = new VideoListFragment(position, mainActivity);
                break;



        }
        return page;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        // FragmentPagerAdapter asks getItem only for positions below this count.
        return titles.length;
    }
}
