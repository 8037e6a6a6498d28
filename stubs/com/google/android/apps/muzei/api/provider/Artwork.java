// Stand-in for the Muzei API's artwork (the library is not served here): what an art provider hands
// to Muzei, built with its Builder; its persistent Uri is the app's own reference to the image.
package com.google.android.apps.muzei.api.provider;

import android.net.Uri;

public class Artwork {
    final Uri uri;
    final String title;
    final String byline;
    final Uri webUri;

    private Artwork(Builder builder) {
        uri = builder.uri;
        title = builder.title;
        byline = builder.byline;
        webUri = builder.webUri;
    }

    public Uri getPersistentUri() {
        return uri;
    }

    public static class Builder {
        private Uri uri;
        private String title;
        private String byline;
        private Uri webUri;

        public Builder persistentUri(Uri u) {
            uri = u;
            return this;
        }

        public Builder title(String t) {
            title = t;
            return this;
        }

        public Builder byline(String s) {
            byline = s;
            return this;
        }

        public Builder webUri(Uri u) {
            webUri = u;
            return this;
        }

        public Artwork build() {
            return new Artwork(this);
        }
    }
}
