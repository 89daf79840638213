/*
 * Builds an in-memory catalogue of the device's audio and video items from MediaStore and serves
 * grouped, filtered and searched views of it. scanSongs has to run first: it fills the genre maps,
 * the songs list (audio sorted by title, then the videos), videoSongs and the extension sets, and
 * it records every item through the Database. The query methods then read those lists, and most of
 * them keep only entries whose media type is "AUDIO". newPlaylist writes a playlist to MediaStore
 * and mirrors it in the playlists list, which getPlaylistNames and getSongsByPlaylist read back.
 */
package app.studio.myphotomusicplayer.datamodel;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.Media;
import android.util.Log;

import app.studio.myphotomusicplayer.database.Database;
import app.studio.myphotomusicplayer.notification.Player;
import app.studio.myphotomusicplayer.util.AppUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;

public class SongList {

	/**
	 * Orders songs by ascending MediaStore ID; Long.compare avoids the overflow that subtracting
	 * two longs could cause.
	 */
	class SongIdComparator implements Comparator<Song> {
		@SuppressLint("NewApi")
		@Override
		public int compare(Song left, Song right) {

			return Long.compare(left.getId(), right.getId());
		}
	}

	/**
	 * Typed on Object so it can sort the ArrayList<Object> that getSongsByArtist returns; each
	 * element is cast to Song, and albums are compared with case-sensitive String.compareTo.
	 */
	class SongAlbumComparator implements Comparator<Object> {
		@Override
		public int compare(Object o1, Object o2) {
			return ((Song) o1).getAlbum().compareTo(((Song) o2).getAlbum());
		}
	}

	/**
	 * Plain String.compareTo is case-sensitive, so every uppercase initial sorts before any
	 * lowercase one, for example "Zoo" before "apple".
	 */
	class SongTitleComparator implements Comparator<Song> {
		@Override
		public int compare(Song o1, Song o2) {
			return o1.getTitle().compareTo(o2.getTitle());
		}
	}

	/**
	 * Column names passed as projections and selections to the MediaStore queries and the update
	 * below.
	 */
	String GENRE_ID = MediaStore.Audio.Genres._ID;
	String GENRE_NAME = MediaStore.Audio.Genres.NAME;
	String SONG_ALBUM = MediaStore.Audio.Media.ALBUM;
	String SONG_ALBUM_ID = MediaStore.Audio.Media.ALBUM_ID;
	String SONG_ARTIST = MediaStore.Audio.Media.ARTIST;
	String SONG_DATE_ADDED = MediaStore.Video.VideoColumns.DATE_ADDED;
	String SONG_DURATION = MediaStore.Audio.Media.DURATION;
	String SONG_FILEPATH = MediaStore.Audio.Media.DATA;
	String SONG_ID = MediaStore.Audio.Media._ID;

	String SONG_TITLE = MediaStore.Audio.Media.TITLE;
	String SONG_TRACK_NO = MediaStore.Audio.Media.TRACK;
	String SONG_YEAR = MediaStore.Audio.Media.YEAR;
	String VIDEO_ALBUM = MediaStore.Video.VideoColumns.ALBUM;
	String VIDEO_ARTIST = MediaStore.Video.VideoColumns.ARTIST;
	String VIDEO_DATE_ADDED = MediaStore.Video.VideoColumns.DATE_ADDED;
	String VIDEO_DURATION = MediaStore.Video.VideoColumns.DURATION;
	String VIDEO_FILEPATH = MediaStore.Video.VideoColumns.DATA;
	String VIDEO_GENRE_ID = MediaStore.Video.VideoColumns._ID;
	String VIDEO_ID = MediaStore.Video.VideoColumns._ID;
	String VIDEO_TITLE = MediaStore.Video.VideoColumns.TITLE;
	/**
	 * Extensions with a leading dot, gathered during scanSongs; mediaFileTypes holds the union of
	 * the audio and video sets.
	 */
	public Set<String> audioFileTypes = new HashSet<>();
	public static  Database db;

	private ArrayList<MediaStore.Video.Media> mItemList;
	private ReadWriteLock mItemListLock;

	public Set<String> mediaFileTypes = new HashSet<>();
	public ArrayList<Playlist> playlists = new ArrayList<>();

