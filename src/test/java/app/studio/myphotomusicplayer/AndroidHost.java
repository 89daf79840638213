package app.studio.myphotomusicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import app.studio.myphotomusicplayer.database.Database;
import app.studio.myphotomusicplayer.notification.Player;
import app.studio.myphotomusicplayer.stubs.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Does the device's part for the tests and the start: the media provider, the media files under
 * the external storage, the players' media info, the storage permissions, background tasks run
 * in line (so a scan is done once the main looper is idle) and the start of a requested service.
 * Each seed is a new device: the app's statics (the player, the pictures, the database helper that
 * holds the old device's database open), which outlive a test in Robolectric, start empty.
 */
public class AndroidHost {

    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Seeds the library from stubs/library.csv. */
    public static void seedDefault() throws Exception {
        seed(new File("stubs/library.csv"));
    }

    /**
     * Seeds the library from a CSV file, one item a line: kind (AUDIO or VIDEO), title, artist,
     * album, genre, year, duration in ms, path under the external storage. Other empty fields
     * stay unset; blank lines and lines starting with # are skipped. Later lines are added later.
     */
    public static void seed(File csv) throws Exception {
        Player.songs = null;
        Player.nowPlayingList = null;
        Player.musicService = null;
        Glob.customArt = null;
        Glob.backgroundPhoto = null;
        Field helper = Database.class.getDeclaredField("DBHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(app).grantPermissions(STORAGE);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
        long added = System.currentTimeMillis() / 1000;
        for (String line : lines) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split(",", -1);
            File file = new File(Environment.getExternalStorageDirectory(), f[7].trim());
            // As the media scanner does: no album is the file's folder, no artist is <unknown>.
            if (f[3].trim().isEmpty()) f[3] = file.getParentFile().getName();
            if (f[2].trim().isEmpty()) f[2] = "<unknown>";
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(f[1].getBytes(StandardCharsets.UTF_8));
            }
            ContentValues row = new ContentValues();
            String[] columns = {null, "title", "artist", "album", "genre", "year", "duration"};
            for (int i = 1; i < columns.length; i++) {
                if (!f[i].trim().isEmpty()) row.put(columns[i], f[i].trim());
            }
            row.put("_data", file.getPath());
            row.put("date_added", added++);
            Uri kind = f[0].trim().equals("VIDEO") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            app.getContentResolver().insert(kind, row);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                    new ShadowMediaPlayer.MediaInfo(Integer.parseInt(f[6].trim()), 0));
        }
    }

    /** The MainActivity started last, to take it down as the system may. */
    static ActivityController<MainActivity> mainScreen;

    /**
     * Starts MainActivity (with the given intent, or none) on the seeded library; as on a device,
     * its service is up before the scan, which runs in the background, is done.
     */
    public static MainActivity startMain(Intent intent) throws Exception {
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        mainScreen = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = mainScreen.get();
        startRequestedService();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        background.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Takes the storage permissions back, as a user who refuses them. */
    public static void refuseStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
    }

    /**
     * Creates and starts the service of the next recorded startService call (Robolectric records
     * it but creates nothing); returns null when none was requested.
     */
    @SuppressWarnings("unchecked")
    public static Service startRequestedService() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (intent == null) return null;
        Class<Service> cls = (Class<Service>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
    }
}
