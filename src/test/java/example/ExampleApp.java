package example;

import android.app.Application;

import io.zalvitra.message.csap.Zalvitra;
import io.zalvitra.message.csap.ZalvitraConfig;

/**
 * The example app: configures the SDK against the back end stand-in and lets it follow activities.
 */
public class ExampleApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Zalvitra sdk = Zalvitra.getInstance();
        // The three URLs are set before configure, so its first requests already go to the local
        // server.
        Zalvitra.apiBaseUrl = ExampleRun.backend.url();
        Zalvitra.campaignApiUrl = ExampleRun.backend.url();
        Zalvitra.dispatchApiUrl = ExampleRun.backend.url();
        Zalvitra.configure(this, new ZalvitraConfig.Builder(ExampleRun.API_KEY).build());
        // These callbacks are the presenter that shows in-app popups over the resumed activity.
        registerActivityLifecycleCallbacks(sdk.getActivityLifecycleCallbacks());
    }
}
