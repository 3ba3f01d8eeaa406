/*
 * Drives the public Zalvitra API against the back end stub, then checks what reached the stub and
 * what the SDK kept in preferences. Each test configures the SDK through SdkTestSupport, makes its
 * calls and then waits in one of three ways: awaitRequest for a request that must arrive, settle
 * for a pause after which a request count proves nothing more was sent, or await on a stored
 * preference. Assertions read the stub's recorded request bodies and its per-device maps, which
 * are keyed by sdk.getDeviceKey().
 */
package io.zalvitra.message.csap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;
import android.webkit.CookieManager;

import a.a.a.a.config.AppConfig;
import a.a.a.a.config.PrefsStore;
import app.util.AppUtils;
import app.util.Endpoints;

import backend.BackendStub.Received;

import com.google.gson.JsonObject;

import io.zalvitra.message.csap.common.interfaces.ResultAgreeds;
import io.zalvitra.message.csap.common.interfaces.ResultGoods;
import io.zalvitra.message.csap.models.Agreeds;
import io.zalvitra.message.csap.models.Goods;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZalvitraTest extends SdkTestSupport {

    /**
     * A started plain Activity, passed as the first argument of the behaviour-log calls.
     */
    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Goods codes in list order, so that result lists can be compared by code.
     */
    private static List<String> codes(List<Goods> goods) {
        List<String> codes = new ArrayList<>();
        for (Goods g : goods) {
            codes.add(g.getGoodsCd());
        }
        return codes;
    }

    @Test
    public void configureAuthenticatesSendsDeviceInfoAndStoresTheConfig() {
        configure(new ZalvitraConfig.Builder(API_KEY).setPushMoveActivityClassName("com.example.Main"));
        // Read without waiting, because configure has already drained the worker by the time the
        // auth request arrives. Device info, by contrast, is awaited.
        Received auth = stub.on(Endpoints.AUTH_PATH).get(0);
        assertEquals(API_KEY, auth.body.get("apiKey").getAsString());
        assertEquals(app.getPackageName(), auth.body.getAsJsonObject("appData").get("packageName").getAsString());
        assertTrue(Zalvitra.isAuthenticated);
        Received info = awaitRequest(Endpoints.DEVICE_INFO_PATH, 1);
        assertEquals(Build.MODEL, info.body.getAsJsonObject("appData").get("deviceModel").getAsString());
        // The stub keys device info by the deviceKey in the request body, so this also proves the
        // SDK sends its own device key.
        assertEquals(Build.MODEL, stub.deviceInfoByDevice.get(sdk.getDeviceKey()).get("deviceModel").getAsString());
        // Checks that the builder's push move class name was stored in AppConfig.
        assertEquals("com.example.Main", new AppConfig(app).getPushMoveActivityClassName());
    }

    @Test
    public void refusedKeySendsNothingMore() {
        // Replaces the registration with another package, so the stub answers the auth with fail.
        stub.registerApp(API_KEY, "com.example.other");
        configure();
        assertFalse(Zalvitra.isAuthenticated);
        sdk.setPushToken("token-1");
        sdk.setServiceLogin("member1");
        settle();
        // Only the auth request arrived: once auth is refused, neither the token call nor the
        // login call sends anything.
        assertEquals(1, stub.received.size());
    }

    @Test
    public void serviceLoginKeepsTheMembersUserId() {
        configure();
        // A blank member id is ignored; the single login request asserted at the end proves it.
        sdk.setServiceLogin(" ");
        sdk.setServiceLogin("member1");
        Received login = awaitRequest(Endpoints.LOGIN_PATH, 1);
        assertEquals("member1", login.body.get("memberId").getAsString());
        // The stub replies with userId "user-" plus the member id, so this shows the SDK stores
        // the id from the login reply.
        await(() -> "user-member1".equals(stored(PrefsStore.KEY_USER_ID)));
        assertEquals(1, stub.on(Endpoints.LOGIN_PATH).size());
    }

    @Test
    public void consentChangesReachTheBackEnd() {
        configure();
        sdk.setAgreedPush(true);
        sdk.setAgreedPushAdvertising(false);
        sdk.setAgreedPushNight(true);
        // Each consent call sends its own request, so a third request on the path means all three
        // arrived. The stub merges them under the device key because these bodies carry no
        // memberId.
        awaitRequest(Endpoints.AGREED_PATH, 3);
        JsonObject agreeds = stub.agreedsByOwner.get(sdk.getDeviceKey());
        assertTrue(agreeds.get("agreedAP").getAsBoolean());
        assertFalse(agreeds.get("agreedAA").getAsBoolean());
        assertTrue(agreeds.get("agreedAN").getAsBoolean());
    }

    @Test
    public void syncedConsentsAreLookedUpForTheMember() {
        configure();
        sdk.setAgreedPush(true);
        awaitRequest(Endpoints.AGREED_PATH, 1);
        // In the stub, the sync moves the device's consents to member1, which is why both lookups
        // by member below find agreedAP.
        sdk.syncMemberAgreed("member1");
        awaitRequest(Endpoints.SYNC_AGREED_PATH, 1);

        // The blocking lookup returns the stored consents; agreedAA was never set, so it comes
        // back null.
        Agreeds agreeds = sdk.getPushAgreed("member1");
        assertTrue(agreeds.getAgreedAP());
        assertNull(agreeds.getAgreedAA());

        // A one-slot array lets the anonymous listener hand its result back to the test.
        Agreeds[] answer = {null};
        sdk.getPushAgreed("member1", new ResultAgreeds() {
            public void onSuccess(Agreeds a) {
                answer[0] = a;
            }

            public void onFailed(String message) {
            }
        });
        await(() -> answer[0] != null);
        assertTrue(answer[0].getAgreedAP());
    }

    @Test
    public void consentLookupErrors() {
        configure();
        // An empty member id gives null at once and sends no request, as the empty path list after
        // settle shows.
        assertNull(sdk.getPushAgreed(""));
        settle();
        assertTrue(stub.on(Endpoints.GET_AGREED_PATH).isEmpty());

        // With the server stopped, the blocking lookup gives null and the listener gets onFailed.
        // The await times out if onFailed is never called.
        stub.stop();
        assertNull(sdk.getPushAgreed("member1"));
        String[] failure = {null};
        sdk.getPushAgreed("member1", new ResultAgreeds() {
            public void onSuccess(Agreeds a) {
            }

            public void onFailed(String message) {
                failure[0] = message;
            }
        });
        await(() -> failure[0] != null);
    }

    @Test
    public void pushTokenIsKeptForTheDevice() {
        configure();
        // An empty token is ignored, so after settle the path holds exactly one token request.
        sdk.setPushToken("");
        sdk.setPushToken("token-1");
        awaitRequest(Endpoints.PUSH_TOKEN_PATH, 1);
        assertEquals("token-1", stub.tokenByDevice.get(sdk.getDeviceKey()));
        settle();
        assertEquals(1, stub.on(Endpoints.PUSH_TOKEN_PATH).size());
    }

    @Test
    public void acceptedMemberInfoGoesWithLaterLogs() {
        configure();
        sdk.setMember("Kim", "01012345678", "f", "kim@example.com", "");
        sdk.setMember("Kim", "01012345678", "f", "kim@example.com", "19900101");
        settle();
        // only after a login
        assertTrue(stub.on(Endpoints.LOG_PATH).isEmpty());

        sdk.setServiceLogin("member1");
        // The seven-argument form, sent as an MC log once a member has logged in.
        sdk.setMember("Kim", "01012345678", "f", "kim@example.com", "19900101", "kt", "kg");
        Received member = awaitRequest(Endpoints.LOG_PATH, 1);
        assertEquals("MC", member.body.get("actionCd").getAsString());
        // The sex value is sent upper-cased: "f" becomes "F".
        assertEquals("F", member.body.getAsJsonObject("memberData").get("sex").getAsString());
        await(() -> stored(PrefsStore.KEY_TARGET_INFO) != null);

        sdk.setCustomerData(Collections.singletonMap("tier", "gold"));
        // The customer data log carries the member data kept from setMember, including "kg" as
        // kgtck.
        Received data = awaitRequest(Endpoints.LOG_PATH, 2);
        assertEquals("Kim", data.body.getAsJsonObject("memberData").get("name").getAsString());
        assertEquals("kg", data.body.getAsJsonObject("memberData").get("kgtck").getAsString());
    }

    @Test
    public void behaviourLogsReachTheBackEnd() {
        configure();
        Activity activity = activity();
        List<Goods> cart = Arrays.asList(new Goods("G1", "Shoes", "http://img/1"));
        sdk.setMemberJoin(activity, "member1", "JOIN");
        sdk.setSearchKeyword(activity, "shoes", "SEARCH");
        sdk.setShoppingCart(activity, cart, "CART");
        sdk.setGoodsOrder(activity, cart, "ORDER");
        sdk.setGoodsOrderComplete(activity, "ORD-1", cart, "DONE");
        sdk.setViewGoods(activity, cart.get(0), "GOODS");
        sdk.setCategory(activity, "C1", "Shoes", "CATEGORY");
        sdk.setScreenData(activity, "MAIN");
        sdk.setCustomEvent(activity, "tap", "banner");
        sdk.setCustomerData(Collections.singletonMap("tier", "gold"));
        // Ten calls make ten logs, so waiting for the tenth means all have arrived.
        awaitRequest(Endpoints.LOG_PATH, 10);
        List<String> events = new ArrayList<>();
        for (Received r : stub.on(Endpoints.LOG_PATH)) {
            events.add(r.body.get("actionCd").getAsString() + ":"
                    + (r.body.has("screenId") ? r.body.get("screenId").getAsString() : ""));
        }
        // Sorted because arrival order isn't fixed. The custom event and the customer data carry
        // no screenId, which gives "CE:" and "LO:"; the screen data gives "LO:MAIN".
        Collections.sort(events);
        assertEquals(Arrays.asList("CA:CATEGORY", "CE:", "LO:", "LO:MAIN", "MJ:JOIN", "OR:ORDER", "PU:DONE",
                "SE:SEARCH", "VC:CART", "VG:GOODS"), events);
    }

    @Test
    public void emptyFieldsAreNotSent() {
        configure();
        Activity activity = activity();
        // Each call leaves out one value the SDK requires: the member id, the screen id, cart
        // goods, the order number, the image, the category name, the screen, the second custom
        // event argument, or any customer data. As a result, no log is sent.
        sdk.setMemberJoin(activity, "", "JOIN");
        sdk.setSearchKeyword(activity, "shoes", "");
        sdk.setShoppingCart(activity, new ArrayList<>(), "CART");
        sdk.setGoodsOrderComplete(activity, "", Arrays.asList(new Goods("G1", "Shoes", "http://img/1")), "DONE");
        sdk.setViewGoods(activity, new Goods("G1", "Shoes", ""), "GOODS");
        sdk.setCategory(activity, "C1", "", "CATEGORY");
        sdk.setScreenData(activity, "");
        sdk.setCustomEvent(activity, "tap", "");
        sdk.setCustomerData(Collections.emptyMap());
        settle();
        assertTrue(stub.on(Endpoints.LOG_PATH).isEmpty());
    }

    @Test
    public void viewedGoodsKeepTheLastFive() {
        configure();
        Activity activity = activity();
        // Six views against a limit of five: the oldest, G1, drops out, and the rest are stored as
        // a JSON array in view order.
        for (int i = 1; i <= 6; i++) {
            sdk.setViewGoods(activity, new Goods("G" + i, "Goods " + i, "http://img/" + i), "GOODS");
        }
        // Draining is enough here, since the list is stored by the worker without any server
        // reply.
        drain();
        assertEquals("[\"G2\",\"G3\",\"G4\",\"G5\",\"G6\"]", stored(PrefsStore.KEY_RECENT_GOODS));
    }

    @Test
    public void recommendationsLeaveOutRecentGoodsAndReportShowAndClick() {
        stub.addGoods("G1", "Shoes", "http://img/1");
        stub.addGoods("G2", "Socks", "http://img/2");
        stub.addGoods("G3", "Hats", "http://img/3");
        configure();
        // G1 becomes a recent goods; the recommend request carries it, and the stub leaves it out
        // of its three-goods catalog.
        sdk.setViewGoods(activity(), new Goods("G1", "Shoes", "http://img/1"), "GOODS");
        drain();

        List<Goods> goods = sdk.getRecommendGoods("MAIN", 5000);
        assertEquals(Arrays.asList("G2", "G3"), codes(goods));
        sdk.setShowRecommendGoods(goods);
        sdk.setClickRecommendGoods(goods.get(1));
        // The show log echoes the campaign key and the algorithm code from the recommend answer,
        // and lists both goods shown.
        Received show = awaitRequest(Endpoints.RECOMMEND_SHOW_PATH, 1);
        assertEquals(stub.recommendCampaignKey, show.body.get("campaignKey").getAsString());
        assertEquals(stub.algorithmCd, show.body.get("algorithmCd").getAsString());
        assertEquals(2, show.body.getAsJsonArray("goodsList").size());
        Received click = awaitRequest(Endpoints.RECOMMEND_CLICK_PATH, 1);
        // The click log lists only the clicked goods, the second one, G3.
        assertEquals("G3", click.body.getAsJsonArray("goodsList").get(0).getAsJsonObject().get("goodsCd").getAsString());
    }

    @Test
    public void recommendationListenerGetsGoodsOrFailure() {
        stub.addGoods("G1", "Shoes", "http://img/1");
        configure();
        // nothing recommended yet, so no show log
        sdk.setShowRecommendGoods(Arrays.asList(new Goods("G1", "Shoes", "http://img/1")));
        settle();
        assertTrue(stub.on(Endpoints.RECOMMEND_SHOW_PATH).isEmpty());

        List<List<Goods>> answers = new ArrayList<>();
        List<String> failures = new ArrayList<>();
        ResultGoods listener = new ResultGoods() {
            public void onSuccess(List<Goods> goodsList) {
                answers.add(goodsList);
            }

            public void onFailed(String message) {
                failures.add(message);
            }
        };
        // The listener form answers through onSuccess with the stub's one catalog goods, after
        // which a show log is sent.
        sdk.getRecommendGoods("MAIN", listener);
        await(() -> answers.size() == 1);
        assertEquals(Arrays.asList("G1"), codes(answers.get(0)));
        sdk.setShowRecommendGoods(answers.get(0));
        awaitRequest(Endpoints.RECOMMEND_SHOW_PATH, 1);

        // With the server stopped, the same listener gets onFailed instead.
        stub.stop();
        sdk.getRecommendGoods("MAIN", listener);
        await(() -> failures.size() == 1);
    }

    @Test
    public void webViewCookiesAreSyncedOnce() {
        // its odd groups add up to less than 0x1000
        String key = "0001a1b20001c3d40001e5f600010718";
        stub.registerApp(key, app.getPackageName());
        configure(new ZalvitraConfig.Builder(key));
        // The cookie names are the SDK's string resources formatted with the key's checksum, so
        // they match the names the SDK looks for.
        String checksum = AppUtils.computeChecksum(key);
        String url = "https://shop.example.com/";
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie(url, app.getString(R.string.KEY_VARIABLE_ZALVITRA_CK, checksum) + "ck-1");
        cookies.setCookie(url, app.getString(R.string.KEY_VARIABLE_ZALVITRA_UI, checksum) + "web-user-1");
        // "G1%2CG2" is "G1,G2" URL-encoded, and it is stored below as a JSON array of two codes.
        cookies.setCookie(url, app.getString(R.string.KEY_VARIABLE_ZALVITRA_RECENT_GOODS, checksum) + "G1%2CG2");

        // The sync sends the ck cookie as webCookieId. The stub returns the web user cookie as
        // userId, which the SDK stores, and ck is kept as the session key.
        sdk.setWebViewLogger(url);
        Received sync = awaitRequest(Endpoints.WEB_COOKIE_PATH, 1);
        assertEquals("ck-1", sync.body.get("webCookieId").getAsString());
        await(() -> "web-user-1".equals(stored(PrefsStore.KEY_USER_ID)));
        assertEquals("ck-1", stored(PrefsStore.KEY_SESSION_KEY));
        assertEquals("[\"G1\",\"G2\"]", stored(PrefsStore.KEY_RECENT_GOODS));

        // A second call for the same URL sends no second sync request.
        sdk.setWebViewLogger(url);
        settle();
        assertEquals(1, stub.on(Endpoints.WEB_COOKIE_PATH).size());
    }
}
