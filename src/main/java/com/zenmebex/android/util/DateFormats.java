package com.zenmebex.android.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public final class DateFormats {

    private DateFormats() { }

    /**
     * The server's timestamps: ISO 8601 in UTC. A new format each call, as DateFormat is not
     * thread-safe.
     */
    public static DateFormat getServerFormat() {
        // The quoted Z neither writes nor reads an offset; the UTC zone set next makes it mean
        // UTC. Locale.US keeps ASCII digits.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
