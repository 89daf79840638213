package app.studio.myphotomusicplayer.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import app.studio.myphotomusicplayer.MainActivity;
import app.studio.myphotomusicplayer.MusicPlayerApplication;
import app.studio.myphotomusicplayer.database.Database;
import app.studio.myphotomusicplayer.datamodel.Song;
import app.studio.myphotomusicplayer.listener.OnPlayerStateChangeListener;
import app.studio.myphotomusicplayer.notification.Player;
import app.studio.myphotomusicplayer.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Plays the queue with one MediaPlayer, applies the equalizer and bass boost to it, and reports
 * Playing, Paused and Stopped to the screen that listens.
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    public enum PlayerState {
        Stopped, Preparing, Playing, Paused
    }

    public PlayerState serviceState = PlayerState.Stopped;
    public Song currentSong;
    public int currentSongPosition;

    private MediaPlayer player;
    private boolean prepared;
    private ArrayList<Song> nowPlayingList = new ArrayList<>();
    private boolean shuffle, repeatList, repeatCurrent;
    private OnPlayerStateChangeListener listener;
    private Equalizer equalizer;
    private BassBoost bassBoost;
    private Database database;
    private Handler handler;
    private Random random = new Random();

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
        database = new Database(this);
        database.getSqliteDatabase();
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        initEqualizer();
        Player.musicService = this;
    }

    @Override
    public void onDestroy() {
        Player.musicService = null;
        equalizer.release();
        bassBoost.release();
        player.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The effects start from the stored preset, or else from the custom band levels, and the
     * stored bass strength; the equalizer screen is told to take the new instances.
     */
    private void initEqualizer() {
        equalizer = new Equalizer(0, player.getAudioSessionId());
        bassBoost = new BassBoost(0, player.getAudioSessionId());
        SharedPreferences custom = getSharedPreferences("custom", MODE_PRIVATE);
        int preset = MusicPlayerApplication.getEqualizerPresetPref();
        if (preset != -1 && preset < equalizer.getNumberOfPresets()) {
            equalizer.usePreset((short) preset);
        } else {
            for (short i = 0; i < equalizer.getNumberOfBands(); i++) {
                equalizer.setBandLevel(i, (short) custom.getInt(String.valueOf(i), 0));
            }
        }
        bassBoost.setStrength((short) custom.getInt("bassboost", 0));
        equalizer.setEnabled(true);
        bassBoost.setEnabled(true);
        sendBroadcast(new Intent("in.idroid.player.INIT_EQUALIZER"));
    }

    public Equalizer getEqualizer() {
        return equalizer;
    }

    public BassBoost getBassBoost() {
        return bassBoost;
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    public void setPlayerStateChangeListener(OnPlayerStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the state and tells the listener on the main thread. Preparing is never told: the
     * screens hide the player for it.
     */
    private void setState(final PlayerState state) {
        serviceState = state;
        if (state == PlayerState.Preparing)
            return;
        final Song song = currentSong;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onPlayerStateChange(state, song);
            }
        });
    }

    /**
     * Takes a copy of Player.nowPlayingList as the queue; its owner may clear it later.
     */
    public void setCopyOfNowPlayingList() {
        nowPlayingList = new ArrayList<>(Player.nowPlayingList);
    }

    public int getCurrentSongPosition() {
        return currentSongPosition;
    }

    public ArrayList<Song> getNowPlayingList() {
        return nowPlayingList;
    }

    /**
     * Plays the queue's song at currentSongPosition (an index out of range starts at 0) and
     * records it in "Recently played".
     */
    public void playSong() {
        if (currentSongPosition < 0 || currentSongPosition >= nowPlayingList.size())
            currentSongPosition = 0;
        currentSong = nowPlayingList.get(currentSongPosition);
        prepared = false;
        serviceState = PlayerState.Preparing;
        try {
            player.reset();
            player.setDataSource(currentSong.getFilePath());
            player.prepareAsync();
        } catch (IOException e) {
            Log.e(MusicService.class.getSimpleName(), "Can't play " + currentSong.getFilePath(), e);
            setState(PlayerState.Stopped);
            return;
        }
        if (database.insertIntoRecentSongsPlaylist(currentSong.getId()))
            MainActivity.mIsPlaylistUpdated = true;
    }

    /**
     * Plays one file as a queue of its own: the library's song with that path, or else a song
     * made from the file.
     */
    public void playSong(String filePath) {
        Song song = null;
        for (Song librarySong : Player.songs.songs) {
            if (filePath.equals(librarySong.getFilePath())) {
                song = librarySong;
                break;
            }
        }
        if (song == null) {
            song = new Song(0, filePath);
            song.setTitle(new File(filePath).getName());
            song.setMediaType(Player.songs.videoFileTypes.contains("." + AppUtils.getFileExtension(filePath)) ? "VIDEO" : "AUDIO");
        }
        nowPlayingList = new ArrayList<>();
        nowPlayingList.add(song);
        currentSongPosition = 0;
        playSong();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        prepared = true;
        mediaPlayer.start();
        setState(PlayerState.Playing);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        next(false);
        if (serviceState != PlayerState.Stopped)
            playSong();
    }

    public void pausePlayer() {
        player.pause();
        setState(PlayerState.Paused);
    }

    public void unpausePlayer() {
        player.start();
        setState(PlayerState.Playing);
    }

    public void seekTo(int position) {
        player.seekTo(position);
    }

    /**
     * Milliseconds played; 0 while nothing is prepared.
     */
    public int getPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    /**
     * Moves the index on; playSong() plays it. With repeat-current a completion keeps the song,
     * shuffle picks any song, and past the end the queue starts again unless a completion ends
     * it without repeat-list.
     */
    public void next(boolean user) {
        if (repeatCurrent && !user)
            return;
        if (shuffle) {
            currentSongPosition = random.nextInt(nowPlayingList.size());
            return;
        }
        currentSongPosition++;
        if (currentSongPosition >= nowPlayingList.size()) {
            currentSongPosition = 0;
            if (!repeatList && !user)
                setState(PlayerState.Stopped);
        }
    }

    public void previous(boolean user) {
        if (shuffle) {
            currentSongPosition = random.nextInt(nowPlayingList.size());
            return;
        }
        currentSongPosition = (currentSongPosition == 0 ? nowPlayingList.size() : currentSongPosition) - 1;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }

    public boolean isRepeatList() {
        return repeatList;
    }

    public void setRepeatList(boolean repeatList) {
        this.repeatList = repeatList;
    }

    public boolean isRepeatCurrent() {
        return repeatCurrent;
    }

    public void setRepeatCurrent(boolean repeatCurrent) {
        this.repeatCurrent = repeatCurrent;
    }
}
