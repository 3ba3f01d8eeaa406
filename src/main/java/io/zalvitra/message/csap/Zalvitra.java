/*
 * Client side of a messaging and event-tracking SDK. configure loads settings and queues
 * authentication. The public set and get methods turn app events into MessageRequest JSON and post
 * it to one of three base URLs. These events are login, consent, goods views, orders, screens,
 * push receipts and opens, web cookies and location. Most calls only queue work on one
 * single-thread executor, so tasks run in the order they were submitted, and each sender checks
 * the static isAuthenticated flag set by the queued authentication task. Senders share state
 * through SharedPreferences: session key, device key, member id stored as a JSON object, target
 * info, recent goods, stored campaigns and recommendation data. getPushAgreed(String) and
 * getRecommendGoods(String, int) instead block the calling thread until their request thread
 * finishes.
 */
package io.zalvitra.message.csap;

import a.a.a.a.config.AppConfig;
import a.a.a.a.config.PrefsStore;
import app.sdk.internal.core.device.DeviceUtils;
import app.sdk.internal.core.device.LocationLookupThread;
import app.inappmessage.NoOpDismissListener;
import app.inappmessage.display.InAppMessagePresenter;
import app.model.payload.AppData;
import app.model.payload.CampaignKeyData;
import app.model.payload.Category;
import app.model.payload.ClickData;
import app.model.payload.CustomEvent;
import app.model.payload.MessageRequest;
import app.model.payload.TargetInfo;
import push.model.RecommendData;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.Endpoints;
import app.sdk.internal.core.util.ImageLoader;
import app.util.PostRawResponseThread;
import app.util.PostResultFlagThread;
import app.util.PostTimeoutThread;
import app.util.concurrent.CrashHandler;
import app.util.concurrent.NamedThreadFactory;
import app.util.concurrent.PooledExecutor;
import app.util.concurrent.SingleThreadExecutor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import io.zalvitra.message.csap.common.interfaces.ResultAgreeds;
import io.zalvitra.message.csap.common.interfaces.ResultGoods;
import io.zalvitra.message.csap.inappmessage.model.InAppMessage;
import io.zalvitra.message.csap.models.Agreeds;
import io.zalvitra.message.csap.models.Goods;
import io.zalvitra.message.csap.utils.LoggerUtils;

import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide SDK facade reached through getInstance; the instance is built lazily by
 * InstanceHolder on first access. Its instance fields stay null until configure fills them. Most
 * public methods wrap a private sender in a task on the shared single-thread executor.
 */
@Singleton
public class Zalvitra {

    public static final String TAG = LoggerUtils.getTag(Zalvitra.class);
    /**
     * Application context taken from the configure argument; it stays null until configure runs,
     * and senders that read resources or system services through it throw, which their catch
     * blocks only log.
     */
    public static Context appContext;
    /**
     * Written only by requestAuthentication and read by every sender at the moment its task runs,
     * not when the public method was called. Because one worker thread runs tasks in order, tasks
     * queued after configure see the finished authentication result.
     */
    public static boolean isAuthenticated = false;
    /**
     * Base URL for auth, login, consent, device info, push token and web cookie calls;
     * campaignApiUrl serves logs and recommendations, dispatchApiUrl serves display, click and
     * recommendation show or click events. All three are copied from Endpoints by the constructor.
     */
    public static String apiBaseUrl;
    public static String campaignApiUrl;
    public static String dispatchApiUrl;
    public ImageLoader imageLoader;
    /***
     * thread pool executors
     */
    public CrashHandler exceptionHandler = new CrashHandler();
    /**
     * Single worker that runs every queued task one after another. Any Thread.sleep or thread join
     * inside a task therefore delays every task queued behind it.
     */
    public SingleThreadExecutor executor;
    public AppConfig appConfig;

    /***
     * settings
     */
    public PrefsStore preferenceHelper;

    /**
     * HTTP helper created in configure; its post methods are called from the worker thread and are
     * not awaited here.
     */
    public ApiClient apiClient;
    /**
     * Same SharedPreferences object as preferenceHelper.prefs; all writes in this class go through
     * an editor on it and apply asynchronously.
     */
    public SharedPreferences preferences;

    /**
     * Returns the holder's instance; the JVM initialises InstanceHolder once, on the first call,
     * which runs the constructor exactly one time.
     */
    public static Zalvitra getInstance() {
        return Zalvitra.InstanceHolder.INSTANCE;
    }

    /**
     * Builds the worker executor and fills the static URL fields. It does not touch Context or
     * preferences, which configure sets later.
     */
    public Zalvitra() {
        // Threads made by this factory report uncaught exceptions to exceptionHandler, so a task
        // that throws past its own catch still reaches the handler.
        final NamedThreadFactory threadFactory = new NamedThreadFactory("Zalvitra-Working-Pool-Thread");
        threadFactory.setUncaughtExceptionHandler(exceptionHandler);
        executor = new SingleThreadExecutor("identifier", threadFactory);

        new PooledExecutor("identifier-large", threadFactory);

        // Static URLs are overwritten on every construction, but the holder constructs only once.
        apiBaseUrl = Endpoints.API_BASE_URL;
        campaignApiUrl = Endpoints.CAMPAIGN_BASE_URL;
        dispatchApiUrl = Endpoints.DISPATCH_BASE_URL;
    }

    /**
     * Must run before any other call. It sets appContext, preferenceHelper, preferences,
     * appConfig and apiClient, which every sender below reads. It then enqueues
     * authentication ahead of device info and location, so those tasks see the auth result. It
     * always returns true, even when no API key is found.
     */
    public static boolean configure(Context context, ZalvitraConfig config) {
        // The config argument is used only for the log line further down. Every setting read and
        // stored here comes from the static ZalvitraConfig.Builder.apiKey and
        // ZalvitraConfig.builder fields.
        LoggerUtils.debug(TAG, "configure() called with configuration: " + ZalvitraConfig.Builder.apiKey);

        // preferenceHelper must be created first, because preferences is taken from its prefs
        // field two steps later and normalizeMemberId below writes through that field.
        getInstance().preferenceHelper = new PrefsStore(context);

        appContext = context.getApplicationContext();
        getInstance().imageLoader = new ImageLoader();
        getInstance().appConfig = new AppConfig(context);
        getInstance().preferences = getInstance().preferenceHelper.prefs;

        // apiClient is created before any task is queued, so the queued senders find it set.
        getInstance().apiClient = new ApiClient(context);

        // Get API Key and then check that it is not null or blank
        String configuredKey = ZalvitraConfig.Builder.apiKey;
        // The key given to the builder wins. The key from appConfig is used only when the
        // builder key is null or empty.
        String apiKey = (configuredKey != null && !configuredKey.isEmpty())
                ? ZalvitraConfig.Builder.apiKey : getInstance().appConfig.getApiKey();

        // Without a usable key nothing is queued, isAuthenticated stays false, and every later
        // sender only logs a warning.
        if (apiKey != null && !apiKey.isEmpty()) {
            String sessionPrefKey = PrefsStore.KEY_SESSION_KEY;
            String storedSession = getInstance().preferenceHelper.getStoredString(sessionPrefKey, null);
            String memberPrefKey = PrefsStore.KEY_MEMBER_ID;
            String storedMemberId = getInstance().normalizeMemberId(getInstance().preferenceHelper.getStoredString(memberPrefKey, null));
            SharedPreferences.Editor editor = getInstance().preferences.edit();
            // The comparison uses appConfig's own key, not the resolved apiKey above. When it
            // matches the fixed encoded value, stored member and session values equal to fixed
            // encoded markers are blanked before the values are read again below.
            if (getInstance().appConfig.getApiKey().equals(AppUtils.decodeBase64("NDD0SoPhHImzULgeOEPkGsf9JjOeKcxuNlE4S4QwW8U="))) {
                // A matching stored member id also blanks the stored session key, so the session
                // falls back to the device key further down.
                if (storedMemberId != null && storedMemberId.equals(AppUtils.decodeBase64("YW5vbnltb3Vz"))) {
                    PrefsStore.putString(editor, memberPrefKey, "");
                    PrefsStore.putString(editor, sessionPrefKey, "");
                    editor.apply();
                }
                if (storedSession != null && storedSession.equals(AppUtils.decodeBase64("NDc5MjI3ZDItMzdjMC1lZmZmLWE0YmQtNGI4YjllYzFkMDE4"))) {
                    PrefsStore.putString(editor, sessionPrefKey, "");
                    editor.apply();
                }
            }

            // Values are read again after the possible clearing above. A blanked session key then
            // counts as empty and is replaced by the device key.
            String sessionKey = getInstance().preferenceHelper.getStoredString(sessionPrefKey, null);
            String memberId = getInstance().normalizeMemberId(getInstance().preferenceHelper.getStoredString(memberPrefKey, null));
            String allowDate = getInstance().preferenceHelper.getStoredString(PrefsStore.KEY_WEB_COOKIE_ALLOW_DATE, null);
            String deviceIdentifier = DeviceUtils.getDeviceIdentifier(context);
            // getDeviceKey creates and persists a random UUID on the first run, so later runs
            // reuse the same key.
            String deviceKey = getInstance().getDeviceKey();
            if (sessionKey == null || sessionKey.isEmpty()) {
                sessionKey = deviceKey;
            }

            // Only the device identifier is filled in this AppData; the remaining slots are null
            // and are left to Gson's handling of null fields.
            AppData appData = new AppData(deviceIdentifier, null, null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null, null, null);

            // An empty member id is sent as null rather than as an empty string.
            String resolvedMemberId = null;
            if (memberId != null && !memberId.isEmpty()) {
                resolvedMemberId = memberId;
            }

            MessageRequest request = new MessageRequest(apiKey, "MA", null, "AS", deviceKey, sessionKey, null, null, null,
                    resolvedMemberId, null, null, null, appData, null, null, null, null, null, null, null, null, null, null,
                    null, null);

            // Runs on the caller's thread before any task is queued. A missing or empty allow date
            // clears the web-cookie synced flag, and a date at least an hour old does the same.
            getInstance().allowSyncWebCookies(allowDate);
            // Queue order matters: authentication runs first on the single worker, so device info
            // and location read its result instead of the default false.
            getInstance().enqueueAuthentication(request);
            getInstance().scheduleDeviceInfo();
            getInstance().scheduleCustomerLocation();

            // Resets the cached item list to an empty JSON array on every configure that found a
            // key.
            SharedPreferences.Editor listEditor = getInstance().preferences.edit();
            PrefsStore.putString(listEditor, PrefsStore.KEY_CACHED_ITEMS, "[]");
            listEditor.apply();
        } else {
            LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
        }

        // Whether or not a key was found, the builder settings are saved under keys that come from
        // resource strings, so other components can read them from preferences.
        PrefsStore store = getInstance().preferenceHelper;
        LoggerUtils.info(PrefsStore.logTag,
                store.context.getString(R.string.RUNTIME_CONFIG_PROVIDER_SET_RUNTIME_CONFIG, String.valueOf(config)));
        SharedPreferences.Editor configEditor = store.prefs.edit();
        PrefsStore.putString(configEditor, store.context.getString(R.string.KEY_VARIABLE_ZALVITRA_API_KEY), ZalvitraConfig.Builder.apiKey);
        PrefsStore.putBoolean(configEditor, store.context.getString(R.string.KEY_VARIABLE_HANDLE_PUSH_DEEP_LINKS),
                ZalvitraConfig.builder.handlePushDeepLinks);
        PrefsStore.putBoolean(configEditor, store.context.getString(R.string.KEY_VARIABLE_PUSH_MOVE_ACTIVITY_ENABLED),
                ZalvitraConfig.builder.pushMoveActivityEnabled);
        PrefsStore.putString(configEditor, store.context.getString(R.string.KEY_VARIABLE_PUSH_MOVE_ACTIVITY_CLASS_NAME),
                ZalvitraConfig.builder.pushMoveActivityClassName);
        PrefsStore.putString(configEditor, store.context.getString(R.string.KEY_VARIABLE_PUSH_SMALL_NOTIFICATION_ICON),
                ZalvitraConfig.builder.smallNotificationIcon);
        String largeIconKey = store.context.getString(R.string.KEY_VARIABLE_PUSH_LARGE_NOTIFICATION_ICON);
        // The large notification icon is stored as null on every configure; no builder value is
        // read for it.
        PrefsStore.putString(configEditor, largeIconKey, null);
        PrefsStore.putInt(configEditor, store.context.getString(R.string.KEY_VARIABLE_IN_APP_MESSAGE_MARGIN_TOP),
                ZalvitraConfig.builder.inAppMessageMarginTop);
        PrefsStore.putInt(configEditor, store.context.getString(R.string.KEY_VARIABLE_IN_APP_MESSAGE_MARGIN_BOTTOM),
                ZalvitraConfig.builder.inAppMessageMarginBottom);
        PrefsStore.putInt(configEditor, store.context.getString(R.string.KEY_VARIABLE_PUSH_IMPORTANCE),
                ZalvitraConfig.builder.pushImportance);
        configEditor.apply();

        return true;
    }

