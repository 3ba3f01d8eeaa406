/*
 * Every request goes through handle. A path found in images gets its bytes before the body is read
 * and is not recorded. Any other request's body is parsed as JSON, with an empty body taken as an
 * empty object, and recorded before routing. Known paths answer 200 with a JSON object, except
 * dispatch and the recommend show and click paths, which answer 200 with no body. Any other path
 * gets 404 with no body. Port 0 lets the system pick a port, which url() reads from the running
 * server.
 */
package backend;

import app.util.Endpoints;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A stand-in for the SDK's back end, which can't be had here: an HTTP server on 127.0.0.1, on a
 * free port, routed by the Endpoints path constants, keeping its state in memory. It checks API
 * keys against the package names registered with it, keeps members, consents, tokens, device info
 * and events, answers popup campaigns set up on it that match a logged event, recommends goods
 * from its catalog, and serves images. Every request it gets is kept for a test to read.
 */
public class BackendStub {

    /** One request as the stub got it. */
    public static class Received {
        public final String path;
        public final JsonObject body;

        Received(String path, JsonObject body) {
            this.path = path;
            this.body = body;
        }
    }

    public final List<Received> received = new CopyOnWriteArrayList<>();
    public final Map<String, String> packageByApiKey = new ConcurrentHashMap<>();
    public final Map<String, String> memberByDevice = new ConcurrentHashMap<>();
    public final Map<String, JsonObject> agreedsByOwner = new ConcurrentHashMap<>();
    public final Map<String, String> tokenByDevice = new ConcurrentHashMap<>();
    public final Map<String, JsonObject> deviceInfoByDevice = new ConcurrentHashMap<>();
    public final List<JsonObject> popupCampaigns = new CopyOnWriteArrayList<>();
    public final List<JsonObject> catalog = new CopyOnWriteArrayList<>();
    public final Map<String, byte[]> images = new ConcurrentHashMap<>();
    public String recommendCampaignKey = "RC1";
    public String algorithmCd = "ALG1";

    private final HttpServer server;
    private final Gson gson = new Gson();

    public BackendStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void registerApp(String apiKey, String packageName) {
        packageByApiKey.put(apiKey, packageName);
    }

    /** Answers a logged event with this action code and screen id with the given message. */
    public void addPopupCampaign(String actionCd, String screenId, String campaignKey, String msgType, String inAppMessageJson) {
        JsonObject campaign = new JsonObject();
        campaign.addProperty("actionCd", actionCd);
        campaign.addProperty("screenId", screenId);
        campaign.addProperty("campaignKey", campaignKey);
        campaign.addProperty("msgType", msgType);
        campaign.addProperty("inAppMessage", inAppMessageJson);
        popupCampaigns.add(campaign);
    }

    public void addGoods(String goodsCd, String goodsNm, String goodsImg) {
        JsonObject goods = new JsonObject();
        goods.addProperty("goodsCd", goodsCd);
        goods.addProperty("goodsNm", goodsNm);
        goods.addProperty("goodsImg", goodsImg);
        catalog.add(goods);
    }

    /** The requests received on one path, in order. */
    public List<Received> on(String path) {
        List<Received> list = new ArrayList<>();
        for (Received r : received) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (images.containsKey(path)) {
            reply(exchange, images.get(path));
            return;
        }
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        received.add(new Received(path, body));
        JsonObject answer = new JsonObject();
        String device = string(body, "deviceKey");
        String member = string(body, "memberId");
        JsonObject appData = body.has("appData") ? body.getAsJsonObject("appData") : new JsonObject();

        if (path.equals(Endpoints.AUTH_PATH)) {
            String packageName = packageByApiKey.get(string(body, "apiKey"));
            boolean known = packageName != null && packageName.equals(string(appData, "packageName"));
            answer.addProperty("resultCode", known ? "success" : "fail");
        } else if (path.equals(Endpoints.LOGIN_PATH)) {
            memberByDevice.put(device, member);
            answer.addProperty("userId", "user-" + member);
        } else if (path.equals(Endpoints.AGREED_PATH)) {
            JsonObject agreeds = agreedsByOwner.computeIfAbsent(member != null ? member : device, k -> new JsonObject());
            for (String consent : new String[]{"agreedAP", "agreedAA", "agreedAN"}) {
                if (appData.has(consent)) {
                    agreeds.add(consent, appData.get(consent));
                }
            }
            answer.addProperty("resultCode", "success");
        } else if (path.equals(Endpoints.SYNC_AGREED_PATH)) {
            JsonObject agreeds = agreedsByOwner.remove(device);
            if (agreeds != null) {
                agreedsByOwner.put(member, agreeds);
            }
            answer.addProperty("resultCode", "success");
        } else if (path.equals(Endpoints.GET_AGREED_PATH)) {
            answer.add("agreeds", agreedsByOwner.getOrDefault(member, new JsonObject()));
        } else if (path.equals(Endpoints.PUSH_TOKEN_PATH)) {
            tokenByDevice.put(device, string(appData, "token"));
            answer.addProperty("resultCode", "success");
        } else if (path.equals(Endpoints.DEVICE_INFO_PATH)) {
            deviceInfoByDevice.put(device, appData);
            answer.addProperty("resultCode", "success");
        } else if (path.equals(Endpoints.WEB_COOKIE_PATH)) {
            answer.addProperty("resultCode", "success");
            answer.addProperty("userId", string(body, "webUserCookie"));
        } else if (path.equals(Endpoints.LOG_PATH)) {
            JsonArray popups = new JsonArray();
            for (JsonObject campaign : popupCampaigns) {
                if (campaign.get("actionCd").getAsString().equals(string(body, "actionCd"))
                        && campaign.get("screenId").getAsString().equals(string(body, "screenId"))) {
                    popups.add(campaign);
                }
            }
            JsonObject campaignMsg = new JsonObject();
            campaignMsg.add("popupLayerCampaign", popups);
            answer.add("campaignMsg", campaignMsg);
        } else if (path.equals(Endpoints.RECOMMEND_PATH)) {
            answer.addProperty("status", 200);
            answer.add("recommendCampaignMsg", recommend(body));
        } else if (path.equals(Endpoints.DISPATCH_PATH) || path.equals(Endpoints.RECOMMEND_SHOW_PATH)
                || path.equals(Endpoints.RECOMMEND_CLICK_PATH)) {
            reply(exchange, new byte[0]);
            return;
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        reply(exchange, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    // The catalog less the goods in the request's recent goods.
    private JsonArray recommend(JsonObject body) {
        List<String> recent = new ArrayList<>();
        if (body.has("recentGoods")) {
            for (JsonElement list : body.getAsJsonArray("recentGoods")) {
                for (JsonElement code : list.getAsJsonArray()) {
                    recent.add(code.getAsString());
                }
            }
        }
        JsonArray goodsList = new JsonArray();
        for (JsonObject goods : catalog) {
            if (!recent.contains(goods.get("goodsCd").getAsString())) {
                goodsList.add(goods);
            }
        }
        JsonObject campaign = new JsonObject();
        campaign.addProperty("campaignKey", recommendCampaignKey);
        campaign.addProperty("algorithmCd", algorithmCd);
        campaign.add("goodsList", goodsList);
        JsonArray campaigns = new JsonArray();
        campaigns.add(campaign);
        return campaigns;
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static void reply(HttpExchange exchange, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
