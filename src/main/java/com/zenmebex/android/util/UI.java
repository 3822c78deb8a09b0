package com.zenmebex.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public final class UI {

    private UI() { }

    /**
     * Returns the decoded bitmap, or null when the bytes are no image.
     */
    public static Bitmap decodeStream(InputStream in, BitmapFactory.Options options) {
        // No padding rect is requested; the caller keeps the stream and must close it.
        return BitmapFactory.decodeStream(in, null, options);
    }
}
