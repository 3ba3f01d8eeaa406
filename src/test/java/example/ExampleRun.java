/*
 * Runs the example app under Robolectric against a local back end stub. The class setup creates
 * the stub, registers the key and sets a modal popup for a viewed-goods event on the GOODS screen.
 * The stub must exist before ExampleApp.onCreate reads ExampleRun.backend. The test builds
 * ExampleActivity, whose resume logs the events, then pumps the main looper until the presenter's
 * window shows. It prints each request the stub got under its Endpoints constant name, then checks
 * that two or more logs arrived and that the popup is showing.
 */
package example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.inappmessage.display.InAppMessagePresenter;
import app.util.Endpoints;

import backend.BackendStub;

import io.zalvitra.message.csap.Zalvitra;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the example app under Robolectric: `mvn test -Dtest=ExampleRun`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class ExampleRun {
    static final String API_KEY = "example-key";
    static BackendStub backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendStub();
        backend.registerApp(API_KEY, "io.zalvitra.message.csap");
        backend.addPopupCampaign("VG", "GOODS", "WELCOME", "A",
                "{\"messageType\":\"MODAL\",\"positiveButton\":{\"text\":\"See the sale\"}}");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    // Names a path by its Endpoints constant.
    private static String endpointName(String path) throws IllegalAccessException {
        for (java.lang.reflect.Field field : Endpoints.class.getFields()) {
            if (path.equals(field.get(null))) {
                return field.getName();
            }
        }
        // Printed for a path that equals no public Endpoints constant.
        return "another path";
    }

    @Test
    public void run() throws Exception {
        Robolectric.buildActivity(ExampleActivity.class).setup();
        InAppMessagePresenter presenter = Zalvitra.getInstance().getActivityLifecycleCallbacks();
        // Polls up to 1000 times, 10 ms apart, because the log request and the popup answer travel
        // over HTTP, and their results reach the main looper only when it is idled.
        for (int i = 0; i < 1000 && !presenter.windowHolder.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        for (BackendStub.Received r : backend.received) {
            System.out.println("stand-in received " + endpointName(r.path) + " " + r.body.get("actionCd"));
        }
        // Two or more, because the resume sends one log for the screen and one for the viewed
        // goods.
        assertTrue("the stand-in received the goods view", backend.on(Endpoints.LOG_PATH).size() >= 2);
        assertTrue("the activity shows the popup", presenter.windowHolder.isShowing());
        System.out.println("activity shows " + presenter.windowHolder.view.getClass().getSimpleName()
                + " of campaign " + presenter.campaignId + ": "
                + presenter.windowHolder.view.positiveButton.getText());
    }
}
