/*
 * Offers nine bundled JPEG assets as Muzei artwork. onCreate builds one Artwork each for
 * texture/a0.jpg through texture/a8.jpg, titled with the app name and carrying the StoreLinks
 * byline and store link. onLoadRequested adds the list only on the initial load. openFile opens
 * the asset named by the artwork URI's path and skips the leading bytes before returning the
 * stream.
 */
package com.calbetor.muzei;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import com.quametor.StoreLinks;
import com.google.android.apps.muzei.api.provider.Artwork;
import com.google.android.apps.muzei.api.provider.MuzeiArtProvider;
import com.ixvaro.g3free.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class WallpaperArtProvider extends MuzeiArtProvider {
	private AssetManager assetManager;
	private List<Artwork> artList;
	private String packageName;

	@Override
	public boolean onCreate() {
		Context context = getContext();
		if (context != null) {

			assetManager = context.getAssets();
			artList = new ArrayList<Artwork>();
			packageName = context.getPackageName();

			for (int i = 0; i < 9; i++) {
				artList.add(new Artwork.Builder()
								.persistentUri(Uri.parse("texture/a" + i + ".jpg"))
								.title(context.getString(R.string.app_name))
								.byline(StoreLinks.getByline())
								.webUri(Uri.parse(StoreLinks.getStoreUrl(packageName)))
								.build());
			}
			return super.onCreate();
		}
		// Without a context no assets or artwork are set up, and false reports that the provider
		// did not start.
		return false;
	}

	@Override
	protected void onLoadRequested(boolean initial) {
		if (initial) {
			addArtwork(artList);
		}
	}

	@Override
	protected InputStream openFile(Artwork artwork) throws IOException {
		final Uri u = artwork.getPersistentUri();
		final String s = u.getPath();
		InputStream is = null;
		// A URI with no path yields a null stream.
		if (s != null) {
			is = assetManager.open(s);
			// assets carry a prefix as long as the package name
			is.skip(packageName.length());
		}
		return is;
	}
}
