/*
 * A text view that downloads an image from a URL through the shared ImageLoader and shows it as
 * its left compound drawable, sized and optionally circular. setImageURL tags the view with the
 * URL and keeps the returned Call, so detaching the view cancels the request. The network
 * callbacks decode or fail off the main thread, then post to the main looper. There the result is
 * applied only if the tag still equals the requested URL, so a newer setImageURL wins over an
 * older one. onImageLoadFinished installs the drawable and then runs the optional finish callback.
 */
package com.zenmebex.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.zenmebex.android.util.Log;
import com.zenmebex.android.util.UI;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class WebTextImageView extends AppCompatTextView {

    static final String LOG_TAG = "com.rfma.gd.annualconf." + WebTextImageView.class.getSimpleName();
    /**
     * Holds only the latest request, since each setImageURL overwrites it, so detaching cancels
     * that one alone.
     */
    private Call call;
    /**
     * Runs on the main thread after each load that is still current, even when no bitmap was
     * decoded.
     */
    private Runnable onLoadFinished;

    public WebTextImageView(Context context) {
        super(context);
    }

    public WebTextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebTextImageView(Context context, Drawable left) {
        super(context);
        // The drawable needs bounds set beforehand, because setCompoundDrawables uses a drawable's
        // existing bounds; a loaded image later replaces it.
        setCompoundDrawables(left, null, null, null);
    }

    public void setOnLoadFinished(Runnable onLoadFinished) {
        this.onLoadFinished = onLoadFinished;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (call != null) {
            ImageLoader.getInstance(getContext()).cancelRequest(call);
        }
    }

    public void setImageURL(final String url) {
        setImageURL(url, 0, 0, false);
    }

    public void setImageURL(final String url, boolean circle) {
        setImageURL(url, 0, 0, circle);
    }

    public void setImageURL(final String url, final int specifiedH, final int specifiedW) {
        setImageURL(url, specifiedH, specifiedW, false);
    }

    public void setImageURL(final String url, final int specifiedH, final int specifiedW, final boolean circle) {
        // The tag records which URL the view currently wants, so a result for an earlier URL, such
        // as in a reused list row, is ignored when it arrives.
        setTag(url);
        call = ImageLoader.getInstance(getContext()).asyncRequest(
                url,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e(LOG_TAG, "Unexpected response "+e.getMessage());
                        // A failed request finishes without an image, as an error response does;
                        // one cancelled by detaching the view finishes nothing.
                        if (call.isCanceled()) return;
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (url.equals(getTag())) onImageLoadFinished(null, specifiedH, specifiedW, circle);
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // do not touch UI from here
                        if (!response.isSuccessful()) {
                            Log.e(LOG_TAG, "Unexpected response "+response.code());
                        }

                        InputStream in = response.body().byteStream();
                        // Decoding happens here on the network thread so the main thread only
                        // receives the finished bitmap.
                        final Bitmap bmp = UI.decodeStream(in, null);
                        if (in!=null) in.close();

                        Runnable r = () -> {
                            // A stale or untagged result is dropped entirely, so onLoadFinished is
                            // not run for it.
                            if (getTag()==null || !getTag().toString().equals(url)) return;
                            onImageLoadFinished(bmp, specifiedH, specifiedW, circle);
                        };
                        new Handler(Looper.getMainLooper()).post(r);
                    }
                }
        );
    }

    private void onImageLoadFinished(Bitmap bmp, final int specifiedH, final int specifiedW, boolean circle) {
        if (bmp != null) {
            // A size of zero or less falls back to the bitmap's own, each axis separately: a
            // 200x100 bitmap with specifiedH 48 and specifiedW 0 gets bounds 200 wide and 48 high.
            final int h = specifiedH > 0 ? specifiedH : bmp.getHeight();
            final int w = specifiedW > 0 ? specifiedW : bmp.getWidth();

            RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(getResources(), bmp);
            // Bounds are set here because setCompoundDrawables does not size the drawable itself.
            roundDrawable.setBounds(0, 0, w, h);
            roundDrawable.setCircular(circle);
            setCompoundDrawables(roundDrawable, null, null, null);
        }
        if (onLoadFinished != null) {
            onLoadFinished.run();
        }
    }
}
