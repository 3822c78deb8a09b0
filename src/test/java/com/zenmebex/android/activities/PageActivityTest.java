/*
 * Runs PageActivity under Robolectric against the real providers. setUp makes gathering 12 active,
 * adds features 1 to 3 labelled by id, and adds pages for features 1 and 2 only. Each test starts
 * the activity with a feature_id extra and checks the title, the HTML given to the WebView and the
 * last log line tracked under FeatureActivity's tag. Feature 3, which has no page, must leave the
 * WebView unloaded yet stay titled and tracked, also after recreation.
 */
package com.zenmebex.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.zenmebex.android.R;
import com.zenmebex.android.data.providers.FeatureProvider;
import com.zenmebex.android.data.providers.PageProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PageActivityTest {

    private static final long GATHERING = 12;

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Before
    public void setUp() {
        // commit writes synchronously, so getActiveGathering already reads 12 when the first
        // activity starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putLong("active_gathering_id", GATHERING).commit();
        // Features 1 to 3 exist, but only 1 and 2 get a page below, which is the gap the
        // blank-page test relies on.
        for (long feature = 1; feature <= 3; feature++) {
            ContentValues values = new ContentValues();
            values.put("_id", feature);
            values.put("type", "pages");
            values.put("label", "Label " + feature);
            resolver.insert(FeatureProvider.getContentUri(GATHERING), values);
        }
        for (long feature = 1; feature <= 2; feature++) {
            ContentValues values = new ContentValues();
            values.put("feature_id", feature);
            values.put("body", "<p>Body " + feature + "</p>");
            resolver.insert(PageProvider.getContentUri(GATHERING), values);
        }
    }

    private ActivityController<PageActivity> start(long featureId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageActivity.class).putExtra("feature_id", featureId);
        // setup drives create, start and resume, and idling the main looper lets posted work
        // finish before the assertions run.
        ActivityController<PageActivity> controller = Robolectric.buildActivity(PageActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private String lastTrackedView() {
        // Takes the newest line under the tag, so each check sees the view tracked by the most
        // recent start.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(FeatureActivity.LOG_TAG);
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void showsEachPageOfTheActiveGatheringAndTracksIt() {
        for (long feature = 1; feature <= 2; feature++) {
            PageActivity activity = start(feature).get();
            WebView body = activity.findViewById(R.id.page_body);

            assertEquals("Label " + feature, activity.getTitle().toString());
            assertEquals("<p>Body " + feature + "</p>", shadowOf(body).getLastLoadDataWithBaseURL().data);
            // The expected path ends with the active gathering 12 and the feature id.
            assertEquals("screen=pages/show title=Label " + feature + " path=/apps/2652/gatherings/12/pages/" + feature, lastTrackedView());
        }
    }

    @Test
    public void staysBlankWithoutAPageAndIsStillTracked() {
        ActivityController<PageActivity> controller = start(3);

        assertNull(shadowOf((WebView) controller.get().findViewById(R.id.page_body)).getLastLoadDataWithBaseURL());
        assertEquals("screen=pages/show title=Label 3 path=/apps/2652/gatherings/12/pages/3", lastTrackedView());
        // Rebuilds the activity to check that the title still comes from the feature row after
        // recreation.
        controller.recreate();
        assertEquals("Label 3", controller.get().getTitle().toString());
    }
}
