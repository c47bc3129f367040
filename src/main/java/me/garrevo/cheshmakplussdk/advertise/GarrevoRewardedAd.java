/*
 * Loads a rewarded video from one of several ad networks and shows it. startLoading checks app and
 * user state, then buildQueues splits the configured show order by a random draw into an active
 * queue and a pending one. loadNetwork tries the active entries one after another, each failure
 * moving to the next, and the pending ones are appended once the active ones run out. A
 * main-thread timeout reports failure if nothing is ready in time. isLoaded and show go through
 * selectNetwork, which reuses currentNetwork when it is set, and onRefresh clears all state and
 * starts a new round.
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
import me.garrevo.cheshmakplussdk.core.ReadyChecker;
import me.garrevo.cheshmakplussdk.core.RefreshAds;
import me.garrevo.cheshmakplussdk.core.RefreshListener;
import me.garrevo.cheshmakplussdk.core.TimeHelper;
import me.garrevo.cheshmakplussdk.core.log.Logger;
import me.garrevo.cheshmakplussdk.core.utils.ClassUtils;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GarrevoRewardedAd implements RefreshListener {

    /**
     * One provider per network. Each is created only when initNetwork loads that network and stays
     * null otherwise, which selectNetwork, isLoaded and show check.
     */
    private VungleProvider vungleProvider;
    private AdMobProvider admobProvider;
    private ChartboostProvider chartboostProvider;
    private IronSourceAds ironSourceProvider;
    private AppLovinAdManager appLovinProvider;
    private UnityProvider unityProvider;
    /**
     * The callback that providers and this class report to. The timeout nulls it, so later
     * failures from this class reach no one until onRefresh restores it from appCallback.
     */
    private RewardedCallback callback;
    /**
     * Holds the app's wrapped callback, which is never reassigned, so each refresh round can
     * report to the app again.
     */
    private RewardedCallback appCallback;
    /**
     * Start of the current latency measurement. It is reset when loading starts, after each
     * network failure and when show is called.
     */
    private long startTime;
    /**
     * Set once the round has ended by failure or timeout. It silences the loaded callback and the
     * latency events for the rest of the round.
     */
    private boolean isFinished = false;
    /**
     * The network being loaded or chosen to show: empty until loading starts, then a network key,
     * or fld after a timeout, which matches no provider.
     */
    private String currentNetwork = "";
    private Activity activity;
    /**
     * Networks that passed their draw, loaded in this order.
     */
    private ArrayList<String> activeNetworks = new ArrayList<>();
    /**
     * Networks that failed their draw. They are tried only after every active one has failed.
     */
    private ArrayList<String> pendingNetworks = new ArrayList<>();
    /**
     * Runs the load timeout on the main thread; onRefresh cancels it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public GarrevoRewardedAd(final Activity activity) {
        Handler handler = new Handler();
        if (activity == null) {
            return;
        }
        this.activity = activity;
        // Nothing loads until the remote config is present.
        if (ConfigManager.getInstance().getRemoteConfig() != null) startLoading(activity);
    }

    /**
     * Registers this object to be notified of refresh rounds.
     */
    public GarrevoRewardedAd(final Activity activity, final RewardedCallback rewardedCallback) {
        Handler handler = new Handler();
        RefreshAds.addRefreshCallback(this);
        // The app's callback is wrapped so that a loaded event is dropped once the round has
        // finished, for example after the timeout has already reported failure.
        if (rewardedCallback != null)
            callback = appCallback = new RewardedCallback() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    if (rewardedCallback != null) {
                        if (!isFinished) rewardedCallback.onRewardedVideoAdLoaded();
                    }
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    if (rewardedCallback != null) {
                        rewardedCallback.onRewardedVideoAdOpened();
                    }
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    if (rewardedCallback != null) {
                        rewardedCallback.onRewardedVideoAdClosed();
                    }
                }

                @Override
                public void onRewarded() {
                    if (rewardedCallback != null) {
                        rewardedCallback.onRewarded();
                    }
                }

                @Override
                public void onRewardedVideoAdFailedToLoad() {
                    if (rewardedCallback != null) {
                        rewardedCallback.onRewardedVideoAdFailedToLoad();
                    }
                }
            };
        if (activity == null) {
            return;
        }
        this.activity = activity;
        // Nothing loads until the remote config is present; onRefresh calls startLoading again for
        // a new round.
        if (ConfigManager.getInstance().getRemoteConfig() != null) startLoading(activity);
    }

    /**
     * Returns the network to query or show. Because loadNetwork sets currentNetwork, during a
     * round this is the network loaded last. Only when it is empty are the providers asked which
     * of them hold a ready ad.
     */
    private String selectNetwork() {
        if (!currentNetwork.isEmpty()) {
            return currentNetwork;
        }
        // the networks with an ad ready now (the load queue stays as it is)
        ArrayList<String> readyNetworks = new ArrayList<>();
        if (admobProvider != null) if (admobProvider.isLoaded(activity, callback))
            readyNetworks.add("admob");
        if (unityProvider != null) if (unityProvider.isLoaded(activity, callback)) readyNetworks.add("un");
        if (chartboostProvider != null)
            if (chartboostProvider.isLoaded(activity, callback)) readyNetworks.add("ch");
        if (ironSourceProvider != null)
            if (ironSourceProvider.isLoaded(activity, callback)) readyNetworks.add("is");
        // For AppLovin, the boolean from requestRewarded counts as ready.
        if (appLovinProvider != null)
            if (appLovinProvider.requestRewarded(activity, callback)) readyNetworks.add("al");
        if (vungleProvider != null)
            if (vungleProvider.canShowRewarded(activity, callback)) readyNetworks.add("vn");
        //if still there is no available ad exit the method
        if (readyNetworks.size() == 0) {
            return currentNetwork;
        } else if (readyNetworks.size() == 1) {
            currentNetwork = readyNetworks.get(0);
            return currentNetwork;
        } else {
            // several networks are ready: pick one by its configured probability
            JSONArray showOrder;
            try {
                showOrder = new JSONArray(ConfigManager.getInstance().getRewardedShowOrder());
                // Ready networks are taken in the order the providers are asked above (admob, un,
                // ch, is, al, vn). Each gets a random draw against its show-order p, default 1,
                // and the first pass wins. Example: with admob at p 0.3 and un at p 1 both ready,
                // a draw of 0.6 fails for admob and a draw of 0.6 passes for un, so un is chosen.
                for (int i = 0; i < readyNetworks.size(); i++) {
                    for (int j = 0; j < showOrder.length(); j += 1) {
                        JSONObject eachProvider = (JSONObject) showOrder.get(j);
                        String key = eachProvider.optString("name", "");
                        double probability = eachProvider.optDouble("p", 1);
                        if (key.equals(readyNetworks.get(i))) {
                            if (RandomUtil.randomDouble() <= probability) {
                                currentNetwork = key;
                                return currentNetwork;
                            }
                        }
                    }
                }
            } catch (JSONException exception) {
                // A malformed show order skips the draws and falls through to the first ready
                // network.
                exception.printStackTrace();
            }
            // none passed its draw: the first ready one is shown
            currentNetwork = readyNetworks.get(0);
            return currentNetwork;
        }
    }

    /**
     * Loads the queue entry at index current and makes it currentNetwork. Its listener logs show,
     * click and latency events, and on failure moves on to the next entry.
     */
    private void loadNetwork(final int current) {
        currentNetwork = activeNetworks.get(current);
        Logger.logError("provider", currentNetwork);
        initNetwork(activity, currentNetwork, new AdEventListener() {
            @Override
            public void onEvent(String eventType) {
                EventTracker.getInstance()
                        .logEvent(
                                EventTracker.EventType.Show.getValue(), eventType, "rw"
                        );
            }

            @Override
            public void onEventWithData(String eventType, @Nullable JSONObject jsonData) {
                // Success latency is logged only while the round is still open.
                if (!isFinished) {
                    EventTracker.getInstance().logEvent(
                            EventTracker.EventType.latency.getValue(),
                            eventType,
                            "rw",
                            EventTracker.getInstance().createParam("lt", TimeHelper.now() - startTime),
                            EventTracker.getInstance().createParam("sc", true)
                    );
                }
            }

            @Override
            public void onError(String eventType, String message) {
                if (!isFinished) {
                    EventTracker.getInstance().logEvent(
                            EventTracker.EventType.latency.getValue(),
                            eventType,
                            "rw",
                            EventTracker.getInstance().createParam("lt", TimeHelper.now() - startTime),
                            EventTracker.getInstance().createParam("sc", false),
                            EventTracker.getInstance().createParam("msg", message)
                    );
                    // The next network's latency is measured from this failure.
                    startTime = TimeHelper.now();
                    // The failed network's position comes from the name it reports, which
                    // initNetwork passes as eventType. Example: active is [admob, un] and un
                    // fails, so index 1 plus 1 gives 2, the queue end. Pending [vn] is then
                    // appended and index 2, vn, loads; with no pending networks the size stays 2
                    // and failure is reported.
                    int nextLevel = activeNetworks.indexOf(eventType);
                    nextLevel = nextLevel + 1;
                    if (activeNetworks.size() == nextLevel) {
                        promotePending();
                    }
                    if (activeNetworks.size() != nextLevel) {
                        loadNetwork(nextLevel);
                    } else {
                        // Failure ends the round only when a callback is set; with none,
                        // isFinished stays false.
                        if (callback != null) {
                            isFinished = true;
                            callback.onRewardedVideoAdFailedToLoad();
                        }
                    }
                }
            }

            @Override
            public void onRequestEvent(String eventType, @Nullable JSONObject jsonData) {
                EventTracker.getInstance()
                        .logEvent(
                                EventTracker.EventType.Click.getValue(), eventType, "rw"
                        );
            }
        });
    }

    /**
     * Starts one loading round. getInstance is called first so that currentInstance below has a
     * store. Nothing loads while the app is in the background, when ClassUtils reports
     * unavailable, or when the stored advertise state is off.
     */
    private void startLoading(final Activity activity) {
        PreferenceStore.getInstance(activity);
        if (ReadyChecker.isAppInBackground() || !ClassUtils.isAvailable()) {
            return;
        }
        if (!PreferenceStore.currentInstance().isAdvertiseState()) {
            return;
        } else {
            if (PreferenceStore.currentInstance() != null)
                PreferenceStore.currentInstance().markAdsUsed();
        }
        startTime = TimeHelper.now();
        ConfigManager.getInstance().getRewardedShowType();
        // buildQueues may already end the round, and the timeout then sees that through
        // isFinished.
        buildQueues();
        // give up if no network has an ad ready before the timeout
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The timeout gives up only if the round is open, no ad is ready and the activity
                // is still alive. A ready ad or a finishing activity lets it pass silently.
                if (
                        !isFinished && !isLoaded() && !GarrevoRewardedAd.this.activity.isFinishing()
                ) {
                    isFinished = true;
                    if (callback != null) {
                        callback.onRewardedVideoAdFailedToLoad();
                        // Nulling callback stops later failures from this class from reaching the
                        // app. Providers keep the wrapper they were given, whose loaded event is
                        // now dropped because isFinished is set.
                        callback = null;
                    }
                    // fld matches no case in isLoaded or show, and because it is non-empty it
                    // stops selectNetwork from scanning the providers, so nothing counts as ready
                    // until onRefresh.
                    currentNetwork = "fld";
                }
            }
        }, ConfigManager.getInstance().getRewardedMxt());
    }

    /**
     * Creates the provider for one network key and starts its load with the current callback and
     * the given listener. If the network's SDK class is not on the classpath, onError is raised
     * with the key, so loadNetwork's listener moves on to the next network.
     */
    private void initNetwork(Activity activity, String name, @Nullable AdEventListener adEventListener) {
        switch (name) {
            case "vn": {
                if (ClassUtils.isClassAvailable("com.vungle.warren.Vungle")) {
                    vungleProvider = new VungleProvider();
                    vungleProvider.requestRewarded(activity, callback, adEventListener);
                } else {
                    if (adEventListener != null)
                        adEventListener.onError(name, "dependency not found");
                }
                break;
            }
            case "admob": {
                if (ClassUtils.isClassAvailable("com.google.android.gms.ads.MobileAds")) {
                    admobProvider = new AdMobProvider();
                    admobProvider.load(activity, callback, adEventListener);
                } else {
                    if (adEventListener != null)
                        adEventListener.onError(name, "dependency not found");
                }
                break;
            }
            case "ch": {
                // Chartboost loads only when the Google advertising id client is present as well.
                if (ClassUtils.isClassAvailable("com.chartboost.sdk.Chartboost") && ClassUtils.isClassAvailable("com.google.android.gms.ads.identifier.AdvertisingIdClient")) {
                    chartboostProvider = new ChartboostProvider();
                    chartboostProvider.load(activity, callback, adEventListener);
                } else {
                    if (adEventListener != null)
                        adEventListener.onError(name, "dependency not found");
                }
                break;
            }
            case "is": {
                if (ClassUtils.isClassAvailable("com.ironsource.mediationsdk.IronSource")) {
                    ironSourceProvider = new IronSourceAds();
                    ironSourceProvider.load(activity, callback, adEventListener);
                } else {
                    if (adEventListener != null)
                        adEventListener.onError(name, "dependency not found");
                }
                break;
            }
            case "al": {
                if (ClassUtils.isClassAvailable("com.applovin.sdk.AppLovinSdk")) {
                    appLovinProvider = new AppLovinAdManager();
                    appLovinProvider.loadRewarded(activity, callback, adEventListener);
                } else {
                    if (adEventListener != null)
                        adEventListener.onError(name, "dependency not found");
                }
                break;
            }
            case "un": {
                if (ClassUtils.isClassAvailable("com.unity3d.ads.UnityAds")) {
                    unityProvider = new UnityProvider();
                    unityProvider.load(activity, callback, adEventListener);
                } else {
                    if (adEventListener != null)
                        adEventListener.onError(name, "dependency not found");
                }
                break;
            }
            // An unknown key fails the same way, so the queue moves past it.
            default: {
                if (adEventListener != null)
                    adEventListener.onError(name, "the network name is not available");
                break;
            }
        }
    }


    /**
     * Drops later repeats and keeps the first-seen order, e.g. [admob, un, admob] becomes [admob,
     * un].
     */
    private static void removeDuplicates(ArrayList<String> list) {
        Set<String> set = new LinkedHashSet<>(list);
        list.clear();
        list.addAll(set);
    }

    /**
     * Splits the configured show order into the two queues. Each entry gets one random draw
     * against its p, default 1: a pass goes to activeNetworks, a fail to pendingNetworks. Example:
     * [{name: admob, p: 0.4}, {name: un}] with a draw of 0.7 for admob puts admob in pending and
     * un, at p 1, in active. An empty show order string loads nothing here.
     */
    private void buildQueues() {
        if (!ConfigManager.getInstance().getRewardedShowOrder().isEmpty()) {
            try {

                JSONArray showOrder = new JSONArray(ConfigManager.getInstance().getRewardedShowOrder());
                for (int i = 0; i < showOrder.length(); i += 1) {
                    JSONObject eachProvider = (JSONObject) showOrder.get(i);
                    String key = eachProvider.optString("name", "");
                    double probability = eachProvider.optDouble("p", 1);
                    if (RandomUtil.randomDouble() <= probability) {
                        activeNetworks.add(key);
                    } else {
                        pendingNetworks.add(key);
                    }
                }
                // If every draw failed, the pending networks become the queue right away.
                if (activeNetworks.isEmpty()) {
                    promotePending();
                }
                // Still empty means the show order has no entries. Failure is reported only when a
                // callback is set.
                if (activeNetworks.size() == 0) {
                    if (callback != null) {
                        isFinished = true;
                        callback.onRewardedVideoAdFailedToLoad();
                    }
                } else {
                    // Repeated names in the show order are loaded only once.
                    removeDuplicates(activeNetworks);
                    loadNetwork(0);
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }

        }
    }

    /**
     * Appends the pending networks, deduplicated and in order, to the end of the active queue and
     * then empties them, so a round promotes them at most once.
     */
    private void promotePending() {
        if (!pendingNetworks.isEmpty()) {
            removeDuplicates(pendingNetworks);
            for (int i = 0; i < pendingNetworks.size(); i++) {
                String key = pendingNetworks.get(i);
                activeNetworks.add(key);
            }
            pendingNetworks.clear();
        }
    }

    /**
     * Asks the selected network's provider whether its ad can be shown now. An empty selection,
     * fld, or a network whose provider was never created gives false.
     */
    public Boolean isLoaded() {
        String selectedProvider = selectNetwork();
        switch (selectedProvider) {
            case "al":
                return appLovinProvider != null ? appLovinProvider.requestRewarded(activity, callback) : false;
            case "is":
                return ironSourceProvider != null ? ironSourceProvider.isLoaded(activity, callback) : false;
            case "ch":
                return chartboostProvider != null ? chartboostProvider.isLoaded(activity, callback) : false;
            case "vn":
                return vungleProvider != null ? vungleProvider.canShowRewarded(activity, callback) : false;
            case "admob":
                return admobProvider != null ? admobProvider.isLoaded(activity, callback) : false;
            case "un":
                return unityProvider != null ? unityProvider.isLoaded(activity, callback) : false;
            default:
                return false;
        }
    }

    /**
     * Resets the round. currentNetwork empties so selectNetwork scans again, and clearing
     * isFinished lets the loaded callback through again.
     */
    @Override
    public void onRefresh() {
        currentNetwork = "";
        isFinished = false;
        // a new round: the app hears it again, and the last round's wait and queues are dropped
        callback = appCallback;
        mainHandler.removeCallbacksAndMessages(null);
        activeNetworks.clear();
        pendingNetworks.clear();
        // The providers are dropped so that selectNetwork and show cannot reach a previous round's
        // ad.
        admobProvider = null;
        chartboostProvider = null;
        unityProvider = null;
        ironSourceProvider = null;
        vungleProvider = null;
        appLovinProvider = null;
        // startLoading repeats its checks, so a refresh in the background or with ads off loads
        // nothing.
        startLoading(activity);
    }

    /**
     * Restarts the latency clock, then shows the selected network's ad through the current
     * callback. With no selection, with fld, or with a missing provider, nothing is shown and this
     * class fires no callback.
     */
    public void show() {
        startTime = TimeHelper.now();
        String selectedProvider = selectNetwork();
        switch (selectedProvider) {
            case "al":
                if (appLovinProvider != null) appLovinProvider.showRewardedAd(activity, callback);
                break;
            case "is":
                if (ironSourceProvider != null) ironSourceProvider.show(activity, callback);
                break;
            case "ch":
                if (chartboostProvider != null) chartboostProvider.show(activity, callback);
                break;
            case "vn":
                if (vungleProvider != null) vungleProvider.playRewardedOnUi(activity, callback);
                break;
            case "admob":
                if (admobProvider != null) admobProvider.show(activity, callback);
                break;
            case "un":
                if (unityProvider != null) unityProvider.show(activity, callback);
                break;
            default:
                break;
        }
    }
}
