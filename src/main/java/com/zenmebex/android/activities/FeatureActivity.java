package com.zenmebex.android.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;

import com.zenmebex.android.data.Feature;
import com.zenmebex.android.data.Gathering;
import com.zenmebex.android.data.providers.FeatureProvider;
import com.zenmebex.android.util.Log;

/**
 * Base of the feature screens: loads the feature featureId of the active gathering and tracks
 * the screen's views.
 */
public abstract class FeatureActivity extends AppCompatActivity {

    /**
     * Package-visible so tests can find the tracked-view lines in the log by this tag.
     */
    static final String LOG_TAG = "com.rfma.gd.annualconf." + FeatureActivity.class.getSimpleName();

    protected long featureId;
    protected final String featureType;
    protected final boolean flag;

    private Feature feature;
    private int loaderCount;

    public FeatureActivity(long featureId, String featureType, boolean flag) {
        this.featureId = featureId;
        this.featureType = featureType;
        this.flag = flag;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Reads one row through the single-row URI (code 2); try-with-resources closes the cursor
        // even if reading throws.
        try (Cursor cursor = getContentResolver().query(
                FeatureProvider.getContentUri(getActiveGathering().getId(), featureId),
                new String[] {"label"}, null, null, null)) {
            // When no feature has this id, feature stays null and getFeature returns null.
            if (cursor.moveToFirst()) {
                feature = new Feature(cursor.getString(0));
            }
        }
    }

    public Feature getFeature() {
        return feature;
    }

    /**
     * The gathering whose id the app keeps in its default preferences.
     */
    public Gathering getActiveGathering() {
        // With no id stored, the gathering id is 0.
        return new Gathering(PreferenceManager.getDefaultSharedPreferences(this).getLong("active_gathering_id", 0L));
    }

    public LoaderManager getLoaderManagerInstance() {
        return LoaderManager.getInstance(this);
    }

    /**
     * Ids count up per activity, so a recreated screen asks for the same loaders again.
     */
    public int generateLoaderId() {
        // Pre-increment, so the first id is 1; each new instance starts counting again from 0.
        return ++loaderCount;
    }

    /**
     * No analytics service is reachable, so the view is written to the log.
     */
    public void trackView() {
        Log.i(LOG_TAG, "screen=" + getTrackingScreen() + " title=" + getTrackingTitle() + " path=" + getTrackingPath());
    }

    abstract String getTrackingScreen();

    abstract String getTrackingTitle();

    abstract String getTrackingPath();
}
