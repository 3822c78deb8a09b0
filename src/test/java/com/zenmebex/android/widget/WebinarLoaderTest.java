/*
 * A test of WebinarLoader's asyncRequest against a MockWebServer. It checks that the request is a
 * GET to the given URL and carries an Authorization header with a hex HMAC-SHA256 signature and a
 * UTC timestamp. It then recomputes that signature with the same secret and compares the two.
 */
package com.zenmebex.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HexFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class WebinarLoaderTest {

    @Test
    public void signsThePathAndTimestampOfEachRequest() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("[]"));
        server.start();
        // Hands the body from OkHttp's callback thread to the test thread, or carries the failure.
        CompletableFuture<String> body = new CompletableFuture<>();
        // Truncated to whole seconds because the header's timestamp has second precision;
        // otherwise a timestamp taken in the same second could parse as earlier than this.
        Date before = new Date(System.currentTimeMillis() / 1000 * 1000);

        WebinarLoader.getInstance(RuntimeEnvironment.getApplication()).asyncRequest(
            server.url("/api/webinars?page=2").toString(), "s3cret", new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    body.completeExceptionally(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    body.complete(response.body().string());
                }
            });

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("[]", body.get(10, TimeUnit.SECONDS));
        server.shutdown();
        assertEquals("GET", request.getMethod());
        assertEquals("/api/webinars?page=2", request.getPath());
        // Sixty-four lowercase hex digits are the 32 bytes of a SHA-256 MAC.
        Matcher header = Pattern.compile("HMAC-SHA256 Signature=([0-9a-f]{64}), Timestamp=(\\S+)").matcher(request.getHeader("Authorization"));
        assertTrue(request.getHeader("Authorization"), header.matches());

        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date timestamp = iso.parse(header.group(2));
        assertTrue(!timestamp.before(before) && !timestamp.after(new Date()));

        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("s3cret".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        // The signed text is the method, a space, the path without its query (so "page=2" is not
        // signed), a space, the timestamp exactly as sent, then two newlines.
        byte[] expected = mac.doFinal(("GET /api/webinars " + header.group(2) + "\n\n").getBytes(StandardCharsets.UTF_8));
        // The header must carry the MAC as lowercase hex, which is what HexFormat.of() produces.
        assertEquals(HexFormat.of().formatHex(expected), header.group(1));
    }
}
