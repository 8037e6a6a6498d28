// Stand-in for the Muzei API's artwork (the library is not served here): what an art provider hands
// to Muzei, built with a.a_2; f() is its Uri, the app's own reference to the image.
package com.google.android.apps.muzei.api.b;

import android.net.Uri;

public class a {
    final Uri uri;
    final String title;
    final String byline;
    final Uri webUri;

    private a(a_2 builder) {
        uri = builder.uri;
        title = builder.title;
        byline = builder.byline;
        webUri = builder.webUri;
    }

    public Uri f() {
        return uri;
    }

    /** Builder: a(Uri) the artwork's Uri, b(title), c(byline), b(web Uri), a() builds. */
    public static class a_2 {
        private Uri uri;
        private String title;
        private String byline;
        private Uri webUri;

        public a_2 a(Uri u) {
            uri = u;
            return this;
        }

        public a_2 b(String t) {
            title = t;
            return this;
        }

        public a_2 c(String s) {
            byline = s;
            return this;
        }

        public a_2 b(Uri u) {
            webUri = u;
            return this;
        }

        public a a() {
            return new a(this);
        }
    }
}
