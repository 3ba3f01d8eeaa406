package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.CookieManager;

import io.zalvitra.message.csap.models.Goods;

import app.sdk.core.internal.support.PackageUtils;
import app.model.payload.AppData;
import app.model.payload.CampaignKeyData;
import app.model.payload.MessageRequest;
import app.model.payload.TargetInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Builds MessageRequest payloads and holds small string, cookie, date and process helpers used
 * across the SDK.
 */
public class AppUtils {

    /**
     * Only the agreement flag named by flagType gets flagValue; the other two stay null, and an
     * unknown flagType leaves all three null.
     */
    public static MessageRequest createFlaggedRequest(String appCode, String token, String screenName, String detailName,
                                                      String flagType, boolean flagValue) {
        Boolean appAgreAN = null;
        Boolean appAgreAA = null;
        Boolean appAgreAP = null;

        // A null flagType throws NullPointerException here, because switch on a String calls
        // hashCode.
        switch (flagType) {
            case "AN":
                appAgreAN = flagValue;
                break;
            case "AA":
                appAgreAA = flagValue;
                break;
            case "AP":
                appAgreAP = flagValue;
                break;
        }

        AppData appData = new AppData(null, flagType, null, null, null, null, null, null, null, null, null, null,
                null, null, null, appAgreAP, appAgreAA, appAgreAN, null, null, null, null, null, null);

        String categoryId = "MA";
        String resType = "AS";
        String actionUri = null;
        // An empty or null detailName leaves actionUri null instead of sending an empty string.
        if (detailName != null && !detailName.isEmpty()) {
            actionUri = detailName;
        }
        MessageRequest request = new MessageRequest(appCode, categoryId, null, resType, token, screenName, null, null,
                null, actionUri, null, null, null, appData, null, null, null, null, null, null, null, null, null, null,
                null, null);

        return request;
    }

    public static MessageRequest createSimpleRequest(String appCode, String token, String screenName, String detailName) {
        String categoryId = "MA";
        String resType = "AS";
        MessageRequest request = new MessageRequest(appCode, categoryId, null, resType, token, screenName, null, null,
                null, detailName, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null);

        return request;
    }

    public static MessageRequest createFullRequest(String appCode, String token, String screenName, String detailName,
                                                   String flagType, TargetInfo targetInfo, boolean flagValue, List<CampaignKeyData> appCamKeyList) {
        Boolean pushAppAgreAP = null;

        // detailName must not be null or this throws; only "PO" sets the push agreement flag.
        if (detailName.equals("PO")) {
            pushAppAgreAP = flagValue;
        }
        AppData appData = new AppData(null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, pushAppAgreAP, null, null, null, appCamKeyList, null);

        String categoryId = "MA";
        String resType = "AS";
        TargetInfo target = null;
        String actionUri = null;

        // flagType becomes actionUri either way; targetInfo is attached only when flagType is
        // non-empty.
        if (flagType != null && !flagType.isEmpty()) {
            if (targetInfo != null) {
                target = targetInfo;
                actionUri = flagType;
            } else {
                actionUri = flagType;
            }
        }

        // Here categoryId takes the third argument slot rather than the second as in
        // createFlaggedRequest and createSimpleRequest.
        MessageRequest request = new MessageRequest(appCode, null, categoryId, resType, token, screenName, null, null,
                detailName, actionUri, null, null, null, appData, target, null, null, null, null, null, null, null,
                null, null, null, null);

        return request;
    }


    public static MessageRequest createListRequest(String appCode, String token, String screenName, String detailName,
                                                   String flagType, List<List<String>> list) {
        String categoryId = "MA";
        String resType = "AS";
        String actionUri = null;
        if (detailName != null && !detailName.isEmpty()) {
            actionUri = detailName;
        }
        MessageRequest request = new MessageRequest(appCode, null, categoryId, resType, token, screenName, null, null,
                null, actionUri, null, null, null, null, null, null, null, null, null, flagType, null, null, null,
                null, null, list);
        return request;
    }

    public static MessageRequest createGoodsRequest(String appCode, String token, String screenName, String detailName,
                                                    String flagType, String pushClickCd, List<Goods> list) {
        String categoryId = "MA";
        String resType = "AS";
        String catTypeCd = "DI";
        String clickType = "RE";
        String pushClickDt = null;
        // A non-empty flagType goes into the pushClickDt slot; detailName goes into the same slot
        // that createListRequest uses for flagType.
        if (flagType != null && !flagType.isEmpty()) {
            pushClickDt = flagType;
        }

        MessageRequest request = new MessageRequest(appCode, null, categoryId, resType, token, screenName, null, null,
                catTypeCd, pushClickDt, null, null, null, null, null, list, null, null, null, detailName, clickType,
                null, pushClickCd, null, null, null);

        return request;
    }