	/**
	 * Holds the audio items followed by the video items after a scan; the list index equals each
	 * Song's songPosition and the AlbumInfo.position values.
	 */
	public ArrayList<Song> songs = new ArrayList<>();
	/**
	 * scanningSongs makes scanSongs skip a call while it is already set; scannedSongs becomes true
	 * once a scan has filled the lists.
	 */
	private boolean scanningSongs, scannedSongs;
	/**
	 * Filled by scanSongs. Genre names are looked up through two steps: song ID to genre ID, then
	 * genre ID to name.
	 */
	private HashMap<String, String> genreIdToGenreNameMap;
	private HashMap<String, String> songIdToGenreIdMap;
	public Set<String> videoFileTypes = new HashSet<>();
	public ArrayList<Song> videoSongs = new ArrayList<>();
	Uri videosUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;


	/**
	 * Returns whether the songs have been initialized.
	 */
	public boolean isInitialized() {
		return scannedSongs;
	}

	/**
	 * Returns whether the songs are currently being loaded.
	 */
	public boolean isScanning() {
		return scanningSongs;
	}

	/**
	 * Scans the audio and video files on the device, storing the songs,
	 * videos and genres.
	 *
	 * @param context the context to load resources
	 * @param whichFile the location to load from - "internal" or "external"
	 * @param db the database the scanned songs are added to
	 */
	public void scanSongs(final Context context, String whichFile, Database db) {
		Uri musicUri;
		Uri genreUri;

		Uri playlistUri;
		// The == test compares references, so only the interned literal "both" reaches this
		// exception.
		if (whichFile == "both")
		{
			throw new RuntimeException("Can't scan from both locations - not implemented");
		}
		// While scanningSongs is true a call does nothing. It is reset at the end, so a later call
		// rescans from empty lists.
		if (scanningSongs == false) {
			scanningSongs = true;

			songs.clear();
			videoSongs.clear();

			// Reference comparison again: only the interned literal "internal" selects internal
			// URIs, and every other value, "external" included, selects external ones.
			if (whichFile == "internal")
			{
				musicUri = Media.INTERNAL_CONTENT_URI;
			}
			else
			{
				musicUri = Media.EXTERNAL_CONTENT_URI;
			}

			if (whichFile == "internal")
			{
				genreUri = Audio.Genres.INTERNAL_CONTENT_URI;
			}
			else
			{
				genreUri = Audio.Genres.EXTERNAL_CONTENT_URI;
			}

			if (whichFile == "internal")
			{
				playlistUri = Audio.Playlists.INTERNAL_CONTENT_URI;
			}
			else
			{
				playlistUri = Audio.Playlists.EXTERNAL_CONTENT_URI;
			}
			ContentResolver musicResolver = context.getContentResolver();

			// initializes map to get genre for a certain song ID
			// Steps:
			// 1. Query for genres to get mapping of genreID to genreName
			// 2. For each genre, query for songIDs of songs in that genre. Put
			// each (songID, genreID) mapping into "songIdToGenreIdMap"
			// 3. For each song, look up its genre ID in "songIdToGenreIdMap"
			// and then the genre name in "genreIdToGenreNameMap".
			genreIdToGenreNameMap = new HashMap<String, String>();
			// Step 1: every genre row becomes a genre ID to name entry, with both stored as
			// strings.
			Cursor genreCursor = musicResolver.query(genreUri, new String[] {
					GENRE_ID, GENRE_NAME }, null, null, null);
			if (genreCursor != null) {
				genreCursor.moveToFirst();
			}
			while ((genreCursor != null) && (!genreCursor.isAfterLast())) {
				genreIdToGenreNameMap.put(genreCursor.getString(0),
						genreCursor.getString(1));
				genreCursor.moveToNext();
			}
			if (genreCursor != null)
				genreCursor.close();
			genreCursor = null;

			songIdToGenreIdMap = new HashMap<String, String>();
			if (whichFile == "both")
			{
				throw new RuntimeException("Can't scan from both locations - not implemented");
			}
			// Step 2: one members query per genre. A song in several genres keeps whichever genre
			// was iterated last, and HashMap key order is unspecified.
			for (String vGenreID : genreIdToGenreNameMap.keySet()) {
				// whichFile is passed as the volume name of the members URI, and the genre ID
				// string is parsed back to a long.
				Cursor genreMembers = musicResolver.query(Audio.Genres.Members.getContentUri(whichFile,
						Long.parseLong(vGenreID)), new String[] { SONG_ID },
						null, null, null);

				genreMembers.moveToFirst();
				while (!genreMembers.isAfterLast()) {
					long songID = genreMembers.getLong(genreMembers
							.getColumnIndex(SONG_ID));
					songIdToGenreIdMap.put(Long.toString(songID), vGenreID);
					genreMembers.moveToNext();
				}
				if (genreMembers != null) {
					genreMembers.close();
				}
				genreMembers = null;
			}

			// Build a cursor for the music files

			Cursor musicCursor = musicResolver.query(musicUri, new String[] {
							SONG_ID, SONG_TITLE, SONG_ARTIST, SONG_ALBUM, SONG_YEAR,
							SONG_TRACK_NO, SONG_FILEPATH, SONG_DURATION, SONG_ALBUM_ID, SONG_DATE_ADDED },
					Media.IS_MUSIC + "=1", null, null);

			// Assume there might be no songs
			if (musicCursor != null && musicCursor.moveToFirst() && songs.size() == 0) {
				Log.i("musicUri========>",""+musicUri);
				do {
					// construct song and put into song array

					Song song = new Song(musicCursor.getInt(musicCursor.getColumnIndex(SONG_ID)), musicCursor.getString(musicCursor.getColumnIndex(SONG_FILEPATH)));
					song.setTitle(musicCursor.getString(musicCursor.getColumnIndex(SONG_TITLE)));
					song.setArtist(musicCursor.getString(musicCursor.getColumnIndex(SONG_ARTIST)));
					song.setAlbum(musicCursor.getString(musicCursor.getColumnIndex(SONG_ALBUM)));
					song.setYear(musicCursor.getInt(musicCursor.getColumnIndex(SONG_YEAR)));
					song.setTrackNumber(musicCursor.getInt(musicCursor.getColumnIndex(SONG_TRACK_NO)));
					song.setDuration(musicCursor.getInt(musicCursor.getColumnIndex(SONG_DURATION)));
					song.setAlbum_id(musicCursor.getLong(musicCursor.getColumnIndex(SONG_ALBUM_ID)));
					song.setDateAdded(musicCursor.getLong(musicCursor.getColumnIndex(SONG_DATE_ADDED)));
					// Chained lookup: song ID to genre ID to genre name. A song outside every
					// genre gets null here.
					song.setGenre(genreIdToGenreNameMap.get(songIdToGenreIdMap.get(Long.toString(song.getId()))));
					// The art URI always uses the external albumart path plus the album ID,
					// whatever volume was scanned.
					song.setAlbumArtUri(ContentUris
							.withAppendedId(
									Uri.parse("content://media/external/audio/albumart"),
									musicCursor.getLong(musicCursor.getColumnIndex(SONG_ALBUM_ID))));
					song.setMediaType("AUDIO");
					Log.i("SongFilePath "," "+song.getFilePath());

					// The dot is added here, so an extension "mp3" is stored as ".mp3". An empty
					// extension is not recorded.
					String fileExtension = AppUtils.getFileExtension(song.getFilePath());
					if(!fileExtension.isEmpty()) {
						mediaFileTypes.add("."+fileExtension);
						audioFileTypes.add("."+fileExtension);
					}
					songs.add(song);

				} while (musicCursor.moveToNext());
			}

			if (musicCursor != null) {
				musicCursor.close();
				musicCursor = null;
			}


			// Always queries external video, whatever whichFile says. Videos get no year, track,
			// genre or art URI.
			Cursor musicVideoCursor = musicResolver
					.query(videosUri, new String[]{VIDEO_GENRE_ID,
									VIDEO_ID, VIDEO_TITLE, VIDEO_ARTIST,
									VIDEO_ALBUM, VIDEO_FILEPATH, VIDEO_DURATION,
									VIDEO_DATE_ADDED},
							null, null, null);


			if (musicVideoCursor != null && musicVideoCursor.moveToFirst()) {
				do {
					Song video = new Song(musicVideoCursor.getInt(musicVideoCursor.getColumnIndex(VIDEO_ID)), musicVideoCursor.getString(musicVideoCursor.getColumnIndex(VIDEO_FILEPATH)));
					video.setTitle(musicVideoCursor.getString(musicVideoCursor.getColumnIndex(VIDEO_TITLE)));
					video.setArtist(musicVideoCursor.getString(musicVideoCursor.getColumnIndex(VIDEO_ARTIST)));
					video.setAlbum(musicVideoCursor.getString(musicVideoCursor.getColumnIndex(VIDEO_ALBUM)));
					video.setDuration(musicVideoCursor.getInt(musicVideoCursor.getColumnIndex(VIDEO_DURATION)));
					video.setDateAdded(musicVideoCursor.getLong(musicVideoCursor.getColumnIndex(VIDEO_DATE_ADDED)));
					video.setMediaType("VIDEO");
					String fileExtension = AppUtils.getFileExtension(video.getFilePath());
					if(!fileExtension.isEmpty()) {
						mediaFileTypes.add("."+fileExtension);
						videoFileTypes.add("."+fileExtension);
					}

					videoSongs.add(video);
				} while (musicVideoCursor != null && musicVideoCursor.moveToNext());

				Log.i(SongList.class.getSimpleName(), "Size " + videoSongs.size());

			}

			if (musicVideoCursor != null) {
				musicVideoCursor.close();
				musicVideoCursor = null;
			}


			// Only the audio items are sorted by title. Videos are appended afterwards in cursor
			// order.
			Collections.sort(songs, new SongTitleComparator());
			scannedSongs = true;
			scanningSongs = false;
			songs.addAll(videoSongs);

			// Positions run across the combined list. With 3 audio items and 2 videos, the audio
			// gets 0, 1, 2 in title order and the videos get 3 and 4.
			int songPosition = 0;
			for (Song song : songs) {
				songs.get(songPosition).setSongPosition(songPosition);

				// Uses the db parameter, which shadows the static field of the same name. Each
				// scanned item is recorded with its date-added value.
				db.insertIntoLastAddedSongsPlaylist(song.getId(),song.getDateAdded());
				songPosition++;
			}

		}
	}

