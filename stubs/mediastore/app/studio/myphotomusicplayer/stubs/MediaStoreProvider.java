/*
 * Imitates the device's media provider with an in-memory SQLite database that starts empty at each
 * onCreate and is lost with the process, unlike the device's provider, which keeps its index in
 * storage.
 */
package app.studio.myphotomusicplayer.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * A stand-in for the device's media provider (authority "media"), for the tests and the start.
 * It keeps the external volume's audio, video and image items, the audio genres and their members
 * in an in-memory SQLite database. Items come in by insert, filled in as the device's media
 * scanner would (media type, music flag, date added, album id, genre); queries, updates
 * and deletes take their projection, selection and sort order as given.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final int GENRES = 4, MEMBERS = 6, ITEM = 10;
    private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The collections carry their MediaStore media type (1 image, 2 audio, 3 video), an item
        // its collection's type plus ITEM.
        String[] kinds = {null, "images", "audio", "video"};
        for (int type = 1; type <= 3; type++) {
            URIS.addURI("media", "external/" + kinds[type] + "/media", type);
            URIS.addURI("media", "external/" + kinds[type] + "/media/#", type + ITEM);
        }
        URIS.addURI("media", "external/audio/genres", GENRES);
        URIS.addURI("media", "external/audio/genres/#/members", MEMBERS);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, media_type INTEGER,"
                + " _data TEXT, title TEXT, artist TEXT, album TEXT, album_id INTEGER, genre TEXT,"
                + " genre_id INTEGER, year INTEGER, track INTEGER, duration INTEGER, date_added INTEGER,"
                + " is_music INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY, name TEXT UNIQUE)");
        return true;
    }

    /**
     * The table a URI names, the filter it sets and that filter's arguments.
     */
    private static String[] scope(Uri uri) {
        int code = URIS.match(uri);
        String id = uri.getPathSegments().size() > 3 ? uri.getPathSegments().get(3) : null;
        switch (code) {
            case GENRES:
                return new String[]{"genres", "1"};
            case MEMBERS:
                return new String[]{"files", "media_type=2 AND genre_id=?", id};
            case 1: case 2: case 3:
                return new String[]{"files", "media_type=?", String.valueOf(code)};
            case 1 + ITEM: case 2 + ITEM: case 3 + ITEM:
                return new String[]{"files", "media_type=? AND _id=?", String.valueOf(code - ITEM), id};
            default:
                // Only the external volume's paths match here, so a URI for the internal volume
                // ends in this exception, while the device's media provider serves that volume
                // too.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static String where(String[] scope, String selection) {
        return selection == null ? scope[1] : scope[1] + " AND (" + selection + ")";
    }

    private static String[] args(String[] scope, String[] selectionArgs) {
        int own = scope.length - 2, more = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[own + more];
        System.arraycopy(scope, 2, all, 0, own);
        if (more > 0) System.arraycopy(selectionArgs, 0, all, own, more);
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] scope = scope(uri);
        return db.query(scope[0], projection, where(scope, selection), args(scope, selectionArgs),
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int type = URIS.match(uri);
        if (type < 1 || type > 3) throw new IllegalArgumentException("Can't insert into " + uri);
        ContentValues row = new ContentValues(values);
        row.put("media_type", type);
        if (!row.containsKey("is_music") && type == 2) row.put("is_music", 1);
        if (!row.containsKey("date_added")) row.put("date_added", System.currentTimeMillis() / 1000);
        String album = row.getAsString("album");
        if (!row.containsKey("album_id") && album != null) {
            row.put("album_id", DatabaseUtils.longForQuery(db, "SELECT IFNULL((SELECT album_id FROM files"
                    + " WHERE album=?), (SELECT IFNULL(MAX(album_id), 0) + 1 FROM files))", new String[]{album}));
        }
        String genre = row.getAsString("genre");
        if (genre != null && type == 2) {
            ContentValues name = new ContentValues();
            name.put("name", genre);
            db.insertWithOnConflict("genres", null, name, SQLiteDatabase.CONFLICT_IGNORE);
            row.put("genre_id", DatabaseUtils.longForQuery(db, "SELECT _id FROM genres WHERE name=?",
                    new String[]{genre}));
        }
        return ContentUris.withAppendedId(uri, db.insertOrThrow("files", null, row));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] scope = scope(uri);
        return db.update(scope[0], values, where(scope, selection), args(scope, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] scope = scope(uri);
        return db.delete(scope[0], where(scope, selection), args(scope, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI in this stub, whereas the device's media provider answers its
        // collection and item URIs with their MIME types.
        return null;
    }
}
