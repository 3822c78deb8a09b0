/*
 * Serves the tracks table per gathering. Its Columns constants qualify every name with the table,
 * so they stay unambiguous when tracks is joined with other tables that have columns of the same
 * name.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentResolver;
import android.content.UriMatcher;
import android.net.Uri;
import android.provider.BaseColumns;

public class TrackProvider extends AbstractProvider {

    public static String AUTHORITY = "com.rfma.gd.annualconf.TrackProvider";

    public static UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/tracks", 1);
        // Code 2 is matched here, but no helper builds a single-row URI.
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/tracks/#", 2);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/gatherings/" + gatheringId + "/tracks");
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    @Override
    String getPrimaryTableName() {
        return "tracks";
    }

    public interface Columns extends BaseColumns {

        /**
         * Replaces the inherited "_id" with a qualified name, so _id from a joined table cannot
         * clash with it.
         */
        String _ID = "tracks._id";

        String TRACK_ID = "tracks.track_id";

        String NAME = "tracks.name";

        String COLOR = "tracks.color";

        String POSITION = "tracks.position";

    }

}