	/**
	 * Clears the list of songs.
	 */
	public void destroy() {
		// Only songs is emptied; videoSongs, the genre maps, the extension sets and the scan flags
		// stay as they are.
		songs.clear();
	}

	/**
	 * Gets the albums on the device.
	 *
	 * @Return ArrayList<AlbumInfo> the albums
	 */
	public ArrayList<AlbumInfo> getAlbums() {
		// Names seen so far. The first audio song found for each album supplies that album's
		// artist, art URI, position and selection flag.
		ArrayList<String> albumNames = new ArrayList<String>();
		AlbumInfo aDetail;
		ArrayList<AlbumInfo> aList = new ArrayList<>();

		// ArrayList.contains makes the deduplication quadratic in the number of songs. Songs with
		// a null album are skipped.
		for (int count = 0; count < songs.size(); count++) {
			if (songs.get(count).getMediaType().equals("AUDIO")) {
				String album = songs.get(count).getAlbum();
				if (album != null) {
					if (albumNames.contains(album) == false) {
						aDetail = new AlbumInfo();
						aDetail.albumName = album;
						aDetail.albmArtist = songs.get(count).getArtist();
						aDetail.artworkUri = songs.get(count).getAlbumArtUri();
						aDetail.position = count;
						aDetail.isSongSelected = songs
								.get(count).isSongSelected();
						albumNames.add(album);
						aList.add(aDetail);
					}

				}

			}
		}
		// Sorted by album name with a Collator for the default locale, so ordering follows locale
		// rules rather than raw character codes.
		final Collator collator = Collator.getInstance();
		Collections.sort(aList,new Comparator<AlbumInfo>() {
			public int compare(AlbumInfo o1, AlbumInfo o2) {
				return collator.compare(o1.albumName, o2.albumName);
			}
		});

		return aList;
	}

