// Stand-in for the Muzei API's art provider base (the library is not served here; Muzei, its host,
// is another app): a ContentProvider that keeps the artworks the app hands to addArtwork, asks the
// app for art with onLoadRequested(initial) when Muzei queries it (initial: it holds none yet),
// answers with the artworks' columns (row _id, title, byline, webUri, the artwork's Uri) and opens
// content://<authority>/<_id> from the app's openFile(artwork) stream, copied to a finished file first.
package com.google.android.apps.muzei.api.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public abstract class MuzeiArtProvider extends ContentProvider {
    /**
     * Kept only in memory, so lost with the process; the Muzei API stores artworks in a database.
     */
    private final List<Artwork> artworks = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Muzei asks for art. */
    protected abstract void onLoadRequested(boolean initial);

    /** The artwork's image. */
    protected abstract InputStream openFile(Artwork artwork) throws IOException;

    protected final void addArtwork(Iterable<Artwork> list) {
        for (Artwork artwork : list) {
            artworks.add(artwork);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        onLoadRequested(artworks.isEmpty());
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "title", "byline", "webUri", "uri"});
        for (int i = 0; i < artworks.size(); i++) {
            Artwork art = artworks.get(i);
            cursor.addRow(new Object[] {i, art.title, art.byline, art.webUri, art.uri});
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getCacheDir(), "muzei_" + uri.getLastPathSegment());
        try (InputStream in = openFile(artworks.get(Integer.parseInt(uri.getLastPathSegment())))) {
            if (in == null) {
                throw new FileNotFoundException(uri.toString());
            }
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ex) {
            throw new FileNotFoundException(ex.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
