/*
 * Listens to activity lifecycle events and acts only when an activity resumes: it reads a stored
 * campaign string from app preferences and, when that string is non-empty, parses it as JSON and
 * passes the list to the Zalvitra singleton to log indirect push opens. Every other callback does
 * nothing here, so subclasses can override the ones they need.
 */
package app.inappmessage;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import a.a.a.a.config.PrefsStore;

import io.zalvitra.message.csap.Zalvitra;

public class InAppLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    public PrefsStore store;

    /**
     * Left null by this class; a subclass may load it lazily.
     */
    public SharedPreferences prefs = null;

    public InAppLifecycleTracker() {
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

        // A new store is built from the application context on each resume, replacing the previous
        // one.
        store = new PrefsStore(activity.getApplicationContext());

        // The empty default makes a missing key and a stored empty string both skip reporting.
        String value = store.getStoredString(PrefsStore.KEY_STORED_CAMPAIGNS, "");

        // Report pending indirect push opens stored as a JSON array
        if(!value.isEmpty()) {
            // The cast requires the stored text to be a JSON array.
            JsonArray openedList = (JsonArray) JsonParser.parseString(value);
            Zalvitra.getInstance().logPushIndirectOpened(openedList);
        }

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // unused
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
        // unused
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

}
