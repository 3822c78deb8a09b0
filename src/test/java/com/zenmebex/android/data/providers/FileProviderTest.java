/*
 * Exercises the app's FileProvider helpers under Robolectric. Creating an image URI must make an
 * empty jpg in the external pictures folder that maps back to the same File, while an unknown name
 * fails. Moving a cached file into the pictures folder must keep its bytes and extension and
 * delete the source. Each test first clears androidx's static root cache, so paths from earlier
 * tests do not leak in.
 */
package com.zenmebex.android.data.providers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FileProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void forgetRootsOfEarlierTests() throws Exception {
        // androidx's FileProvider keeps the roots of the first app it saw; each test has new folders.
        Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so reflection must make it accessible before the map
        // can be cleared.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void createsAnImageFileBehindAProviderUri() throws Exception {
        Uri uri = FileProvider.getUriForImageFile(context);
        File file = FileProvider.getImageFileForUri(context, uri);

        assertEquals("content://com.rfma.gd.annualconf.fileprovider/pictures/" + file.getName(), uri.toString());
        assertTrue(file.getName().matches("GD_\\d{8}_\\d{6}_.*\\.jpg"));
        assertEquals(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), file.getParentFile());
        // A length of 0 shows the file is created empty, before anything is written into it.
        assertEquals(0, file.length());
        // A URI naming a file that does not exist fails instead of returning a File.
        assertThrows(FileNotFoundException.class,
            () -> FileProvider.getImageFileForUri(context, Uri.parse("content://com.rfma.gd.annualconf.fileprovider/pictures/missing.jpg")));
    }

    @Test
    public void movesAFileIntoThePictures() throws Exception {
        File from = new File(context.getCacheDir(), "photo.png");
        Files.write(from.toPath(), new byte[] {1, 2, 3});

        Uri uri = FileProvider.moveFileToPictures(context, Uri.fromFile(from));
        File moved = FileProvider.getImageFileForUri(context, uri);

        assertFalse(from.exists());
        assertTrue(moved.getName().endsWith(".png"));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(moved.toPath()));
        // A second move of the same source fails because the first move deleted it.
        assertThrows(FileNotFoundException.class, () -> FileProvider.moveFileToPictures(context, Uri.fromFile(from)));
    }
}
