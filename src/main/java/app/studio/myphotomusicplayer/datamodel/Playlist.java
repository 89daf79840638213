/*
 * Holds a playlist's id, name and description, plus two lists filled by add and addCounter: song
 * ids and the stored count beside each one.
 */
package app.studio.myphotomusicplayer.datamodel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A playlist: its song ids in order and, beside each, the stored position (song_count).
 * Serializable, as it travels in an intent extra.
 */
public class Playlist implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String description;
    private ArrayList<Long> songIds = new ArrayList<>();
    /**
     * Lines up with songIds only if callers call addCounter once for each add, in the same order,
     * and nothing here checks that.
     */
    private ArrayList<Long> songCounter = new ArrayList<>();

    public Playlist(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void add(long songId) {
        songIds.add(songId);
    }

    public void addCounter(long songCount) {
        songCounter.add(songCount);
    }

    /**
     * Returns the list itself, so changes a caller makes also change this playlist.
     */
    public ArrayList<Long> getSongIds() {
        return songIds;
    }

    public ArrayList<Long> getSongCounter() {
        return songCounter;
    }
}
