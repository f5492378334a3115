/*
 * Moves bytes between content URIs and app-owned files. copyUriToCache streams a picked document
 * into the cache directory, getOutputDir supplies an app-specific output folder, and publish
 * copies a finished file into the document tree whose URI is saved under "output_uri" in the
 * "prefs" preferences. publish returns null when no tree is saved, the tree is unusable or
 * read-only, or the file cannot be created; it throws only when the byte copy fails.
 */
package ro.alrezo.fileconverter.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {
    private FileUtils() {}

    public static File getOutputDir(Context context) {
        File directory = new File(context.getExternalFilesDir(null), "ALREZO CONVERTER");
        // An existing folder is reused; the folder is created on first use, and a failed mkdirs
        // becomes an unchecked exception rather than a null return.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IllegalStateException("Nu pot crea folderul");
        }
        return directory;
    }

    public static File copyUriToCache(Context context, Uri uri, String prefix) throws IOException {
        String extension = "";
        try (Cursor cursor = context.getContentResolver().query(
                uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(0);
                int dot = name == null ? -1 : name.lastIndexOf('.');
                // Only a dot within the last 11 characters counts as an extension; for example
                // "scan.jpeg" gives ".jpeg", while a name with no dot leaves the extension empty.
                // Characters other than letters, digits and dots are then stripped.
                if (dot >= 0 && name.length() - dot < 12) {
                    extension = name.substring(dot).replaceAll("[^A-Za-z0-9.]", "");
                }
            }
        } catch (Exception ignored) {}
        // The name is only prefix plus extension, so reusing a prefix overwrites the earlier
        // cached copy.
        File file = new File(context.getCacheDir(), prefix + extension);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new FileNotFoundException("Nu pot deschide fișierul");
            }
            byte[] buffer = new byte[16384];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        }
        return file;
    }

    public static Uri publish(Context context, File input) {
        String uriText = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                .getString("output_uri", null);
        if (uriText == null) {
            return null;
        }
        DocumentFile tree = DocumentFile.fromTreeUri(context, Uri.parse(uriText));
        if (tree == null || !tree.canWrite()) {
            return null;
        }
        String name = input.getName();
        // The MIME type comes from the name's suffix alone, and any unlisted suffix is published
        // as plain text.
        String type = name.endsWith(".pdf") ? "application/pdf"
                : name.endsWith(".docx")
                ? "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                : name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".webp") ? "image/webp"
                : name.endsWith(".zip") ? "application/zip" : "text/plain";
        DocumentFile target = tree.createFile(type, name);
        if (target == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(input);
             OutputStream out = context.getContentResolver().openOutputStream(target.getUri())) {
            if (out == null) {
                throw new IOException("Nu se poate scrie în folder");
            }
            byte[] buffer = new byte[16384];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            // Copy failures become an unchecked exception, unlike the null returns above, so
            // callers must handle both outcomes.
            throw new IllegalStateException("Export eșuat: " + e.getMessage(), e);
        }
        return target.getUri();
    }
}
