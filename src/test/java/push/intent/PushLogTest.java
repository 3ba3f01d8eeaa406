/*
 * Checks the push event logs the SDK sends: delivery (PR), display (PD) and open (PO), each naming
 * its campaign keys, plus the LC location log sent on configure. push builds a notification bundle
 * with a campaign key and a UTC send time set some minutes back. logs turns the received log
 * requests into "action key" strings in arrival order. inForeground sets the app's process
 * importance before configure. That importance decides whether a delivered campaign is kept in
 * preferences for a later open or reported as an open at once.
 */
package push.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import a.a.a.a.config.PrefsStore;
import app.util.Endpoints;

import backend.BackendStub.Received;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import io.zalvitra.message.csap.SdkTestSupport;
import io.zalvitra.message.csap.ZalvitraFirebaseReceiver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushLogTest extends SdkTestSupport {


    private static Bundle push(String campaignKey, long minutesAgo) {
        Bundle bundle = new Bundle();
        bundle.putString("cid", campaignKey);
        bundle.putString("type", "P");
        bundle.putString("push_msg_cnt", "1");
        // Millisecond precision with a literal Z, with the zone set to UTC so the text is true
        // UTC.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Minutes become milliseconds: 40 gives 2,400,000 ms before now.
        bundle.putString("sendDtm", utc.format(new Date(System.currentTimeMillis() - minutesAgo * 60000)));
        return bundle;
    }

    /** The action codes and campaign keys of the push logs received. */
    private List<String> logs() {
        List<String> logs = new ArrayList<>();
        for (Received r : stub.on(Endpoints.LOG_PATH)) {
            StringBuilder log = new StringBuilder(r.body.get("actionCd").getAsString());
            // Each push log lists its campaigns under appData.campaignKeyList.
            JsonArray campaigns = r.body.getAsJsonObject("appData").getAsJsonArray("campaignKeyList");
            for (JsonElement campaign : campaigns) {
                log.append(' ').append(campaign.getAsJsonObject().get("campaignKey").getAsString());
            }
            logs.add(log.toString());
        }
        return logs;
    }

    @Test
    public void deliveryDisplayAndTapAreLogged() {
        inForeground(false);
        configure();
        NotificationUtils.logPushDeliveryEvent(app, push("C1", 0));
        NotificationUtils.logPushDeliveryEvent(app, push("C1", 0));
        // After a duplicate C1, neither a blank key nor a null bundle sends a log; the exact list
        // at the end holds a single PR C1.
        NotificationUtils.logPushDeliveryEvent(app, push(" ", 0));
        NotificationUtils.logPushDeliveryEvent(app, null);
        awaitRequest(Endpoints.LOG_PATH, 1);
        // In the background, the delivered campaign is kept for a later open.
        assertTrue(stored(PrefsStore.KEY_STORED_CAMPAIGNS).contains("C1"));

        // Reported as the display log, PD.
        sdk.enqueuePushReceived(new Intent().putExtras(push("C1", 0)));
        awaitRequest(Endpoints.LOG_PATH, 2);

        // The receiver's OPEN action sends PO and clears the kept campaigns, leaving an empty
        // string.
        new ZalvitraFirebaseReceiver().onReceive(app, new Intent("io.zalvitra.action.OPEN").putExtras(push("C1", 0)));
        awaitRequest(Endpoints.LOG_PATH, 3);
        settle();
        assertEquals(List.of("PR C1", "PD C1", "PO C1"), logs());
        assertEquals("", stored(PrefsStore.KEY_STORED_CAMPAIGNS));
    }

    @Test
    public void resumedActivityReportsRecentKeptCampaignsAsIndirectOpens() {
        inForeground(false);
        configure();
        // With the lifecycle callbacks registered, an activity resume reports the kept campaigns.
        app.registerActivityLifecycleCallbacks(sdk.getActivityLifecycleCallbacks());
        NotificationUtils.logPushDeliveryEvent(app, push("C1", 0));
        // Sent 40 minutes earlier, OLD is kept like C1, but the resume below reports only C1.
        NotificationUtils.logPushDeliveryEvent(app, push("OLD", 40));
        awaitRequest(Endpoints.LOG_PATH, 2);

        // the send times are in UTC, whatever the device's time zone
        TimeZone zone = TimeZone.getDefault();
        // Seoul is nine hours ahead of UTC, so reading the send time as local time would put C1
        // nine hours away from now.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        try {
            Robolectric.buildActivity(Activity.class).setup();
            awaitRequest(Endpoints.LOG_PATH, 3);
            settle();
        } finally {
            TimeZone.setDefault(zone);
        }
        // The third and last log is the open for C1 alone. OLD gets no open, yet it is still
        // cleared from preferences.
        assertEquals("PO C1", logs().get(2));
        assertEquals(3, logs().size());
        assertEquals("", stored(PrefsStore.KEY_STORED_CAMPAIGNS));
    }

    @Test
    public void pushInTheForegroundReportsIndirectOpens() {
        // In the foreground, the delivery is reported as PR and at once as PO, with nothing kept.
        // The logs are sorted because their order of arrival isn't fixed.
        inForeground(true);
        configure();
        NotificationUtils.logPushDeliveryEvent(app, push("C1", 0));
        awaitRequest(Endpoints.LOG_PATH, 2);
        settle();
        List<String> logs = logs();
        Collections.sort(logs);
        assertEquals(List.of("PO C1", "PR C1"), logs);
        assertEquals("", stored(PrefsStore.KEY_STORED_CAMPAIGNS));
    }

    @Test
    public void configureSendsTheLastKnownLocationOnlyWithPermission() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(37.5);
        location.setLongitude(127.0);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A fresh GPS fix, with the provider enabled on the shadow location manager.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        configure();
        settle();
        // Without location permission, configure sends no log.
        assertTrue(stub.on(Endpoints.LOG_PATH).isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // After the grant, configuring again sends an LC log carrying the fix's latitude.
        configure();
        Received sent = awaitRequest(Endpoints.LOG_PATH, 1);
        assertEquals("LC", sent.body.get("actionCd").getAsString());
        assertEquals(37.5, sent.body.getAsJsonObject("appData").get("latitude").getAsDouble(), 0.0001);
    }
}
