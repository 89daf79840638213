/*
 * Hosts the album screens in its own child fragment container: onCreate builds an
 * AlbumListFragment that reports back to this fragment, onCreateView puts it in
 * R.id.replacecontent, and changeFragment(String) swaps in an AlbumDetailFragment for the chosen
 * album on the back stack. The playlist flag travels from newInstance through the arguments to the
 * list fragment. The other listener methods take no action, and onDetach clears the child manager
 * by reflection.
 */
package app.studio.myphotomusicplayer.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.studio.myphotomusicplayer.AbstractActivity;
import app.studio.myphotomusicplayer.Glob;
import app.studio.myphotomusicplayer.R;
import app.studio.myphotomusicplayer.listener.OnViewChangeListener;

import java.lang.reflect.Field;

public class AlbumFragment extends Fragment implements OnViewChangeListener {

    public static final String LIST_TYPE = "type";
    public static View rootView;
    public AlbumListFragment albumListFragment;
    public String type;
    public FragmentManager fm;
    public FragmentTransaction transaction;
    public OnViewChangeListener viewChangeListener;
    private AlbumDetailFragment detail;

    public boolean isInPlaylist = false;
    private SharedPreferences preferences = null;
    private SharedPreferences.Editor editor = null;

    private static final String ARG_POSITION = "position";

    /**
     * The activity argument is not used; the position and the playlist flag go into the arguments
     * bundle, which onCreate reads back under the same ISINPLAYLIST key.
     */
    public static AlbumFragment newInstance(AbstractActivity context, int position, boolean isInPlaylist) {
        AlbumFragment f = new AlbumFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putBoolean("ISINPLAYLIST", isInPlaylist);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        fm = getChildFragmentManager();

        // Requires the arguments set by newInstance; without them getArguments returns null and
        // this line throws.
        isInPlaylist = getArguments().getBoolean("ISINPLAYLIST");

        this.viewChangeListener = this;

        albumListFragment = AlbumListFragment.getInstance(viewChangeListener, isInPlaylist);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_album, container, false);
        ImageView themeImage = (ImageView) rootView.findViewById(R.id.theme);
        themeImage.setImageBitmap(Glob.backgroundPhoto);
        // The list is added only when the container is empty, so a repeated onCreateView does not
        // add a second list while the list, or a detail screen replacing it, is already there.
        if (fm.findFragmentById(R.id.replacecontent) == null)
            fm.beginTransaction().add(R.id.replacecontent, albumListFragment).commit();
        return rootView;
    }


    @Override
    public void changeFragment(String albumName) {

        detail = AlbumDetailFragment.getInstance(albumName, viewChangeListener);
        transaction = fm.beginTransaction();
        // Adding to the back stack lets the back key undo the replace and bring the album list
        // back.
        transaction.addToBackStack(null);
        transaction.replace(R.id.replacecontent, detail,
                AlbumDetailFragment.class.getSimpleName());
        transaction.commit();

    }

    @Override
    public void changeFragment(Object data, String listType, boolean isInPlaylist) {

    }


    @Override
    public boolean isPageVisible() {
        return false;
    }

    @Override
    public void search(String searchString) {

    }

    @Override
    public void search(String searchString, String searchType, boolean isInPlaylist) {

    }


    @Override
    public void onDetach() {
        super.onDetach();

        // Drop the support library's child fragment manager so it is not reused after detach
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            // Failures to find or write the field are rethrown unchecked and escape onDetach.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroy() {
        fm = null;
        transaction = null;
        viewChangeListener = null;
        albumListFragment = null;
        type = null;
        detail = null;

        preferences = null;
        editor = null;
        super.onDestroy();
    }
}
