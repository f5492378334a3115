/*
 * Stand-in for the phone's storage provider (the system picker's documents provider), which the
 * Android host here lacks. It serves the documents contract over local files, whose paths are the
 * document ids: just what DocumentFile's tree files reach, a document's query, creating a document
 * in a folder and opening one. It is a plain ContentProvider because DocumentsProvider answers
 * only the Bundle form of query, which the host's ContentResolver does not use.
 */
package ro.alrezo.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class LocalDocumentsProvider extends ContentProvider {
    /** DocumentsContract's names for the create call, its argument and its answer. */
    private static final String CREATE_DOCUMENT = "android:createDocument", EXTRA_URI = "uri";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        File file = new File(DocumentsContract.getDocumentId(uri));
        if (!file.exists()) return null;
        MatrixCursor cursor = new MatrixCursor(projection);
        cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, file.getPath())
                .add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : getType(uri))
                .add(Document.COLUMN_DISPLAY_NAME, file.getName())
                .add(Document.COLUMN_FLAGS, file.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE
                        : Document.FLAG_SUPPORTS_WRITE | Document.FLAG_SUPPORTS_DELETE)
                .add(Document.COLUMN_SIZE, file.length());
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!CREATE_DOCUMENT.equals(method)) return null;
        Uri parent = extras.getParcelable(EXTRA_URI);
        File file = new File(DocumentsContract.getDocumentId(parent), extras.getString(Document.COLUMN_DISPLAY_NAME));
        try {
            if (!file.createNewFile()) throw new IllegalStateException("Există deja: " + file);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Bundle out = new Bundle();
        out.putParcelable(EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(parent, file.getPath()));
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return "application/octet-stream";
    }

    /** The documents contract writes through call and openFile, never through these. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }
}
