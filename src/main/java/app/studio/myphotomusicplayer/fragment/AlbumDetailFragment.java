/*
 * Shows the songs of one album and starts playback from a tapped song. onCreate fetches the
 * album's songs from Player.songs and creates the inner adapter, and onActivityCreated attaches it
 * to a vertical RecyclerView. Each bound row carries its Song and its position as view tags, and
 * the row click listener reads the position tag to point the music service at that song in a copy
 * of the list. onDestroy clears and drops the list and the other references.
 */
package app.studio.myphotomusicplayer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.studio.myphotomusicplayer.Glob;
import app.studio.myphotomusicplayer.R;
import app.studio.myphotomusicplayer.datamodel.Song;
import app.studio.myphotomusicplayer.listener.OnViewChangeListener;
import app.studio.myphotomusicplayer.notification.Player;
import app.studio.myphotomusicplayer.viewholder.SongListViewHolder;

import java.util.ArrayList;

public class AlbumDetailFragment extends Fragment {

    private String albumName;
    private OnViewChangeListener viewChangeListener;
    private View view;
    private ArrayList<Song> songList;
    private ListAdapter listAdapter;

    /**
     * The album name and listener are held only in fields, not in the arguments bundle, so they
     * exist only on instances built through this constructor or getInstance.
     */
    public AlbumDetailFragment(String albumName, OnViewChangeListener viewChangeListener) {
        this.albumName = albumName;
        this.viewChangeListener = viewChangeListener;
    }

    public static AlbumDetailFragment getInstance(String albumName, OnViewChangeListener viewChangeListener) {
        return new AlbumDetailFragment(albumName, viewChangeListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The album name set at construction selects which songs are loaded; the adapter reads
        // this same list for both its count and its rows.
        songList = Player.songs.getSongsByAlbum(albumName);
        listAdapter = new ListAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused on later calls, with the shared background bitmap
        // applied only at that first inflation.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_detail, container, false);
            ImageView detail = (ImageView) view
                    .findViewById(R.id.details);
            detail.setImageBitmap(Glob.backgroundPhoto);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final RecyclerView viewAlbumSongList = (RecyclerView) getView().findViewById(R.id.albumSongList);
        viewAlbumSongList.setHasFixedSize(true);
        final LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        viewAlbumSongList.setLayoutManager(llm);
        viewAlbumSongList.setAdapter(listAdapter);
    }

    @Override
    public void onDestroy() {
        view = null;
        if (songList != null) songList.clear();
        songList = null;
        albumName = null;
        viewChangeListener = null;
        listAdapter = null;
        super.onDestroy();
    }

    class ListAdapter extends RecyclerView.Adapter<SongListViewHolder> {

        @Override
        public SongListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new SongListViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.fragment_detail_row, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(SongListViewHolder holder, int position) {
            final Song song = songList.get(position);
            holder.txtSongTile.setText(song.getTitle());
            holder.txtSongDescription.setText("");
            // Tags are keyed by integer resource ids so the click handler can read back the
            // position bound to this row; the song itself is stored alongside it under its own
            // key.
            holder.container.setTag(R.integer.key_holder_song, song);
            holder.container.setTag(R.integer.key_holder_position, position);
            // A new listener is attached on every bind; because it reads the position from the
            // tag, a recycled holder plays the song most recently bound to it.
            holder.container.setOnClickListener(new SongClickListener());
        }

        @Override
        public int getItemCount() {
            return songList.size();
        }

        class SongClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // The list and the position are assigned before setCopyOfNowPlayingList and
                // playSong run, so both calls see the new values.
                // A copy: onDestroy clears songList.
                Player.nowPlayingList = new ArrayList<>(songList);
                Player.musicService.currentSongPosition = (Integer) v.getTag(R.integer.key_holder_position);
                Player.musicService.setCopyOfNowPlayingList();
                Player.musicService.playSong();
            }
        }

    }

}
