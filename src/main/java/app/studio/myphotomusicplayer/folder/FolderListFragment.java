/*
 * Lists the entries directly under the filesystem root that pass AudioFilter and keeps only those
 * for which the MediaStore reports at least one audio file under their path, collecting their
 * names in myList. onActivityCreated wires a vertical RecyclerView and a FastScroller to the
 * adapter field. onBackPressed moves file up one directory and rebuilds myList the same way before
 * notifying the adapter. The inflated view is kept between view creations, and onDestroy drops the
 * held references and empties the list.
 */
package app.studio.myphotomusicplayer.folder;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.studio.myphotomusicplayer.AbstractActivity;
import app.studio.myphotomusicplayer.Glob;
import app.studio.myphotomusicplayer.R;
import app.studio.myphotomusicplayer.indexablerecyclerview.FastScroller;
import app.studio.myphotomusicplayer.listener.OnViewChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderListFragment extends Fragment {


    private RecyclerView recList;
    private FolderAdapter adapter;
    private List<String> myList;
    private String root_sd;
    private File file;
    private int position;
    private View convertView;
    private AbstractActivity mainActivity;
    private ActionBar actionbar;
    private OnViewChangeListener viewChangeListener;
    private static final String LOG_TAG = FolderListFragment.class.getSimpleName();


    public FolderListFragment(int position, AbstractActivity mainActivity) {
        this.position = position;
        this.mainActivity = mainActivity;
        actionbar = mainActivity.getSupportActionBar();
    }

    /**
     * Used by getInstance; the activity kept here is what getAudioFileCount queries through, so it
     * must be set before onCreate runs.
     */
    public FolderListFragment(OnViewChangeListener viewChangeListener, AbstractActivity mainActivity) {
        this.viewChangeListener = viewChangeListener;
        this.mainActivity = mainActivity;
    }


    public static FolderListFragment getInstance(OnViewChangeListener viewChangeListener,
                                                 AbstractActivity mainActivity) {
        return new FolderListFragment(viewChangeListener, mainActivity);
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myList = new ArrayList<>();

        root_sd = "/";
        file = new File(root_sd);

        // Only entries accepted by AudioFilter come back, and each one is then checked against the
        // MediaStore below.
        File[] list = file.listFiles(new AudioFilter());

        Log.i("Size of list ", "" + list.length);

        for (int i = 0; i < list.length; i++) {

            String name = list[i].getName();

            // Counts every audio row whose path begins with this entry's absolute path, so files
            // in any nested folder count; for example /storage counts
            // /storage/emulated/0/Music/a.mp3.
            int count = getAudioFileCount(list[i].getAbsolutePath());

            Log.i("Count : " + count, list[i].getAbsolutePath());

            // Entries with a count of zero are left out, so myList holds only names that have
            // audio somewhere below them.
            if (count != 0) {
                myList.add(name);
            }
        }

    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View convertView = getView();

        recList = (RecyclerView) convertView
                .findViewById(R.id.cardList);

        recList.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(mainActivity);

        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);
        recList.setAdapter(adapter);

        FastScroller fastScroller = (FastScroller) convertView.findViewById(R.id.fastscroller);

        // With no items the fast scroller is hidden instead of being attached to an empty list.
        if (adapter.getItemCount() != 0) {

            fastScroller.setRecyclerView(recList);
        } else {
            fastScroller.setVisibility(View.GONE);
        }

    }

    /**
     * Runs a LIKE query on the audio DATA column with dirPath plus a trailing % wildcard, which
     * matches any stored path starting with dirPath, including sibling paths that share the
     * prefix, such as /sdcard2/x.mp3 for /sdcard; only the row count is used, and the cursor is
     * closed before returning.
     */
    int getAudioFileCount(String dirPath) {
        final Cursor cursor = mainActivity.getContentResolver().
                query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore
                                .Audio.Media.DATA},
                        MediaStore.Audio.Media.DATA + " like ?", new String[]{dirPath + "%"},
                        null);

        int fileCount = cursor.getCount();

        cursor.close();

        return fileCount;
    }

    /**
     * Moves file to its parent directory, reloads that directory's audio-bearing entries into
     * myList in place and tells the adapter to redraw; any exception inside is caught and ignored,
     * so a failed step leaves file and myList as far as they got.
     */
    public void onBackPressed() {
        try {


            String parent = file.getParent().toString();
            if (file.getPath().contentEquals(root_sd)) {
                file = new File(root_sd);
                adapter.setFile(file);


            } else {
                file = new File(parent);
                adapter.setFile(file);


                File[] list = file.listFiles(new AudioFilter());


                myList.clear();

                for (int i = 0; i < list.length; i++) {

                    String name = list[i].getName();


                    int count = getAudioFileCount(list[i].getAbsolutePath());

                    Log.i("Count : " + count, list[i].getAbsolutePath());

                    if (count != 0) {
                        myList.add(name);
                    }

                }
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {

        }
    }


    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation happens once; later calls return the cached view with the background already
        // set to Glob.backgroundPhoto.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_artist_view, container, false);
            ImageView detail = (ImageView) convertView
                    .findViewById(R.id.artist);
            detail.setImageBitmap(Glob.backgroundPhoto);
        }
        return convertView;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the adapter from the RecyclerView first lets it release its row views before
        // the remaining references are nulled.
        if (recList != null) {
            recList.setOnClickListener(null);
            recList.setAdapter(null);
        }
        recList = null;
        mainActivity = null;
        file = null;
        if (myList != null) {
            myList.clear();
        }
        myList = null;
        root_sd = null;
        convertView = null;

    }

}