	/**
	 * Lists names from the whole genre table, including genres that have no scanned song. Blank
	 * and null names are dropped, and the rest are sorted case-sensitively.
	 */
	public ArrayList<String> getGenres() {

		ArrayList<String> genres = new ArrayList<String>();

		for (String genre : genreIdToGenreNameMap.values()) {
			// only add genres that are not null or “” as a genre name
			if (genre != null && genre.trim().length() > 0) {
				genres.add(genre);
			}
		}

		Collections.sort(genres);
		for (String s : genres) {
			Log.i("SongList ", "Genres " + s);
		}

		return genres;
	}

	/**
	 * Gets the years on the device.
	 *
	 * @Return ArrayList<String> the years
	 */
	public ArrayList<String> getYears() {
		// Years are kept as strings, so the sort is lexical. For four-digit years this matches
		// numeric order, for example "1999" before "2005". Years of 0 or below are skipped.
		ArrayList<String> years = new ArrayList<String>();
		for (Song song : songs) {			if(song.getMediaType().equals("AUDIO")) {
				String songyear = Integer.toString(song.getYear());

				if (Integer.parseInt(songyear) > 0 && !years.contains(songyear)) {
					years.add(songyear);
				}
			}
		}

		Collections.sort(years);

		return years;
	}

	/**
	 * Gets the songs by the desired artist.
	 *
	 * @Param searchArtist the artist to search by
	 * @Return ArrayList<Object> all songs by the artist
	 */
	public ArrayList<Object> getSongsByArtist(String searchArtist) {
		ArrayList<Object> artistSongs = new ArrayList<Object>();

		// Matches the artist exactly and case-sensitively, then sorts the matches by album name.
		for (Song song : songs) {
			if (song.getMediaType().equals("AUDIO")) {
				String currentArtist = song.getArtist();

				if (currentArtist.equals(searchArtist)) {
					artistSongs.add(song);
				}
			}
		}

		Collections.sort(artistSongs, new SongAlbumComparator());

		return artistSongs;
	}

