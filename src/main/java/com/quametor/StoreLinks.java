package com.quametor;

/**
 * The app's links as shown in the settings.
 */
public final class StoreLinks {

    private StoreLinks() {
    }

    public static String getPrivacyPolicyUrl() {
        return "https://example.com/privacy-policy.html";
    }
}
