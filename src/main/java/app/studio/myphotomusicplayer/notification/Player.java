package app.studio.myphotomusicplayer.notification;

import android.content.Context;
import android.content.Intent;

import app.studio.myphotomusicplayer.datamodel.Song;
import app.studio.myphotomusicplayer.datamodel.SongList;
import app.studio.myphotomusicplayer.service.MusicService;

import java.util.ArrayList;

/**
 * Holds the library, the list the next play starts from, and the running music service.
 */
public class Player {
    public static SongList songs;
    public static ArrayList<Song> nowPlayingList;
    public static MusicService musicService;

    public static void initialize(Context context) {
        if (songs == null)
            songs = new SongList();
        if (nowPlayingList == null)
            nowPlayingList = new ArrayList<>();
    }

    public static void startMusicService(Context context) {
        if (musicService == null)
            context.startService(new Intent(context, MusicService.class));
    }

    /**
     * Keeps the song playing and the one just put after it, and drops the other copies of that
     * one. The result is a new list, and the inserted song is taken back out of the old one, as
     * nowPlayingList may be the library's own or a list on the screen.
     */
    public static void removeDuplicateEntriesFromNowPlayingList() {
        int current = musicService.getCurrentSongPosition();
        Song inserted = nowPlayingList.get(current + 1);
        ArrayList<Song> list = new ArrayList<>();
        for (int i = 0; i < nowPlayingList.size(); i++) {
            Song song = nowPlayingList.get(i);
            if (i != current && i != current + 1 && song.getId() == inserted.getId()
                    && song.getMediaType().equals(inserted.getMediaType())) {
                if (i < current)
                    musicService.currentSongPosition--;
            } else {
                list.add(song);
            }
        }
        nowPlayingList.remove(current + 1);
        nowPlayingList = list;
    }
}
