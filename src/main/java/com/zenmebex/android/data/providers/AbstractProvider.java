/*
 * Implements a content provider whose rows live in one database per gathering. Each request's URI
 * is matched by the subclass's UriMatcher, its gathering id is read from the path, and that
 * gathering's database is opened and given its tables on first use, then cached in a process-wide
 * map. Query, update and delete act on the subclass's primary table, and a single-row URI narrows
 * them to one _id. Inserts go through overridable hooks. By default, each write that changes at
 * least one row notifies observers of the request URI.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.net.Uri;

import com.zenmebex.android.data.QueryExecution;

import net.sqlcipher.database.SQLiteDatabase;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the providers addressed as gatherings/{gatheringId}/{table} (match 1) and
 * gatherings/{gatheringId}/{table}/{id} (match 2). Each gathering has its own database, created
 * with SCHEMA on first use and shared by all providers of the process.
 */
public abstract class AbstractProvider extends ContentProvider {

    /**
     * Each statement runs every time a gathering's file is first opened in this process, so IF NOT
     * EXISTS is what lets it run again on a file that already has the tables. It also means an
     * edited column list never reaches a file that was created earlier.
     */
    private static final String[] SCHEMA = {
        "CREATE TABLE IF NOT EXISTS pages (_id INTEGER PRIMARY KEY, feature_id INTEGER, body TEXT)",
        "CREATE TABLE IF NOT EXISTS likes (_id INTEGER PRIMARY KEY, entity_id INTEGER, kind TEXT, removed_at TEXT, dirty_at TEXT)",
        "CREATE TABLE IF NOT EXISTS social_objects (_id INTEGER PRIMARY KEY, kind TEXT)",
        "CREATE TABLE IF NOT EXISTS media_objects (_id INTEGER PRIMARY KEY, social_object_id INTEGER, url TEXT)",
        "CREATE TABLE IF NOT EXISTS tracks (_id INTEGER PRIMARY KEY, track_id INTEGER, name TEXT, color TEXT, position INTEGER)",
        "CREATE TABLE IF NOT EXISTS events (_id INTEGER PRIMARY KEY, title TEXT)",
        "CREATE TABLE IF NOT EXISTS videos (_id INTEGER PRIMARY KEY, title TEXT, url TEXT)",
        "CREATE TABLE IF NOT EXISTS events_videos (_id INTEGER PRIMARY KEY, event_id INTEGER, video_id INTEGER)",
        "CREATE TABLE IF NOT EXISTS events_tracks (_id INTEGER PRIMARY KEY, event_id INTEGER, track_id INTEGER)",
        "CREATE TABLE IF NOT EXISTS events_surveys (_id INTEGER PRIMARY KEY, event_id INTEGER, survey_id INTEGER)",
        "CREATE TABLE IF NOT EXISTS meetings_surveys (_id INTEGER PRIMARY KEY, meeting_id INTEGER, survey_id INTEGER)",
        "CREATE TABLE IF NOT EXISTS videos_terms (_id INTEGER PRIMARY KEY, video_id INTEGER, term_id INTEGER)",
        "CREATE TABLE IF NOT EXISTS features (_id INTEGER PRIMARY KEY, type TEXT, label TEXT)",
    };

    // No key is handed to this code; an empty passphrase leaves the file unencrypted.
    private static final String PASSPHRASE = "";

    // Open databases by file path, shared by all providers of the process.
    private static final Map<String, SQLiteDatabase> DATABASES = new HashMap<>();

    /**
     * Code 1 stands for the whole table and code 2 for one row by id; NO_MATCH makes every public
     * method fail.
     */
    abstract UriMatcher getUriMatcher();

    /**
     * The table that query, update, delete and the default inserts use; it also qualifies the _id
     * condition of single-row URIs.
     */
    abstract String getPrimaryTableName();

    @Override
    public boolean onCreate() {
        // SQLCipher's native libraries must be loaded before getDatabase opens any file.
        SQLiteDatabase.loadLibs(getContext());
        return true;
    }

    /**
     * Files are named per gathering, so gathering 7 uses gathering_7.db and gathering 8 a separate
     * file. Holding the lock on the shared map makes the check, open, schema and put one step, so
     * two providers asking for the same gathering at once cannot both open it.
     */
    SQLiteDatabase getDatabase(long gatheringId) {
        File file = getContext().getDatabasePath("gathering_" + gatheringId + ".db");
        synchronized (DATABASES) {
            SQLiteDatabase database = DATABASES.get(file.getPath());
            if (database == null) {
                // Creates the databases folder so that the open can create the file inside it.
                file.getParentFile().mkdirs();
                database = SQLiteDatabase.openOrCreateDatabase(file, PASSPHRASE, null);
                for (String sql : SCHEMA)
                    database.execSQL(sql);
                // The database is cached only after the schema has run; if a statement throws,
                // nothing is stored and the next call tries again.
                DATABASES.put(file.getPath(), database);
            }
            return database;
        }
    }

    long getGatheringId(Uri uri) {
        // The segments are gatherings, {gatheringId}, {table} and optionally {id}, so index 1
        // holds the gathering id. Every public method matches the URI before it gets here, so the
        // matcher's # has already required digits.
        return Long.parseLong(uri.getPathSegments().get(1));
    }

