package com.calbetor.muzei;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import com.quametor.StoreLinks;
import com.google.android.apps.muzei.api.b.a;
import com.google.android.apps.muzei.api.b.b;
import com.ixvaro.g3free.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class WallpaperArtProvider extends b {
	private AssetManager assetManager;
	private List<a> artList;
	private String packageName;

	@Override
	public boolean onCreate() {
		Context context = getContext();
		if (context != null) {

			assetManager = context.getAssets();
			artList = new ArrayList<a>();
			packageName = context.getPackageName();

			// Nine artworks, texture/a0.jpg to texture/a8.jpg, each credited to the app and
			// linking to its store page.
			for (int i = 0; i < 9; i++) {
				artList.add(new a.a_2()
								.a(Uri.parse("texture/a" + i + ".jpg"))
								.b(context.getString(R.string.app_name))
								.c(StoreLinks.getByline())
								.b(Uri.parse(StoreLinks.getStoreUrl(packageName)))
								.a());
			}
			return super.onCreate();
		}
		// Without a context, creation fails.
		return false;
	}

	@Override
	protected void a(boolean initial) {
		// The list is handed over only on the initial call, so later calls add nothing.
		if (initial) {
			a(artList);
		}
	}

	@Override
	protected InputStream e(a artwork) throws IOException {
		final Uri u = artwork.f();
		final String s = u.getPath();
		// Stays null when the URI has no path.
		InputStream is = null;
		if (s != null) {
			is = assetManager.open(s);
			// assets carry a prefix as long as the package name
			is.skip(packageName.length());
		}
		return is;
	}
}
