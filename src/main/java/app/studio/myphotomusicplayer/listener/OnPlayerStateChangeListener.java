package app.studio.myphotomusicplayer.listener;

import app.studio.myphotomusicplayer.datamodel.Song;
import app.studio.myphotomusicplayer.service.MusicService;

/**
 * Callback receiving the MusicService player state together with the song it applies to.
 */
public interface OnPlayerStateChangeListener {
    /**
     * Method provides information about played song and current state
     *
     * @param playerState Current State of MusicService
     * @param mSong       current Song information
     */
    public void onPlayerStateChange(MusicService.PlayerState playerState, Song mSong);
}
