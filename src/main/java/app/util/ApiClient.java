/*
 * Wraps one started Volley queue, backed by a 1 MB disk cache and HttpURLConnection, to POST JSON
 * to server endpoints. Each post method builds a request and enqueues it, and its results arrive
 * on the listener callbacks. Every method except postRawRequest overrides the body content type
 * with the string resource read at construction. The user-request handler and the goods parser
 * write results into the shared preferences opened by the constructor. Goods and agreement results
 * are passed back to the caller through ResultGoods or ResultAgreeds.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import a.a.a.a.config.PrefsStore;
import push.model.RecommendData;

import io.zalvitra.message.csap.Zalvitra;
import io.zalvitra.message.csap.R;
import io.zalvitra.message.csap.common.interfaces.ResultAgreeds;
import io.zalvitra.message.csap.common.interfaces.ResultGoods;
import io.zalvitra.message.csap.inappmessage.model.InAppMessage;
import io.zalvitra.message.csap.models.Agreeds;
import io.zalvitra.message.csap.models.Goods;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ApiClient {

    /**
     * The disk cache is capped at 1 MB and lives in the app cache directory, so the system may
     * clear it.
     */
    public final DiskBasedCache diskCache;
    public final BasicNetwork network;
    public final RequestQueue requestQueue;
    /**
     * Every request except postRawRequest returns this value from getBodyContentType, so they all
     * send the same Content-Type header.
     */
    public final String contentType;

    /**
     * Holds the preferences file named by PrefsStore.prefsFileKey; all writes go through
     * PrefsStore helpers and an editor's apply.
     */
    public SharedPreferences prefs;

    public ApiClient(Context context) {
        // The content type is read before the queue starts, so it is set before any request can be
        // sent.
        contentType = context.getString(R.string.CONTENT_TYPE);
        // Instantiate the cache
        diskCache = new DiskBasedCache(context.getCacheDir(), 1024 * 1024); // 1MB cap
        // Set up the network to use HttpURLConnection as the HTTP client.
        network = new BasicNetwork(new HurlStack());
        // Instantiate the RequestQueue with the cache and network.
        requestQueue = new RequestQueue(diskCache, network);
        // Start the queue
        requestQueue.start();
        prefs = context.getSharedPreferences(PrefsStore.prefsFileKey, Context.MODE_PRIVATE);
    }

    /**
     * The response handler is chosen by URL suffix: url.matches(".*" + path) is true only when the
     * whole URL ends in text that matches the path, read as a regular expression. Any other URL
     * sends the request and ignores the response.
     */
    public void postUserRequest(String url, JSONObject requestBody) {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                url,
                requestBody,
                response -> {
                    // Any missing key or JSON error jumps to the empty catch before apply, so a
                    // partly built update is never saved.
                    try {
                        SharedPreferences.Editor prefsEditor;
                        if (url.matches(".*" + Endpoints.LOGIN_PATH)) {
                            String userId = response.getString("userId");
                            prefsEditor = prefs.edit();
                            PrefsStore.putString(prefsEditor, PrefsStore.KEY_USER_ID, userId);
                        } else if (url.matches(".*" + Endpoints.WEB_COOKIE_PATH)) {
                            // The cookie id saved here comes from the request body, not from the
                            // response.
                            String webCookieId = requestBody.getString("webCookieId");
                            String resultCode = response.getString("resultCode");
                            // The session key, user id, sync flag and allow date are written only
                            // when resultCode equals "success", ignoring case.
                            if (!resultCode.equalsIgnoreCase("success")) return;
                            String userId = response.getString("userId");
                            prefsEditor = prefs.edit();
                            PrefsStore.putString(prefsEditor, PrefsStore.KEY_SESSION_KEY, webCookieId);
                            PrefsStore.putString(prefsEditor, PrefsStore.KEY_USER_ID, userId);
                            PrefsStore.putBoolean(prefsEditor, PrefsStore.KEY_WEB_COOKIE_SYNCED, Boolean.TRUE);
                            // The allow date is the current device time, formatted by
                            // AppUtils.formatIsoDate.
                            PrefsStore.putString(prefsEditor, PrefsStore.KEY_WEB_COOKIE_ALLOW_DATE,
                                    AppUtils.formatIsoDate(new Date()));
                        } else if (url.matches(".*" + Endpoints.LOG_PATH)) {
                            String actionCd = requestBody.getString("actionCd");
                            // memberData is saved only when the request's actionCd equals "MC",
                            // ignoring case. Any other log action changes nothing.
                            if (!actionCd.equalsIgnoreCase("MC")) return;
                            String memberData = requestBody.getString("memberData");
                            prefsEditor = prefs.edit();
                            PrefsStore.putString(prefsEditor, PrefsStore.KEY_TARGET_INFO, memberData);
                        } else return;
                        // All three branches assign prefsEditor, and other URLs return earlier, so
                        // the editor is always set when apply runs. apply writes to disk
                        // asynchronously.
                        prefsEditor.apply();
                    } catch (Exception e) {
                    }
                }, error -> {
        }) {
            @Override
            public String getBodyContentType() {
                return contentType;
            }
        };
        //Add the request to the RequestQueue.
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Sends a plain string body and ignores both the response and any error. It keeps Volley's
     * default content type.
     */
    public void postRawRequest(String url, String content) {
        JsonRequest jsonRequest = new JsonRequest<JSONObject>(Request.Method.POST,
                url,
                content,
                response -> {
                }, error -> {
        }) {
            @Override
            public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // An empty body is replaced with an empty JSON object. Cache headers are then
                // parsed from a rebuilt NetworkResponse that carries the bytes "{}" and the
                // original status, timing and headers.
                if (response.data.length == 0) {
                    JSONObject jsonObject = new JSONObject();
                    return Response.success(
                            jsonObject,
                            HttpHeaderParser.parseCacheHeaders(
                                    new NetworkResponse(
                                            response.statusCode,
                                            jsonObject.toString().getBytes(),
                                            response.notModified, response.networkTimeMs,
                                            response.allHeaders)));
                } else {
                    return null;
                }
            }
        };
        //Add the request to the RequestQueue.
        requestQueue.add(jsonRequest);
    }

    /**
     * Fetches a popup campaign and hands it to Zalvitra; nothing happens when activity is null.
     */
    public void postPopupRequest(Activity activity, String url, JSONObject requestBody) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                url,
                requestBody,
                response -> {
                    if (activity != null) {
                        InAppMessage inAppMessage;
                        String campaignKey;
                        String msgType;
                        try {
                            // If the response has no campaignMsg object, getJSONObject throws. The
                            // exception is only printed and nothing is shown.
                            JSONObject campaignMsg = response.getJSONObject("campaignMsg");
                            if (campaignMsg.has("popupLayerCampaign")
                                    && campaignMsg.getJSONArray("popupLayerCampaign").length() > 0) {
                                // Only the first entry of popupLayerCampaign is used, and any
                                // further campaigns are ignored.
                                JSONObject campaign = campaignMsg.getJSONArray("popupLayerCampaign")
                                        .getJSONObject(0);
                                // A campaign without an inAppMessage key does nothing at all, not
                                // even the null call in the else branch.
                                if (campaign.has("inAppMessage")) {
                                    // inAppMessage is read as a string holding JSON and then
                                    // mapped into InAppMessage by Gson.
                                    inAppMessage = new Gson()
                                            .fromJson(campaign.getString("inAppMessage"),
                                                    new TypeToken<InAppMessage>() {
                                                    }.getType());
                                    campaignKey = campaign.getString("campaignKey");
                                    msgType = campaign.getString("msgType");
                                    // A msgType containing "Z" in any case is queued as a display
                                    // event and not shown. Any other type is shown on the given
                                    // activity at once.
                                    if (!msgType.toUpperCase().contains("Z")) {
                                        Zalvitra.getInstance().showInAppMessage(activity, inAppMessage, campaignKey, msgType);
                                    } else {
                                        Zalvitra.getInstance().enqueueDisplayEvent(campaignKey, msgType);
                                    }
                                }
                            } else {
                                // A missing or empty popupLayerCampaign array still calls
                                // showInAppMessage, with all arguments null.
                                Zalvitra.getInstance().showInAppMessage(activity, null, null, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, error -> {
        }) {
            @Override
            public String getBodyContentType() {
                return contentType;
            }
        };
        //Add the request to the RequestQueue.
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * A response is handled by parseGoodsResponse. A network error gives onFailed with the same
     * message the parser uses for exceptions.
     */
    public void postGoodsRequest(String url, JSONObject requestBody, ResultGoods resultGoods) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                url,
                requestBody,
                response -> parseGoodsResponse(resultGoods, response),
                error -> resultGoods.onFailed("Failure to obtain response result.")) {
            @Override
            public String getBodyContentType() {
                return contentType;
            }
        };
        //Add the request to the RequestQueue.
        requestQueue.add(jsonObjectRequest);
    }

    public void postAgreedsRequest(String url, JSONObject requestBody, ResultAgreeds resultAgreeds) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                url,
                requestBody,
                response -> {
                    try {
                        // A missing agreeds object throws and is reported with the same message as
                        // a network error, so callers cannot tell the two apart.
                        Agreeds agreeds = new Gson().fromJson(response.getJSONObject("agreeds").toString(),
                                Agreeds.class);
                        resultAgreeds.onSuccess(agreeds);
                    } catch (Exception e) {
                        resultAgreeds.onFailed("Failure to obtain response result.");
                    }
                },
                error -> resultAgreeds.onFailed("Failure to obtain response result.")) {
            @Override
            public String getBodyContentType() {
                return contentType;
            }
        };
        //Add the request to the RequestQueue.
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Parses recommended goods and stores the recommendation metadata, as JSON, under
     * KEY_RECOMMEND_DATA.
     */
    private void parseGoodsResponse(ResultGoods resultGoods, JSONObject jsonResponse) {
        try {
            ArrayList<Goods> arrayList = new ArrayList<>();
            // The org.json response is turned into a string and parsed again with Gson so that the
            // Gson mapping below can use it.
            JsonObject jsonObject = JsonParser.parseString(jsonResponse.toString()).getAsJsonObject();
            // A non-numeric status makes getAsInt throw, which is reported through onFailed.
            if (!jsonObject.has("status")) {
                resultGoods.onFailed("No recommended products found.");
                return;
            } else if (jsonObject.get("status").getAsInt() == 200
                    && jsonObject.has("recommendCampaignMsg")) {
                // If status is not 200 or recommendCampaignMsg is missing, this block is skipped
                // and onSuccess gets an empty list. For example, {"status":404} yields
                // onSuccess([]) and no preference write.
                JsonArray jarray = jsonObject.getAsJsonArray("recommendCampaignMsg");
                // Only the first campaign's goodsList is used. An empty recommendCampaignMsg array
                // makes get(0) throw, which ends in onFailed.
                JsonArray goodsArray = jarray.get(0).getAsJsonObject().getAsJsonArray("goodsList");
                arrayList.addAll(new Gson().fromJson(goodsArray, new TypeToken<List<Goods>>() {
                }.getType()));
                RecommendData recommendData = new Gson().fromJson(jarray.get(0), RecommendData.class);
                // Metadata that is null or has no algorithmCd is replaced by RecommendData(null,
                // null). That way a successful parse always overwrites KEY_RECOMMEND_DATA and
                // clears any earlier value.
                recommendData = recommendData != null && recommendData.getAlgorithmCd() != null
                        ? recommendData : new RecommendData(null, null);
                String recommendDataJson = new Gson().toJson(recommendData);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                PrefsStore.putString(prefsEditor, PrefsStore.KEY_RECOMMEND_DATA, recommendDataJson);
                prefsEditor.apply();
            }
            resultGoods.onSuccess(arrayList);
        } catch (Exception e) {
            resultGoods.onFailed("Failure to obtain response result.");
        }
    }
}
