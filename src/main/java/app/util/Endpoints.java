/*
 * Holds string constants that are stored as Base64 literals and decoded once, when the class is
 * first initialized, by AppUtils.decodeBase64 with NO_WRAP and the platform default charset.
 * Callers read the decoded strings directly from these fields.
 */
package app.util;

public class Endpoints {
    /**
     * Initializers run top to bottom at class load. A malformed literal makes Base64.decode throw
     * IllegalArgumentException, which surfaces as ExceptionInInitializerError and leaves every
     * constant here unusable.
     */
    public static final String endpoint1 = AppUtils.decodeBase64("aHR0cHM6Ly9nYXUtZGV2Lmdyb29iZWVjc2FwLmlv");
    public static final String API_BASE_URL = AppUtils.decodeBase64("aHR0cHM6Ly9nYXUuZ3Jvb2JlZWNzYXAuaW8=");
    public static final String endpoint3 = AppUtils.decodeBase64("aHR0cHM6Ly9nc2UtZGV2Lmdyb29iZWVjc2FwLmlv");
    public static final String CAMPAIGN_BASE_URL = AppUtils.decodeBase64("aHR0cHM6Ly9nc2UuZ3Jvb2JlZWNzYXAuaW8=");
    public static final String endpoint5 = AppUtils.decodeBase64("aHR0cHM6Ly9nc3QtZGV2Lmdyb29iZWVjc2FwLmlv");
    public static final String DISPATCH_BASE_URL = AppUtils.decodeBase64("aHR0cHM6Ly9nc3QuZ3Jvb2JlZWNzYXAuaW8=");
    /**
     * Numbered and named constants are decoded exactly alike; the code treats all nineteen fields
     * the same way.
     */
    public static final String LOGIN_PATH = AppUtils.decodeBase64("L2F1dGgvYXBw");
    public static final String AUTH_PATH = AppUtils.decodeBase64("L2F1dGgvY2hlY2thcHA=");
    public static final String AGREED_PATH = AppUtils.decodeBase64("L2F1dGgvYWdyZWVk");
    public static final String PUSH_TOKEN_PATH = AppUtils.decodeBase64("L2F1dGgvcHVzaHRva2Vu");
    public static final String DEVICE_INFO_PATH = AppUtils.decodeBase64("L2F1dGgvZXRj");
    public static final String WEB_COOKIE_PATH = AppUtils.decodeBase64("L2F1dGgvc3luYw==");
    public static final String SYNC_AGREED_PATH = AppUtils.decodeBase64("L2F1dGgvc3luYy9hZ3JlZWQ=");
    public static final String GET_AGREED_PATH = AppUtils.decodeBase64("L2F1dGgvdXNlcmFncmVlZA==");
    public static final String LOG_PATH = AppUtils.decodeBase64("L2FwcGNhbXBhaWdu");
    public static final String RECOMMEND_PATH = AppUtils.decodeBase64("L2N1c3RvbS9yZWNvbW1lbmQ=");
    public static final String DISPATCH_PATH = AppUtils.decodeBase64("L2RhdGEvcHJvY00=");
    public static final String RECOMMEND_SHOW_PATH = AppUtils.decodeBase64("L2RhdGEvcmNwZQ==");
    public static final String RECOMMEND_CLICK_PATH = AppUtils.decodeBase64("L2RhdGEvcmNwYw==");
}