    /**
     * Decodes with the platform default charset; malformed input makes Base64.decode throw
     * IllegalArgumentException.
     */
    public static String decodeBase64(String base64) {
        return new String(Base64.decode(base64, Base64.NO_WRAP));
    }

    /**
     * Null or empty input returns false, so a blank value is never decoded.
     */
    public static boolean isBase64(String string) {
        if (string == null || string.isEmpty()) {
            return false;
        }
        Pattern pattern = Pattern.compile(
                "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)?$");

        // A 32-character string without upper case letters or padding is not treated as Base64
        return pattern.matcher(string).find() && (string.length() != 32 ||
                Pattern.compile("[A-Z]").matcher(string).find() ||
                        string.contains("="));
    }

    /**
     * Returns true only if this app's own process is reported as IMPORTANCE_FOREGROUND.
     */
    public static boolean isAppInForeground(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = mActivityManager.getRunningAppProcesses();
            // Throws NullPointerException if getRunningAppProcesses returns null.
            for(int i = 0; i < runningProcesses.size(); i++){
                if(runningProcesses.get(i).processName.equals(context.getPackageName()) &&
                        runningProcesses.get(i).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
            return false;
        } else {
            // Get the Activity Manager
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Get a list of running tasks, we are only interested in the last one,the top most so we give a 1 as parameter so we only get the topmost.
            ActivityManager.RunningTaskInfo foregroundTaskInfo = mActivityManager.getRunningTasks(1).get(0);
            // Get the info we need for comparison.
            String foregroundTaskActivityName = foregroundTaskInfo.topActivity.getClassName();
            // The package name is used as a regex, so its dots match any character, and ".*"
            // accepts any class under that prefix.
            String packageName = PackageUtils.getPackageName(context) + ".*";
            // Check to see if the top activity matches one of our through the use of a regex
            return foregroundTaskActivityName.matches(packageName);
        }
    }

    public static String formatIsoDate(Date isoDate) {
        // The 'Z' is a literal character, so the time is printed in UTC to match it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(isoDate);
    }

    public static boolean isNullOrEmpty(String str) {
        return ((str == null) || (str.length() == 0));
    }

    public static boolean isBlank(String string) {
        return (string == null) || (string.trim().length() == 0);
    }

    /**
     * Returns the value of the first cookie named by cookieName (which ends in '=') up to the next
     * ';', or null if no cookie has that name.
     */
    public static String getCookieValue(String url, String cookieName) {
        String cookieValue = null;
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(url);
        if (cookies != null) {
            // Matched only at the start of a cookie, so a name inside another cookie's name or
            // value is skipped; "; " is two characters, so the index falls on the name in cookies.
            int iIndex = ("; " + cookies).indexOf("; " + cookieName);
            if (iIndex >= 0) {
                String cookie = cookies.substring(iIndex);
                String[] strArray = cookie.split(";");
                if (!TextUtils.isEmpty(strArray[0])) {
                    // The leading name is cut off, so "id=5" with name "id=" gives "5".
                    cookieValue = strArray[0].substring(cookieName.length());
                }
            }
        }
        return cookieValue;
    }

    /**
     * Adds 4-hex-digit groups alternately into two sums; groups at offsets 0, 8, 16 go to sumOdd
     * and groups at 4, 12, 20 go to sumEven.
     */
    public static String computeChecksum(String hexString) {
        int sumOdd = 0, sumEven = 0;
        // The length must be a multiple of 4, or substring throws.
        for (int i = 0; i < hexString.length(); i+=4) {
            if (i % 8 == 0) {
                sumOdd += Integer.parseInt(hexString.substring(i, i + 4), 16);
            } else {
                sumEven += Integer.parseInt(hexString.substring(i, i + 4), 16);
            }
        }

        // Each sum's hex form, zero-padded to at least 4 digits, is reversed and cut to 4
        // characters. Example: 0x12345 becomes "54321", then "5432"; 0x123 becomes "3210".
        String checksum = (new StringBuilder(String.format("%04x", sumOdd))).reverse().substring(0, 4) +
                (new StringBuilder(String.format("%04x", sumEven))).reverse().substring(0, 4);

        return checksum;
    }
}
