/*
 * Queries the art provider through a ContentResolver and checks that it lists nine backgrounds,
 * each titled with the app name, credited with the byline and linked to the store page, and that
 * each row's image matches drawables a0 to a8 in order. A second query must return the same nine
 * rows, and ReplaceArtSource must refuse to bind.
 */
package com.calbetor.muzei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.ixvaro.g3free.Host;
import com.ixvaro.g3free.R;
import com.quametor.StoreLinks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MuzeiTest {

    @Test
    public void muzeiGetsTheNineBackgroundsOnce() throws Exception {
        Context context = Host.context();
        Robolectric.setupContentProvider(WallpaperArtProvider.class);
        ContentResolver resolver = context.getContentResolver();
        Uri provider = Uri.parse("content://com.ixvaro.g3free.muzei");
        Cursor art = resolver.query(provider, null, null, null, null);
        assertEquals(9, art.getCount());
        // Row i is compared with drawable "a" + i, so the rows must come in that order.
        for (int i = 0; art.moveToNext(); i++) {
            assertEquals(context.getString(R.string.app_name), art.getString(1));
            assertEquals(StoreLinks.getByline(), art.getString(2));
            assertEquals(StoreLinks.getStoreUrl(context.getPackageName()), art.getString(3));
            // Column 0 is appended to the provider URI to open the row's image.
            int shown = BitmapFactory.decodeStream(
                    resolver.openInputStream(Uri.withAppendedPath(provider, art.getString(0)))).getPixel(9, 9);
            int thumb = BitmapFactory.decodeResource(context.getResources(), context.getResources()
                    .getIdentifier("a" + i, "drawable", context.getPackageName())).getPixel(9, 9);
            // Only the colour at pixel (9, 9) is compared, within 6 per channel.
            assertEquals(Color.red(thumb), Color.red(shown), 6);
            assertEquals(Color.green(thumb), Color.green(shown), 6);
            assertEquals(Color.blue(thumb), Color.blue(shown), 6);
        }
        // Querying again adds no rows.
        assertEquals(9, resolver.query(provider, null, null, null, null).getCount());
    }

    @Test
    public void replaceArtSourceCannotBeBound() {
        assertNull(Robolectric.setupService(ReplaceArtSource.class).onBind(new Intent()));
    }
}
