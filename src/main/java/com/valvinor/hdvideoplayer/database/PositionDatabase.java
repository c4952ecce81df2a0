/*
 * Keeps one resume position per video path in a single-table SQLite database. Callers use only the
 * static savePosition and getSavedPosition, and both go through open, which reuses one helper and
 * returns its writable database, so the table is created on the first call of either. Because path
 * is the primary key and saves replace rows, there is at most one row per video.
 */
package com.valvinor.hdvideoplayer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvinor.hdvideoplayer.model.VideoItem;

/**
 * Resume positions, one row per video path. The player saves every 100 ms while playing, so one
 * helper is kept open for the application.
 */
public class PositionDatabase extends SQLiteOpenHelper {
    /**
     * Shared helper behind every call; open replaces it when given a context whose application
     * context differs from the one it was built with.
     */
    private static PositionDatabase instance;
    private final Context appContext;

    private PositionDatabase(Context appContext) {
        super(appContext, "positions.db", null, 1);
        this.appContext = appContext;
    }

    private static synchronized SQLiteDatabase open(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new PositionDatabase(appContext);
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE positions (path TEXT PRIMARY KEY, position INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the item's lastPosition under its path, replacing any earlier row. */
    public static void savePosition(Context context, VideoItem item) {
        ContentValues values = new ContentValues();
        values.put("path", item.getPath());
        values.put("position", item.getLastPosition());
        // Since path is the primary key, CONFLICT_REPLACE makes a second save for the same path
        // overwrite the earlier row instead of failing.
        open(context).insertWithOnConflict("positions", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The stored position for path, or 0 when none is stored or when it has reached duration: a
     * video watched to the end starts over.
     */
    public static int getSavedPosition(Context context, String path, int duration) {
        Cursor cursor = open(context).rawQuery(
                "SELECT position FROM positions WHERE path = ?", new String[]{path});
        try {
            if (cursor.moveToFirst()) {
                int position = cursor.getInt(0);
                // Example with duration 65,000: a stored 42,000 comes back unchanged, while a
                // stored 65,000 gives 0. A duration of 0 turns any stored value of 0 or more into
                // 0.
                return position >= duration ? 0 : position;
            }
            return 0;
        } finally {
            cursor.close();
        }
    }
}
