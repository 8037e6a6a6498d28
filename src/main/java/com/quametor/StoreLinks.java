package com.quametor;

/**
 * The app's links and credits as shown in the launcher, the settings and the art it publishes.
 */
public final class StoreLinks {

    private static final String DEVELOPER_NAME = "Ixvaro";

    private StoreLinks() {
    }

    public static String getDeveloperName() {
        return DEVELOPER_NAME;
    }

    /**
     * Same text as the developer name. The Muzei art rows carry it as their byline.
     */
    public static String getByline() {
        return DEVELOPER_NAME;
    }

    /**
     * The app store's page of the package.
     */
    public static String getStoreUrl(String packageName) {
        // The package name goes in unescaped as the id query value.
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    public static String getPrivacyPolicyUrl() {
        return "https://example.com/privacy-policy.html";
    }
}
