/*
 * A SQLite queue of events waiting to be sent, in garrevo_events.db, table events: a text
 * primary-key id and the event JSON. Every static method uses the one helper that init sets, so
 * init must run before add, getEvents, getEventCount or delete. Events come back oldest first and
 * are removed by id after an upload.
 */
package me.garrevo.cheshmakplussdk.eventlib.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import me.garrevo.cheshmakplussdk.eventlib.core.model.EventModel;

/**
 * The events waiting to be sent, one row (id, json) each.
 */
public class EventDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "garrevo_events.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_EVENTS = "events";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_JSON = "json";

    private static EventDatabase instance;

    private EventDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static synchronized void init(Context context) {
        instance = new EventDatabase(context.getApplicationContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id is the primary key, so a second event with an id already present is not stored.
        db.execSQL("CREATE TABLE " + TABLE_EVENTS + " ("
                + COLUMN_ID + " TEXT PRIMARY KEY, "
                + COLUMN_JSON + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static void add(String id, String json) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, id);
        values.put(COLUMN_JSON, json);
        // SQLiteDatabase.insert returns -1 rather than throwing when the row cannot be added, as
        // with a duplicate id, so callers cannot tell whether the event was stored.
        instance.getWritableDatabase().insert(TABLE_EVENTS, null, values);
    }

    public static List<EventModel> getEvents() {
        List<EventModel> events = new ArrayList<>();
        Cursor cursor = instance.getReadableDatabase().query(TABLE_EVENTS,
                new String[]{COLUMN_ID, COLUMN_JSON}, null, null, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                // Indexes 0 and 1 follow the projection above: id, then JSON.
                events.add(new EventModel(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    public static long getEventCount() {
        // queryNumEntries counts the rows with SELECT COUNT(*).
        return DatabaseUtils.queryNumEntries(instance.getReadableDatabase(), TABLE_EVENTS);
    }

    public static void delete(Set<String> ids) {
        SQLiteDatabase db = instance.getWritableDatabase();
        for (String id : ids) {
            // One DELETE per id; an id that is no longer present deletes nothing, so repeating a
            // set has no further effect.
            db.delete(TABLE_EVENTS, COLUMN_ID + " = ?", new String[]{id});
        }
    }
}