	/**
	 * Gets the albums by the desired artist.
	 *
	 * @Param artist the artist to search by
	 * @Return ArrayList<Object> the albums
	 */
	public ArrayList<Object> getAlbumsByArtist(String artist) {
		ArrayList<Object> artistAlbumDetails = new ArrayList<Object>();
		ArrayList<String> artistAlbums = new ArrayList<String>();
		AlbumInfo aDetail;

		// The first audio song per album by this artist fills the entry. The result is sorted by
		// album name with the default-locale Collator.
		for (int count = 0; count < songs.size(); count++) {
			if (songs.get(count).getMediaType().equals("AUDIO")) {
				String currentArtist = songs.get(count).getArtist();
				String currentAlbum = songs.get(count).getAlbum();
				if (currentArtist.equals(artist)) {
					if (artistAlbums.contains(currentAlbum) == false) {
						aDetail = new AlbumInfo();
						aDetail.albumName = currentAlbum;

						aDetail.albmArtist = songs.get(count).getArtist();
						artistAlbums.add(aDetail.albumName);
						aDetail.artworkUri = songs
								.get(count).getAlbumArtUri();
						aDetail.position = count;
						aDetail.isSongSelected = songs
								.get(count).isSongSelected();
						artistAlbumDetails.add(aDetail);

					}
				}
			}
		}

		final Collator collator = Collator.getInstance();
		Collections.sort(artistAlbumDetails,new Comparator<Object>() {
			public int compare(Object o1, Object o2) {
				return collator.compare(((AlbumInfo)o1).albumName, ((AlbumInfo)o2).albumName);
			}
		});

		return artistAlbumDetails;
	}

	/**
	 * Matches genre exactly, dedups by album name, and returns the albums in song-list order
	 * without sorting. Songs with no genre never match.
	 */
	public ArrayList<Object> getAlbumsByGenre(String genre) {
		ArrayList<Object> genreAlbumDetails = new ArrayList<Object>();
		ArrayList<String> genreAlbums = new ArrayList<String>();

		AlbumInfo aDetail;

		for (int count = 0; count < songs.size(); count++) {
			if (songs.get(count).getMediaType().equals("AUDIO")) {
				String songGenre = songs.get(count).getGenre();
				String currentAlbum = songs.get(count).getAlbum();
				if (songGenre != null && songGenre.equals(genre)) {
					if (genreAlbums.contains(currentAlbum) == false) {
						aDetail = new AlbumInfo();
						aDetail.albumName = currentAlbum;
						aDetail.albmArtist = songs.get(count).getArtist();
						genreAlbums.add(aDetail.albumName);
						aDetail.artworkUri = songs
								.get(count).getAlbumArtUri();
						aDetail.position = count;
						aDetail.isSongSelected = songs
								.get(count).isSongSelected();
						aDetail.genre = songs.get(count).getGenre();
						genreAlbumDetails.add(aDetail);
					}
				}
			}
		}

		return genreAlbumDetails;
	}

	/**
	 * Returns a list of all the audio songs on the device.
	 *
	 * @Return ArrayList<Song> all audio songs on the device
	 */
	public ArrayList<Song> getSongs() {
		ArrayList<Song> currentSongs = new ArrayList<Song>();
		for (Song song : songs) {			if(song.getMediaType().equals("AUDIO")) {
				currentSongs.add(song);
			}
		}
		return currentSongs;
	}

	/**
	 * Gets the songs by the desired album.
	 *
	 * @Param desiredAlbum the album to search by
	 * @Return ArrayList<Song> the songs
	 */
	public ArrayList<Song> getSongsByAlbum(String desiredAlbum) {
		ArrayList<Song> albumSongs = new ArrayList<>();
		for (Song song : songs) {			if(song.getMediaType().equals("AUDIO")) {

				String currentAlbum = song.getAlbum();

				if (currentAlbum != null) {
					if (currentAlbum.equals(desiredAlbum)) {
						albumSongs.add(song);
					}
				}
			}
		}

		// Album songs are ordered by MediaStore ID, not by track number.
		Collections.sort(albumSongs, new SongIdComparator());
		return albumSongs;
	}

