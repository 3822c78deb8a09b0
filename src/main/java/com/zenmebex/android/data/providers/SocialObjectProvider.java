/*
 * Stores social objects per gathering. Inserts replace clashing rows, and a bulk insert writes
 * every row in one transaction. Columns supplies two interchangeable projection expressions that
 * both yield a column named liked, one computed from the likes table and one constant.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.SQLException;
import android.net.Uri;
import android.provider.BaseColumns;

import net.sqlcipher.DatabaseUtils;
import net.sqlcipher.database.SQLiteDatabase;

public class SocialObjectProvider extends AbstractProvider {

    public static String AUTHORITY = "com.rfma.gd.annualconf.SocialObjectProvider";

    public static UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/social_objects", 1);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/social_objects/#", 2);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/gatherings/" + gatheringId + "/social_objects");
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
        int match = getUriMatcher().match(uri);

        // A failed replace returns -1, so the check below returns null and sends no notification.
        long id = replace(match, uri, values);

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
                database.beginTransaction();
                try {
                    // Rows are replaced one by one inside a single transaction.
                    for (ContentValues value : values)
                        if (helper.replace(value) < 0)
                            throw new SQLException("Could not replace " + value + " in " + uri);
                    database.setTransactionSuccessful();
                    // The count is the array length, since reaching here means every row was
                    // written.
                    return values.length;
                } finally {
                    // Ends the transaction and closes the helper whether the loop finished or
                    // threw.
                    database.endTransaction();
                    helper.close();
                }
            default:
                throw new IllegalArgumentException("Unsupported URI for insertion: " + uri);
        }
    }

    @Override
    String getPrimaryTableName() {
        return "social_objects";
    }

    public interface Columns extends BaseColumns {

        /**
         * Yields the entity_id of the first like that is not removed and has the same _id and kind
         * as the current social_objects row, or NULL when none exists. The query must have
         * social_objects in its FROM clause, and LIMIT 1 keeps the subquery to a single value.
         */
        String LIKED = "(SELECT entity_id FROM likes WHERE likes.removed_at IS NULL " +
            "AND likes.entity_id = social_objects._id " +
            "AND likes.kind = social_objects.kind LIMIT 1) AS liked";

        /**
         * Same alias as LIKED, so a projection can swap one for the other and still read a column
         * named liked.
         */
        String NOT_LIKED = "0 AS liked";

    }
}
