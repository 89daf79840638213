/*
 * Process-wide application object. onCreate stores the instance and its context in static fields,
 * and the static helpers and preference getters depend on them, so those calls work only after
 * onCreate has run. The theme color, status bar color and sleep timer getters reread a private
 * SharedPreferences file on each call and keep the result in a field. Their setters write the
 * field and commit the value synchronously. The class also holds the settings listener list that
 * screens join and leave, plus in-memory state shared between screens: search results, a blur
 * bitmap, and the handler and runnable for turning music off.
 */
package app.studio.myphotomusicplayer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import app.studio.myphotomusicplayer.datamodel.AlbumInfo;
import app.studio.myphotomusicplayer.datamodel.Song;
import app.studio.myphotomusicplayer.listener.AlreadyRegisteredForSettingsException;
import app.studio.myphotomusicplayer.listener.InvalidSettingsRegistrationException;
import app.studio.myphotomusicplayer.listener.OnSettingsChangedListener;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Main Application Class
 */
public class MusicPlayerApplication extends Application {

    /**
     * Set in onCreate. getAppContext and getCurrentApp return it and getAppResources uses it, so
     * before onCreate they return null or throw.
     */
    private static MusicPlayerApplication musicPlayerApplication;
    /**
     * Opened once, lazily, by getUserPrefSharedPreference.
     */
    private static SharedPreferences userPreff;
    /**
     * The version name is read once. It is set to an empty string if the package lookup fails, so
     * the lookup is not repeated.
     */
    private static String appVersion;
    private static Context context;
    private boolean isRegisteredLogin;
    /**
     * Created in onCreate; setSettingsChangedListener keeps duplicates out.
     */
    private ArrayList<OnSettingsChangedListener> listSettingsChangedListener;
    /**
     * -1 in these three fields means no value has been saved.
     */
    private int statusColor = -1;
    private int themeColor = -1;
    private long sleepTimer = -1L;
    /**
     * Kept on the application object so every screen reaches the same handler and runnable.
     */
    private Handler handlerAutoOffMusic = null;
    private Runnable runnableAutoOffMusic = null;
    private ArrayList<Song> songsSearched;
    private ArrayList<AlbumInfo> albumsSearched;
    private ArrayList<AlbumInfo> artistsSearched;
    private Bitmap blurBitmap;

