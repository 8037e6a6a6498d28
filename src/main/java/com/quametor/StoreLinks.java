package com.quametor;

/**
 * The app's links and credits as shown in the launcher and the settings.
 */
public final class StoreLinks {

    private static final String DEVELOPER_NAME = "Ixvaro";

    private StoreLinks() {
    }

    public static String getDeveloperName() {
        return DEVELOPER_NAME;
    }

    /**
     * The app store's page of the package.
     */
    public static String getStoreUrl(String packageName) {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    public static String getPrivacyPolicyUrl() {
        return "https://example.com/privacy-policy.html";
    }
}
