/*
 * Hosts a folder browser: onCreate builds one FolderListFragment with itself as the
 * OnViewChangeListener, and onResume places that list into the R.id.replacecontent container of
 * its own layout through the child fragment manager. The OnViewChangeListener callbacks and the
 * context menu handler take no action of their own beyond the superclass call, and isPageVisible
 * reports false. onDetach clears the child manager by reflection so that a later attach starts
 * without the old one. The list fragment can be read and replaced through its getter and setter.
 */
package app.studio.myphotomusicplayer.folder;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.studio.myphotomusicplayer.AbstractActivity;
import app.studio.myphotomusicplayer.R;
import app.studio.myphotomusicplayer.listener.OnViewChangeListener;

import java.lang.reflect.Field;

/**
 * Silences the lint check that expects a fragment to offer a public no-argument constructor, since
 * both constructors here take arguments.
 */
@SuppressLint("ValidFragment")
public class FolderFragment extends Fragment implements OnViewChangeListener {

    private FolderListFragment folderListFragment;
    private static final String LOG_TAG = FolderFragment.class
            .getSimpleName();
    FolderAdapter adapter;
    int position;

    AbstractActivity mainActivity;
    ActionBar actionbar;
    public OnViewChangeListener viewChangeListener;

    public FragmentManager fm;

    private static final String ARG_POSITION = "position";

    private LinearLayout mAdView;

    private SharedPreferences preferences = null;


    /**
     * Keeps the activity and reads its support action bar at once, so the activity must already
     * have its action bar set up when this runs.
     */
    public FolderFragment(int position, AbstractActivity mainActivity) {
        this.position = position;
        this.mainActivity = mainActivity;
        actionbar = mainActivity.getSupportActionBar();
    }

    public FolderFragment(AbstractActivity context) {

    }

    /**
     * Stores the position in the arguments bundle under ARG_POSITION; the one-argument constructor
     * used here keeps neither the activity nor the position as fields.
     */
    public static FolderFragment newInstance(AbstractActivity context, int position) {
        FolderFragment f = new FolderFragment(context);
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        fm = getChildFragmentManager();

        // The fragment acts as its own listener, so the list fragment created next reports view
        // changes back to this instance.
        viewChangeListener = this;

        folderListFragment = FolderListFragment.getInstance(viewChangeListener, mainActivity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_album, container, false);

        return rootview;
    }

    @Override
    public void onResume() {

        // The list is added only while the child manager reports no fragments, so later resumes do
        // not stack a second copy; the class-name tag lets it be found again with
        // findFragmentByTag.
        if (fm != null && fm.getFragments() == null) {
            fm.beginTransaction()
                    .add(R.id.replacecontent, folderListFragment, FolderListFragment.class
                            .getSimpleName()).commit();
        }

        super.onResume();
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Menu items are matched by their displayed title against string resources, ignoring case,
        // so changing a title in the resources changes which branch runs; every branch falls
        // through to the superclass result.
        if (item.getTitle().toString().equalsIgnoreCase(getActivity().getResources().getString(R.string.context_play))) {


        } else if (item.getTitle().toString().equalsIgnoreCase(getActivity().getResources()
                .getString(R.string.lbl_add_to_playlist))) {


        } else if (item.getTitle().toString().equalsIgnoreCase(getActivity().getResources().
                getString(R.string.context_queue))) {


        } else if (item.getTitle().toString()
                .equalsIgnoreCase(getActivity().getResources().getString(R.string
                        .lbl_delete_text))) {

        }
        return super.onContextItemSelected(item);
    }


    @Override
    public void changeFragment(Object data, String listType, boolean isInPlaylist) {
    }

    @Override
    public void changeFragment(String albumName) {

    }

    @Override
    public void search(String searchString, String searchType, boolean isInPlaylist) {

    }

    @Override
    public void search(String searchString) {

    }

    @Override
    public boolean isPageVisible() {
        return false;
    }

    public FolderListFragment getFolderListFragment() {
        return folderListFragment;
    }

    public void setFolderListFragment(FolderListFragment folderListFragment) {
        this.folderListFragment = folderListFragment;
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
            // A missing or unwritable field is wrapped in an unchecked exception, so the failure
            // surfaces from onDetach instead of being ignored.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
