/*
 * Stand-in for Android's media provider, which Robolectric lacks: the authority "media" over an
 * SQLite table of the video files found under the external storage folder when it is created.
 * Tests and the start example register it; the app never does.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class MediaStoreStandIn extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                + " _size INTEGER, date_modified INTEGER, duration INTEGER, resolution TEXT, orientation INTEGER)");
        scan(Environment.getExternalStorageDirectory());
        return true;
    }

    private void scan(File folder) {
        File[] files = folder.listFiles();
        if (files == null) return;
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                scan(file);
            } else if (name.matches("(?i).+\\.(mp4|mkv|3gp|webm|avi|mov)")) {
                // Duration, resolution and orientation are never filled here and stay null,
                // whereas Android's media provider reads them from the file.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, file.getPath());
                values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
                values.put(MediaStore.Video.Media.TITLE, name.substring(0, name.lastIndexOf('.')));
                values.put(MediaStore.Video.Media.SIZE, file.length());
                values.put(MediaStore.Video.Media.DATE_MODIFIED, file.lastModified() / 1000);
                db.insert("video", null, values);
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The Uri is ignored here, so every path under "media" reads the one video table;
        // Android's media provider chooses the table by Uri.
        return db.query("video", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("video", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("video", selection, selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts are dropped and return null in this stub, unlike Android's media provider, which
        // adds the row and returns its content Uri.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
