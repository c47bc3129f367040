/*
 * Runs one interstitial ad across several networks. It draws entries from a remotely configured
 * show order to build a load queue, then loads networks one after another until one succeeds, and
 * later picks a ready network to show. Construction and each onRefresh from RefreshAds call
 * startLoading, which builds availableProviders and deferredProviders in buildQueues and starts
 * loadProviderAt(0). Each failure reported to the AdEventListener moves to the next index, and
 * deferred entries are appended once the queue runs out. A delayed main-looper task ends the round
 * as failed if nothing is ready in time, and the finished flag and currentProviderName are shared
 * by the load chain, that task, isLoaded and show.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import me.garrevo.cheshmakplussdk.core.ConfigManager;
import me.garrevo.cheshmakplussdk.core.PreferenceStore;
import me.garrevo.cheshmakplussdk.core.RandomUtil;
import me.garrevo.cheshmakplussdk.core.RefreshAds;
import me.garrevo.cheshmakplussdk.core.RefreshListener;
import me.garrevo.cheshmakplussdk.core.TimeHelper;
import me.garrevo.cheshmakplussdk.core.log.Logger;
import me.garrevo.cheshmakplussdk.core.utils.ClassUtils;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GarrevoInterstitialAd implements RefreshListener {

    /**
     * Stays null when a constructor receives null, in which case nothing is registered or loaded.
     */
    private Activity activity;
    /**
     * True once the round has ended, either by timeout or by the queue running out with a callback
     * present; isLoaded then returns false, show returns early, and load-success latency is no
     * longer logged.
     */
    private boolean finished = false;
    /**
     * Network code for this round. loadProviderAt sets it to the network being loaded,
     * selectProvider keeps it once it is non-empty, and the timeout sets "fld", which matches no
     * case, so isLoaded returns false and show does nothing.
     */
    private String currentProviderName = "";

    /**
     * Load queue in show-order sequence, holding entries whose draw passed, with duplicates
     * removed before loading starts.
     */
    private ArrayList<String> availableProviders = new ArrayList<String>();
    /**
     * Entries whose draw failed; they join the end of the load queue only when it is empty or
     * exhausted.
     */
    private ArrayList<String> deferredProviders = new ArrayList<String>();

    /**
     * Start point for the "lt" latency value. It is set when loading starts, after each failed
     * network, and when show is called.
     */
    private long lastRequestTime;

    /**
     * Holds only the timeout task, which onRefresh removes before a new round.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Passed to every provider and set to null by the timeout; appCallback keeps the same wrapper
     * so onRefresh can restore it. Both stay null with the one-argument constructor.
     */
    private InterstitialCallback callback;
    private InterstitialCallback appCallback;
    /**
     * Each provider field stays null until loadProvider creates it for its network code, and
     * onRefresh resets it to null.
     */
    private AdMobProvider admobProvider;
    private UnityProvider unityProvider;
    private ChartboostProvider chartboostProvider;
    private OwnAdsProvider ownAdsProvider;
    private IronSourceAds ironSourceProvider;
    private AppLovinAdManager appLovinProvider;
    private VungleProvider vungleProvider;

    public GarrevoInterstitialAd(Activity activity) {
        new Handler();

        if (activity == null) return;

        this.activity = activity;
        // Registers before any loading, so a later refresh can start a round even when no remote
        // config is present yet.
        RefreshAds.addRefreshCallback(this);

        // Without a remote config nothing loads and no timeout is set until onRefresh.
        if (ConfigManager.getInstance().getRemoteConfig() != null)
            startLoading(activity);

    }

    public GarrevoInterstitialAd(Activity activity, InterstitialCallback callback) {
        new Handler();

        if (activity == null) return;

        this.activity = activity;
        RefreshAds.addRefreshCallback(this);

        if (callback != null) {
            // Wraps the app's callback so both fields point to one object that can be nulled and
            // then restored.
            this.callback = this.appCallback = new InterstitialCallback() {
                @Override
                public void onAdLoaded() {
                    // Drops a load that arrives after the round ended, for example a network
                    // finishing after the timeout already reported failure.
                    if (callback != null && !finished) {
                        callback.onAdLoaded();
                    }
                }

                @Override
                public void onAdClosed() {
                    if (callback != null) {
                        callback.onAdClosed();

                    }
                }

                @Override
                public void onAdFailedToLoad() {
                    if (callback != null) {
                        callback.onAdFailedToLoad();
                    }
                }

                @Override
                public void onAdOpened() {
                    if (callback != null) {
                        callback.onAdOpened();
                    }
                }
            };
        }

        if (ConfigManager.getInstance().getRemoteConfig() != null)
            startLoading(activity);
    }

    /**
     * Returns the chosen network code. Once one is set it is reused; otherwise it asks each
     * created provider whether it is ready and picks among the ready ones by their "p" weights
     * from the show order.
     */
    private String selectProvider() {
        if (!currentProviderName.isEmpty()) {
            return currentProviderName;
        }

        // the networks with an ad ready now (the load queue stays as it is)
        ArrayList<String> readyProviders = new ArrayList<>();
        if (admobProvider != null) {
            if (admobProvider.isLoaded(activity, callback)) {
                readyProviders.add("admob");
            }
        }

        if (unityProvider != null) {
            if (unityProvider.isLoaded(activity, callback))
                readyProviders.add("un");
        }

        if (chartboostProvider != null) {
            if (chartboostProvider.isLoaded(activity, callback))
                readyProviders.add("ch");
        }

        if (ownAdsProvider != null) {
            if (ownAdsProvider.isLoaded(activity, callback))
                readyProviders.add("chsh");
        }

        if (ironSourceProvider != null) {
            if (ironSourceProvider.isInterstitialReady(activity, callback)) {
                readyProviders.add("is");
            }
        }

        if (appLovinProvider != null) {
            if (appLovinProvider.requestInterstitial(activity, callback))
                readyProviders.add("al");
        }

        if (vungleProvider != null) {
            if (vungleProvider.canShowInterstitial(activity, callback))
                readyProviders.add("vn");
        }

        // Here currentProviderName is still empty, so the result is "" and isLoaded reports false.
        if (readyProviders.size() == 0) {
            return currentProviderName;
        }

        if (readyProviders.size() == 1) {
            currentProviderName = readyProviders.get(0);
            return currentProviderName;
        }

        //if there were more than one available network we do randomize over them
        try {
            // Example: ready list [admob, un] with admob p=0.3 and un p=0.8. A draw of 0.5 fails
            // admob, a draw of 0.6 passes un, so "un" is kept for the rest of the round.
            JSONArray jsonArray = new JSONArray(ConfigManager.getInstance().getInterstitialShowOrder());
            for (int i = 0; i < readyProviders.size(); i++) {
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject current = (JSONObject) jsonArray.get(j);
                    String currentName = current.optString("name", "");
                    if (currentName.equals(readyProviders.get(i))) {
                        // A missing "p" means 1, so that entry passes any draw at or below 1.
                        double p = current.optDouble("p", 1f);
                        if (RandomUtil.randomDouble() <= p) {
                            currentProviderName = currentName;
                            return currentName;
                        }

                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // none passed its draw: the first ready one is shown
        currentProviderName = readyProviders.get(0);
        return currentProviderName;
    }

    /**
     * Loads the queue entry at index and records it as the current network. The listener chains to
     * the next index on error, so one call can walk the whole queue.
     */
    private void loadProviderAt(final int index) {
        currentProviderName = availableProviders.get(index);
        Logger.logError("provider", currentProviderName);
        loadProvider(activity, currentProviderName, new AdEventListener() {
            @Override
            public void onError(String provider, String msg) {
                if (finished) return;
                // Logs a failed-load latency ("sc" false) measured from the previous request or
                // failure.
                EventTracker.getInstance().logEvent(EventTracker.EventType.latency.getValue(), provider, "in", EventTracker.getInstance().createParam("lt", TimeHelper.now() - lastRequestTime), EventTracker.getInstance().createParam("sc", false), EventTracker.getInstance().createParam("msg", msg));
                // Resets the base so the next network's latency counts from its own request.
                lastRequestTime = TimeHelper.now();
                // Finds the position of the network that failed. This works because duplicates
                // were removed from the queue before loading.
                int currentI = availableProviders.indexOf(provider) + 1;
                // The size is checked twice because enableLowPriorityProviders can grow the list.
                // With queue [admob, un] and deferred [ch], a failure of "un" gives currentI 2,
                // the append makes the size 3, and index 2 ("ch") loads next.
                if (availableProviders.size() == currentI) {
                    enableLowPriorityProviders();
                }

                if (availableProviders.size() != currentI) {
                    loadProviderAt(currentI);
                } else if (callback != null) {
                    finished = true;
                    callback.onAdFailedToLoad();
                }
            }

            @Override
            public void onRequestEvent(String provider, @Nullable JSONObject jsonObject) {
                // Reported requests are logged as Click events, with the provider's data when it
                // is given.
                if (jsonObject == null)
                    EventTracker.getInstance().logEvent(EventTracker.EventType.Click.getValue(), provider, "in");
                else
                    EventTracker.getInstance().logEventWithData(EventTracker.EventType.Click.getValue(), provider, "in", jsonObject);
            }

            @Override
            public void onEventWithData(String provider, @Nullable JSONObject jsonObject) {
                // Sets the flag on the own-ads provider whenever that object exists, whichever
                // network sent the event.
                if (ownAdsProvider != null)
                    if (!finished) ownAdsProvider.loaded = true;

                if (!finished) {
                    if (jsonObject == null) {
                        EventTracker.getInstance().logEvent(EventTracker.EventType.latency.getValue(), provider, "in", EventTracker.getInstance().createParam("lt", TimeHelper.now() - lastRequestTime), EventTracker.getInstance().createParam("sc", true));
                    } else {
                        try {
                            // Adds the latency and success fields to the caller's object before
                            // logging it.
                            jsonObject.put("lt", TimeHelper.now() - lastRequestTime);
                            jsonObject.put("sc", true);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        EventTracker.getInstance().logEventWithData(EventTracker.EventType.latency.getValue(), provider, "in", jsonObject);
                    }
                }
            }

            @Override
            public void onEvent(String provider) {
                // Plain events are logged as Show events.
                EventTracker.getInstance().logEvent(EventTracker.EventType.Show.getValue(), provider, "in");
            }
        });
    }

    private void startLoading(Activity activity) {

        if (activity == null) return;

        // Called for its side effect, so that currentInstance() below returns a store for this
        // activity.
        PreferenceStore.getInstance(activity);
        // With advertising off, the method returns before any load or timeout is scheduled.
        if (!PreferenceStore.currentInstance().isAdvertiseState()) return;

        if (PreferenceStore.currentInstance() != null) PreferenceStore.currentInstance().markAdsUsed();

        // Base time for the first network's latency.
        lastRequestTime = TimeHelper.now();

        ConfigManager.getInstance().getInterstitialShowType();

        // Runs before the timer is posted. If the queue is already empty here and a callback
        // exists, finished is set and the timeout later does nothing.
        buildQueues();

        // give up when no provider is ready after the configured delay
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fails the round only if no earlier outcome ended it, nothing is ready, and the
                // activity is still alive.
                if (!finished && !isLoaded() && !GarrevoInterstitialAd.this.activity.isFinishing()){
                    finished = true;
                    if (callback != null) {
                        callback.onAdFailedToLoad();
                        // Nulling the callback limits this to one failure report. Later provider
                        // calls in this round receive null until onRefresh restores it.
                        callback = null;
                    }
                    currentProviderName = "fld";
                }
            }
        }, ConfigManager.getInstance().getInterstitialMxt());

    }

    /**
     * Creates a fresh provider for the network code, replacing any earlier one, and starts its
     * load. A missing SDK class is reported through listener.onError so the queue moves on instead
     * of stopping.
     */
    private void loadProvider(final Activity activity, final String network, @Nullable AdEventListener listener) {
        switch (network) {
            case "al":
                if (!ClassUtils.isClassAvailable("com.applovin.sdk.AppLovinSdk")) {
                    if (listener != null) {
                        listener.onError(network,"dependency not found");
                    }
                } else {
                    appLovinProvider = new AppLovinAdManager();
                    appLovinProvider.loadInterstitial(activity, callback, listener);
                }
                break;
            case "ch":
                if (!(ClassUtils.isClassAvailable("com.chartboost.sdk.Chartboost") && ClassUtils.isClassAvailable("com.google.android.gms.ads.identifier.AdvertisingIdClient"))) {
                    if (listener != null) {
                        listener.onError(network,"dependency not found");
                    }
                } else {
                    chartboostProvider = new ChartboostProvider();
                    chartboostProvider.load(activity, callback, listener);
                }
                break;
            case "is":
                if (!ClassUtils.isClassAvailable("com.ironsource.mediationsdk.IronSource")) {
                    if (listener != null) {
                        listener.onError(network,"dependency not found");
                    }
                } else {
                    ironSourceProvider = new IronSourceAds();
                    ironSourceProvider.loadInterstitial(activity, callback, listener);
                }
                break;
            case "un":
                if (!ClassUtils.isClassAvailable("com.unity3d.ads.UnityAds")) {
                    if (listener != null) {
                        listener.onError(network,"dependency not found");
                    }
                } else {
                    unityProvider = new UnityProvider();
                    unityProvider.load(activity, callback, listener);
                }
                break;
            case "vn":
                if (!ClassUtils.isClassAvailable("com.vungle.warren.Vungle")) {
                    if (listener != null) {
                        listener.onError(network,"dependency not found");
                    }
                } else {
                    vungleProvider = new VungleProvider();
                    vungleProvider.requestInterstitial(activity, callback, listener);
                }
                break;
            case "chsh":
                // The own-ads provider has no class check and always loads.
                ownAdsProvider = new OwnAdsProvider();
                ownAdsProvider.load(activity, callback, listener);
                break;
            case "admob":
                if (!ClassUtils.isClassAvailable("com.google.android.gms.ads.MobileAds")) {
                    if (listener != null) {
                        listener.onError(network,"dependency not found");
                    }
                } else {
                    admobProvider = new AdMobProvider();
                    admobProvider.load(activity, callback, listener);
                }
                break;
            default:
                // An unknown code is reported as an error, which lets loadProviderAt move to the
                // next entry.
                listener.onError(network,"the network name is not available");
                break;
        }
    }

    /**
     * Removes repeats but keeps the first position of each, so [a, b, a] becomes [a, b].
     */
    private static void removeDuplicates(ArrayList<String> list) {
        // Create a new LinkedHashSet
        Set<String> set = new LinkedHashSet<>();

        // Add the elements to set
        set.addAll(list);

        // Clear the list
        list.clear();

        // add the elements of set
        // with no duplicates to the list
        list.addAll(set);
    }

    /**
     * Splits the show order by a per-entry draw and starts loading. An empty show-order string
     * loads nothing, and only the timeout can then end the round.
     */
    private void buildQueues() {
        if (!ConfigManager.getInstance().getInterstitialShowOrder().isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray(ConfigManager.getInstance().getInterstitialShowOrder());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject current = (JSONObject) jsonArray.get(i);
                    String currentName = current.optString("name", "");
                    double p = current.optDouble("p", 1f);
                    // Example: an entry with p=0.4 and a draw of 0.7 is deferred; with a draw of
                    // 0.2 it joins the queue.
                    if (RandomUtil.randomDouble() <= p)
                        availableProviders.add(currentName);
                    else deferredProviders.add(currentName);
                }
                // If every draw failed, all deferred entries become the queue.
                if (availableProviders.isEmpty())
                    enableLowPriorityProviders();

                // This can be reached only when the show-order array has no entries at all.
                if (availableProviders.size() == 0) {
                    if (callback != null) {
                        finished = true;
                        callback.onAdFailedToLoad();
                    }
                } else {
                    // Removes repeats before the first load so onError's indexOf lookups match
                    // queue positions.
                    removeDuplicates(availableProviders);
                    loadProviderAt(0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves deferred entries, with repeats removed, to the end of the queue and clears them, so a
     * second call adds nothing.
     */
    private void enableLowPriorityProviders() {
        if (!deferredProviders.isEmpty()) {
            removeDuplicates(deferredProviders);
            for (int i = 0; i < deferredProviders.size(); i++) {
                String network = deferredProviders.get(i);
                availableProviders.add(network);
            }
            deferredProviders.clear();
        }
    }

    /**
     * Reports whether the selected network has an ad ready. A finished round, or a code with no
     * matching created provider, gives false.
     */
    public Boolean isLoaded() {
        if (finished)
            return false;
        // When no network has been chosen yet, this call may query every created provider for
        // readiness.
        switch (selectProvider()) {
            case "admob":
                if (admobProvider != null) {
                    return admobProvider.isLoaded(activity, callback);
                }
                break;
            case "al":
                if (appLovinProvider != null) {
                    // For "al", readiness is answered by requestInterstitial, the same call
                    // selectProvider uses.
                    return appLovinProvider.requestInterstitial(activity, callback);
                }
                break;
            case "ch":
                if (chartboostProvider != null) {
                    return chartboostProvider.isLoaded(activity, callback);
                }
                break;
            case "chsh":
                if (ownAdsProvider != null) {
                    return ownAdsProvider.isLoaded(activity, callback);
                }
                break;
            case "is":
                if (ironSourceProvider != null) {
                    return ironSourceProvider.isInterstitialReady(activity, callback);
                }
                break;
            case "un":
                if (unityProvider != null) {
                    return unityProvider.isLoaded(activity, callback);
                }
                break;
            case "vn":
                if (vungleProvider != null) {
                    return vungleProvider.canShowInterstitial(activity, callback);
                }
                break;
            default:
                // Covers "" (nothing ready yet) and "fld" (timed out).
                return false;
        }
        return false;
    }

    @Override
    public void onRefresh() {
        currentProviderName = "";
        finished = false;
        // a new round: the app hears it again, and the last round's wait and queues are dropped
        callback = appCallback;
        mainHandler.removeCallbacksAndMessages(null);
        availableProviders.clear();
        deferredProviders.clear();

        // Drops the last round's provider objects so readiness checks cannot report their ads.
        admobProvider = null;
        chartboostProvider = null;
        unityProvider = null;
        ownAdsProvider = null;
        ironSourceProvider = null;
        vungleProvider = null;
        appLovinProvider = null;

        // Unlike the constructors, this starts loading without checking for a remote config.
        startLoading(activity);
    }

    /**
     * Shows the selected network's ad unless the round ended or the frequency cap for the current
     * window is reached.
     */
    public void show() {
        if (finished)
            return;
        PreferenceStore preferenceStore = PreferenceStore.getInstance(activity);

        // Opens a new window once the cap period has passed. With a period of 60 units, a window
        // start of 0 and now=61, the start becomes 61 and the count becomes 0.
        if (TimeHelper.now() - preferenceStore.getWindowStart() >= ConfigManager.getInstance().getInterstitialFrequencyCapping()) {
            preferenceStore.setWindowStart(TimeHelper.now());
            preferenceStore.setLastInterstitialShowCount(0);
            Logger.logError("Interstitial", "reset time");
        }

        // Within an open window, a stored count at or above the configured cap count blocks the
        // show. For example, a cap of 3 with a stored count of 3 at now=30 returns here.
        if (preferenceStore.getWindowStart() != 0L && TimeHelper.now() - preferenceStore.getWindowStart() < ConfigManager.getInstance().getInterstitialFrequencyCapping()) {
            if (preferenceStore.getLastInterstitialShowCount() >= ConfigManager.getInstance().getInterstitialFrequencyCappingCount()) {
                Logger.logError("Interstitial", "limit time");
                return;
            }
        }


        // Marks the time of the show request as the latency base.
        lastRequestTime = TimeHelper.now();
        // An empty, "fld" or other unmatched code shows nothing and calls no callback.
        switch (selectProvider()) {
            case "admob":
                if (admobProvider != null) {
                    admobProvider.show(activity, callback);
                }
                break;
            case "al":
                if (appLovinProvider != null) {
                    appLovinProvider.showInterstitialAd(activity, callback);
                }
                break;
            case "ch":
                if (chartboostProvider != null) {
                    chartboostProvider.show(activity, callback);
                }
                break;
            case "chsh":
                if (ownAdsProvider != null) {
                    ownAdsProvider.show(activity, callback);
                }
                break;
            case "is":
                if (ironSourceProvider != null) {
                    // The "is" provider's show takes only the callback, not the activity.
                    ironSourceProvider.showInterstitial(callback);
                }
                break;
            case "un":
                if (unityProvider != null) {
                    unityProvider.show(activity, callback);
                }
                break;
            case "vn":
                if (vungleProvider != null) {
                    vungleProvider.showInterstitial(activity, callback);
                }
                break;
            default:
                break;
        }
    }
}