	/**
	 * Exact, case-sensitive genre match over audio items. Songs whose genre is null are skipped.
	 */
	public ArrayList<Object> getSongByGenres(String searchGenre) {

		ArrayList<Object> gSongs = new ArrayList<>();

		for (Song song : songs) {
			if (song != null) {
				if (song.getMediaType().equals("AUDIO")) {
					Log.i("SongList ", "Song genre " + song.getGenre() + "  searchGenre "
							+ searchGenre);
					if (song != null && song.getGenre() != null) {
						if (song.getGenre().equals(searchGenre)) {
							gSongs.add(song);
						}
					}
				}
			}
		}

		return gSongs;
	}

	/**
	 * Each entry in mediaFilePath is joined to fPath, and songs are matched by substring. "/m"
	 * plus "a" matches both "/m/a.mp3" and "/m/ab.mp3", and a song matched by two entries appears
	 * twice.
	 */
	public ArrayList<Song> getSongByFilePath(String fPath, List<String>mediaFilePath) {
		ArrayList<Song> FolderSongs = new ArrayList<>();

		for (String media : mediaFilePath) {
			String pFilePath = fPath+"/"+media;
			for (Song song : songs) {
				if(song.getMediaType().equals("AUDIO")) {
					if (song != null && song.getFilePath().contains(pFilePath)) {
						FolderSongs.add(song);
					}
				}
			}
		}
		return FolderSongs;
	}

	/**
	 * Same substring matching as getSongByFilePath, run over videoSongs instead of the audio items
	 * in songs.
	 */
	public ArrayList<Song> getVideoSongByFilePath(String fPath, List<String>mediaFilePath) {
		ArrayList<Song> FolderVideoSongs = new ArrayList<>();

		for (String media : mediaFilePath) {
			String pFilePath = fPath+"/"+media;
			for (Song song : videoSongs) {
				if(song.getMediaType().equals("VIDEO")) {
					if (song != null && song.getFilePath().contains(pFilePath)) {
						FolderVideoSongs.add(song);
					}
				}
			}
		}
		return FolderVideoSongs;
	}

	/**
	 * Gets the songs with a desired year.
	 *
	 * @Param desiredYear the year to search by
	 * @Return ArrayList<Song> the songs
	 */
	public ArrayList<Song> getSongsByYear(int desiredYear) {
		ArrayList<Song> currentSongTitles = new ArrayList<Song>();
		for (Song song : songs) {
			if(song.getMediaType().equals("AUDIO")) {
				int year = song.getYear();
				if (year == desiredYear) {
					currentSongTitles.add(song);
				}
			}
		}
		return currentSongTitles;
	}

	/**
	 * Returns the playlist names.
	 *
	 * @Return ArrayList<String> the playlist names
	 */
	public ArrayList<String> getPlaylistNames()
	{
		ArrayList<String> playlistNames = new ArrayList<String>();
		for (Playlist playlist : playlists)
		{
			playlistNames.add(playlist.getName());
		}
		return playlistNames;
	}

	// SONG RELATED METHODS
	/**
	 * Gets a song from its ID.
	 *
	 * @Param id the song's ID
	 * @Return Song song
	 */
	public Song getSongById(long id) {
		for (Song song : songs) {
			if (song.getId() == id) {
				return song;
			}
		}
		return null;
	}

	/**
	 * Uses the first playlist with the given name. Each stored ID is resolved through getSongById,
	 * so IDs not present in songs give null entries.
	 */
	public ArrayList<Song> getSongsByPlaylist(String playlistName) {
		ArrayList<Long> songIDs = null;
		for (Playlist playlist : playlists) {
			if (playlist.getName().equals(playlistName)) {
				songIDs = playlist.getSongIds();
				break;
			}
		}
		ArrayList<Song> currentSongs = new ArrayList<Song>();
		for (Long id : songIDs) {
			currentSongs.add(getSongById(id));
		}
		return currentSongs;
	}

