/*
 * Serves the features table of each gathering through AbstractProvider's shared logic. Besides the
 * table URI it builds single-row URIs, which FeatureActivity uses to read one feature's label.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.UriMatcher;
import android.net.Uri;

/**
 * The features of each gathering; FeatureActivity reads one row by its id.
 */
public class FeatureProvider extends AbstractProvider {

    public static String AUTHORITY = "com.rfma.gd.annualconf.FeatureProvider";

    public static UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        // Code 2 makes AbstractProvider add _id = ? with the last path segment, so a row URI
        // returns only that feature.
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/features", 1);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/features/#", 2);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/gatherings/" + gatheringId + "/features");
    }

    public static Uri getContentUri(long gatheringId, long id) {
        // Produces gatherings/{gatheringId}/features/{id}, which matches code 2.
        return ContentUris.withAppendedId(getContentUri(gatheringId), id);
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    @Override
    String getPrimaryTableName() {
        return "features";
    }
}
