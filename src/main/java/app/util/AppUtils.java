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
     * Only the agreement flag named by agreedType gets agreed; the other two stay null, and an
     * unknown agreedType leaves all three null.
     */
    public static MessageRequest createFlaggedRequest(String apiKey, String deviceKey, String sessionKey, String memberId,
                                                      String agreedType, boolean agreed) {
        Boolean agreedAN = null;
        Boolean agreedAA = null;
        Boolean agreedAP = null;

        // A null agreedType throws NullPointerException here, because switch on a String calls
        // hashCode.
        switch (agreedType) {
            case "AN":
                agreedAN = agreed;
                break;
            case "AA":
                agreedAA = agreed;
                break;
            case "AP":
                agreedAP = agreed;
                break;
        }

        AppData appData = new AppData(null, agreedType, null, null, null, null, null, null, null, null, null, null,
                null, null, null, agreedAP, agreedAA, agreedAN, null, null, null, null, null, null);

        String categoryId = "MA";
        String resType = "AS";
        String resolvedMemberId = null;
        // An empty or null memberId is sent as null instead of as an empty string.
        if (memberId != null && !memberId.isEmpty()) {
            resolvedMemberId = memberId;
        }
        return new MessageRequest(apiKey, categoryId, null, resType, deviceKey, sessionKey, null, null,
                null, resolvedMemberId, null, null, null, appData, null, null, null, null, null, null, null, null, null, null,
                null, null);
    }

    public static MessageRequest createSimpleRequest(String apiKey, String deviceKey, String sessionKey, String memberId) {
        String categoryId = "MA";
        String resType = "AS";
        return new MessageRequest(apiKey, categoryId, null, resType, deviceKey, sessionKey, null, null,
                null, memberId, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null);
    }

    public static MessageRequest createFullRequest(String apiKey, String deviceKey, String sessionKey, String actionCd,
                                                   String memberId, TargetInfo targetInfo, boolean pushOpened, List<CampaignKeyData> campaignKeyList) {
        Boolean resolvedPushOpened = null;

        // actionCd must not be null or this throws; only "PO" sets the push opened flag.
        if (actionCd.equals("PO")) {
            resolvedPushOpened = pushOpened;
        }
        AppData appData = new AppData(null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, resolvedPushOpened, null, null, null, campaignKeyList, null);

        String categoryId = "MA";
        String resType = "AS";
        TargetInfo target = null;
        String resolvedMemberId = null;

        // A non-empty memberId is sent either way; targetInfo is attached only with it.
        if (memberId != null && !memberId.isEmpty()) {
            if (targetInfo != null) {
                target = targetInfo;
                resolvedMemberId = memberId;
            } else {
                resolvedMemberId = memberId;
            }
        }

        // Here categoryId takes the third argument slot rather than the second as in
        // createFlaggedRequest and createSimpleRequest.
        return new MessageRequest(apiKey, null, categoryId, resType, deviceKey, sessionKey, null, null,
                actionCd, resolvedMemberId, null, null, null, appData, target, null, null, null, null, null, null, null,
                null, null, null, null);
    }


    public static MessageRequest createListRequest(String apiKey, String deviceKey, String sessionKey, String memberId,
                                                   String screenId, List<List<String>> recentGoods) {
        String categoryId = "MA";
        String resType = "AS";
        String resolvedMemberId = null;
        if (memberId != null && !memberId.isEmpty()) {
            resolvedMemberId = memberId;
        }
        return new MessageRequest(apiKey, null, categoryId, resType, deviceKey, sessionKey, null, null,
                null, resolvedMemberId, null, null, null, null, null, null, null, null, null, screenId, null, null, null,
                null, null, recentGoods);
    }

    public static MessageRequest createGoodsRequest(String apiKey, String deviceKey, String sessionKey, String campaignKey,
                                                    String memberId, String algorithmCd, List<Goods> goodsList) {
        String categoryId = "MA";
        String resType = "AS";
        String actionCd = "DI";
        String campaignType = "RE";
        String resolvedMemberId = null;
        // An empty or null memberId is sent as null; campaignKey goes into the same slot that
        // createListRequest uses for the screen id.
        if (memberId != null && !memberId.isEmpty()) {
            resolvedMemberId = memberId;
        }

        return new MessageRequest(apiKey, null, categoryId, resType, deviceKey, sessionKey, null, null,
                actionCd, resolvedMemberId, null, null, null, null, null, goodsList, null, null, null, campaignKey, campaignType,
                null, algorithmCd, null, null, null);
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
