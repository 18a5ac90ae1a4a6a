/*
 * Stores the last playback position of each video in resume.db, as text keyed by the video id.
 * savePosition writes a position; getPosition and hasPosition read it.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The position where each video was left, one row a video.
 */
public class ResumeDbHelper extends SQLiteOpenHelper {
    public ResumeDbHelper(Context context) {
        super(context, "resume.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Resume (videoId TEXT PRIMARY KEY, position TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void savePosition(String videoId, String position) {
        ContentValues values = new ContentValues();
        values.put("videoId", videoId);
        values.put("position", position);
        // videoId is the key and conflicts replace the row. Saving "42" with "5000" and then with
        // "9000" leaves one row holding "9000".
        getWritableDatabase().insertWithOnConflict("Resume", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean hasPosition(String videoId) {
        return getPosition(videoId) != null;
    }

    /** The saved position in ms, or null when none is saved. */
    public String getPosition(String videoId) {
        // The cursor closes with the try block. An unknown id gives an empty cursor, so the result
        // is null. Callers parse the text as a long in ms.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT position FROM Resume WHERE videoId=?",
                new String[]{videoId})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
