package com.jallanex.hk.c.app;

/**
 * The one setting for every outside address the app names: the backend's base URL (scheme, host
 * and port, no trailing slash). It is read from the system property "backend.url" when the class
 * loads, default http://127.0.0.1:8080, and can be changed with setBaseUrl, which recomputes every
 * address here and in AppConstants.
 */
public class AppConfig {

    public static final String BASE_URL_PROPERTY = "backend.url";

    private static String baseUrl;

    public static String UPDATE_PROFILE_URL;
    public static String RECEIPT_UPLOAD_URL;
    /** NetworkUtils.isOnline asks this page and wants HTTP 200. */
    public static String CONNECTIVITY_CHECK_URL;
    /** Country flags: this prefix plus the lower-case ISO code plus ".png". */
    public static String FLAG_URL_BASE;
    public static String HELP_URL;
    public static String POLICY_URL;
    public static String PRIVACY_URL;
    /** The flyer page shown in a WebView; the caller appends the query. */
    public static String FLYER_MAP_URL;
    /** Root URL of the Google Drive REST API (the Drive client appends "drive/v3/..."); ends with "/". */
    public static String DRIVE_ROOT_URL;

    static {
        setBase(System.getProperty(BASE_URL_PROPERTY, "http://127.0.0.1:8080"));
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String url) {
        setBase(url);
        AppConstants.apply(baseUrl);
    }

    private static void setBase(String url) {
        baseUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        UPDATE_PROFILE_URL = baseUrl + "/consumer/profile/update";
        RECEIPT_UPLOAD_URL = baseUrl + "/voucher/receipt";
        CONNECTIVITY_CHECK_URL = baseUrl + "/ping";
        FLAG_URL_BASE = baseUrl + "/data_pics/country_flags/";
        HELP_URL = baseUrl + "/help/";
        POLICY_URL = baseUrl + "/policy.html";
        PRIVACY_URL = baseUrl + "/privacy/policy.html";
        FLYER_MAP_URL = baseUrl + "/web/offer/maps";
        DRIVE_ROOT_URL = baseUrl + "/drive-api/";
    }
}