	/**
	 * Creates a new playlist and adds it to the device.
	 *
	 * @Param context the context
	 * @Param whichFile the location to add it to - "internal" or "external"
	 * @Param playlistName the playlist's name
	 * @param songs the songs in the playlist
	 */
	public void newPlaylist(Context context, String whichFile, String playlistName ,ArrayList<Song> songs) {

		ContentResolver resolver = context.getContentResolver();
		String name = playlistName;
		Uri uri;

		if (whichFile == "internal") {
			uri = Audio.Playlists.INTERNAL_CONTENT_URI;
		} else {
			uri = Audio.Playlists.EXTERNAL_CONTENT_URI;
		}

		ContentValues values = new ContentValues();
		values.put(Audio.Playlists.NAME, name);
		values.put(Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis());
		// The returned row URI is reused below as the base of the members URI.
		Uri playListUri = resolver.insert(uri, values);

		// Find ID of new playlist
		Cursor playListCursor = resolver.query(uri, new String[] {
				Audio.Playlists._ID, Audio.Playlists.NAME }, null,
				null, null);
		long playListID = 0;
		playListCursor.moveToFirst();
		// Every playlist row is scanned. If several share the name, the last matching row's ID is
		// kept, and 0 remains if none matches.
		while (!playListCursor.isAfterLast()) {
			String playListName = playListCursor
					.getString(playListCursor
							.getColumnIndex(Audio.Playlists.NAME));
			if (name.equals(playListName)) {
				playListID = playListCursor.getLong(playListCursor
						.getColumnIndex(Audio.Playlists._ID));
			}
			playListCursor.moveToNext();
		}
		playListCursor.close();
		Uri playlistUri = Uri.withAppendedPath(playListUri,"members");

		// add the song ID(s) to the playlist
		int order = 1;

		for (Song song : songs) {
			ContentValues value = new ContentValues();
			value.put(Audio.Playlists.Members.AUDIO_ID, song.getId());
			value.put(Audio.Playlists.Members.PLAY_ORDER, order);
			resolver.insert(playlistUri, value);
			order++;
		}

		Playlist newPlaylist = new Playlist(playListID, name);
		for (Song song : songs) {
			newPlaylist.add(song.getId());
		}
		this.playlists.add(newPlaylist);
	}

