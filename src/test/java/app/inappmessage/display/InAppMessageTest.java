/*
 * Drives the in-app flow end to end under Robolectric. A screen log makes the stub back end return
 * a popup campaign, and the presenter shows it. Clicks, outside touches, the timer and activity
 * destroy must each close it. Helpers count dispatch requests by actionCd to wait for display and
 * click events. They read presenter.windowHolder for the shown view and its window layout params.
 */
package app.inappmessage.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import app.inappmessage.view.BannerView;
import app.inappmessage.view.FullScreenView;
import app.inappmessage.view.InAppBottomView;
import app.inappmessage.view.InAppView;
import app.util.Endpoints;

import backend.BackendStub.Received;

import com.google.gson.JsonObject;

import io.zalvitra.message.csap.SdkTestSupport;
import io.zalvitra.message.csap.ZalvitraConfig;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InAppMessageTest extends SdkTestSupport {
    private ActivityController<Activity> controller;
    private InAppMessagePresenter presenter;

    /**
     * Serves a 4 by 4 PNG at the image path every message uses, so the view gets a drawable.
     */
    private void start(ZalvitraConfig.Builder builder) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        stub.images.put("/img/popup.png", png.toByteArray());
        configure(builder);
        presenter = sdk.getActivityLifecycleCallbacks();
        // Registered before the activity is built, so the presenter sees the activity from its
        // creation.
        app.registerActivityLifecycleCallbacks(presenter);
        controller = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void destroyActivity() {
        // Null when a test has already destroyed the activity itself.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Every message uses CENTER_CROP and a negative button labelled Close; only the type and the
     * positive button JSON vary.
     */
    private String message(String type, String positive) {
        return "{\"messageType\":\"" + type + "\",\"imageUrl\":\"" + stub.url() + "/img/popup.png\","
                + "\"imageScale\":\"CENTER_CROP\",\"positiveButton\":" + positive
                + ",\"negativeButton\":{\"text\":\"Close\"}}";
    }

    /** Logs the screen that the stand-in answers with the message, and waits until it shows. */
    private InAppView show(String screenId, String message) {
        stub.addPopupCampaign("LO", screenId, "CAMP-" + screenId, "A", message);
        // Counting first means the wait needs a new display event, not one left over from an
        // earlier message.
        int displays = displayEvents();
        sdk.setScreenData(controller.get(), screenId);
        await(() -> presenter.windowHolder.isShowing() && displayEvents() > displays);
        return presenter.windowHolder.view;
    }

    private int displayEvents() {
        int count = 0;
        for (Received r : stub.on(Endpoints.DISPATCH_PATH)) {
            // Counts the dispatch bodies whose actionCd is DI.
            count += r.body.get("actionCd").getAsString().equals("DI") ? 1 : 0;
        }
        return count;
    }

    private JsonObject lastClick() {
        // Waits until the newest dispatch body has actionCd CL, then returns that body.
        await(() -> stub.on(Endpoints.DISPATCH_PATH).size() > 0
                && last().get("actionCd").getAsString().equals("CL"));
        return last();
    }

    private JsonObject last() {
        // Body of the most recent dispatch request.
        return stub.on(Endpoints.DISPATCH_PATH).get(stub.on(Endpoints.DISPATCH_PATH).size() - 1).body;
    }

    @Test
    public void loggedEventShowsThePopupAndAButtonClickReachesTheServer() {
        start(new ZalvitraConfig.Builder(API_KEY));
        InAppView view = show("MAIN", message("FULL",
                "{\"text\":\"Open\",\"eventUrl\":\"https://shop.example.com/sale\",\"trackingId\":\"T1\"}"));
        assertTrue(view instanceof FullScreenView);
        // The full screen window must let touches outside it pass through to the activity, which
        // FLAG_NOT_TOUCH_MODAL allows.
        int flags = ((WindowManager.LayoutParams) view.getView().getLayoutParams()).flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) != 0);
        // The display event carries the campaign key the stub was given for the MAIN screen.
        assertEquals("CAMP-MAIN", last().get("campaignKey").getAsString());
        assertNotNull(view.imageView.getDrawable());
        assertEquals(ImageView.ScaleType.CENTER_CROP, view.imageView.getScaleType());
        assertEquals("Open", view.positiveButton.getText().toString());

        // A button with an eventUrl starts an activity for that URL. It sends a click with
        // clickType banner, the URL and the tracking id, and closes the window.
        view.positiveButton.performClick();
        Intent tab = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("https://shop.example.com/sale", tab.getDataString());
        JsonObject click = lastClick();
        assertEquals("banner", click.getAsJsonObject("clickData").get("clickType").getAsString());
        assertEquals("https://shop.example.com/sale", click.getAsJsonObject("clickData").get("clickUrl").getAsString());
        assertEquals("T1", click.get("trackingId").getAsString());
        assertFalse(presenter.windowHolder.isShowing());
    }

    @Test
    public void bannerAndModalArePlacedByGravityAndMarginAndCloseOnTheNegativeButton() {
        // Margins of 30 and 40 should become the window's y offset for the top banner and the
        // bottom modal.
        start(new ZalvitraConfig.Builder(API_KEY).setInAppMessageMarginTop(30).setInAppMessageMarginBottom(40));
        InAppView banner = show("TOP", message("BANNER", "{\"text\":\"Open\"}"));
        assertTrue(banner instanceof BannerView);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) banner.getView().getLayoutParams();
        assertEquals(Gravity.TOP, params.gravity);
        // The delta lets y differ from the margin by one.
        assertEquals(30, params.y, 1);
        // The negative button reports clickType close and dismisses the message.
        banner.negativeButton.performClick();
        assertEquals("close", lastClick().getAsJsonObject("clickData").get("clickType").getAsString());
        assertFalse(presenter.windowHolder.isShowing());

        // A second message can show once the first is gone.
        InAppView modal = show("BOTTOM", message("MODAL", "{\"text\":\"Open\"}"));
        assertTrue(modal instanceof InAppBottomView);
        params = (WindowManager.LayoutParams) modal.getView().getLayoutParams();
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(40, params.y, 1);
    }

    @Test
    public void positiveButtonWithoutUrlRunsItsListenerElseOpensItsActivity() {
        start(new ZalvitraConfig.Builder(API_KEY));
        String target = "com.example.SaleActivity";
        ActivityInfo info = new ActivityInfo();
        info.packageName = app.getPackageName();
        info.name = target;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);

        InAppView view = show("LISTENER", message("MODAL", "{\"text\":\"Open\",\"activityName\":\"" + target + "\"}"));
        boolean[] clicked = {false};
        // A listener set on the shown message's positive button after display takes over. It runs,
        // no activity starts and no clickUrl is sent.
        presenter.message.getPositiveButton().setOnClickListener(v -> clicked[0] = true);
        view.positiveButton.performClick();
        assertTrue(clicked[0]);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertTrue(lastClick().getAsJsonObject("clickData").get("clickUrl") == null);

        // A new message with the same activityName and no listener opens that activity, which is
        // registered above so it resolves.
        view = show("ACTIVITY", message("MODAL", "{\"text\":\"Open\",\"activityName\":\"" + target + "\"}"));
        view.positiveButton.performClick();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(new ComponentName(app, target), started.getComponent());

        // A deepLinkAS without an eventUrl becomes the data of the started activity.
        view = show("DEEPLINK", message("MODAL", "{\"text\":\"Open\",\"deepLinkAS\":\"https://shop.example.com/app\"}"));
        view.positiveButton.performClick();
        assertEquals("https://shop.example.com/app", shadowOf(controller.get()).getNextStartedActivity().getDataString());
    }

    @Test
    public void outsideTouchBackgroundClickTimerAndDestroyDismiss() {
        start(new ZalvitraConfig.Builder(API_KEY));
        InAppView view = show("TOUCH", message("BANNER", "{\"text\":\"Open\"}"));
        // A touch outside the window dismisses it and clears presenter.message.
        view.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertFalse(presenter.windowHolder.isShowing());
        assertNull(presenter.message);

        view = show("BACKGROUND", message("BANNER", "{\"text\":\"Open\"}"));
        // A click on the message background also dismisses it.
        view.getView().performClick();
        assertFalse(presenter.windowHolder.isShowing());

        show("TIMER", message("MODAL", "{\"text\":\"Open\"}"));
        // Five seconds on the main looper let the modal's dismiss timer run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(presenter.windowHolder.isShowing());

        show("DESTROY", message("FULL", "{\"text\":\"Open\"}"));
        // Destroying the activity closes its window. The controller is cleared so the @After
        // method does not destroy it twice.
        controller.pause().stop().destroy();
        controller = null;
        assertFalse(presenter.windowHolder.isShowing());
    }
}
