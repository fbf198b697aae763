package com.jallanex.hk.c.app;

/**
 * The backend's addresses, all on the host of AppConfig's base URL, and the names the backup and
 * restore walk through. The URLs are full addresses; callers append only a query.
 */
public class AppConstants {

    /** Bearer tokens of the investment CMS (placeholders, like the other keys of the app). */
    public static final String AUTH_TOKEN = "YOUR_CMS_AUTH_TOKEN";
    public static final String ACCESS_TOKEN = "YOUR_CMS_ACCESS_TOKEN";

    /** Restore order. TRANSACTION must stay last: only its empty page ends the restore. */
    public static final String[] WORKFLOW_NAMES = {"ACCOUNT", "EVENT", "BUDGET", "CATEGORY", "SAVING",
            "SAVING_TRANSACTION", "TRANSACTION"};

    /** Backup stages in upload order: accounts, categories, events, budgets, goals, goal trx, vouchers. */
    public static final String[] backupStages = {"ACCOUNTS", "CATEGORIES", "EVENTS", "BUDGETS", "GOALS",
            "GOAL_TRANSACTIONS", "VOUCHERS"};

    /** Retrofit's base: the host root, ending in "/". */
    public static String BASE_URL;
    /** Prefix of the CMS image paths, which start with "/". */
    public static String imageBaseUrl;

    public static String SOCIAL_LOGIN_URL, APPLE_LOGIN_URL, SEND_SMS_URL, CALL_OTP_URL, verifyOtpUrl,
            updateProfileUrl, VALIDATE_ID_URL, WIPE_DATA_URL, RESTORE_URL, WORKFLOW_BACKUP_URL,
            DELETE_ACCOUNT_URL, DELETE_ACCOUNT_FEEDBACK_URL, activityUrl, POST_TOPIC_URL;

    public static String POST_ACCOUNT_URL, UPDATE_ACCOUNT_URL, POST_BUDGET_URL, UPDATE_BUDGET_URL,
            POST_CATEGORY_URL, POST_EVENT_URL, UPDATE_EVENT_URL, CREATE_SAVING_GOAL_URL, SAVING_GOAL_URL,
            CREATE_GOAL_TRX_URL, UPDATE_GOAL_TRX_URL, SAVING_GOAL_TRX_URL, CREATE_VOUCHER_URL,
            UPDATE_VOUCHER_URL;

    public static String CONSUMER_INFO_URL, PROFILE_URL, SEARCH_OFFERS_URL, SEARCH_QUERY_URL,
            RETAILER_OFFERS_URL, DEAL_OFFERS_URL, FLYERS_URL, DEAL_CASE_URL, OFFER_ACTION_URL,
            BRAND_SEARCH_URL, SEARCH_URL, FILTERED_PRODUCTS_URL, FILTERED_DEALS_URL;

    public static String ALL_DATA_URL, PARTNER_IMAGE_URL, PARTNER_LOGO_URL, INVESTMENT_FORM_URL;

    static {
        apply(AppConfig.getBaseUrl());
    }

    static void apply(String base) {
        BASE_URL = base + "/";
        imageBaseUrl = base;

        SOCIAL_LOGIN_URL = base + "/consumer/social-login";
        APPLE_LOGIN_URL = base + "/consumer/apple-login";
        SEND_SMS_URL = base + "/otp/sms";
        CALL_OTP_URL = base + "/otp/call";
        verifyOtpUrl = base + "/otp/verify";
        updateProfileUrl = base + "/consumer/signup-profile";
        VALIDATE_ID_URL = base + "/consumer/validate";
        DELETE_ACCOUNT_URL = base + "/consumer/delete";
        DELETE_ACCOUNT_FEEDBACK_URL = base + "/consumer/delete-feedback";
        activityUrl = base + "/activity/log";
        POST_TOPIC_URL = base + "/notification/opened";
        WIPE_DATA_URL = base + "/backup/wipe";
        RESTORE_URL = base + "/backup/restore";
        WORKFLOW_BACKUP_URL = base + "/backup/workflow";

        POST_ACCOUNT_URL = base + "/sync/account/create";
        UPDATE_ACCOUNT_URL = base + "/sync/account/update";
        POST_BUDGET_URL = base + "/sync/budget/create";
        UPDATE_BUDGET_URL = base + "/sync/budget/update";
        POST_CATEGORY_URL = base + "/sync/category";
        POST_EVENT_URL = base + "/sync/event/create";
        UPDATE_EVENT_URL = base + "/sync/event/update";
        CREATE_SAVING_GOAL_URL = base + "/sync/saving/create";
        SAVING_GOAL_URL = base + "/sync/saving/update";
        CREATE_GOAL_TRX_URL = base + "/sync/saving-trx/create";
        UPDATE_GOAL_TRX_URL = base + "/sync/saving-trx/update";
        SAVING_GOAL_TRX_URL = base + "/sync/saving-trx/delete";
        CREATE_VOUCHER_URL = base + "/sync/voucher/create";
        UPDATE_VOUCHER_URL = base + "/sync/voucher/update";

        CONSUMER_INFO_URL = base + "/flyers/home";
        PROFILE_URL = base + "/flyers/filters";
        SEARCH_OFFERS_URL = base + "/flyers/offers";
        SEARCH_QUERY_URL = base + "/flyers/search";
        RETAILER_OFFERS_URL = base + "/flyers/retailer";
        DEAL_OFFERS_URL = base + "/flyers/similar";
        FLYERS_URL = base + "/flyers/wishlist";
        DEAL_CASE_URL = base + "/flyers/wishlist/case";
        OFFER_ACTION_URL = base + "/flyers/like";
        BRAND_SEARCH_URL = base + "/deals/brands";
        SEARCH_URL = base + "/deals/search";
        FILTERED_PRODUCTS_URL = base + "/deals/products";
        FILTERED_DEALS_URL = base + "/deals/ending";

        ALL_DATA_URL = base + "/api/investment-forms";
        PARTNER_IMAGE_URL = base + "/api/partners";
        PARTNER_LOGO_URL = base + "/api/investment-plans";
        INVESTMENT_FORM_URL = base + "/api/investment-requests";
    }
}
