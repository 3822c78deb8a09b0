/*
 * Shows one page feature in a WebView: the feature id comes from the intent if not already set, a
 * loader queries the active gathering's pages table for that feature, and the body of the first
 * row is displayed before the view is tracked. The WebView's own state travels in the activity's
 * saved bundle.
 */
package com.zenmebex.android.activities;

import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.zenmebex.android.data.providers.PageProvider;
import com.zenmebex.android.databinding.PageViewBinding;
import com.zenmebex.android.util.WebViews;

import java.util.Locale;

public class PageActivity extends FeatureActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private PageViewBinding binding;

    public PageActivity() {
        super(0L, "pages", false);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // if no feature id was set, load it from the intent
        if (featureId == 0L) {
            // With no such extra, featureId stays 0.
            featureId = getIntent().getLongExtra("feature_id", 0L);
        }
        super.onCreate(bundle);

        binding = PageViewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setTitle(getFeature().getLabel());
        WebViews.setupWebView(this, binding.pageBody);

        getLoaderManagerInstance().initLoader(generateLoaderId(), getIntent().getExtras(), this);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The WebView's state goes into the same bundle the activity saves, and
        // onRestoreInstanceState reads it back from there.
        binding.pageBody.saveState(bundle);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        binding.pageBody.restoreState(bundle);
    }

    @Override
    String getTrackingScreen() {
        return String.format("%s/show", featureType);
    }

    @Override
    String getTrackingTitle() {
        return String.valueOf(getTitle());
    }

    @Override
    String getTrackingPath() {
        // Locale.US keeps the numbers in ASCII digits; gathering 7 and feature 42 give
        // /apps/2652/gatherings/7/pages/42.
        return String.format(Locale.US, "/apps/%d/gatherings/%d/pages/%d",
            2652, getActiveGathering().getId(), featureId);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        String[] projection = new String[] {"_id", "body"};
        // Selects rows whose feature_id equals featureId, bound as a parameter, in no set order.
        return new CursorLoader(this, PageProvider.getContentUri(getActiveGathering().getId()), projection, "feature_id = ?", new String[] {String.valueOf(featureId)}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor.moveToFirst()) {
            // Index 1 is body, the second projection column; an empty cursor displays nothing, but
            // trackView still runs.
            WebViews.displayFragment(this, binding.pageBody, cursor.getString(1));
        }
        trackView();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) { }
}
