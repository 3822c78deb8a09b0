package com.zenmebex.android.data.providers;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A wrapper for the androidx {@link androidx.core.content.FileProvider} that dictates the
 * directories to keep temporary/captured images in.
 */
public class FileProvider extends androidx.core.content.FileProvider {

    /**
     * Creates a temp file in `context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)` and
     * returns a content:// URI for the file.
     *
     * @param context for obtaining file context information
     * @return a content:// URI for the file
     * @throws IOException for failure to create the file
     */
    public static Uri getUriForImageFile(@NonNull Context context) throws IOException {
        // Creates an empty .jpg file in the app's pictures directory and returns its URI, for a
        // capture intent to write into.
        return getUriForFile(context, getTempFileForImage(context));
    }

    /**
     * Moves the file referenced by the given {@code fileUri} to be in the application's
     * `getExternalFilesDir(Environment.DIRECTORY_PICTURES)` directory and returns the provider
     * URI for it.
     *
     * @param context for obtaining file context information
     * @param fileUri path to the file to be moved to the FileProvider root directory
     * @return the provider URI for the file {@code fileUri}
     * @throws IOException if the file move fails
     */
    public static Uri moveFileToPictures(@NonNull Context context, Uri fileUri) throws IOException {
        final String fromFilePath = fileUri.getPath();
        File fromFile = new File(fromFilePath);
        if (!fromFile.exists()) {
            // Fails before any temp file is created.
            throw new FileNotFoundException(fromFilePath);
        }

        // Keep the original file's extension for the new timestamped file
        final int extensionIndex = fromFilePath.lastIndexOf('.');
        // Keeps the dot, e.g. "/x/a.b/img.png" gives ".png". A file name without a dot, such as
        // "/x/a.b/img", gives no extension.
        final String extension = extensionIndex > fromFilePath.lastIndexOf('/') ? fromFilePath.substring(extensionIndex) : "";

        final File toFile = createPicturesTempFile(context, extension);
        // The URI is built before the move, so it points to toFile even though that file is still
        // empty.
        final Uri providerUri = getUriForFile(context, toFile);

        // renameTo does not copy, so it can fail when the source is on another filesystem. The
        // empty temp file is then left behind.
        if (!fromFile.renameTo(toFile)) {
            throw new IOException("Could not move file into provider: " + fromFilePath);
        }

        return providerUri;
    }

    /**
     * Calls to {@link #createPicturesTempFile(Context, String)} with a '.jpg' extension.
     *
     * @param context for obtaining file context information
     * @return a temporary file with an ending of `.jpg`
     * @throws IOException for failure to create the file
     */
    private static File getTempFileForImage(Context context) throws IOException {
        return createPicturesTempFile(context, ".jpg");
    }

    /**
     * Gets a "content://" URI for the given image {@code file}, which should be in
     * {@code context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)}.
     *
     * @param context for obtaining file context information
     * @param file the image file
     * @return a URI for the file that's usable by other applications
     */
    private static Uri getUriForFile(Context context, File file) {
        // The authority string has to match the provider entry declared for this app, or
        // getUriForFile throws.
        return getUriForFile(context, "com.rfma.gd.annualconf.fileprovider", file);
    }

    /**
     * Given a provider URI for an image, return the File that corresponds to it.
     *
     * @param context for obtaining file context information
     * @param uri the provider URI for the image
     * @return the file that matches the URI
     */
    public static File getImageFileForUri(@NonNull Context context, Uri uri) throws FileNotFoundException {
        final File picturesRoot = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Only the last path segment is used, so the file must sit directly in the pictures root
        // and not in a subfolder.
        final File result = new File(picturesRoot, uri.getLastPathSegment());
        if (!result.exists()) {
            throw new FileNotFoundException(result.getAbsolutePath());
        }
        return result;
    }

    /**
     * Generates a temp filename based on the current date/time and calls through to
     * {@link #createPicturesTempFile(Context, String, String)} with {@code context} and the new
     * {@code prefix} and the given {@code suffix}.
     *
     * @param context for obtaining file context information
     * @param suffix the suffix for the filename (e.g., ".jpg")
     * @return a temporary file in {@code context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)}
     * @throws IOException for failure to create the file
     * @see #createPicturesTempFile(Context, String, String)
     */
    private static File createPicturesTempFile(Context context, String suffix) throws IOException {
        // Second resolution with the default locale. createTempFile adds a random part, so names
        // made in the same second still differ.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "GD_" + timeStamp + "_";
        return createPicturesTempFile(context, imageFileName, suffix);
    }

    /**
     * Creates a temp file with the given prefix and suffix that resides in {@code context}'s
     * `getExternalFilesDir(Environment.DIRECTORY_PICTURES)` directory.
     *
     * @param context for obtaining file context information
     * @param prefix for the file
     * @param suffix for the filename (e.g., ".jpg")
     * @return a temporary file with the given {@code prefix} and {@code suffix}
     * @throws IOException for failure to create the file
     */
    private static File createPicturesTempFile(Context context, String prefix, String suffix) throws IOException {
        // getExternalFilesDir can return null when storage is unavailable; createTempFile then
        // uses the system temp directory, which lies outside this provider's root.
        return File.createTempFile(prefix, suffix, context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
    }
}
