/*
 * Fetches the remote plus config once, on construction, and tracks whether the app has a started
 * activity by counting activity lifecycle callbacks. A successful answer is stored in
 * PreferenceStore and applied through ConfigManager on the main thread. The first config ever
 * stored also releases the ads queued in RefreshAds. The constructor publishes the instance, so
 * getInstance returns null until one is built, and only activities started after registration are
 * counted.
 */
package me.garrevo.cheshmakplussdk.core.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import me.garrevo.cheshmakplussdk.advertise.AdUrls;
import me.garrevo.cheshmakplussdk.core.ConfigManager;
import me.garrevo.cheshmakplussdk.core.PreferenceStore;
import me.garrevo.cheshmakplussdk.core.RefreshAds;
import me.garrevo.cheshmakplussdk.core.TimeHelper;
import me.garrevo.cheshmakplussdk.core.log.Logger;
import me.garrevo.cheshmakplussdk.core.network.ApiRequest;

/**
 * Fetches the remote ("plus") config and follows whether the app is in the foreground.
 */
public class ConfigLoader implements Application.ActivityLifecycleCallbacks {

    private static ConfigLoader instance;
    /**
     * Number of activities between onActivityStarted and onActivityStopped; two started and one
     * stopped leaves 1.
     */
    private int startedActivities = 0;
    // an activity in onCreate is the app coming to the foreground, until it is started
    private boolean creatingActivity = false;

    public ConfigLoader(Application application) {
        instance = this;
        application.registerActivityLifecycleCallbacks(this);
        fetchConfig();
    }

    public static ConfigLoader getInstance() {
        return instance;
    }

    /**
     * True while no activity of the app is started or being created.
     */
    public boolean isInBackground() {
        // Example: created then started gives count 1 and the flag false, so foreground; after the
        // matching stop the count is 0 and this reads true.
        return startedActivities == 0 && !creatingActivity;
    }

    private void fetchConfig() {
        ApiRequest request = new ApiRequest(AdUrls.baseUrl + "plus/config", 1, null, null, "config");
        request.setCallback(new ApiRequest.ApiCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    final JSONObject answer = new JSONObject(response);
                    final JSONObject plusConfig = answer.optJSONObject("config");
                    // An answer without a config object is dropped silently: nothing is stored and
                    // waiting ads stay queued.
                    if (plusConfig == null) return;
                    // stored and applied together on the main thread, where the ads check for a config
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            PreferenceStore store = PreferenceStore.currentInstance();
                            // Read before setPlusConfig overwrites it, so only the first stored
                            // config leads to RefreshAds.refresh.
                            boolean firstConfig = store.getPlusConfig() == null;
                            store.setPlusConfig(plusConfig.toString());
                            store.setConfigHash(answer.optString("ci", null));
                            ConfigManager.getInstance().applyRemoteConfig();
                            // Runs after storing and applying, so the released ads find a config
                            // when they load.
                            if (firstConfig) RefreshAds.refresh();
                        }
                    });
                } catch (JSONException e) {
                    // An unparsable body is only logged; nothing here fetches again.
                    Logger.logError("ConfigLoader", "config not readable", e);
                }
            }

            @Override
            public void onFailure(int status, String errorMessage) {
                Logger.logError("ConfigLoader", "config not fetched: " + status);
            }

            @Override
            public void onError(Exception e) {
                Logger.logError("ConfigLoader", "config not fetched", e);
            }

            @Override
            public void onFinish() {
            }
        });
        request.send();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        creatingActivity = false;
        // Post-increment: the open time is recorded only on the 0 to 1 step, when the app comes to
        // the foreground, not for each further activity.
        if (startedActivities++ == 0) {
            PreferenceStore.getInstance(activity).setAppOpenTime(TimeHelper.now());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Covers the gap between create and start, so isInBackground is false while the first
        // activity is still being created.
        creatingActivity = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared here too, so an activity finished before it starts does not leave the app
        // looking foreground.
        creatingActivity = false;
    }
}