    ContentResolver getContentResolver() {
        return getContext().getContentResolver();
    }

    /**
     * Takes the match code so that a subclass can choose further URIs to notify; the base notifies
     * only the request URI.
     */
    void notifyChange(int match, Uri uri) {
        getContentResolver().notifyChange(uri, null);
    }

    /**
     * Runs on every query before it executes, so a subclass can add joins to the QueryExecution;
     * the base adds nothing.
     */
    void prepareQuery(QueryExecution queryExecution) {
    }

    private int match(Uri uri) {
        // Every public entry point calls this first, so an unknown URI fails, with the URI in the
        // message, before any database is opened.
        int match = getUriMatcher().match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return match;
    }

    // A single-row URI (match 2) narrows the caller's selection to its _id.
    private String selection(int match, String selection) {
        // concatenateWhere wraps each part in parentheses, so an OR in the caller's selection
        // cannot bypass the _id test, and a null selection leaves just the _id condition. The
        // table prefix keeps _id unambiguous after joins.
        return match == 2 ? DatabaseUtils.concatenateWhere(selection, getPrimaryTableName() + "._id = ?") : selection;
    }

    private String[] selectionArgs(int match, Uri uri, String[] selectionArgs) {
        // The id goes after the caller's arguments to line up with the ? that selection adds last;
        // for .../events/3 with args {"c"} the result is {"c", "3"}.
        return match == 2 ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {uri.getLastPathSegment()}) : selectionArgs;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        // The QueryExecution starts on the primary table alone, and prepareQuery may extend it
        // before it runs.
        QueryExecution queryExecution = new QueryExecution(getDatabase(getGatheringId(uri)), getPrimaryTableName(),
            projection, selection(match, selection), selectionArgs(match, uri, selectionArgs), sortOrder);
        prepareQuery(queryExecution);
        Cursor cursor = queryExecution.execute();
        // Observers of the request's URI, such as a CursorLoader, reload after a change.
        cursor.setNotificationUri(getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // No caller asks for MIME types of these rows.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        long id = insert(match, uri, values);
        // SQLiteDatabase.insert returns -1 on error, so any id of 0 or less yields null and no
        // notification.
        if (id > 0) {
            return notifyInserted(match, uri, id);
        } else {
            return null;
        }
    }

    /**
     * By default only the table URI (code 1) accepts rows and a row URI fails. bulkInsert calls
     * this for each row, so overriding it changes both paths.
     */
    long insert(int match, Uri uri, ContentValues values) {
        switch (match) {
            case 1:
                return getDatabase(getGatheringId(uri)).insert(getPrimaryTableName(), null, values);
            default:
                throw new IllegalArgumentException("Unsupported URI for insertion: " + uri);
        }
    }

    /**
     * Uses replace, so a row whose primary key already exists overwrites the old one; a subclass
     * can route its insert here.
     */
    long replace(int match, Uri uri, ContentValues values) {
        switch (match) {
            case 1:
                return getDatabase(getGatheringId(uri)).replace(getPrimaryTableName(), null, values);
            default:
                throw new IllegalArgumentException("Unsupported URI for insertion: " + uri);
        }
    }

    /**
     * Notifies before returning the row URI; .../gatherings/1/pages with id 4 gives
     * .../gatherings/1/pages/4.
     */
    Uri notifyInserted(int match, Uri uri, long id) {
        notifyChange(match, uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int match = match(uri);
        int count = bulkInsert(match, uri, values);
        // An empty array gives a count of 0 and so no notification.
        if (count > 0) {
            notifyChange(match, uri);
        }
        return count;
    }

    /**
     * A failed row throws out of the loop before setTransactionSuccessful, so endTransaction rolls
     * back every row written so far. On success the count is the array length.
     */
    int bulkInsert(int match, Uri uri, ContentValues[] values) {
        SQLiteDatabase database = getDatabase(getGatheringId(uri));
        // All rows are written in one transaction, as in MediaObjectProvider.
        database.beginTransaction();
        try {
            for (ContentValues value : values)
                if (insert(match, uri, value) < 0)
                    throw new SQLException("Could not insert " + value + " into " + uri);
            database.setTransactionSuccessful();
            return values.length;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        int count = getDatabase(getGatheringId(uri)).update(getPrimaryTableName(), values,
            selection(match, selection), selectionArgs(match, uri, selectionArgs));
        // An update that matches no rows leaves observers alone.
        if (count > 0) {
            notifyChange(match, uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        int count = getDatabase(getGatheringId(uri)).delete(getPrimaryTableName(),
            selection(match, selection), selectionArgs(match, uri, selectionArgs));
        if (count > 0) {
            notifyChange(match, uri);
        }
        return count;
    }

    // Keeps the caller's selection and adds the rows that are not awaiting upload.
    String addDirtyAtCondition(String selection) {
        // For example, kind = ? becomes (kind = ?) AND (dirty_at IS NULL), and a null selection
        // gives just the dirty_at test.
        return DatabaseUtils.concatenateWhere(selection, "dirty_at IS NULL");
    }
}
