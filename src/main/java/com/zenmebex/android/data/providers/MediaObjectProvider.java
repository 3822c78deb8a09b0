/*
 * Stores media objects per gathering. Single and bulk inserts both replace rows that clash instead
 * of failing. A bulk insert writes all its rows in one transaction, so either every row is written
 * or none is.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.SQLException;
import android.net.Uri;

import net.sqlcipher.DatabaseUtils;
import net.sqlcipher.database.SQLiteDatabase;

public class MediaObjectProvider extends AbstractProvider {

    public static String AUTHORITY = "com.rfma.gd.annualconf.MediaObjectProvider";

    public static UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/media_objects", 1);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/media_objects/#", 2);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/gatherings/" + gatheringId + "/media_objects");
    }

    public static Uri getContentUri(long gatheringId, long id) {
        return ContentUris.withAppendedId(getContentUri(gatheringId), id);
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The match code is not checked here; replace receives it as is.
        int match = getUriMatcher().match(uri);

        long id = replace(match, uri, values);

        // Only a positive row id counts as success; otherwise null is returned and no change is
        // announced.
        if (id > 0) {
            return notifyInserted(match, uri, id);
        } else {
            return null;
        }
    }

    @Override
    int bulkInsert(int match, Uri uri, ContentValues[] values) {
        switch (match) {
            case 1:
                SQLiteDatabase database = getDatabase(getGatheringId(uri));
                DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(database, getPrimaryTableName());
                // One transaction around the whole loop means a single failed row rolls back every
                // row before it.
                database.beginTransaction();
                try {
                    for (ContentValues value : values)
                        if (helper.replace(value) < 0)
                            throw new SQLException("Could not replace " + value + " in " + uri);
                    database.setTransactionSuccessful();
                    // Returns the array length, e.g. 3 for three rows; an empty array commits
                    // nothing and returns 0.
                    return values.length;
                } finally {
                    // Runs on success and on failure alike, so the transaction always ends and the
                    // helper is always closed.
                    database.endTransaction();
                    helper.close();
                }
            default:
                throw new IllegalArgumentException("Unsupported URI for insertion: " + uri);
        }
    }

    @Override
    String getPrimaryTableName() {
        return "media_objects";
    }
}
