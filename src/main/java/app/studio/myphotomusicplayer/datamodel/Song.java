/*
 * Holds the metadata for one library item. Only id and filePath come from the constructor, and
 * every other field is filled in through its setter.
 */
package app.studio.myphotomusicplayer.datamodel;

import android.net.Uri;

/**
 * One audio or video item of the library. The media type is "AUDIO" or "VIDEO".
 */
public class Song {
    /**
     * id and filePath have no setters, so they keep the values given to the constructor.
     */
    private long id;
    private String filePath;
    private String title;
    private String artist;
    private String album;
    private Uri albumArtUri;
    private String mediaType;
    private long duration;
    private int year;
    private String genre;
    private long dateAdded;
    private int songPosition;
    private int trackNumber;
    private long album_id;
    private boolean songSelected;

    /**
     * A field whose setter is never called keeps Java's default value. That is null for title,
     * artist, album, albumArtUri, mediaType and genre, 0 for the numeric fields and false for
     * songSelected, so readers may get nulls.
     */
    public Song(long id, String filePath) {
        this.id = id;
        this.filePath = filePath;
    }

    public long getId() {
        return id;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public Uri getAlbumArtUri() {
        return albumArtUri;
    }

    public void setAlbumArtUri(Uri albumArtUri) {
        this.albumArtUri = albumArtUri;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setSongPosition(int songPosition) {
        this.songPosition = songPosition;
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public void setAlbum_id(long album_id) {
        this.album_id = album_id;
    }

    public boolean isSongSelected() {
        return songSelected;
    }
}