	/**
	 * One entry per distinct artist name, filled from the first audio song by that artist.
	 * Exceptions are printed and that song is skipped.
	 */
	public ArrayList<AlbumInfo> getArtists() {

		ArrayList<String> artistNames = new ArrayList<>();
		ArrayList<AlbumInfo> aList = new ArrayList<>();
		AlbumInfo aDetail;
		for (int count = 0; count < songs.size(); count++) {
			if (songs.get(count).getMediaType().equals("AUDIO")) {
				String artist = songs.get(count).getArtist();
				try {
					if (artist != null) {
						if (!artistNames.contains(artist)) {
							artistNames.add(artist);
							aDetail = new AlbumInfo();
							aDetail.albumName = songs.get(count).getAlbum();

							aDetail.artistName = songs.get(count).getArtist();
							aDetail.position = count;
							aDetail.year = songs.get(count).getYear();
							aDetail.artworkUri = songs
									.get(count).getAlbumArtUri();
							aList.add(aDetail);

						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Artist names are sorted with a Japanese-locale Collator rather than the default one.
		final Collator collator = Collator.getInstance(Locale.JAPANESE);
		Collections.sort(aList, new Comparator<AlbumInfo>() {
			public int compare(AlbumInfo o1, AlbumInfo o2) {
				return collator.compare(o1.artistName, o2.artistName);
			}
		});

		return aList;
	}

	/**
	 * Updates a song's metadata.
	 *
	 * @Param context the context
	 * @param song the updated song
	 * @Param whichFile the location the file is in (internal or
	 *        external)
	 * @Return int the number of updated rows
	 */
	public int updateSongMetadata(Context context, Song song, String whichFile) {

		try {
			ContentValues values = new ContentValues();
			values.put(SONG_TITLE, song.getTitle().toString());
			values.put(SONG_ARTIST, song.getArtist().toString());
			values.put(SONG_ALBUM, song.getAlbum().toString());

			Uri musicUri;
			Uri genreUri;

			if (whichFile == "internal") {
				musicUri = Media.INTERNAL_CONTENT_URI;
			} else {
				musicUri = Media.EXTERNAL_CONTENT_URI;
			}

			if (whichFile == "internal") {
				genreUri = Audio.Genres.INTERNAL_CONTENT_URI;
			} else {
				genreUri = Audio.Genres.EXTERNAL_CONTENT_URI;
			}

			ContentResolver musicResolver = context.getContentResolver();
			String where = SONG_ID + "=" + song.getId();
			int rowsUpdated = musicResolver.update(musicUri, values, where,
					null);
			return rowsUpdated;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns a list of songs that correspond with the desired song IDs.
	 *
	 * @Param songIDs the desired song IDs
	 * @Return ArrayList<Song> the songs
	 */
	public ArrayList<Song> getSongById(ArrayList<Long> songIDs) {
		ArrayList<Song> songsById = new ArrayList<Song>();
		for (long id : songIDs) {
			Song song = getSongById(id);
			if (song != null)
				songsById.add(song);
		}
		return songsById;
	}

	/**
	 * A null or blank query returns only audio. Any other query matches a case-insensitive title
	 * substring across audio and video, for example "lo" matches "Hello".
	 */
	public ArrayList<Song> getSongs(String searchItem) {

		if (searchItem == null || searchItem.trim().length() == 0) {
			return getSongs();
		}

		ArrayList<Song> songs = new ArrayList<Song>();
		for (int i = 0; i < this.songs.size(); i++) {

			if (this.songs.get(i).getTitle() != null) {
				String name = this.songs.get(i).getTitle()
						.toLowerCase(Locale.getDefault());
				if (name != null
						&& name.contains(searchItem.toLowerCase(Locale
								.getDefault()))) {
					songs.add(this.songs.get(i));
				}

			}
		}
		return songs;
	}

	/*
	 * ALBUM RELATED METHODS
	 */

	public ArrayList<AlbumInfo> getAlbums(String searchItem) {
		// Search results are deduplicated by lowercased album name, so "Abbey Road" and "abbey
		// road" merge into the first entry seen. Results stay in song-list order, and videos with
		// an album can match.
		if (searchItem.trim().length() == 0) {
			return getAlbums();
		}
		AlbumInfo aDetail;
		ArrayList<AlbumInfo> aList = new ArrayList<AlbumInfo>();
		ArrayList<String> albumNames = new ArrayList<String>();
		for (int count = 0; count < songs.size(); count++) {
			if (songs.get(count) != null) {
				if (songs.get(count).getAlbum() != null) {
					String album = songs.get(count).getAlbum()
							.toLowerCase(Locale.getDefault());
					if (album != null
							&& album.contains(searchItem.toLowerCase(Locale
									.getDefault()))) {
						if (albumNames.contains(album) == false) {
							aDetail = new AlbumInfo();
							aDetail.albumName = songs.get(count).getAlbum();
							aDetail.artistName = songs.get(count).getArtist();
							aDetail.artworkUri = songs
									.get(count).getAlbumArtUri();

							aDetail.year = songs.get(count).getYear();
							aDetail.position = count;
							albumNames.add(album);

							aList.add(aDetail);
						}

					}

				}
			}
		}
		return aList;
	}

	/**
	 * A blank query returns the sorted getArtists list. Otherwise artists are matched by
	 * case-insensitive substring and deduplicated by lowercased name, and results stay unsorted.
	 */
	public ArrayList<AlbumInfo> getArtists(String searchItem) {

		ArrayList<AlbumInfo> aList;
		if ((searchItem.trim()).length() == 0) {

			aList = getArtists();

		} else {

			ArrayList<String> artistNames = new ArrayList<>();
			AlbumInfo aDetail;
			aList = new ArrayList<>();
			for (int count = 0; count < songs.size(); count++) {
				if (songs.get(count).getArtist() != null) {
					String artist = songs.get(count).getArtist()
							.toLowerCase(Locale.getDefault());
					if (artist != null
							&& artist.contains(searchItem.toLowerCase(Locale
									.getDefault()))) {
						if (artistNames.contains(artist) == false) {
							artistNames.add(artist);
							aDetail = new AlbumInfo();
							aDetail.albumName = songs.get(count).getAlbum();
							aDetail.artistName = songs.get(count).getArtist();
							aDetail.artworkUri = songs
									.get(count).getAlbumArtUri();
							aDetail.position = count;
							// The counts come from the Player.songs instance, not this one, and
							// use exact case-sensitive artist matches there.
							aDetail.albumCount = Player.songs
									.getAlbumsByArtist(songs.get(count).getArtist()).size();
							aDetail.songsCount = Player.songs
									.getSongsByArtist(songs.get(count).getArtist()).size();
							aDetail.year = songs.get(count).getYear();

							aList.add(aDetail);
						}

					}
				}
			}
		}
		return aList;
	}
	/**
	 * Copies the video items, keeping only entries whose media type is "VIDEO". scanSongs sets
	 * that type on every item it puts into videoSongs.
	 */
	public ArrayList<Song> getVideoSongs() {
		ArrayList<Song> video = new ArrayList<Song>();
		for (Song song : videoSongs) {
			if(song.getMediaType().equals("VIDEO")) {
				video.add(song);
			}
		}
	return video;
	}
}
