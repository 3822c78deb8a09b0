/*
 * Drives the providers through Robolectric's ContentResolver and checks their shared behaviour.
 * The helpers build string-valued rows, read one column into a list and collect notified URIs in
 * order. The tests cover separate databases per gathering, selections, sorting and row URIs,
 * joins, the liked columns, insert results and notifications, errors for unmatched URIs, replacing
 * inserts, update and delete counts, likes kept while awaiting upload, and link tables notifying
 * their parent tables.
 */
package com.zenmebex.android.data.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2)
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        return values;
    }

    private List<String> column(Uri uri, String column, String selection, String[] args, String sortOrder) {
        List<String> result = new ArrayList<>();
        // getString gives null for NULL cells, which the liked check relies on, and
        // try-with-resources closes the cursor.
        try (Cursor cursor = resolver.query(uri, new String[] {column}, selection, args, sortOrder)) {
            while (cursor.moveToNext())
                result.add(cursor.getString(0));
        }
        return result;
    }

    private List<Uri> notified() {
        List<Uri> uris = new ArrayList<>();
        // Lists every URI notified since the test began, in order, through Robolectric's shadow
        // resolver.
        for (ShadowContentResolver.NotifiedUri notifiedUri : shadowOf(resolver).getNotifiedUris())
            uris.add(notifiedUri.uri);
        return uris;
    }

    @Test
    public void eachGatheringHasItsOwnDatabase() {
        resolver.insert(PageProvider.getContentUri(7), values("feature_id", 1, "body", "seven"));

        assertEquals(List.of("seven"), column(PageProvider.getContentUri(7), "body", null, null, null));
        // Gathering 8 has its own empty database and does not see gathering 7's row.
        assertEquals(List.of(), column(PageProvider.getContentUri(8), "body", null, null, null));
    }

    @Test
    public void queryTakesSelectionSortAndSingleRowUris() {
        Uri tracks = TrackProvider.getContentUri(1);
        resolver.insert(tracks, values("_id", 1, "name", "B", "position", 2));
        resolver.insert(tracks, values("_id", 2, "name", "A", "position", 1));
        resolver.insert(tracks, values("_id", 3, "name", "C", "position", 3));

        // position < 3 keeps B and A, and sorting by position puts A first.
        assertEquals(List.of("A", "B"), column(tracks, TrackProvider.Columns.NAME, "position < ?", new String[] {"3"}, TrackProvider.Columns.POSITION));
        assertEquals(List.of("C"), column(ContentUris.withAppendedId(tracks, 3), TrackProvider.Columns.NAME, null, null, null));
        try (Cursor cursor = resolver.query(tracks, null, null, null, null)) {
            assertEquals(tracks, cursor.getNotificationUri());
        }
    }

    @Test
    public void eventVideosAreJoinedWithVideos() {
        resolver.insert(VideoProvider.getContentUri(1), values("_id", 5, "title", "Keynote"));
        resolver.insert(EventVideoProvider.getContentUri(1), values("event_id", 9, "video_id", 5));
        resolver.insert(EventVideoProvider.getContentUri(1), values("event_id", 9, "video_id", 6));

        // A single expected title means the link to the absent video 6 produces no row after the
        // join.
        assertEquals(List.of("Keynote"), column(EventVideoProvider.getContentUri(1), "videos.title", "event_id = ?", new String[] {"9"}, null));
    }

    @Test
    public void likedGivesTheActiveLikeOfTheSameKind() {
        for (int id = 1; id <= 3; id++)
            resolver.insert(SocialObjectProvider.getContentUri(1), values("_id", id, "kind", "post"));
        resolver.insert(LikeProvider.getContentUri(1), values("entity_id", 1, "kind", "post"));
        resolver.insert(LikeProvider.getContentUri(1), values("entity_id", 2, "kind", "photo"));
        resolver.insert(LikeProvider.getContentUri(1), values("entity_id", 3, "kind", "post", "removed_at", "2026-01-01"));

        // In _id order, object 1 has an active post like, object 2's like is a photo, and object
        // 3's post like has removed_at set, so only object 1 reads as liked.
        assertEquals(Arrays.asList("1", null, null), column(SocialObjectProvider.getContentUri(1), SocialObjectProvider.Columns.LIKED, null, null, "_id"));
        assertEquals(List.of("0"), column(SocialObjectProvider.getContentUri(1, 1), SocialObjectProvider.Columns.NOT_LIKED, null, null, null));
    }

    @Test
    public void insertReturnsTheRowUriAndNotifies() {
        Uri pages = PageProvider.getContentUri(1);
        Uri row = resolver.insert(pages, values("body", "a"));

        assertEquals(PageProvider.getContentUri(1, ContentUris.parseId(row)), row);
        // The insert notifies the table URI, not the row URI it returns.
        assertEquals(List.of(pages), notified());
        assertEquals(2, resolver.bulkInsert(pages, new ContentValues[] {values("body", "b"), values("body", "c")}));
        // Bodies come back in insertion order because _id grows with each insert.
        assertEquals(List.of("a", "b", "c"), column(pages, "body", null, null, "_id"));
    }

    @Test
    public void unmatchedUrisFailNamingTheUri() {
        // PageProvider's authority with a tracks path matches no pattern; the row URI below
        // matches but refuses inserts.
        Uri unknown = Uri.parse("content://" + PageProvider.AUTHORITY + "/gatherings/1/tracks");
        Uri page = PageProvider.getContentUri(1, 4);

        assertTrue(assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null))
            .getMessage().contains(unknown.toString()));
        assertTrue(assertThrows(IllegalArgumentException.class, () -> resolver.insert(page, values("body", "a")))
            .getMessage().contains(page.toString()));
    }

    @Test
    public void replacingProvidersOverwriteRowsWithTheSameKey() {
        Uri likes = LikeProvider.getContentUri(1);
        resolver.insert(likes, values("_id", 1, "kind", "post"));
        // The second insert with _id 1 overwrites the first instead of failing on the key.
        resolver.insert(likes, values("_id", 1, "kind", "photo"));
        Uri media = MediaObjectProvider.getContentUri(1);
        resolver.insert(media, values("_id", 1, "url", "a"));

        // bulkInsert counts both rows, replacing media row 1's url with b and adding row 2.
        assertEquals(2, resolver.bulkInsert(media, new ContentValues[] {values("_id", 1, "url", "b"), values("_id", 2, "url", "c")}));
        assertEquals(List.of("photo"), column(likes, "kind", null, null, null));
        assertEquals(List.of("b", "c"), column(media, "url", null, null, "_id"));
    }

    @Test
    public void updateAndDeleteActOnTheSelectionOrOneRow() {
        Uri events = EventProvider.getContentUri(1);
        for (String title : new String[] {"a", "b", "c"})
            resolver.insert(events, values("title", title));
        // Counts the notifications from the inserts, so the last check sees only those from the
        // update and delete calls.
        int inserted = notified().size();

        // Titles a and b differ from c, so two rows change.
        assertEquals(2, resolver.update(events, values("title", "x"), "title != ?", new String[] {"c"}));
        assertEquals(1, resolver.update(ContentUris.withAppendedId(events, 3), values("title", "y"), null, null));
        assertEquals(1, resolver.delete(ContentUris.withAppendedId(events, 1), null, null));
        assertEquals(List.of("x", "y"), column(events, "title", null, null, "_id"));
        // Each of the three writes changed rows, so each added one notification.
        assertEquals(inserted + 3, notified().size());
    }

    @Test
    public void likesAwaitingUploadAreNotDeleted() {
        Uri likes = LikeProvider.getContentUri(1);
        resolver.insert(likes, values("_id", 1, "kind", "post"));
        resolver.insert(likes, values("_id", 2, "kind", "post", "dirty_at", "2026-01-01"));
        resolver.insert(likes, values("_id", 3, "kind", "photo"));

        // Of the two post likes only row 1 has no dirty_at, so one row goes, and row 2 and photo
        // row 3 stay.
        assertEquals(1, resolver.delete(likes, "kind = ?", new String[] {"post"}));
        assertEquals(List.of("2", "3"), column(likes, "_id", null, null, "_id"));
    }

    @Test
    public void linkTablesAlsoNotifyTheirParents() {
        resolver.insert(EventSurveyProvider.getContentUri(3), values("event_id", 1, "survey_id", 2));
        resolver.insert(EventTrackProvider.getContentUri(3), values("event_id", 1, "track_id", 2));
        resolver.insert(VideoTermProvider.getContentUri(3), values("video_id", 1, "term_id", 2));

        // Each link-table insert notifies its own URI and then its parent's table URI, in that
        // order.
        assertEquals(List.of(EventSurveyProvider.getContentUri(3), EventProvider.getContentUri(3),
            EventTrackProvider.getContentUri(3), EventProvider.getContentUri(3),
            VideoTermProvider.getContentUri(3), VideoProvider.getContentUri(3)), notified());
    }
}
