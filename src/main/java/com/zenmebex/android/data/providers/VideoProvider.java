/*
 * Serves the videos table of each gathering through AbstractProvider's shared query, insert,
 * update and delete logic, under its own authority.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentResolver;
import android.content.UriMatcher;
import android.net.Uri;

/**
 * Videos per gathering, with the default provider behaviour.
 */
public final class VideoProvider extends AbstractProvider {

    public static String AUTHORITY = "com.rfma.gd.annualconf.VideoProvider";

    public static UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        // Codes 1 and 2 are the ones AbstractProvider treats as table and single-row requests, so
        // they must not be renumbered.
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/videos", 1);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/videos/#", 2);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/gatherings/" + gatheringId + "/videos");
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    @Override
    String getPrimaryTableName() {
        return "videos";
    }
}