    /**
     * Function to get ApplicationContext
     *
     * @return application context
     */
    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
    }

    /**
     * Looks up the version name on the first call and caches it.
     */
    public static String getAppVersion() {
        if (appVersion == null) {
            try {
                appVersion = MusicPlayerApplication.getContext().getPackageManager()
                        .getPackageInfo(MusicPlayerApplication.getContext().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.i("AppVersionFail", e.getMessage());
                appVersion = "";
            }
        }
        return appVersion;
    }

    public static Context getAppContext() {
        return musicPlayerApplication;
    }

    public static Resources getAppResources() {
        return musicPlayerApplication.getResources();
    }

    /**
     * Function to get current application instance
     *
     * @return MusicPlayerApplication current application instance
     */
    public static MusicPlayerApplication getCurrentApp() {
        return musicPlayerApplication;
    }

    /**
     * Synchronized so that concurrent first calls create only one preferences object. It needs the
     * context set in onCreate.
     */
    public static synchronized SharedPreferences getUserPrefSharedPreference() {
        String MUSIC_PLAYER_USER_PREFF = "music_player_user_pref";
        if (userPreff == null) {
            userPreff = getContext().getSharedPreferences(MUSIC_PLAYER_USER_PREFF,
                    Context.MODE_PRIVATE);
        }
        return userPreff;
    }

    /**
     * Returns -1 when nothing is saved under selectedItem.
     */
    public static int getNavigationDrawerSelectedItemPref() {
        SharedPreferences userPreff = getUserPrefSharedPreference();
        int defaultVal = -1;
        if (userPreff != null) {
            return getUserPrefSharedPreference().getInt("selectedItem", defaultVal);
        }
        return defaultVal;
    }

    /**
     * commit writes to disk before returning; its result is ignored.
     */
    public static void setNavigationDrawerSelectedItemPref(int selectedItem) {
        SharedPreferences.Editor userPreffEditor = getUserPrefSharedPreference().edit();
        userPreffEditor.putInt("selectedItem", selectedItem);
        userPreffEditor.commit();
    }

    /**
     * Returns -1 when no equalizer preset has been saved.
     */
    public static int getEqualizerPresetPref() {
        SharedPreferences userPreff = getUserPrefSharedPreference();
        int defaultVal = -1;
        if (userPreff != null) {
            return getUserPrefSharedPreference().getInt("equalizer_preset", defaultVal);
        }
        return defaultVal;
    }

    public static void setEqualizerPresetPref(int preset) {
        SharedPreferences.Editor userPreffEditor = getUserPrefSharedPreference().edit();
        userPreffEditor.putInt("equalizer_preset", preset);
        userPreffEditor.commit();
    }

    /**
     * Called when the app is started; stores the global app instance and context,
     * loads the saved colors and sleep timer and sets the default font.
     */

    @Override
    public void onCreate() {
        super.onCreate();
        // The static fields are set first because the getter calls below read preferences through
        // the context.
        musicPlayerApplication = this;
        context = getApplicationContext();
        listSettingsChangedListener = new ArrayList<OnSettingsChangedListener>();
        // These calls load the saved values into their fields.
        getThemeColor();
        getStatusColor();
        getSleepTimer();

        // Makes Roboto Light the default font, which a view can override with the fontPath
        // attribute.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Roboto-Light.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());

    }

    public Bitmap getBlurBitmap() {
        return blurBitmap;
    }

    public void setBlurBitmap(Bitmap blurBitmap) {
        this.blurBitmap = blurBitmap;
    }

    public boolean isRegisteredLogin() {
        return isRegisteredLogin;
    }

    public void setRegisteredLogin(boolean isRegisteredLogin) {
        this.isRegisteredLogin = isRegisteredLogin;
    }

    public int getThemeColor() {
        // Reads preferences on every call, so the field only mirrors the last read.
        themeColor = getThemeColorPref();
        return themeColor;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
        setThemeColorPref(themeColor);
    }

    public int getStatusColor() {
        statusColor = getStatusBarColorPref();
        return statusColor;
    }

    public void setStatusColor(int statusColor) {
        this.statusColor = statusColor;
        setStatusBarColorPref(statusColor);
    }

    /**
     * contains compares with equals. Adding the same listener twice throws; otherwise the listener
     * is added and true is returned.
     */
    public boolean setSettingsChangedListener(OnSettingsChangedListener mSettingsChangedListener) throws AlreadyRegisteredForSettingsException {
        if (listSettingsChangedListener.contains(mSettingsChangedListener)) {
            throw new AlreadyRegisteredForSettingsException("Already registerd for listeners.");
        }
        listSettingsChangedListener.add(mSettingsChangedListener);
        return true;
    }

    public void removeSettingsChangedListener(OnSettingsChangedListener mSettingsChangedListener) throws InvalidSettingsRegistrationException {
        // With an empty list nothing happens, even for an unknown listener. Otherwise an
        // unregistered listener throws.
        if (listSettingsChangedListener.size() > 0) {
            if (!listSettingsChangedListener.contains(mSettingsChangedListener)) {
                throw new InvalidSettingsRegistrationException("Not registered for Settings Changed listener, can't unregister.");
            } else {
                listSettingsChangedListener.remove(mSettingsChangedListener);
            }
        }
    }

    /**
     * Returns the live list, so changes made through it change the registration.
     */
    public ArrayList<OnSettingsChangedListener> getListSettingsChangedListener() {
        return listSettingsChangedListener;
    }

    private int getThemeColorPref() {
        SharedPreferences userPreff = getUserPrefSharedPreference();
        int defaultVal = -1;
        if (userPreff != null) {
            return getUserPrefSharedPreference().getInt("themeColor", defaultVal);
        }
        return defaultVal;
    }

    private void setThemeColorPref(int themeColor) {
        SharedPreferences.Editor userPreffEditor = getUserPrefSharedPreference().edit();
        userPreffEditor.putInt("themeColor", themeColor);
        userPreffEditor.commit();
    }

    private int getStatusBarColorPref() {
        SharedPreferences userPreff = getUserPrefSharedPreference();
        int defaultVal = -1;
        if (userPreff != null) {
            return getUserPrefSharedPreference().getInt("statusColor", defaultVal);
        }
        return defaultVal;
    }

    private void setStatusBarColorPref(int statusColor) {
        SharedPreferences.Editor userPreffEditor = getUserPrefSharedPreference().edit();
        userPreffEditor.putInt("statusColor", statusColor);
        userPreffEditor.commit();
    }

    private long getSleepTimerPref() {
        SharedPreferences userPreff = getUserPrefSharedPreference();
        // The int default widens to -1L when no sleep timer is saved.
        int defaultVal = -1;
        if (userPreff != null) {
            return getUserPrefSharedPreference().getLong("sleepTimer", defaultVal);
        }
        return defaultVal;
    }

    private void setSleepTimerPref(long sleepTimer) {
        SharedPreferences.Editor userPreffEditor = getUserPrefSharedPreference().edit();
        userPreffEditor.putLong("sleepTimer", sleepTimer);
        userPreffEditor.commit();
    }

    public long getSleepTimer() {
        sleepTimer = getSleepTimerPref();
        return sleepTimer;
    }

    public void setSleepTimer(long sleepTimer) {
        // Keeps the field and the saved value equal; getSleepTimer rereads the saved value.
        this.sleepTimer = sleepTimer;
        setSleepTimerPref(sleepTimer);
    }

    public Handler getHandlerAutoOffMusic() {
        return handlerAutoOffMusic;
    }

    public void setHandlerAutoOffMusic(Handler handlerAutoOffMusic) {
        this.handlerAutoOffMusic = handlerAutoOffMusic;
    }

    public Runnable getRunnableAutoOffMusic() {
        return runnableAutoOffMusic;
    }

    public void setRunnableAutoOffMusic(Runnable runnableAutoOffMusic) {
        this.runnableAutoOffMusic = runnableAutoOffMusic;
    }

    /**
     * Null until a setter stores a list.
     */
    public ArrayList<Song> getSongsSearched() {
        return songsSearched;
    }

    public void setSongsSearched(ArrayList<Song> songsSearched) {
        this.songsSearched = songsSearched;
    }

    public ArrayList<AlbumInfo> getAlbumsSearched() {
        return albumsSearched;
    }

    public void setAlbumsSearched(ArrayList<AlbumInfo> albumsSearched) {
        this.albumsSearched = albumsSearched;
    }

    public ArrayList<AlbumInfo> getArtistsSearched() {
        return artistsSearched;
    }

    public void setArtistsSearched(ArrayList<AlbumInfo> artistsSearched) {
        this.artistsSearched = artistsSearched;
    }
}