    /**
     * Blocks its calling thread until the auth post finishes. configure calls it only from a
     * queued task, so the blocked thread is the worker, and every task queued behind it waits for
     * the result.
     */
    public static void requestAuthentication(MessageRequest request) {
        try {
            JSONObject dataMap = new JSONObject((new Gson()).toJson(request));
            // A one-element array lets PostResultFlagThread hand back its outcome, because a local
            // variable captured by another thread cannot be reassigned.
            final boolean[] resultFlag = {false};
            Thread thread = new PostResultFlagThread(apiBaseUrl + Endpoints.AUTH_PATH, dataMap, resultFlag);
            thread.start();

            try {
                // join makes the flag safe to read below. If the wait is interrupted, the flag is
                // read anyway and may still hold false.
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // A failed or interrupted request leaves false here. If an exception is thrown
            // earlier, control jumps to the catch and the previous flag value is kept.
            isAuthenticated = resultFlag[0];
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error logging setAuthServiceKey", e);
        }
    }

    public final void scheduleCustomerLocation() {
        // Queued after authentication and device info by configure. The task does the location
        // lookup whether or not authentication succeeded, and only the post is gated.
        executor.execute(this::sendCustomerLocation);
    }

    public final void enqueueAuthentication(MessageRequest request) {
        executor.execute(() -> requestAuthentication(request));
    }

    /**
     * Returns the stored campaign array without the entries whose campaignKey equals key. The
     * stored preference itself is not changed; the caller decides what to write back.
     */
    public final JsonArray getCampaignsByKey(String key) {
        String storedCampaign = preferenceHelper.getStoredString(PrefsStore.KEY_STORED_CAMPAIGNS, "");
        JsonArray jsonCampaign = new JsonArray();
        if (!storedCampaign.isEmpty()) {
            // An empty stored string stands for no campaigns, so parsing is skipped and the loop
            // below sees an empty array.
            jsonCampaign = (JsonArray) JsonParser.parseString(storedCampaign);
        }

        for (int i = 0; i < jsonCampaign.size(); i++) {
            if (((JsonObject) jsonCampaign.get(i)).get("campaignKey").getAsString().equals(key)) {
                jsonCampaign.remove(i);
                // After a removal the index is set to -1, so the loop's i++ restarts the scan from
                // 0. Example: keys [A, B, A] with key A remove index 0, restart, and then remove
                // the A now at index 1, leaving [B].
                i = -1;
            }
        }

        return jsonCampaign;
    }

    /**
     * Removes, in place, every campaign whose push time is more than 30 minutes from now, and
     * returns the same list object it was given.
     */
    public final List<CampaignKeyData> removeExpiredCampaigns(List<CampaignKeyData> campaigns) {
        String currentDtm = AppUtils.formatIsoDate(new Date());
        int size = campaigns.size();

        for (int i = 0; i < size; i++) {
            String sentDtm = campaigns.get(i).getPushSendDtm();

            int diffMinutes;
            try {
                // Both the current time and pushSendDtm are parsed with this one pattern, so a
                // pushSendDtm in any other format fails to parse.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                Date date1 = dateFormat.parse(currentDtm);
                Date date2 = dateFormat.parse(sentDtm);
                // Math.abs makes a push time 40 minutes in the future count as far away as one 40
                // minutes in the past.
                long diff = Math.abs(date1.getTime() - date2.getTime());

                // Truncates to whole minutes, for example 30 minutes 59 seconds gives 30 and that
                // entry is kept.
                diffMinutes = (int) TimeUnit.MINUTES.convert(diff, TimeUnit.MILLISECONDS);
            } catch (ParseException e) {
                // An unparsable time counts as 0 minutes, so that campaign stays in the list.
                diffMinutes = 0;
            }

            // ignore the campaign data if the push was sent more than 30 minutes ago
            if (diffMinutes > 30) {
                // Example: with size 3, removing index 1 shifts the last entry into slot 1. size
                // becomes 2 and i goes back to 0, so the loop's i++ checks slot 1 again.
                campaigns.remove(i);
                size--;
                i--;
            }
        }

        return campaigns;
    }

    /**
     * Linear scan of the stored campaign array. It returns true at the first entry whose
     * campaignKey equals key, and false for an empty or missing store.
     */
    public final boolean hasCampaign(String key) {
        String storedCampaign = preferenceHelper.getStoredString(PrefsStore.KEY_STORED_CAMPAIGNS, "");
        JsonArray jsonCampaign = new JsonArray();
        boolean flag = false;

        if (!storedCampaign.isEmpty()) {
            jsonCampaign = (JsonArray) JsonParser.parseString(storedCampaign);
        }

        for (int i = 0; i < jsonCampaign.size(); i++) {
            if (((JsonObject) jsonCampaign.get(i)).get("campaignKey").getAsString().equals(key)) {
                flag = true;
                break;
            }
        }

        return flag;
    }

    /**
     * Turns a stored member value into a plain member id. A JSON object such as
     * {"memberId":"user1"} yields "user1". A plain string is checked, rewritten into preferences
     * in the object form, and then returned.
     */
    public final String normalizeMemberId(String memberId) {
        if (memberId == null || memberId.isEmpty()) {
            return null;
        }

        String result = memberId;

        Pattern emailPattern = Pattern.compile("^[a-zA-Z0-9+-\\_.]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+$");
        Pattern engAndNumPattern = Pattern.compile("(?=.*[a-zA-Z])(?=.*[0-9]).*");

        try {
            // Lenient Gson parsing treats a bare word as a JSON primitive rather than an object,
            // so that case goes down this branch.
            if (!JsonParser.parseString(memberId).isJsonObject()) {
                if (!engAndNumPattern.matcher(memberId).matches() || !emailPattern.matcher(memberId).matches()) {
                    result = preferenceHelper.prefs.getString(PrefsStore.KEY_MEMBER_ID, null);
                }

                // The plain id is written back as {"memberId": result}, so the next read takes the
                // JSON-object branch below. A null result is put with the memberId field left out
                // of the object.
                JSONObject memberObject = new JSONObject();
                memberObject.put("memberId", result);
                SharedPreferences.Editor editor = preferences.edit();
                PrefsStore.putString(editor, PrefsStore.KEY_MEMBER_ID, memberObject.toString());
                editor.apply();
            } else {
                // The object must carry a memberId member; without it get returns null and
                // getAsString throws a NullPointerException, which the JSONException catch does
                // not handle.
                result = JsonParser.parseString(memberId).getAsJsonObject().get("memberId").getAsString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A failure to build the JSON object gives an empty string, which callers treat as no
            // member.
            result = "";
        }

        return result;
    }

    public final void scheduleDeviceInfo() {
        // Queued by configure right after authentication, so the device data is posted only if
        // that authentication task succeeded.
        executor.execute(this::sendDeviceInfo);
    }

    public final void enqueueMemberSend(String name, String mobile, String sex, String email, String birthDate, String ktck, String kgtck) {
        // All seven values are captured by the lambda and read only when the worker reaches this
        // task.
        executor.execute(() -> sendMember(name, mobile, sex, email, birthDate, ktck, kgtck));
    }

    /**
     * Always returns the shared presenter instance.
     */
    public InAppMessagePresenter getActivityLifecycleCallbacks() {
        // Returns the presenter's holder instance on every call, so fields set on it by one call
        // remain visible to later calls.
        return InAppMessagePresenter.InstanceHolder.INSTANCE;
    }

    public ImageLoader getImageLoader() {
        // A fresh ImageLoader is made lazily if configure has not run or the field was cleared.
        if (imageLoader == null) {
            LoggerUtils.debug(TAG, "The Image Loader was null. Creating a new Image Loader and returning it.");
            imageLoader = new ImageLoader();
        }
        return imageLoader;
    }

    /**
     * 회원 로그인
     * @param memberId
     */
    public void setServiceLogin(String memberId) {
        // Only queues the work. Validation and the session-key logic happen later in
        // sendServiceLogin on the worker thread.
        executor.execute(() -> sendServiceLogin(memberId));
    }

    /**
     * Push 수신 동의 정보 변경
     * @param agree     동의 여부
     */
    public void setAgreedPush(boolean agree) {
        executor.execute(() -> {
            try {
                // isAuthenticated is read when the task runs, after any earlier queued
                // authentication has finished.
                if (isAuthenticated) {
                    // The stored session key; the device key is used
                    // when that is empty.
                    String sessionKey = preferenceHelper.getStoredString(PrefsStore.KEY_SESSION_KEY, null);
                    // normalizeMemberId may rewrite the stored member id into its JSON-object form
                    // as a side effect of this read.
                    String memberId = normalizeMemberId(preferenceHelper.getStoredString(PrefsStore.KEY_MEMBER_ID, null));
                    if (AppUtils.isNullOrEmpty(sessionKey))
                        sessionKey = getDeviceKey();

                    // The code "AP" and the boolean select what consent the server updates. The
                    // same shape with "AA" and "AN" appears in the two methods below.
                    MessageRequest messageRequest = AppUtils.createFlaggedRequest(appConfig.getApiKey(), getDeviceKey(), sessionKey, memberId, "AP", agree);
                    JSONObject postData = new JSONObject((new Gson()).toJson(messageRequest));

                    apiClient.postUserRequest(apiBaseUrl + Endpoints.AGREED_PATH, postData);
                } else {
                    LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception e) {
                LoggerUtils.error(TAG, "Error method setAgreedPush() logging", e);
            }
        });
    }

    /**
     * Push 부가 광고 수신 동의 변경
     * @param agree     동의 여부
     */
    public void setAgreedPushAdvertising(boolean agree) {
        executor.execute(() -> {
            try {
                if (isAuthenticated) {
                    String sessionKey = preferenceHelper.getStoredString(PrefsStore.KEY_SESSION_KEY, null);
                    String memberId = normalizeMemberId(preferenceHelper.getStoredString(PrefsStore.KEY_MEMBER_ID, null));
                    if (AppUtils.isNullOrEmpty(sessionKey))
                        sessionKey = getDeviceKey();

                    // Same flow as setAgreedPush, differing only in the code passed to
                    // createFlaggedRequest.
                    MessageRequest messageRequest = AppUtils.createFlaggedRequest(appConfig.getApiKey(), getDeviceKey(), sessionKey, memberId, "AA", agree);
                    JSONObject postData = new JSONObject((new Gson()).toJson(messageRequest));

                    apiClient.postUserRequest(apiBaseUrl + Endpoints.AGREED_PATH, postData);
                } else {
                    LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception e) {
                LoggerUtils.error(TAG, "Error method setAgreedPushAdvertising() logging", e);
            }
        });
    }

    /**
     * Push 야간 광고 수신동의 변경
     * @param agree     동의 여부
     */
    public void setAgreedPushNight(boolean agree) {
        executor.execute(() -> {
            try {
                if (isAuthenticated) {
                    String sessionKey = preferenceHelper.getStoredString(PrefsStore.KEY_SESSION_KEY, null);
                    String memberId = normalizeMemberId(preferenceHelper.getStoredString(PrefsStore.KEY_MEMBER_ID, null));
                    if (AppUtils.isNullOrEmpty(sessionKey))
                        sessionKey = getDeviceKey();

                    // Same flow as the two consent setters above, with its own code.
                    MessageRequest messageRequest = AppUtils.createFlaggedRequest(appConfig.getApiKey(), getDeviceKey(), sessionKey, memberId, "AN", agree);
                    JSONObject postData = new JSONObject((new Gson()).toJson(messageRequest));

                    apiClient.postUserRequest(apiBaseUrl + Endpoints.AGREED_PATH, postData);
                } else {
                    LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception e) {
                LoggerUtils.error(TAG, "Error method setAgreedPushNight() logging", e);
            }
        });
    }

    /**
     * 수신동의 정보 동기화
     * 회원 아이디가 비어 있으면 경고 로그가 표시됩니다.
     * @param memberId      회원 아이디
     */
    public void syncMemberAgreed(String memberId) {
        executor.execute(() -> {
            try {
                if (isAuthenticated) {
                    // Holds the single worker for one second before reading the session key,
                    // delaying every task queued behind this one as well.
                    Thread.sleep(1000);
                    String sessionKey = preferenceHelper.getStoredString(PrefsStore.KEY_SESSION_KEY, null);

                    // The check runs after the sleep, so an empty memberId still costs the full
                    // second of worker time.
                    if (AppUtils.isNullOrEmpty(memberId)) {
                        LoggerUtils.warn(TAG, "The value of memberId is empty.");
                        return;
                    }
                    if (AppUtils.isNullOrEmpty(sessionKey))
                        sessionKey = getDeviceKey();
                    // The memberId argument is sent as given; the stored member id is not read
                    // here.
                    MessageRequest messageRequest = AppUtils.createSimpleRequest(appConfig.getApiKey(), getDeviceKey(), sessionKey, memberId);
                    JSONObject postData = new JSONObject((new Gson()).toJson(messageRequest));
                    apiClient.postUserRequest(apiBaseUrl + Endpoints.SYNC_AGREED_PATH, postData);
                } else {
                    LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception e) {
                LoggerUtils.error(TAG, "Error method syncMemberAgreed() logging", e);
            }
        });
    }

    /**
     * 수신동의 동기화 정보 조회
     * @param memberId      회원 아이디
     *
     * @return Agreeds 클래스
     */
    public Agreeds getPushAgreed(String memberId) {
        // Blocking version: it runs on the caller's thread and waits for the network thread to
        // finish. It returns null when not authenticated, when memberId is empty, or on any
        // failure.
        try {
            if (isAuthenticated) {
                String sessionKey = preferenceHelper.getStoredString(PrefsStore.KEY_SESSION_KEY, null);

                if (AppUtils.isNullOrEmpty(memberId)) {
                    LoggerUtils.warn(TAG, "The value of memberId is empty.");
                    return null;
                }
                if (AppUtils.isNullOrEmpty(sessionKey))
                    sessionKey = getDeviceKey();
                MessageRequest messageRequest = AppUtils.createSimpleRequest(appConfig.getApiKey(), getDeviceKey(), sessionKey, memberId);
                JSONObject postData = new JSONObject((new Gson()).toJson(messageRequest));

                // One-element array through which PostRawResponseThread returns the raw response
                // body.
                final String[] resultOutput = {""};
                Thread thread = new PostRawResponseThread(apiBaseUrl + Endpoints.GET_AGREED_PATH, postData, resultOutput);
                thread.start();
                try {
                    // Waits for the request thread. If the wait is interrupted, the code still
                    // parses whatever the array holds, which may be the initial empty string.
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // An empty body parses to JsonNull, and getAsJsonObject then throws. The catch
                // below logs it and the method returns null.
                JsonObject result = JsonParser.parseString(resultOutput[0]).getAsJsonObject();
                return  (new Gson()).fromJson(result.get("agreeds"), Agreeds.class);
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error method getPushAgreed() logging", e);
        }
        return null;
    }

    /**
     * 수신동의 동기화 정보 조회
     * @param memberId      회원 아이디
     * @param listener ResultAgreeds 리스너
     */
    public void getPushAgreed(String memberId, ResultAgreeds listener) {
        // Asynchronous version: the post and the listener callback go through
        // apiClient.postAgreedsRequest. When the method returns early, the listener is never
        // called.
        executor.execute(() -> {
            try {
                if (isAuthenticated) {
                    String sessionKey = preferenceHelper.getStoredString(PrefsStore.KEY_SESSION_KEY, null);

                    if (AppUtils.isNullOrEmpty(memberId)) {
                        LoggerUtils.warn(TAG, "The value of memberId is empty.");
                        return;
                    }
                    if (AppUtils.isNullOrEmpty(sessionKey))
                        sessionKey = getDeviceKey();
                    MessageRequest messageRequest = AppUtils.createSimpleRequest(appConfig.getApiKey(), getDeviceKey(), sessionKey, memberId);
                    JSONObject postData = new JSONObject((new Gson()).toJson(messageRequest));

                    apiClient.postAgreedsRequest(apiBaseUrl + Endpoints.GET_AGREED_PATH, postData, listener);
                } else {
                    LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception e) {
                LoggerUtils.error(TAG, "Error method getPushAgreed() logging", e);
            }
        });
    }

    /**
     * FCM Token 정보 설정
     * @param token     FCM Token
     */
    public void setPushToken(String token) {
        // Validation of the token happens later in sendPushToken on the worker.
        executor.execute(() -> sendPushToken(token));
    }

    /**
     * 회원 정보 등록
     * @param name      회원 이름
     * @param mobile    회원 휴대폰 번호
     * @param sex       회원 성별
     * @param email     회원 이메일 주소
     * @param birthDate 회원 생년월일
     */
    public void setMember(String name, String mobile, String sex, String email, String birthDate) {
        // All five fields must be non-empty, or nothing is queued. sex is upper-cased before
        // queuing, for example "m" becomes "M".
        if (AppUtils.isNullOrEmpty(name) || AppUtils.isNullOrEmpty(mobile) ||
                AppUtils.isNullOrEmpty(sex) || AppUtils.isNullOrEmpty(birthDate) || AppUtils.isNullOrEmpty(email)) {
            LoggerUtils.warn(TAG, "The value of setMember is empty.");
            return;
        }
        // The two extra fields are passed as null so the request carries no value for them.
        enqueueMemberSend(name, mobile, sex.toUpperCase(), email, birthDate, null, null);
    }

    /**
     * 회원 정보 등록
     * @param name      회원 이름
     * @param mobile    회원 휴대폰 번호
     * @param sex       회원 성별
     * @param email     회원 이메일 주소
     * @param birthDate 회원 생년월일
     */
    public void setMember(String name, String mobile, String sex, String email, String birthDate, String ktck, String kgtck) {
        // This overload also requires ktck and kgtck to be non-empty, so a caller without them
        // must use the five-argument version.
        if (AppUtils.isNullOrEmpty(name) || AppUtils.isNullOrEmpty(mobile) ||
                AppUtils.isNullOrEmpty(sex) || AppUtils.isNullOrEmpty(birthDate) ||
                AppUtils.isNullOrEmpty(email) || AppUtils.isNullOrEmpty(ktck) || AppUtils.isNullOrEmpty(kgtck)) {
            LoggerUtils.warn(TAG, "The value of setMember is empty.");
            return;
        }
        enqueueMemberSend(name, mobile, sex.toUpperCase(), email, birthDate, ktck, kgtck);
    }

    /**
     * 회원가입 정보 전송
     * @param memberId      회원 아이디
     * @param screenId      화면 아이디
     */
    public void setMemberJoin(Activity activity, String memberId, String screenId) {
        // The Activity is captured and used later on the worker thread, when sendMemberJoin passes
        // it to postPopupRequest.
        executor.execute(() -> sendMemberJoin(memberId, screenId, activity));
    }

    /**
     * 검색 키워드 정보 전송
     * @param keyword     검색 키워드
     * @param screenId    화면 아이디
     */
    public void setSearchKeyword(Activity activity, String keyword, String screenId) {
        executor.execute(() -> sendSearchKeyword(keyword, screenId, activity));
    }

    /**
     * 장바구니 상품 정보 전송
     * @param goodsList 장바구니 상품 정보
     * @param screenId  화면 아이디
     */
    public void setShoppingCart(Activity activity, List<Goods> goodsList, String screenId) {
        executor.execute(() -> sendShoppingCart(goodsList, screenId, activity));
    }

    /**
     * 상품 주문 정보 전송
     * @param goodsList 장바구니 상품 정보
     * @param screenId  화면 아이디
     */
    public void setGoodsOrder(Activity activity, List<Goods> goodsList, String screenId) {
        executor.execute(() -> sendGoodsOrder(goodsList, screenId, activity));
    }

    /**
     * 상품 주문 완료 전송
     * @param orderNm   주문번호
     * @param goodsList 장바구니 상품 정보
     * @param screenId  화면 아이디
     */
    public void setGoodsOrderComplete(Activity activity, String orderNm, List<Goods> goodsList, String screenId) {
        executor.execute(() -> sendGoodsOrderComplete(orderNm, goodsList, screenId, activity));
    }

    /**
     * 상품 상세 정보 열람 전송
     * @param goods     상품 정보 클래스
     * @param screenId  화면 아이디
     */
    public void setViewGoods(Activity activity, Goods goods, String screenId) {
        executor.execute(() -> sendViewGoods(goods, screenId, activity));
    }

    /**
     * 상품 카테고리 정보 전송
     * @param categoryCd        상품 카테고리 코드
     * @param categoryNm        상품 카테고리 명
     * @param screenId          화면 아이디
     */
    public void setCategory(Activity activity, String categoryCd, String categoryNm, String screenId) {
        executor.execute(() -> sendCategory(categoryCd, categoryNm, screenId, activity));
    }

    /**
     * 사용자 정의 데이터 전송
     * 회원 또는 비회원 모두 사용가능한 Key, Value 형태의 데이터를 직접 지정하여
     * 서버에 저장할 수 있습니다.
     * @param customData    사용자 정의 데이터
     */
    public void setCustomerData(Map<String, Object> customData) {
        // The map is captured by reference, so changes the caller makes before the worker runs
        // this task are included in what is sent.
        executor.execute(() -> sendCustomerData(customData));
    }

    /**
     * 화면 정보 전송
     * @param screenId  화면 아이디
     * @param activity  현재 화면의 Activity 클래스
     */
    public void setScreenData(Activity activity, String screenId) {
        // sendScreenData reads the activity's class names on the worker thread, not on this
        // calling thread.
        executor.execute(() -> sendScreenData(screenId, activity));
    }

    /**
     * 사용자 정의 이벤트 전송
     * @param eventKey      사용자 정의 키
     * @param eventValue    사용자 정의 값
     */
    public void setCustomEvent(Activity activity, String eventKey, String eventValue) {
        executor.execute(() -> sendCustomEvent(eventKey, eventValue, activity));
    }

    /**
     * 추천 시나리오 상품 데이터 요청
     * 시나리오를 통해 추천되는 상품데이터를 사용자 상태에 맞게 제공합니다.
     * Background Thread에서 호출하거나 ResultGoods listener를 통해 비동기 호출만 사용하십시오.
     * @param screenId  화면 아이디
     * @param timeout   응답시간 (mills) 1초면 1000을 입력하십시오.
     *
     * @return List     상품 목록
     */
    public List<Goods> getRecommendGoods(String screenId, int timeout) {
        // Blocking call. The result starts empty and is filled only from a successful response, so
        // any failure or a false isAuthenticated returns an empty list.
        List<Goods> goodsList = new ArrayList<>();

        if (isAuthenticated) {
            String sessionKey = preferenceHelper.getStoredString(PrefsStore.KEY_SESSION_KEY, null);
            String memberId = normalizeMemberId(preferenceHelper.getStoredString(PrefsStore.KEY_MEMBER_ID, null));

            try {
                List<String> recentGoods = new ArrayList<>();
                // The stored recent goods list defaults to "[]". It is sent wrapped in an outer
                // list, giving [[...]] in the request.
                String lastGoods = preferenceHelper.getStoredString(PrefsStore.KEY_RECENT_GOODS, "[]");

                if (lastGoods != null && !lastGoods.isEmpty()) {
                    recentGoods = (new Gson()).fromJson(JsonParser.parseString(lastGoods), new TypeToken<List<String>>() {
                    }.getType());
                }

                List<List<String>> recentGoodsLists = new ArrayList<>();
                recentGoodsLists.add(recentGoods);
                if (AppUtils.isNullOrEmpty(sessionKey))
                    sessionKey = getDeviceKey();
                MessageRequest messageRequest = AppUtils.createListRequest(appConfig.getApiKey(), getDeviceKey(), sessionKey, memberId, screenId, recentGoodsLists);
                JSONObject dataMap = new JSONObject((new Gson()).toJson(messageRequest));

                final String[] resultOutput = {""};
                // PostTimeoutThread receives the timeout in milliseconds and writes the raw body
                // into resultOutput.
                Thread thread = new PostTimeoutThread(campaignApiUrl + Endpoints.RECOMMEND_PATH, timeout, dataMap, resultOutput);
                thread.start();
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // If the request produced no body, parsing the empty string gives JsonNull and
                // getAsJsonObject throws. The catch logs it and the empty list is returned.
                JsonObject returnedObject = JsonParser.parseString(resultOutput[0]).getAsJsonObject();

                // Goods are taken only when status is 200 and recommendCampaignMsg is present.
                // Otherwise the list stays empty and the stored recommendation data is left
                // unchanged.
                if (returnedObject.has("status") && returnedObject.get("status").getAsInt() == 200 && returnedObject.has("recommendCampaignMsg")) {
                    JsonArray recommendCampaignMsg = returnedObject.getAsJsonArray("recommendCampaignMsg");
                    // Only the first recommended campaign is used; goods from any later campaigns
                    // in the array are ignored.
                    JsonArray goodsArray = recommendCampaignMsg.get(0).getAsJsonObject().getAsJsonArray("goodsList");

                    List<Goods> goods = (new Gson()).fromJson(goodsArray, new TypeToken<List<Goods>>() {
                    }.getType());
                    goodsList.addAll(goods);

                    // The same first campaign object is also read as RecommendData. Its campaign
                    // key and algorithm code are what setShowRecommendGoods and
                    // setClickRecommendGoods later report against.
                    RecommendData recommendData = (new Gson()).fromJson(recommendCampaignMsg.get(0), RecommendData.class);

                    String json = null;
                    // Without an algorithm code, an empty RecommendData is stored instead. Its
                    // null campaign key makes the later show and click reports return early.
                    if (recommendData != null && recommendData.getAlgorithmCd() != null) {
                        json = (new Gson()).toJson(recommendData);
                    } else {
                        json = (new Gson()).toJson(new RecommendData(null, null));
                    }

                    // getInstance().preferences is the same object as this.preferences, because
                    // only one instance exists.
                    SharedPreferences.Editor editor = getInstance().preferences.edit();
                    PrefsStore.putString(editor, PrefsStore.KEY_RECOMMEND_DATA, json);
                    editor.apply();
                }

            } catch (Exception e) {
                LoggerUtils.error(TAG, "Error method getRecommendGoods() logging", e);
            }
        } else {
            LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
        }

        return goodsList;
    }

    /**
     * 추천 시나리오 상품 데이터 요청 비동기(ResultGoods listener)
     * 시나리오를 통해 추천되는 상품데이터를 사용자 상태에 맞게 제공합니다.
     * @param screenId  화면 아이디
     */
    public void getRecommendGoods(String screenId, ResultGoods listener) {
        executor.execute(() -> {
            // Same request as the blocking version, but the result reaches the listener only
            // through apiClient.postGoodsRequest. This path does not save the recommendation data
            // that show and click reporting need.
            if (isAuthenticated) {
                String sessionKey = preferenceHelper.getStoredString(PrefsStore.KEY_SESSION_KEY, null);
                String memberId = normalizeMemberId(preferenceHelper.getStoredString(PrefsStore.KEY_MEMBER_ID, null));

                try {
                    List<String> recentGoods = new ArrayList<>();
                    String lastGoods = preferenceHelper.getStoredString(PrefsStore.KEY_RECENT_GOODS, "[]");

                    if (lastGoods != null && !lastGoods.isEmpty()) {
                        recentGoods = (new Gson()).fromJson(JsonParser.parseString(lastGoods), new TypeToken<List<String>>() {
                        }.getType());
                    }

                    List<List<String>> recentGoodsLists = new ArrayList<>();
                    recentGoodsLists.add(recentGoods);
                    if (AppUtils.isNullOrEmpty(sessionKey))
                        sessionKey = getDeviceKey();
                    MessageRequest messageRequest = AppUtils.createListRequest(appConfig.getApiKey(), getDeviceKey(), sessionKey, memberId, screenId, recentGoodsLists);
                    JSONObject dataMap = new JSONObject((new Gson()).toJson(messageRequest));

                    apiClient.postGoodsRequest(campaignApiUrl + Endpoints.RECOMMEND_PATH, dataMap, listener);
                } catch (Exception e) {
                    LoggerUtils.error(TAG, "Error method getRecommendGoods() logging", e);
                }
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        });
    }

    /**
     * 추천 상품 노출 정보 전송
     *
     * @param goodsList 노출된 상품 아이템(리스트)
     */
    public void setShowRecommendGoods(List<Goods> goodsList) {
        // Reports which recommended goods were displayed, against the campaign key and algorithm
        // code saved by the blocking getRecommendGoods.
        executor.execute(() -> {
            try {
                if (isAuthenticated) {

                    String sessionKey = preferenceHelper.getStoredString(PrefsStore.KEY_SESSION_KEY, null);
                    String memberId = normalizeMemberId(preferenceHelper.getStoredString(PrefsStore.KEY_MEMBER_ID, null));
                    String data = preferenceHelper.getStoredString(PrefsStore.KEY_RECOMMEND_DATA, null);

                    // No recommendation data, an empty string or an empty object means there is
                    // nothing to report against, so the task ends quietly.
                    if (data == null)
                        return;
                    if (data.isEmpty())
                        return;
                    if (data.equals("{}"))
                        return;
                    if (goodsList == null || goodsList.size() < 1) {
                        LoggerUtils.warn(TAG, "The value of goods list is empty.");
                        return;
                    }

                    // The campaign key and algorithm code must both be non-empty. The placeholder
                    // RecommendData(null, null) stored after a response without an algorithm code
                    // stops here.
                    RecommendData recommendData = (new Gson()).fromJson(data, RecommendData.class);
                    String campaignKey = recommendData.getCampaignKey();
                    String algorithmCd = recommendData.getAlgorithmCd();

                    if (campaignKey == null || campaignKey.isEmpty())
                        return;
                    if (algorithmCd == null || algorithmCd.isEmpty())
                        return;

                    if (AppUtils.isNullOrEmpty(sessionKey))
                        sessionKey = getDeviceKey();
                    MessageRequest messageRequest = AppUtils.createGoodsRequest(appConfig.getApiKey(), getDeviceKey(), sessionKey, campaignKey, memberId, algorithmCd, goodsList);
                    // Posted as a raw JSON string to the dispatch base URL rather than as a
                    // JSONObject to the campaign URL.
                    apiClient.postRawRequest(dispatchApiUrl + Endpoints.RECOMMEND_SHOW_PATH, (new Gson()).toJson(messageRequest));
                } else {
                    LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception e) {
                LoggerUtils.error(TAG, "Error method setShowRecommendGoods() logging", e);
            }
        });
    }

    public void setClickRecommendGoods(Goods goods) {
        executor.execute(() -> {
            try {
                if (isAuthenticated) {
                    String sessionKey = preferenceHelper.getStoredString(PrefsStore.KEY_SESSION_KEY, null);
                    String memberId = normalizeMemberId(preferenceHelper.getStoredString(PrefsStore.KEY_MEMBER_ID, null));
                    String data = preferenceHelper.getStoredString(PrefsStore.KEY_RECOMMEND_DATA, null);

                    if (data == null)
                        return;
                    if (data.isEmpty())
                        return;
                    if (data.equals("{}"))
                        return;
                    if (goods == null) {
                        LoggerUtils.warn(TAG, "The value of goods is empty.");
                        return;
                    }

                    RecommendData recommendData = (new Gson()).fromJson(data, RecommendData.class);
                    String campaignKey = recommendData.getCampaignKey();
                    String algorithmCd = recommendData.getAlgorithmCd();
                    // A single clicked item is wrapped in a list so the same createGoodsRequest
                    // used for show reporting can build the body.
                    List<Goods> goodsList = new ArrayList<>();
                    goodsList.add(goods);

                    // These three checks reject the same cases as the show method: a null or empty
                    // campaign key or algorithm code.
                    if (campaignKey == null)
                        return;
                    if (campaignKey.isEmpty() || algorithmCd == null)
                        return;
                    if (algorithmCd.isEmpty())
                        return;

                    if (AppUtils.isNullOrEmpty(sessionKey))
                        sessionKey = getDeviceKey();
                    MessageRequest messageRequest = AppUtils.createGoodsRequest(appConfig.getApiKey(), getDeviceKey(), sessionKey, campaignKey, memberId, algorithmCd, goodsList);
                    apiClient.postRawRequest(dispatchApiUrl + Endpoints.RECOMMEND_CLICK_PATH, (new Gson()).toJson(messageRequest));
                } else {
                    LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception e) {
                LoggerUtils.error(TAG, "Error method setClickRecommendGoods() logging", e);
            }
        });
    }

    public void enqueueDisplayEvent(String campaignKey, String messageId) {
        executor.execute(() -> {
            // The public method takes (campaignKey, messageId), while the sender takes (messageId,
            // campaignKey); the swap here keeps each value in its matching parameter.
            sendDisplayEvent(messageId, campaignKey);
        });
    }

    public void enqueueDispatchTouchEvent(String campaignKey, String messageId, String trackingId, ClickData clickData) {
        executor.execute(() -> {
            // The same argument swap as for the display event, with the tracking id and click data
            // passed through unchanged.
            sendDispatchTouchEvent(messageId, campaignKey, trackingId, clickData);
        });
    }

    /**
     * 사용자가 [푸시 메시지를 클릭]하였을 때 호출
     * @param intent    PUSH 발송
     */
    public void enqueuePushOpened(Intent intent) {
        executor.execute(() -> {
            // sendPushOpenedLog removes this campaign from the stored list before posting.
            sendPushOpenedLog(intent);
        });
    }

    /**
     * 푸시 메시지를 수신하는 시점
     * @param intent    PUSH 발송
     */
    public void enqueuePushReceived(Intent intent) {
        executor.execute(() -> {
            // The receipt log reads its extras with keys taken from resource strings, not the
            // literal names used by the open log.
            sendPushNotificationLog(intent);
        });
    }

    /**
     * Reports pushes received while the app is in the foreground as opened. It clears the whole
     * stored campaign list and posts the entries that are still recent.
     */
    public void logPushIndirectOpened(JsonArray campaignsJsonObject) {
        executor.execute(() -> {
            try {
                if (isAuthenticated) {
                    String sessionKey = preferenceHelper.getStoredString(PrefsStore.KEY_SESSION_KEY, null);
                    String memberId = normalizeMemberId(preferenceHelper.getStoredString(PrefsStore.KEY_MEMBER_ID, null));
                    TargetInfo targetInfo = (new Gson()).fromJson(preferenceHelper.getStoredString(PrefsStore.KEY_TARGET_INFO, null), TargetInfo.class);
                    if (AppUtils.isNullOrEmpty(sessionKey))
                        sessionKey = getDeviceKey();

                    // The array passed in is read as CampaignKeyData entries. Their pushSendDtm
                    // values decide what removeExpiredCampaigns keeps.
                    List<CampaignKeyData> campaignList = (new Gson()).fromJson(campaignsJsonObject, new TypeToken<List<CampaignKeyData>>() {
                    }.getType());
                    campaignList = removeExpiredCampaigns(campaignList);
                    SharedPreferences.Editor editor = preferences.edit();
                    // The store is emptied before the post and whether or not any campaign
                    // survives, so expired entries are dropped as well.
                    PrefsStore.putString(editor, PrefsStore.KEY_STORED_CAMPAIGNS, "");
                    editor.apply();

                    // Example: two stored pushes sent 10 and 45 minutes ago leave one entry, and a
                    // single request carrying that one campaign is posted.
                    if (campaignList.size() > 0) {
                        // The flag passed here is false; the open log built from a notification
                        // intent passes true.
                        MessageRequest messageRequest = AppUtils.createFullRequest(appConfig.getApiKey(), getDeviceKey(), sessionKey, "PO", memberId, targetInfo, false, campaignList);
                        JSONObject postData = new JSONObject((new Gson()).toJson(messageRequest));
                        apiClient.postUserRequest(campaignApiUrl + Endpoints.LOG_PATH, postData);
                    }
                } else {
                    LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception e) {
                LoggerUtils.error(TAG, "Error method logPushIndirectOpened() logging", e);
            }
        });
    }

    /**
     * Queues the receipt log. sendDtm is kept with the stored campaign so the 30-minute expiry can
     * be applied later.
     */
    public void enqueuePushDelivery(String campaignKey, String campaignType, String messageCount, String sendDtm) {
        executor.execute(() -> {
            sendPushDeliveryLog(campaignKey, campaignType, messageCount, sendDtm);
        });
    }

    /**
     * Dismissal runs on the calling thread at once, while showing is queued. Any message currently
     * on screen is therefore reset before the new one is shown.
     */
    public void showInAppMessage(Activity activity, InAppMessage inAppMessage, String campaignKey, String msgType) {
        try {
            // The presenter keeps the activity of the last shown message. When none has been shown
            // it is null and the reset is skipped.
            Activity currentActivity = getActivityLifecycleCallbacks().activity;
            if (currentActivity != null) {
                getActivityLifecycleCallbacks().reset(currentActivity);
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error logging dismiss InAppMessage", e);
        }
        // The show step waits its turn behind any tasks already queued on the worker.
        executor.execute(() -> {
            showInAppMessageLog(activity, inAppMessage, campaignKey, msgType);
        });
    }

    public void setWebViewLogger(String url) {
        executor.execute(() -> {
            sendWebViewLog(url);
        });
    }

    /**
     * Only writes a debug log; nothing is sent.
     */
    public void logPushNotificationActionClicked() {
        LoggerUtils.debug(TAG, "call method logPushNotificationActionClicked");
    }

    /**
     * Copies Zalvitra cookies from the WebView URL. The cookie names come from resource strings
     * formatted with a checksum of the API key. The cookies are posted to the server once per sync
     * window.
     */
    private void sendWebViewLog(final String url) {
        try {
            if (isAuthenticated) {
                // The checksum of the API key is inserted into each resource string, so the cookie
                // names depend on the configured key.
                String checkSum = AppUtils.computeChecksum(appConfig.getApiKey());
                String ck = AppUtils.getCookieValue(url, appContext.getString(R.string.KEY_VARIABLE_ZALVITRA_CK, checkSum));
                String swu = AppUtils.getCookieValue(url, appContext.getString(R.string.KEY_VARIABLE_ZALVITRA_UI, checkSum));
                String recentGoods = AppUtils.getCookieValue(url, appContext.getString(R.string.KEY_VARIABLE_ZALVITRA_RECENT_GOODS, checkSum));

                // A recent goods cookie replaces the stored list as a whole, and it is not trimmed
                // to the five entries that sendViewGoods keeps.
                if (recentGoods != null && !recentGoods.isEmpty()) {
                    // Example: the cookie value "G1%2CG2" decodes to "G1,G2" and is stored as
                    // ["G1","G2"].
                    String newG = URLDecoder.decode(recentGoods, "utf-8");
                    String[] arr = newG.split(",");

                    // save the state of recent goods
                    SharedPreferences.Editor editor = preferences.edit();
                    PrefsStore.putString(editor, PrefsStore.KEY_RECENT_GOODS, (new Gson()).toJson(arr));
                    editor.apply();
                }

                // 웹 쿠키 생성 허용 시간 체크
                String allowDate = getInstance().preferenceHelper.getStoredString(PrefsStore.KEY_WEB_COOKIE_ALLOW_DATE, null);
                // Runs before the check below so that an allow date at least an hour old, or a
                // missing one, clears the synced flag in time for this call.
                getInstance().allowSyncWebCookies(allowDate);

                // The post goes ahead only when the synced flag is false and both ck and swu are
                // non-blank. Nothing in this method sets the flag back to true.
                if (preferenceHelper.prefs.getBoolean(PrefsStore.KEY_WEB_COOKIE_SYNCED, false) || (AppUtils.isBlank(ck) || AppUtils.isBlank(swu))) {
                    return;
                }

                String sessionKey = preferenceHelper.getStoredString(PrefsStore.KEY_SESSION_KEY, null);
                String memberId = normalizeMemberId(preferenceHelper.getStoredString(PrefsStore.KEY_MEMBER_ID, null));

                if (AppUtils.isNullOrEmpty(sessionKey))
                    sessionKey = getDeviceKey();

                String apiKey = appConfig.getApiKey();
                String deviceKey = getDeviceKey();

                String resolvedMemberId = null;
                if (memberId != null && !memberId.isEmpty()) {
                    resolvedMemberId = memberId;
                }

                // ck and swu fill the two slots right after the session key; no AppData is
                // attached to this request.
                MessageRequest postData = new MessageRequest(apiKey, "MA", null, "AS", deviceKey, sessionKey, ck, swu, null, resolvedMemberId,
                        null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);

                JSONObject postObject = new JSONObject(new Gson().toJson(postData));
                apiClient.postUserRequest(apiBaseUrl + Endpoints.WEB_COOKIE_PATH, postObject);
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (final Exception e) {
            LoggerUtils.error(TAG, "Error method setWebViewLogger() logging", e);
        }
    }

    private void showInAppMessageLog(Activity activity, InAppMessage inAppMessage, String campaignKey, String msgType) {
        try {
            // Waits half a second on the worker thread before configuring the presenter, which
            // also delays every task queued behind it.
            Thread.sleep(500);

            InAppMessagePresenter presenter = getActivityLifecycleCallbacks();
            NoOpDismissListener dismissListener = new NoOpDismissListener();
            // The presenter is shared, so these assignments replace whatever message and listener
            // it held before.
            presenter.activity = activity;
            presenter.message = inAppMessage;
            presenter.campaignId = campaignKey;
            presenter.messageId = msgType;
            presenter.listener = dismissListener;
            // Called from the worker thread; showMessage receives the activity that was passed
            // when the message was queued.
            presenter.showMessage(activity);
        } catch (final Exception e) {
            LoggerUtils.error(TAG, "Error logging show InAppMessage", e);
        }
    }

    /**
     * Logs a push receipt once per campaign key and, when the app is in the foreground, also
     * reports the stored campaigns as opened.
     */
    private void sendPushDeliveryLog(String campaignKey, String campaignType, String messageCount, String sendDtm) {
        try {
            if (isAuthenticated) {

                String sessionKey = preferenceHelper.getStoredString(PrefsStore.KEY_SESSION_KEY, null);
                String memberId = normalizeMemberId(preferenceHelper.getStoredString(PrefsStore.KEY_MEMBER_ID, null));
                TargetInfo targetInfo = (new Gson()).fromJson(preferenceHelper.getStoredString(PrefsStore.KEY_TARGET_INFO, null), TargetInfo.class);

                if (AppUtils.isNullOrEmpty(sessionKey))
                    sessionKey = getDeviceKey();

                // 저장된 campaign 가져오기
                String storedCampaign = preferenceHelper.getStoredString(PrefsStore.KEY_STORED_CAMPAIGNS, "");
                // A parse of the store is also done inside hasCampaign; the local array here is
                // the one that gets appended to and handed on.
                JsonArray jsonCampaign = new JsonArray();
                if (!storedCampaign.isEmpty()) {
                    jsonCampaign = (JsonArray) JsonParser.parseString(storedCampaign);
                }

                // A campaign key already stored is neither saved nor posted again, so a repeated
                // delivery of the same push produces no second receipt log.
                if (!hasCampaign(campaignKey)) {  // 중복요청 방지 필터
                    CampaignKeyData campaignKeyData = new CampaignKeyData(campaignKey, campaignType, messageCount, sendDtm);
                    // The new entry keeps sendDtm, which is the field removeExpiredCampaigns later
                    // parses as pushSendDtm.
                    jsonCampaign.add((new Gson()).toJsonTree(campaignKeyData, CampaignKeyData.class));

                    SharedPreferences.Editor editor = preferences.edit();
                    PrefsStore.putString(editor, PrefsStore.KEY_STORED_CAMPAIGNS, jsonCampaign.toString());
                    editor.apply();

                    List<CampaignKeyData> campaignKeyDataList = new ArrayList<>();
                    campaignKeyDataList.add(campaignKeyData);
                    // The receipt is posted with code "PR" and flag false.
                    MessageRequest messageRequest = AppUtils.createFullRequest(appConfig.getApiKey(), getDeviceKey(), sessionKey, "PR", memberId, targetInfo, false, campaignKeyDataList);
                    JSONObject dataMap = new JSONObject((new Gson()).toJson(messageRequest));
                    apiClient.postUserRequest(campaignApiUrl + Endpoints.LOG_PATH, dataMap);
                }

                // Runs whether or not the campaign was new. A duplicate delivery in the foreground
                // therefore still triggers the open report for the stored list.
                if (AppUtils.isAppInForeground(appContext)) {
                    // logPushIndirectOpened queues another task on the same executor, so it runs
                    // after this one finishes and after any tasks already waiting.
                    logPushIndirectOpened(jsonCampaign);
                }
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (final Exception e) {
            LoggerUtils.error(TAG, "Error method logPushDeliveryEvent() logging", e);
        }
    }

    /**
     * Sends a log for a push whose intent carries all three campaign extras. Intents missing any
     * of them are ignored without a log line.
     */
    private void sendPushNotificationLog(Intent intent) {
        try {
            if (isAuthenticated) {
                String campaignIdKey = appContext.getString(R.string.KEY_VARIABLE_CAMPAIGN_ID);
                String typeKey = appContext.getString(R.string.KEY_VARIABLE_CAMPAIGN_TYPE);
                String msgCountKey = appContext.getString(R.string.KEY_VARIABLE_CAMPAIGN_PUSH_MESSAGE_COUNT);

                String sessionKey = preferenceHelper.getStoredString(PrefsStore.KEY_SESSION_KEY, null);
                String memberId = normalizeMemberId(preferenceHelper.getStoredString(PrefsStore.KEY_MEMBER_ID, null));
                TargetInfo targetInfo = (new Gson()).fromJson(preferenceHelper.getStoredString(PrefsStore.KEY_TARGET_INFO, null), TargetInfo.class);

                if (AppUtils.isNullOrEmpty(sessionKey))
                    sessionKey = getDeviceKey();

                // The extra names come from resource strings, so they must match the keys the push
                // handler used to build the intent.
                if (intent.hasExtra(campaignIdKey) && intent.hasExtra(typeKey) && intent.hasExtra(msgCountKey)) {
                    String campaignId = intent.getStringExtra(campaignIdKey);
                    String campaignType = intent.getStringExtra(typeKey);
                    String messageCount = intent.getStringExtra(msgCountKey);

                    // A blank campaign id stops the post. The id is checked, but the type and
                    // count extras are not.
                    if (!AppUtils.isBlank(campaignId)) {
                        CampaignKeyData campaignKeyData = new CampaignKeyData(campaignId, campaignType, messageCount, null);
                        List<CampaignKeyData> campaignKeyDataList = new ArrayList<>();
                        campaignKeyDataList.add(campaignKeyData);
                        // The receipt is posted with "PD" and flag true; sendDtm is null because
                        // the intent's send time is not read here.
                        MessageRequest messageRequest = AppUtils.createFullRequest(appConfig.getApiKey(), getDeviceKey(), sessionKey, "PD", memberId, targetInfo, true, campaignKeyDataList);
                        JSONObject dataMap = new JSONObject((new Gson()).toJson(messageRequest));
                        apiClient.postUserRequest(campaignApiUrl + Endpoints.LOG_PATH, dataMap);
                    } else {
                        LoggerUtils.info(TAG, "Not Found campaign Id with this notification");
                    }
                }
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (final Exception e) {
            LoggerUtils.error(TAG, "Error logging push notification", e);
        }
    }

    /**
     * Logs a push open: it removes the campaign from the stored list and posts an open record
     * built from the intent extras.
     */
    private void sendPushOpenedLog(Intent intent) {
        try {
            if (isAuthenticated) {
                appContext.getString(R.string.KEY_VARIABLE_CAMPAIGN_ID);
                appContext.getString(R.string.KEY_VARIABLE_CAMPAIGN_TYPE);
                appContext.getString(R.string.KEY_VARIABLE_CAMPAIGN_PUSH_MESSAGE_COUNT);

                String sessionKey = preferenceHelper.getStoredString(PrefsStore.KEY_SESSION_KEY, null);
                String memberId = normalizeMemberId(preferenceHelper.getStoredString(PrefsStore.KEY_MEMBER_ID, null));
                TargetInfo targetInfo = (new Gson()).fromJson(preferenceHelper.getStoredString(PrefsStore.KEY_TARGET_INFO, null), TargetInfo.class);

                if (AppUtils.isNullOrEmpty(sessionKey))
                    sessionKey = getDeviceKey();

                // This method reads literal extra names ("cid", "type", "push_msg_cnt"), unlike
                // the receipt log, which takes its names from resources. A missing sendDtm extra
                // gives null.
                if (intent.hasExtra("cid") && intent.hasExtra("type") && intent.hasExtra("push_msg_cnt")) {
                    String campaignId = intent.getStringExtra("cid");
                    String campaignType = intent.getStringExtra("type");
                    String messageCount = intent.getStringExtra("push_msg_cnt");
                    String sendDtm = intent.getStringExtra("sendDtm");

                    if (!AppUtils.isBlank(campaignId)) {
                        // Every stored entry with this campaign id is removed, so a later
                        // foreground open report does not send it again.
                        JsonArray jsonArray = getCampaignsByKey(campaignId);
                        SharedPreferences.Editor editor = preferences.edit();
                        // An empty result is stored as the empty string, which the readers of this
                        // key treat as no campaigns.
                        if (jsonArray.size() > 0) {
                            PrefsStore.putString(editor, PrefsStore.KEY_STORED_CAMPAIGNS, jsonArray.toString());
                        } else {
                            PrefsStore.putString(editor, PrefsStore.KEY_STORED_CAMPAIGNS, "");
                        }
                        editor.apply();
                        CampaignKeyData campaignKeyData = new CampaignKeyData(campaignId, campaignType, messageCount, sendDtm);
                        List<CampaignKeyData> campaignKeyDataList = new ArrayList<>();
                        campaignKeyDataList.add(campaignKeyData);
                        // The open is posted with "PO" and flag true; the foreground open report
                        // sends the same code with false.
                        MessageRequest messageRequest = AppUtils.createFullRequest(appConfig.getApiKey(), getDeviceKey(), sessionKey, "PO", memberId, targetInfo, true, campaignKeyDataList);
                        JSONObject dataMap = new JSONObject((new Gson()).toJson(messageRequest));
                        apiClient.postUserRequest(campaignApiUrl + Endpoints.LOG_PATH, dataMap);
                    } else {
                        LoggerUtils.info(TAG, "Not Found campaign Id with this notification");
                    }
                }
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (final Exception e) {
            LoggerUtils.error(TAG, "Error logging push notification", e);
        }
    }

    /**
     * The member id sent is the stored one, taken from preferences.
     */
    private void sendDispatchTouchEvent(String messageId, String campaignKey, String trackingId, ClickData clickData) {
        // The click body goes to the dispatch URL as a raw string. It is built like the display
        // event, but with "CL", the tracking id and the click data.
        try {
            if (isAuthenticated) {
                String sessionKey = preferenceHelper.getStoredString(PrefsStore.KEY_SESSION_KEY, null);
                String memberId = normalizeMemberId(preferenceHelper.getStoredString(PrefsStore.KEY_MEMBER_ID, null));

                if (AppUtils.isNullOrEmpty(sessionKey))
                    sessionKey = getDeviceKey();

                String resolvedMemberId = null;
                if (memberId != null && !memberId.isEmpty()) {
                    resolvedMemberId = memberId;
                }

                // "MA" fills the third slot here, while the auth, login and device requests put it
                // in the second; the two layouts must be kept as they are.
                MessageRequest postData = new MessageRequest(appConfig.getApiKey(), null, "MA", "AS", getDeviceKey(), sessionKey,
                        null, null, "CL", resolvedMemberId, null, null, null, null, null, null, null, null,
                        messageId, campaignKey, "CA", trackingId, null, clickData, null, null);

                apiClient.postRawRequest(dispatchApiUrl + Endpoints.DISPATCH_PATH, (new Gson()).toJson(postData));
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (final Exception e) {
            LoggerUtils.error(TAG, "Error method setDispatchTouchEvent() logging", e);
        }
    }

    /**
     * Same as the click event without a tracking id or click data, and with "DI" in place of "CL".
     */
    private void sendDisplayEvent(String messageId, String campaignKey) {
        try {
            if (isAuthenticated) {
                String sessionKey = preferenceHelper.getStoredString(PrefsStore.KEY_SESSION_KEY, null);
                String memberId = normalizeMemberId(preferenceHelper.getStoredString(PrefsStore.KEY_MEMBER_ID, null));

                if (AppUtils.isNullOrEmpty(sessionKey))
                    sessionKey = getDeviceKey();

                String resolvedMemberId = null;
                if (memberId != null && !memberId.isEmpty()) {
                    resolvedMemberId = memberId;
                }

                MessageRequest postData = new MessageRequest(appConfig.getApiKey(), null, "MA", "AS", getDeviceKey(), sessionKey,
                        null, null, "DI", resolvedMemberId, null, null, null, null, null, null, null, null,
                        messageId, campaignKey, "CA", null, null, null, null, null);

                apiClient.postRawRequest(dispatchApiUrl + Endpoints.DISPATCH_PATH, (new Gson()).toJson(postData));
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (final Exception e) {
            LoggerUtils.error(TAG, "Error method setDispatchTouchEvent() logging", e);
        }
    }

    // 커스텀 이벤트 설정
    private void sendCustomEvent(String eventKey, String eventValue, Activity activity) {
        // Sends a key-value event. Both parts must be non-empty, and the member id and target info
        // are attached only for a logged-in member.
        try {
            if (isAuthenticated) {
                String sessionKey = preferenceHelper.getStoredString(PrefsStore.KEY_SESSION_KEY, null);
                String memberId = normalizeMemberId(preferenceHelper.getStoredString(PrefsStore.KEY_MEMBER_ID, null));
                TargetInfo targetInfo = (new Gson()).fromJson(preferenceHelper.getStoredString(PrefsStore.KEY_TARGET_INFO, null), TargetInfo.class);

                if (AppUtils.isNullOrEmpty(sessionKey))
                    sessionKey = getDeviceKey();

                // The validation runs after the preference reads above, so an invalid call still
                // costs those reads but sends nothing.
                if (AppUtils.isNullOrEmpty(eventKey)) {
                    LoggerUtils.warn(TAG, "The value of eventKey is empty.");
                    return;
                }
                if (AppUtils.isNullOrEmpty(eventValue)) {
                    LoggerUtils.warn(TAG, "The value of eventValue is empty.");
                    return;
                }
                String apiKey = appConfig.getApiKey();
                String deviceKey = getDeviceKey();

                CustomEvent customEvent = new CustomEvent(eventKey, eventValue);

                // target information is only sent together with a member id
                String resolvedMemberId = null;
                TargetInfo resolvedTargetInfo = null;
                if (memberId != null && !memberId.isEmpty()) {
                    resolvedTargetInfo = targetInfo;
                    resolvedMemberId = memberId;
                }

                MessageRequest postData = new MessageRequest(apiKey, null, "MA", "AS", deviceKey, sessionKey, null, null, "CE", resolvedMemberId,
                        null, null, null, null, resolvedTargetInfo, null, null, null, null, null, null, null, null, null, customEvent, null);

                JSONObject postObject = new JSONObject(new Gson().toJson(postData));

                // postPopupRequest receives the activity, unlike postUserRequest, so the response
                // can be handled against that screen.
                apiClient.postPopupRequest(activity, campaignApiUrl + Endpoints.LOG_PATH, postObject);
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (final Exception e) {
            LoggerUtils.error(TAG, "Error method setCustomEvent() logging", e);
        }
    }

    // 화면 정보 설정
    private void sendScreenData(String screenId, Activity activity) {
        // Sends a screen view with code "LO". It uses the same code as sendCustomerData, but this
        // request carries a screen id and AppData holding the activity's class names.
        try {
            if (isAuthenticated) {
                String sessionKey = preferenceHelper.getStoredString(PrefsStore.KEY_SESSION_KEY, null);
                String memberId = normalizeMemberId(preferenceHelper.getStoredString(PrefsStore.KEY_MEMBER_ID, null));
                TargetInfo targetInfo = (new Gson()).fromJson(preferenceHelper.getStoredString(PrefsStore.KEY_TARGET_INFO, null), TargetInfo.class);

                if (AppUtils.isNullOrEmpty(sessionKey))
                    sessionKey = getDeviceKey();

                if (AppUtils.isNullOrEmpty(screenId)) {
                    LoggerUtils.warn(TAG, "The value of screenId is empty.");
                    return;
                }

                String apiKey = appConfig.getApiKey();
                String deviceKey = getDeviceKey();

                // Example: for an activity com.app.ui.MainActivity in package com.app,
                // getLocalClassName gives "ui.MainActivity" and the component class name gives the
                // full name.
                String controllerName = activity.getLocalClassName();
                String actionMethodName = activity.getComponentName().getClassName();

                AppData appData = new AppData(null, null, null, null, null, null, null, null, null, null, controllerName, actionMethodName,
                        null, null, null, null, null, null, null, null, null, null, null, null);

                String resolvedMemberId = null;
                TargetInfo resolvedTargetInfo = null;
                if (memberId != null && !memberId.isEmpty()) {
                    resolvedTargetInfo = targetInfo;
                    resolvedMemberId = memberId;
                }

                MessageRequest postData = new MessageRequest(apiKey, null, "MA", "AS", deviceKey, sessionKey, null, null, "LO", resolvedMemberId,
                        screenId, null, null, appData, resolvedTargetInfo, null, null, null, null, null, null, null, null, null, null, null);

                JSONObject postObject = new JSONObject(new Gson().toJson(postData));

                apiClient.postPopupRequest(activity, campaignApiUrl + Endpoints.LOG_PATH, postObject);
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (final Exception e) {
            LoggerUtils.error(TAG, "Error method setScreenData() logging", e);
        }
    }

    // 사용자 정보 설정
    private void sendCustomerData(Map<String, Object> customerData) {
        // Posts the caller's key-value map with code "LO". A null or empty map is rejected after
        // the preference reads.
        try {
            if (isAuthenticated) {
                String sessionKey = preferenceHelper.getStoredString(PrefsStore.KEY_SESSION_KEY, null);
                String memberId = normalizeMemberId(preferenceHelper.getStoredString(PrefsStore.KEY_MEMBER_ID, null));
                TargetInfo targetInfo = (new Gson()).fromJson(preferenceHelper.getStoredString(PrefsStore.KEY_TARGET_INFO, null), TargetInfo.class);

                if (AppUtils.isNullOrEmpty(sessionKey))
                    sessionKey = getDeviceKey();

                if (customerData == null || customerData.size() < 1) {
                    LoggerUtils.warn(TAG, "The value of customData is empty.");
                    return;
                }
                String apiKey = appConfig.getApiKey();
                String deviceKey = getDeviceKey();

                String resolvedMemberId = null;
                TargetInfo resolvedTargetInfo = null;
                if (memberId != null && !memberId.isEmpty()) {
                    resolvedTargetInfo = targetInfo;
                    resolvedMemberId = memberId;
                }

                // The map fills the slot after the category slot; in every other request built in
                // this file that slot is null.
                MessageRequest postData = new MessageRequest(apiKey, null, "MA", "AS", deviceKey, sessionKey, null, null, "LO", resolvedMemberId,
                        null, null, null, null, resolvedTargetInfo, null, null, customerData, null, null, null, null, null, null, null, null);

                JSONObject postObject = new JSONObject(new Gson().toJson(postData));

                // Uses postUserRequest with no activity, so unlike the screen and event logs there
                // is no popup handling.
                apiClient.postUserRequest(campaignApiUrl + Endpoints.LOG_PATH, postObject);
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (final Exception e) {
            LoggerUtils.error(TAG, "Error method setCustomerData() logging", e);
        }
    }

    // 카테고리 설정
    private void sendCategory(String categoryCd, String categoryNm, String screenId, Activity activity) {
        // Requires a category code, a name and a screen id. The request carries a Category object
        // under code "CA".
        try {
            if (isAuthenticated) {
                String sessionKey = preferenceHelper.getStoredString(PrefsStore.KEY_SESSION_KEY, null);
                String memberId = normalizeMemberId(preferenceHelper.getStoredString(PrefsStore.KEY_MEMBER_ID, null));
                TargetInfo targetInfo = (new Gson()).fromJson(preferenceHelper.getStoredString(PrefsStore.KEY_TARGET_INFO, null), TargetInfo.class);

                if (AppUtils.isNullOrEmpty(sessionKey))
                    sessionKey = getDeviceKey();

                if (AppUtils.isNullOrEmpty(categoryCd) || AppUtils.isNullOrEmpty(categoryNm)) {
                    LoggerUtils.warn(TAG, "The value of setCategory is empty.");
                    return;
                }
                if (AppUtils.isNullOrEmpty(screenId)) {
                    LoggerUtils.warn(TAG, "The value of screenId is empty.");
                    return;
                }

                String apiKey = appConfig.getApiKey();
                String deviceKey = getDeviceKey();

                Category category = new Category(categoryCd, categoryNm);

                String resolvedMemberId = null;
                TargetInfo resolvedTargetInfo = null;
                if (memberId != null && !memberId.isEmpty()) {
                    resolvedTargetInfo = targetInfo;
                    resolvedMemberId = memberId;
                }

                MessageRequest postData = new MessageRequest(apiKey, null, "MA", "AS", deviceKey, sessionKey, null, null, "CA", resolvedMemberId,
                        screenId, null, null, null, resolvedTargetInfo, null, category, null, null, null, null, null, null, null, null, null);

                JSONObject postObject = new JSONObject(new Gson().toJson(postData));

                apiClient.postPopupRequest(activity, campaignApiUrl + Endpoints.LOG_PATH, postObject);
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (final Exception e) {
            LoggerUtils.error(TAG, "Error method setCategory() logging", e);
        }
    }

    // 상품확인
    private void sendViewGoods(Goods goods, String screenId, Activity activity) {
        // Validates the goods, adds its code to the recent goods list, and then sends a "VG" view
        // log for that one item.
        try {
            if (isAuthenticated) {
                String sessionKey = preferenceHelper.getStoredString(PrefsStore.KEY_SESSION_KEY, null);
                String memberId = normalizeMemberId(preferenceHelper.getStoredString(PrefsStore.KEY_MEMBER_ID, null));
                TargetInfo targetInfo = (new Gson()).fromJson(preferenceHelper.getStoredString(PrefsStore.KEY_TARGET_INFO, null), TargetInfo.class);

                if (AppUtils.isNullOrEmpty(sessionKey))
                    sessionKey = getDeviceKey();

                if (goods == null) {
                    LoggerUtils.warn(TAG, "The value of goods is null.");
                    return;
                }

                // Name, code, image and screen id must all be non-empty; the first empty one is
                // logged and stops the task.
                if (AppUtils.isNullOrEmpty(goods.getGoodsNm())) {
                    LoggerUtils.warn(TAG, "The value of goodsNm is empty.");
                    return;
                }
                if (AppUtils.isNullOrEmpty(goods.getGoodsCd())) {
                    LoggerUtils.warn(TAG, "The value of goodsCd is empty.");
                    return;
                }
                if (AppUtils.isNullOrEmpty(goods.getGoodsImg())) {
                    LoggerUtils.warn(TAG, "The value of goodsImg is empty.");
                    return;
                }
                if (AppUtils.isNullOrEmpty(screenId)) {
                    LoggerUtils.warn(TAG, "The value of screenId is empty.");
                    return;
                }

                // The stored list defaults to "[]". A stored value that is not a JSON array of
                // strings makes Gson throw, and the catch below drops the whole log.
                String storedGoods = preferenceHelper.getStoredString(PrefsStore.KEY_RECENT_GOODS, "[]");
                List<String> recentGoods = (new Gson()).fromJson(JsonParser.parseString(storedGoods), new TypeToken<List<String>>() {
                }.getType());
                int size = recentGoods.size();
                // Keeps at most five codes, oldest first. Example: [A,B,C,D,E] viewing F gives
                // [B,C,D,E,F]; viewing A again adds a duplicate rather than moving it.
                if (size >= 5) {
                    recentGoods.remove(0);
                }

                recentGoods.add(goods.getGoodsCd());
                // save the state of recent goods
                SharedPreferences.Editor editor = preferences.edit();
                PrefsStore.putString(editor, PrefsStore.KEY_RECENT_GOODS, (new Gson()).toJson(recentGoods));
                editor.apply();

                List<Goods> goodsList = new ArrayList<>();
                goodsList.add(goods);

                String apiKey = appConfig.getApiKey();
                String deviceKey = getDeviceKey();

                String resolvedMemberId = null;
                TargetInfo resolvedTargetInfo = null;
                if (memberId != null && !memberId.isEmpty()) {
                    resolvedTargetInfo = targetInfo;
                    resolvedMemberId = memberId;
                }

                // The single goods item is sent as a one-element list in the goods slot.
                MessageRequest postData = new MessageRequest(apiKey, null, "MA", "AS", deviceKey, sessionKey, null, null, "VG", resolvedMemberId,
                        screenId, null, null, null, resolvedTargetInfo, goodsList, null, null, null, null, null, null, null, null, null, null);

                JSONObject postObject = new JSONObject(new Gson().toJson(postData));

                apiClient.postPopupRequest(activity, campaignApiUrl + Endpoints.LOG_PATH, postObject);
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (final Exception e) {
            LoggerUtils.error(TAG, "Error method setViewGoods() logging", e);
        }
    }

    // 상품주문 완료 정보 설정(상품리스트)
    private void sendGoodsOrderComplete(String orderNm, List<Goods> goodsList, String screenId, Activity activity) {
        // Sends an order-complete log with code "PU". The order number fills the slot right after
        // the keyword slot, and the whole goods list is sent.
        try {
            if (isAuthenticated) {
                String sessionKey = preferenceHelper.getStoredString(PrefsStore.KEY_SESSION_KEY, null);
                String memberId = normalizeMemberId(preferenceHelper.getStoredString(PrefsStore.KEY_MEMBER_ID, null));
                TargetInfo targetInfo = (new Gson()).fromJson(preferenceHelper.getStoredString(PrefsStore.KEY_TARGET_INFO, null), TargetInfo.class);

                if (AppUtils.isNullOrEmpty(sessionKey))
                    sessionKey = getDeviceKey();

                if (AppUtils.isNullOrEmpty(orderNm)) {
                    LoggerUtils.warn(TAG, "The value of orderNm is empty.");
                    return;
                }
                if (goodsList == null || goodsList.size() < 1) {
                    LoggerUtils.warn(TAG, "goodsList size is 0. Check the data of the goods.");
                    return;
                }
                if (AppUtils.isNullOrEmpty(screenId)) {
                    LoggerUtils.warn(TAG, "The value of screenId is empty.");
                    return;
                }

                String apiKey = appConfig.getApiKey();
                String deviceKey = getDeviceKey();

                String resolvedMemberId = null;
                TargetInfo resolvedTargetInfo = null;
                if (memberId != null && !memberId.isEmpty()) {
                    resolvedTargetInfo = targetInfo;
                    resolvedMemberId = memberId;
                }

                MessageRequest postData = new MessageRequest(apiKey, null, "MA", "AS", deviceKey, sessionKey, null, null, "PU", resolvedMemberId,
                        screenId, null, orderNm, null, resolvedTargetInfo, goodsList, null, null, null, null, null, null, null, null, null, null);

                JSONObject postObject = new JSONObject(new Gson().toJson(postData));

                apiClient.postPopupRequest(activity, campaignApiUrl + Endpoints.LOG_PATH, postObject);
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (final Exception e) {
            LoggerUtils.error(TAG, "Error method setGoodsOrderComplete() logging", e);
        }
    }

    // 상품주문정보 설정(상품리스트)
    private void sendGoodsOrder(List<Goods> goodsList, String screenId, Activity activity) {
        // Same shape as the order-complete log, with "OR" and no order number.
        try {
            if (isAuthenticated) {
                String sessionKey = preferenceHelper.getStoredString(PrefsStore.KEY_SESSION_KEY, null);
                String memberId = normalizeMemberId(preferenceHelper.getStoredString(PrefsStore.KEY_MEMBER_ID, null));
                TargetInfo targetInfo = (new Gson()).fromJson(preferenceHelper.getStoredString(PrefsStore.KEY_TARGET_INFO, null), TargetInfo.class);

                if (AppUtils.isNullOrEmpty(sessionKey))
                    sessionKey = getDeviceKey();

                if (goodsList == null || goodsList.size() < 1) {
                    LoggerUtils.warn(TAG, "goodsList size is 0. Check the data of the goods.");
                    return;
                }
                if (AppUtils.isNullOrEmpty(screenId)) {
                    LoggerUtils.warn(TAG, "The value of screenId is empty.");
                    return;
                }

                String apiKey = appConfig.getApiKey();
                String deviceKey = getDeviceKey();

                String resolvedMemberId = null;
                TargetInfo resolvedTargetInfo = null;
                if (memberId != null && !memberId.isEmpty()) {
                    resolvedTargetInfo = targetInfo;
                    resolvedMemberId = memberId;
                }

                MessageRequest postData = new MessageRequest(apiKey, null, "MA", "AS", deviceKey, sessionKey, null, null, "OR", resolvedMemberId,
                        screenId, null, null, null, resolvedTargetInfo, goodsList, null, null, null, null, null, null, null, null, null, null);

                JSONObject postObject = new JSONObject(new Gson().toJson(postData));

                apiClient.postPopupRequest(activity, campaignApiUrl + Endpoints.LOG_PATH, postObject);
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (final Exception e) {
            LoggerUtils.error(TAG, "Error method setGoodsOrder() logging", e);
        }
    }

    // 장바구니 정보 설정 (전체리스트)
    private void sendShoppingCart(List<Goods> goodsList, String screenId, Activity activity) {
        // Same shape as the order log, with "VC" and the full cart list.
        try {
            if (isAuthenticated) {
                String sessionKey = preferenceHelper.getStoredString(PrefsStore.KEY_SESSION_KEY, null);
                String memberId = normalizeMemberId(preferenceHelper.getStoredString(PrefsStore.KEY_MEMBER_ID, null));
                TargetInfo targetInfo = (new Gson()).fromJson(preferenceHelper.getStoredString(PrefsStore.KEY_TARGET_INFO, null), TargetInfo.class);

                if (AppUtils.isNullOrEmpty(sessionKey))
                    sessionKey = getDeviceKey();

                if (goodsList == null || goodsList.size() < 1) {
                    LoggerUtils.warn(TAG, "goodsList size is 0. Check the data of the goods.");
                    return;
                }
                if (AppUtils.isNullOrEmpty(screenId)) {
                    LoggerUtils.warn(TAG, "The value of screenId is empty.");
                    return;
                }
                String apiKey = appConfig.getApiKey();
                String deviceKey = getDeviceKey();

                String resolvedMemberId = null;
                TargetInfo resolvedTargetInfo = null;
                if (memberId != null && !memberId.isEmpty()) {
                    resolvedTargetInfo = targetInfo;
                    resolvedMemberId = memberId;
                }

                MessageRequest postData = new MessageRequest(apiKey, null, "MA", "AS", deviceKey, sessionKey, null, null, "VC", resolvedMemberId,
                        screenId, null, null, null, resolvedTargetInfo, goodsList, null, null, null, null, null, null, null, null, null, null);

                JSONObject postObject = new JSONObject(new Gson().toJson(postData));

                apiClient.postPopupRequest(activity, campaignApiUrl + Endpoints.LOG_PATH, postObject);
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (final Exception e) {
            LoggerUtils.error(TAG, "Error method setShoppingCart() logging", e);
        }
    }

    // 검색 데이터 설정
    private void sendSearchKeyword(String keyword, String screenId, Activity activity) {
        // The keyword fills the slot right after the screen id; the request uses code "SE".
        try {
            if (isAuthenticated) {
                String sessionKey = preferenceHelper.getStoredString(PrefsStore.KEY_SESSION_KEY, null);
                String memberId = normalizeMemberId(preferenceHelper.getStoredString(PrefsStore.KEY_MEMBER_ID, null));
                TargetInfo targetInfo = (new Gson()).fromJson(preferenceHelper.getStoredString(PrefsStore.KEY_TARGET_INFO, null), TargetInfo.class);

                if (AppUtils.isNullOrEmpty(sessionKey))
                    sessionKey = getDeviceKey();

                if (AppUtils.isNullOrEmpty(keyword)) {
                    LoggerUtils.warn(TAG, "The value of keyword is empty.");
                    return;
                }
                if (AppUtils.isNullOrEmpty(screenId)) {
                    LoggerUtils.warn(TAG, "The value of screenId is empty.");
                    return;
                }
                String apiKey = appConfig.getApiKey();
                String deviceKey = getDeviceKey();

                String resolvedMemberId = null;
                TargetInfo resolvedTargetInfo = null;
                if (memberId != null && !memberId.isEmpty()) {
                    resolvedTargetInfo = targetInfo;
                    resolvedMemberId = memberId;
                }

                MessageRequest postData = new MessageRequest(apiKey, null, "MA", "AS", deviceKey, sessionKey, null, null, "SE", resolvedMemberId,
                        screenId, keyword, null, null, resolvedTargetInfo, null, null, null, null, null, null, null, null, null, null, null);

                JSONObject postObject = new JSONObject(new Gson().toJson(postData));

                apiClient.postPopupRequest(activity, campaignApiUrl + Endpoints.LOG_PATH, postObject);
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (final Exception e) {
            LoggerUtils.error(TAG, "Error method setSearchKeyword() logging", e);
        }
    }

    // 회원가입 정보 설정
    private void sendMemberJoin(String memberId, String screenId, Activity activity) {
        // The member id is the argument, not the stored one. Unlike the other logs, target info is
        // attached whatever the member state.
        try {
            if (isAuthenticated) {
                String sessionKey = preferenceHelper.getStoredString(PrefsStore.KEY_SESSION_KEY, null);
                TargetInfo targetInfo = (new Gson()).fromJson(preferenceHelper.getStoredString(PrefsStore.KEY_TARGET_INFO, null), TargetInfo.class);

                if (AppUtils.isNullOrEmpty(sessionKey))
                    sessionKey = getDeviceKey();

                if (AppUtils.isNullOrEmpty(memberId)) {
                    LoggerUtils.warn(TAG, "The value of memberId is empty.");
                    return;
                }
                if (AppUtils.isNullOrEmpty(screenId)) {
                    LoggerUtils.warn(TAG, "The value of screenId is empty.");
                    return;
                }
                String apiKey = appConfig.getApiKey();
                String deviceKey = getDeviceKey();

                // targetInfo may be null when nothing is stored under the target info key. Gson
                // then gives null and the field is sent empty.
                MessageRequest postData = new MessageRequest(apiKey, null, "MA", "AS", deviceKey, sessionKey, null, null, "MJ", memberId,
                        screenId, null, null, null, targetInfo, null, null, null, null, null, null, null, null, null, null, null);

                JSONObject postObject = new JSONObject(new Gson().toJson(postData));

                apiClient.postPopupRequest(activity, campaignApiUrl + Endpoints.LOG_PATH, postObject);
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (final Exception e) {
            LoggerUtils.error(TAG, "Error method setMemberJoin() logging", e);
        }
    }

    /**
     * Posts the push token inside AppData, with "MA" in the second slot like the auth and device
     * requests.
     */
    private void sendPushToken(String token) {
        try {
            if (isAuthenticated) {
                String sessionKey = preferenceHelper.getStoredString(PrefsStore.KEY_SESSION_KEY, null);

                if (AppUtils.isNullOrEmpty(sessionKey))
                    sessionKey = getDeviceKey();

                // An empty token is rejected only after the session lookup, so no request is made
                // for it.
                if (AppUtils.isNullOrEmpty(token)) {
                    LoggerUtils.warn(TAG, "The value of pushToken is empty.");
                    return;
                }
                String apiKey = appConfig.getApiKey();
                String deviceKey = getDeviceKey();

                AppData appData = new AppData(null, null, token, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, null, null, null, null, null, null);

                MessageRequest postData = new MessageRequest(apiKey, "MA", null, "AS", deviceKey, sessionKey, null, null, null, null,
                        null, null, null, appData, null, null, null, null, null, null, null, null, null, null, null, null);

                JSONObject postObject = new JSONObject(new Gson().toJson(postData));

                apiClient.postUserRequest(apiBaseUrl + Endpoints.PUSH_TOKEN_PATH, postObject);
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (final Exception e) {
            LoggerUtils.error(TAG, "Error method setPushToken() logging", e);
        }
    }

    /**
     * Stores the member id in JSON-object form and posts a login. A new random session key is
     * drawn when the id differs from the one stored before.
     */
    private void sendServiceLogin(String memberId) {
        try {

            if (isAuthenticated) {
                // A blank id, or one equal to the fixed encoded marker that configure also clears,
                // is rejected before anything is stored.
                if (AppUtils.isBlank(memberId) || memberId.equals(AppUtils.decodeBase64("YW5vbnltb3Vz"))) {
                    LoggerUtils.warn(TAG, "MemberId variable is empty. You need to check the value.");
                    return;
                }

                String oldMemberId = normalizeMemberId(preferenceHelper.getStoredString(PrefsStore.KEY_MEMBER_ID, null));
                String sessionKey = preferenceHelper.getStoredString(PrefsStore.KEY_SESSION_KEY, null);

                if (AppUtils.isNullOrEmpty(memberId)) {
                    LoggerUtils.warn(TAG, "The value of memberId is empty.");
                    return;
                }
                // Example: stored "user1" and login "user2" produce a fresh UUID session key;
                // logging in again as "user1" keeps the stored key. The new key is only placed in
                // this request and is not saved here.
                if (oldMemberId != null && !oldMemberId.isEmpty()) {
                    if (!oldMemberId.equals(memberId)) {
                        sessionKey = UUID.randomUUID().toString();
                    }
                }

                // Written in the same {"memberId": ...} form that normalizeMemberId reads back.
                JSONObject memberObject = new JSONObject();
                memberObject.put("memberId", memberId);
                SharedPreferences.Editor editor = preferences.edit();
                PrefsStore.putString(editor, PrefsStore.KEY_MEMBER_ID, memberObject.toString());
                editor.apply();

                String apiKey = appConfig.getApiKey();
                String deviceKey = getDeviceKey();

                // Unlike the other senders, an empty session key is sent as null here instead of
                // being replaced by the device key.
                String resolvedSessionKey = null;
                if (sessionKey != null && !sessionKey.isEmpty()) {
                    resolvedSessionKey = sessionKey;
                }

                MessageRequest postData = new MessageRequest(apiKey, "MA", null, "AS", deviceKey, resolvedSessionKey, null, null, null, memberId,
                        null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);

                JSONObject postObject = new JSONObject(new Gson().toJson(postData));
                apiClient.postUserRequest(apiBaseUrl + Endpoints.LOGIN_PATH, postObject);
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }

        } catch (final Exception e) {
            LoggerUtils.error(TAG, "Error method setServiceLogin() logging", e);
        }
    }

    /**
     * Looks up a location only when both fine and coarse permissions are granted, then posts the
     * coordinates with code "LC" if authenticated.
     */
    private void sendCustomerLocation() {
        try {
            LocationManager locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
            final Location[] location = {null};

            if (ActivityCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // LocationLookupThread writes its result into location[0]; join below makes that
                // write visible before it is read.
                Thread thread = new LocationLookupThread(location, locationManager);
                thread.start();
                thread.join();
            }

            // Without permission, or if the lookup found nothing, the slot is still null and the
            // task ends without a warning.
            Location currentLocation = location[0];
            if (currentLocation == null)
                return;

            if (isAuthenticated) {
                String sessionKey = preferenceHelper.getStoredString(PrefsStore.KEY_SESSION_KEY, null);
                String memberId = normalizeMemberId(preferenceHelper.getStoredString(PrefsStore.KEY_MEMBER_ID, null));
                TargetInfo targetInfo = (new Gson()).fromJson(preferenceHelper.getStoredString(PrefsStore.KEY_TARGET_INFO, null), TargetInfo.class);

                if (AppUtils.isNullOrEmpty(sessionKey))
                    sessionKey = getDeviceKey();

                String apiKey = appConfig.getApiKey();
                String deviceKey = getDeviceKey();

                Double latitude = currentLocation.getLatitude();
                Double longitude = currentLocation.getLongitude();

                // Latitude and longitude fill their own AppData slots; every other AppData slot in
                // this request is null.
                AppData appData = new AppData(null, null, null, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, null, null, latitude, longitude, null, null);

                String resolvedMemberId = null;
                TargetInfo resolvedTargetInfo = null;
                if (memberId != null && !memberId.isEmpty()) {
                    resolvedTargetInfo = targetInfo;
                    resolvedMemberId = memberId;
                }

                MessageRequest postData = new MessageRequest(apiKey, null, "MA", "AS", deviceKey, sessionKey, null, null, "LC", resolvedMemberId,
                        null, null, null, appData, resolvedTargetInfo, null, null, null, null, null, null, null, null, null, null, null);

                JSONObject postObject = new JSONObject(new Gson().toJson(postData));

                apiClient.postUserRequest(campaignApiUrl + Endpoints.LOG_PATH, postObject);
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (final Exception e) {
            LoggerUtils.error(TAG, "Error logging setCustomerLocation", e);
        }
    }

    /**
     * Returns the persisted device key, creating one the first time. Every sender also uses it as
     * the fallback session key.
     */
    public final String getDeviceKey() {
        String deviceKey = preferenceHelper.getStoredString(PrefsStore.KEY_DEVICE_KEY, null);
        // An empty stored value is treated like a missing one and replaced, so the key is never
        // sent empty.
        if (deviceKey == null || deviceKey.isEmpty()) {
            deviceKey = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = preferences.edit();
            PrefsStore.putString(editor, PrefsStore.KEY_DEVICE_KEY, deviceKey);
            editor.apply();
        }
        return deviceKey;
    }

    // 웹 쿠키 생성 시간 허용 체크
    public final void allowSyncWebCookies(String date) {
        if (date != null && !date.isEmpty()) {
            try {
                String currentDtm = AppUtils.formatIsoDate(new Date());

                // The stored date must match this pattern. A parse failure is caught below and
                // leaves the flag as it was.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                Date date1 = dateFormat.parse(currentDtm);
                Date date2 = dateFormat.parse(date);
                long diff = Math.abs(date1.getTime() - date2.getTime());

                // Whole hours are truncated: 59 minutes gives 0 and keeps the flag, 61 minutes
                // gives 1 and clears it.
                int diffHours = Math.abs((int) TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS));

                if (diffHours >= 1) {
                    SharedPreferences.Editor editor = getInstance().preferences.edit();
                    PrefsStore.putBoolean(editor, PrefsStore.KEY_WEB_COOKIE_SYNCED, Boolean.FALSE);
                    editor.apply();
                }
            } catch (Exception e) {
                LoggerUtils.error(TAG, "Error logging allowSyncWebCookies", e);
            }
        } else {
            // A missing allow date always clears the flag, so cookies can be posted on the next
            // web view log.
            SharedPreferences.Editor editor = getInstance().preferences.edit();
            PrefsStore.putBoolean(editor, PrefsStore.KEY_WEB_COOKIE_SYNCED, Boolean.FALSE);
            editor.apply();
        }
    }

    /**
     * Collects app name, app version, OS build, model and Android id, and posts them to the device
     * info endpoint once authentication succeeded.
     */
    private void sendDeviceInfo() {
        try {
            if (isAuthenticated) {

                String sessionKey = preferenceHelper.getStoredString(PrefsStore.KEY_SESSION_KEY, null);
                if (AppUtils.isNullOrEmpty(sessionKey))
                    sessionKey = getDeviceKey();

                String apiKey = appConfig.getApiKey();
                String deviceKey = getDeviceKey();

                // get the application name
                String appName;
                ApplicationInfo applicationInfo = appContext.getApplicationInfo();
                int stringId = applicationInfo.labelRes;
                // The non-localized label is the starting value. A label resource id above zero
                // replaces it with the localized string, so an app with only a plain label still
                // gets a name.
                appName = TextUtils.isEmpty(applicationInfo.nonLocalizedLabel) ? "" : applicationInfo.nonLocalizedLabel.toString();
                if (stringId > 0)
                    appName = appContext.getString(stringId);

                // get the current version of app
                String appVersion;
                try {
                    // A missing package entry gives an empty version rather than stopping the
                    // request.
                    appVersion = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    appVersion = "";
                }

                // get the device version of os
                String buildVersion = Build.VERSION.INCREMENTAL;
                String os = Build.VERSION.RELEASE;
                String deviceName = Build.MODEL;
                String androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                Integer apiLevel = Build.VERSION.SDK_INT;
                // Fixed string sent as the app build version; it is not read from the package.
                String appBuildVersion = "1.0.1";

                // The collected values fill AppData slots five to ten plus the API level and build
                // version. The device identifier slot used by configure is left null here.
                AppData appData = new AppData(null, null, null, null, appName, appVersion, buildVersion, os, deviceName, androidId, null, null,
                        null, apiLevel, appBuildVersion, null, null, null, null, null, null, null, null, null);

                MessageRequest postData = new MessageRequest(apiKey, "MA", null, "AS", deviceKey, sessionKey, null, null, null, null,
                        null, null, null, appData, null, null, null, null, null, null, null, null, null, null, null, null);

                JSONObject postObject = new JSONObject(new Gson().toJson(postData));

                apiClient.postUserRequest(apiBaseUrl + Endpoints.DEVICE_INFO_PATH, postObject);
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (final Exception e) {
            LoggerUtils.error(TAG, "Error method setETC() logging", e);
        }
    }

    /**
     * Posts member profile data as TargetInfo with code "MC". It needs a stored member id, which
     * sendServiceLogin writes.
     */
    private void sendMember(String name, String mobile, String sex, String email, String birthDate, String ktck, String kgtck) {
        try {
            if (isAuthenticated) {
                // The one-second wait on the worker thread comes before the member id is read, and
                // it delays every task queued behind this one.
                Thread.sleep(1000);
                String memberId = normalizeMemberId(preferenceHelper.getStoredString(PrefsStore.KEY_MEMBER_ID, null));
                String sessionKey = preferenceHelper.getStoredString(PrefsStore.KEY_SESSION_KEY, null);

                if (AppUtils.isNullOrEmpty(sessionKey))
                    sessionKey = getDeviceKey();

                // With no stored member id the data is dropped, not kept for a later login.
                if (AppUtils.isNullOrEmpty(memberId)) {
                    LoggerUtils.warn(TAG, "This function is available after calling setServiceLogin. Please use it after calling setServiceLogin.");
                    return;
                }

                String apiKey = appConfig.getApiKey();
                String deviceKey = getDeviceKey();
                // sex is upper-cased again here; setMember already did so, and repeating it
                // changes nothing.
                String memberSex = sex.toUpperCase();

                String memberKtck = null;
                String memberKgtck = null;

                // Empty ktck or kgtck values are sent as null, the same as when the five-argument
                // setMember passes null.
                if (ktck != null && !ktck.isEmpty()) {
                    memberKtck = ktck;
                }

                if (kgtck != null && !kgtck.isEmpty()) {
                    memberKgtck = kgtck;
                }

                TargetInfo targetInfo = new TargetInfo(name, mobile, memberSex, email, birthDate, memberKtck, memberKgtck);

                MessageRequest postData = new MessageRequest(apiKey, null, "MA", "AS", deviceKey, sessionKey, null, null, "MC", memberId,
                        null, null, null, null, targetInfo, null, null, null, null, null, null, null, null, null, null, null);

                JSONObject postObject = new JSONObject(new Gson().toJson(postData));

                apiClient.postUserRequest(campaignApiUrl + Endpoints.LOG_PATH, postObject);
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (final Exception e) {
            LoggerUtils.error(TAG, "Error method setMember() logging", e);
        }
    }

    /**
     * Holder whose static field is initialised by the JVM on first access, which gives one lazily
     * created instance without explicit locking.
     */
    public static class InstanceHolder {
        public static final Zalvitra INSTANCE = new Zalvitra();
    }

}
