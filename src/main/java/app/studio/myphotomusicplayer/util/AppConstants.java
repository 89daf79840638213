/*
 * Holds shared key and token strings as interface fields, which Java makes implicitly public,
 * static and final, so any class can read them or implement the interface to use them unqualified.
 * A field can be renamed freely, but changing a value means it no longer equals strings saved or
 * sent under the old one.
 */
package app.studio.myphotomusicplayer.util;

public interface AppConstants {

    int BOTTOM_PLAYER_HEIGHT = 65;

    String PREVIOUS = "previous";
    String TOGGLE_PAUSE = "togglePause";
    String CLEAR = "clear";
    String SKIP = "skip";

    /**
     * Palette
     */
    String THEME_COLOR = "themeColor";
    String STATUS_COLOR = "statusColor";
    String SECONDARY_COLOR = "secondaryColor";

    /**
     * Actions
     */
    String APPLY = "apply";
    String ACTION = "action";

    /**
     * Audio or Video
     */
    String AUDIO = "AUDIO";
    /**
     * These two values are upper case, unlike most here, and Java string equality is
     * case-sensitive, so "audio" would not match AUDIO.
     */
    String VIDEO = "VIDEO";

    /**
     * Tab Type
     */
    String TAB_TYPE = "tabType";

    String PREF_DELETE_ARTWORK = "prefDeleteArtwork";

    /**
     * Preference
     */
    String PREF_DOWNLOAD_SCROBBLER = "prefDownloadScrobbler";

    String I_DROID = "iDroid";

    /**
     * Bitmaps
     */
    String IMG_LIST = "imgList";

    String MILLI_SECONDS = "milliseconds";
    /**
     * These two use snake_case values while their neighbours use camelCase; keep each value
     * exactly as it is when renaming a field.
     */
    String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    /**
     * Edit me meta data
     */
    String EDIT_METADATA = "editMetadata";

    /**
     * Album
     */
    String ALBUM_TITLE = "albumTitle";
    String ALBUM_ART_URI = "albumArtUri";

    /**
     * Artist
     */

    String ARTIST_NAME = "artistName";

    /**
     * Toggle Setting Preference
     */
    String SHOW_GESTURE_CONTROL = "show_gesture_control";
    String SHOW_GESTURE_BRIGHTNESS_CONTROL = "show_gesture_brightness_control";
    String SHOW_GESTURE_POS_X = "show_gesture_pos_x";
    String SHOW_GESTURE_POS_Y = "show_gesture_pos_y";

    /**
     * SharedPreference
     */
    String USER_PREFERENCE_KEY = "music_player_user_pref";
    /**
     * A font asset file name, extension included.
     */
    String PLAY_U_TTF = "PlayU.ttf";
    String PREF_CLEAR_WHITELIST = "prefClearWhitelist";
    String PREF_CLEAR_BLACKLIST = "prefClearBlacklist";
    /**
     * A fully qualified platform class name and one of that class's method names, held as plain
     * strings rather than type references.
     */
    String ANDROID_MEDIA_REMOTE_CONTROL_CLIENT = "android.media.RemoteControlClient";
    String SET_PLAYBACK_STATE = "setPlaybackState";
    String EQUALIZER_PRESET = "equalizer_preset";
    String SELECTED_ITEM = "selectedItem";
    String GENRES = "genres";
    String ISINPLAYLIST = "ISINPLAYLIST";
    /**
     * Its value differs from USER_PREFERENCE_KEY's, so the two never name the same entry.
     */
    String PREFERENCES_FILE = "my_app_settings";

    String PUT_STRING = "putString";

    String PUT_LONG = "putLong";
    String PUT_BITMAP = "putBitmap";

    String DATA = "data";

    /**
     * Toggle Setting Preference
     */
    String SLEEP_TIMER = "sleepTimer";

    /**
     * Four search keys that share the search_ prefix in snake_case.
     */
    String SEARCH_STRING = "search_string";
    String SEARCH_SONG = "search_song";
    String SEARCH_ALBUM = "search_album";
    String SEARCH_ARTIST = "search_artist";

    /**
     * Intent Action
     */
    String IN_IDROID_PLAYER_MUSIC_AUTO_OFF = "in.idroid.player.MUSIC_AUTO_OFF";
    String IN_IDROID_PLAYER_THEME_CHANGED = "in.idroid.player.THEME_CHANGED";
    String IN_IDROID_PLAYER_GESTURE = "in.idroid.player.GESTURE";
    String IN_IDROID_PLAYER_RESCAN_SONGS = "in.idroid.player.RESCAN_SONGS";
    String IN_IDROID_PLAYER_INIT_EQUALIZER = "in.idroid.player.INIT_EQUALIZER";
    String IN_IDROID_PLAYER_HIDE_LIST = "in.idroid.player.HIDE_LIST";
}
