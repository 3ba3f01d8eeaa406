package io.zalvitra.message.csap;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import a.a.a.a.config.PrefsStore;

import backend.BackendStub;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the SDK against the back end stand-in, as an app configures it.
 */
public abstract class SdkTestSupport {
    // hex, as the web cookie names are formatted with its checksum
    protected static final String API_KEY = "a165cb8f39d5adc3adbaed3f9c7576b2";

    protected Application app;
    protected BackendStub stub;
    protected Zalvitra sdk;

    /**
     * Each test gets a new server on a free port, so no state carries over between tests.
     */
    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        stub = new BackendStub();
        stub.registerApp(API_KEY, app.getPackageName());
    }

    @After
    public void stopBackend() throws Exception {
        // Lets queued SDK work finish before the server stops, but only when the test configured
        // the SDK.
        if (sdk != null) {
            drain();
        }
        stub.stop();
    }

    protected void configure(ZalvitraConfig.Builder builder) {
        sdk = Zalvitra.getInstance();
        // These are set before configure so authentication reaches this test's server. The drain
        // after it means the auth request is already recorded.
        Zalvitra.apiBaseUrl = stub.url();
        Zalvitra.campaignApiUrl = stub.url();
        Zalvitra.dispatchApiUrl = stub.url();
        Zalvitra.configure(app, builder.build());
        drain();
    }

    protected void configure() {
        configure(new ZalvitraConfig.Builder(API_KEY));
    }

    /** Waits until the SDK's worker has run everything queued so far. */
    protected void drain() {
        try {
            // An empty task finishes only after everything queued before it, as long as the
            // executor runs tasks in order.
            sdk.executor.submit(() -> { }).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper, where Volley hands its answers, until the condition holds. */
    protected static void await(BooleanSupplier condition) {
        // Gives up after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the count-th request on the path and returns it. */
    protected BackendStub.Received awaitRequest(String path, int count) {
        // count is 1-based. The list is read again after waiting because it may have grown.
        await(() -> stub.on(path).size() >= count);
        List<BackendStub.Received> requests = stub.on(path);
        return requests.get(count - 1);
    }

    /** Lets whatever the SDK sent arrive, for checking that nothing was. */
    protected void settle() {
        drain();
        // There is no condition here: it just idles the looper for 300 ms so late requests arrive
        // before a test asserts that none came.
        long end = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > end);
    }

    protected void inForeground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        // IMPORTANCE_CACHED makes the app count as in the background.
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // Replaces the whole process list with this one process.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    protected String stored(String key) {
        return new PrefsStore(app).getStoredString(key, null);
    }
}
