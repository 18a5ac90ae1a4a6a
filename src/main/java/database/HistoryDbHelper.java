/*
 * Opens history.db at version 1 and creates its History table when the file is first made. The
 * table's columns mirror the fields of VideoModel.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The History table of the videos that were opened in the player.
 */
public class HistoryDbHelper extends SQLiteOpenHelper {
    public HistoryDbHelper(Context context) {
        super(context, "history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No key is declared, so the table never rejects a second row for the same video.
        db.execSQL("CREATE TABLE History (strVideoId TEXT, strFolderName TEXT, strTumbPath TEXT, strDisplayName TEXT,"
                + " strSize TEXT, strDuration TEXT, strDateModification TEXT, strTitle TEXT, strVideoUri TEXT,"
                + " strResolution TEXT, strOrientation INTEGER)");
    }

    /**
     * Empty, so raising the version would change nothing in the table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
