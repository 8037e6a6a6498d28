/*
 * Serves files by absolute path for tests that hand another app's file to an activity. share
 * registers the provider under host.files and builds a content URI whose path is the file's own
 * path. getType guesses the MIME type from the file name. openFile opens the file read-only,
 * refusing paths under external storage when the caller lacks read permission. Query, insert,
 * delete and update change nothing.
 */
package com.ixvaro.g3free;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;

/**
 * Another app's files, the host's part for "Set as": content://host.files/PATH is the file at PATH,
 * typed by its extension; on external storage it needs READ_EXTERNAL_STORAGE.
 */
public class OtherAppFiles extends ContentProvider {

    public static Uri share(File file) {
        Robolectric.setupContentProvider(OtherAppFiles.class, "host.files");
        return Uri.parse("content://host.files" + file.getAbsolutePath());
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for an extension the JDK's table does not know.
        return URLConnection.guessContentTypeFromName(uri.getPath());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // 0 is PackageManager.PERMISSION_GRANTED; any other result throws SecurityException naming
        // the path.
        if (uri.getPath().startsWith(Environment.getExternalStorageDirectory().getPath())
                && getContext().checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
            throw new SecurityException(uri.getPath());
        }
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String where, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] args) {
        return 0;
    }
}
