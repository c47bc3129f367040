/*
 * Loads a native banner ad into a container supplied by the app, trying ad networks in a
 * configured order, and restarts the whole attempt whenever onRefresh is called. The constructors
 * store the activity, container, layout id and callback, register with RefreshAds, and run init
 * only once ConfigManager has a remote config. init, loadProviders and loadProvider build a
 * randomly split provider list and attach a listener that advances on errors and marks success,
 * while a main-looper timeout gives up. loadNativeBannerAd receives this object, so the container,
 * layout and activity are reachable through the public getters.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import me.garrevo.cheshmakplussdk.core.ConfigManager;
import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.PreferenceStore;
import me.garrevo.cheshmakplussdk.core.RandomUtil;
import me.garrevo.cheshmakplussdk.core.RefreshAds;
import me.garrevo.cheshmakplussdk.core.RefreshListener;
import me.garrevo.cheshmakplussdk.core.ReadyChecker;
import me.garrevo.cheshmakplussdk.core.TimeHelper;
import me.garrevo.cheshmakplussdk.core.log.Logger;
import me.garrevo.cheshmakplussdk.core.utils.ClassUtils;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GarrevoNativeBannerAd implements RefreshListener {
    private Activity activity;
    private NativeBannerCallback callback;
    /**
     * The app's callback, kept for refresh; callback itself is nulled by the timeout and copied
     * back from this field in onRefresh.
     */
    private NativeBannerCallback appCallback;
    private ViewGroup container;
    private AdMobProvider adMobProvider;
    long startTime;
    private String selectedProvider = "";
    private ArrayList<String> providers = new ArrayList<>();
    private ArrayList<String> pendingProviders = new ArrayList<>();
    private boolean failed = false;
    public boolean isLoaded = false;
    private boolean eventSent = false;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Layout id passed in by the app and exposed through getNativeLayout.
     */
    private int layout = 0;
    /**
     * Left null in test mode and cleared on each refresh.
     */
    public Token token = null;

    /**
     * Each constant carries a one-letter string that getToken returns.
     */
    public enum Token {
        A("a"),
        B("b"),
        C("c"),
        D("d"),
        E("e");

        private String value;

        Token(String str) {
            this.value = str;
        }

        public String getToken() {
            return this.value;
        }
    }

    /**
     * Registers for refresh before the config check, so an instance built before the remote config
     * exists can still start loading on a later onRefresh.
     */
    public GarrevoNativeBannerAd(Activity activity, ViewGroup viewGroup, int i, NativeBannerCallback nativeBannerCallback) {
        this.activity = activity;
        this.callback = this.appCallback = nativeBannerCallback;
        this.container = viewGroup;
        this.layout = i;
        RefreshAds.addRefreshCallback(this);
        if (ConfigManager.getInstance().getRemoteConfig() == null) {
            return;
        }
        init(activity);
    }

    /**
     * Same as the other constructor, but keeps the token only outside test mode.
     */
    public GarrevoNativeBannerAd(Activity activity, Token token, ViewGroup viewGroup, int i, NativeBannerCallback nativeBannerCallback) {
        this.activity = activity;
        this.callback = this.appCallback = nativeBannerCallback;
        this.container = viewGroup;
        this.layout = i;
        if (!GarrevoPlus.isTestMode()) {
            this.token = token;
        }
        RefreshAds.addRefreshCallback(this);
        if (ConfigManager.getInstance().getRemoteConfig() == null) {
            return;
        }
        init(activity);
    }

    /**
     * Builds the try order from the native show order; an empty or unparsable config returns
     * silently and leaves the timeout to report the failure.
     */
    private void loadProviders() {
        if (ConfigManager.getInstance().getNativeShowOrder().isEmpty()) {
            return;
        }
        try {
            JSONArray jSONArray = new JSONArray(ConfigManager.getInstance().getNativeShowOrder());
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = (JSONObject) jSONArray.get(i);
                String strOptString = jSONObject.optString("name", "");
                // Example: with p 0.8, a draw of 0.9 puts the entry in pendingProviders, while a
                // missing p of 1.0 sends it to providers whenever the draw is at most 1.0.
                double dOptDouble = jSONObject.optDouble("p", 1.0d);
                // Providers that pass the random draw are tried first, the rest are kept as fallbacks.
                (RandomUtil.randomDouble() <= dOptDouble ? this.providers : this.pendingProviders).add(strOptString);
            }
            if (this.providers.isEmpty()) {
                movePendingProviders();
            }
            // Reached only when the array had no entries, because otherwise the move above fills
            // providers.
            if (this.providers.size() == 0) {
                if (this.callback == null) {
                    return;
                }
                this.failed = true;
                this.callback.onAdFailedToLoad();
                return;
            }
            // Deduplicated because onError finds the failed provider with indexOf.
            removeDuplicates(this.providers);
            loadProvider(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries the provider at index i; errors here leave the container's views as they are.
     */
    private void loadProvider(final int i) {
        String str = this.providers.get(i);
        this.selectedProvider = str;
        Logger.logError("provider", str);
        loadNetwork(this.activity, this.selectedProvider, new AdEventListener() {
            @Override // me.garrevo.cheshmakplussdk.advertise.AdEventListener
            public void onEvent(String network) {
            }

            @Override // me.garrevo.cheshmakplussdk.advertise.AdEventListener
            public void onError(String network, String message) {
                // Errors after a failure or timeout are ignored, so a round that was given up
                // cannot restart.
                if (GarrevoNativeBannerAd.this.failed) {
                    return;
                }
                EventTracker.getInstance().logEvent(EventTracker.EventType.latency.getValue(), network, "nb", EventTracker.getInstance().createParam("lt", TimeHelper.now() - GarrevoNativeBannerAd.this.startTime), EventTracker.getInstance().createParam("sc", false), EventTracker.getInstance().createParam("msg", message));
                // Restarted so the next provider's logged lt measures only its own attempt.
                GarrevoNativeBannerAd.this.startTime = TimeHelper.now();
                // Example: with providers [admob, x], an error for admob gives index 1, below size
                // 2, so x loads next; an error for x gives 2, the pending list is appended, and if
                // it was empty the round fails.
                int indexOf = GarrevoNativeBannerAd.this.providers.indexOf(network) + 1;
                if (GarrevoNativeBannerAd.this.providers.size() == indexOf) {
                    GarrevoNativeBannerAd.this.movePendingProviders();
                }
                if (GarrevoNativeBannerAd.this.providers.size() != indexOf) {
                    GarrevoNativeBannerAd.this.loadProvider(indexOf);
                } else {
                    // With no callback, failed stays false and the timeout decides the outcome.
                    if (GarrevoNativeBannerAd.this.callback == null) {
                        return;
                    }
                    GarrevoNativeBannerAd.this.failed = true;
                    GarrevoNativeBannerAd.this.callback.onAdFailedToLoad();
                }
            }

            @Override // me.garrevo.cheshmakplussdk.advertise.AdEventListener
            public void onEventWithData(String network, @Nullable JSONObject jSONObject) {
                // Logs one success latency per round with sc true, merging the provider's extra
                // fields when it gives any; eventSent and isLoaded block repeats.
                if (!GarrevoNativeBannerAd.this.failed && !GarrevoNativeBannerAd.this.eventSent && !GarrevoNativeBannerAd.this.isLoaded) {
                    if (jSONObject == null) {
                        EventTracker.getInstance().logEvent(EventTracker.EventType.latency.getValue(), network, "nb", EventTracker.getInstance().createParam("lt", TimeHelper.now() - GarrevoNativeBannerAd.this.startTime), EventTracker.getInstance().createParam("sc", true));
                    } else {
                        try {
                            jSONObject.put("lt", TimeHelper.now() - GarrevoNativeBannerAd.this.startTime);
                            jSONObject.put("sc", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventTracker.getInstance().logEventWithData(EventTracker.EventType.latency.getValue(), network, "nb", jSONObject);
                    }
                    GarrevoNativeBannerAd.this.eventSent = true;
                }
                // Set even after a timeout, so isLoaded can be true while failed is also true.
                GarrevoNativeBannerAd.this.isLoaded = true;
            }

            @Override // me.garrevo.cheshmakplussdk.advertise.AdEventListener
            public void onRequestEvent(String network, @Nullable JSONObject jSONObject) {
                // Request events are logged as Click with the nb tag.
                if (jSONObject == null) {
                    EventTracker.getInstance().logEvent(EventTracker.EventType.Click.getValue(), network, "nb");
                } else {
                    EventTracker.getInstance().logEventWithData(EventTracker.EventType.Click.getValue(), network, "nb", jSONObject);
                }
            }
        });
    }

    /**
     * Runs on construction and on every refresh; it returns with no timeout when the app is in the
     * background, ClassUtils.isAvailable fails or the advertise state is off.
     */
    private void init(Activity activity) {
        this.startTime = TimeHelper.now();
        PreferenceStore.getInstance(this.activity);
        if (!ReadyChecker.isAppInBackground() && ClassUtils.isAvailable()) {
            if (!PreferenceStore.currentInstance().isAdvertiseState()) {
                return;
            }
            if (PreferenceStore.currentInstance() != null) {
                PreferenceStore.currentInstance().markAdsUsed();
            }
            ConfigManager.getInstance().getNativeShowType();
            // Errors for unknown names fire synchronously inside this call, so the flags must
            // already be reset when init starts.
            loadProviders();
            // Gives up on loading once the configured timeout has passed.
            this.handler.postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    // A load that succeeds before the delay makes this a no-op.
                    if (!GarrevoNativeBannerAd.this.failed && !GarrevoNativeBannerAd.this.isLoaded) {
                        GarrevoNativeBannerAd.this.failed = true;
                        if (GarrevoNativeBannerAd.this.callback != null) {
                            GarrevoNativeBannerAd.this.callback.onAdFailedToLoad();
                            // Nulled so the app hears this failure once per round; onRefresh
                            // restores it from appCallback.
                            GarrevoNativeBannerAd.this.callback = null;
                        }
                        GarrevoNativeBannerAd.this.selectedProvider = "fld";
                    }
                }
            }, ConfigManager.getInstance().getNativeMxt());
        }
    }

    /**
     * Only admob is served, and only when the Google Mobile Ads class is present; other names and
     * a missing class report through onError before this method returns.
     */
    private void loadNetwork(Activity activity, String str, @Nullable AdEventListener adEventListener) {
        if (str.equals("admob")) {
            if (!ClassUtils.isClassAvailable("com.google.android.gms.ads.MobileAds")) {
                if (adEventListener == null) {
                    return;
                }
                adEventListener.onError(str, "dependency not found");
                return;
            }
            AdMobProvider adMobProvider = new AdMobProvider();
            this.adMobProvider = adMobProvider;
            adMobProvider.loadNativeBannerAd(this, adEventListener);
            return;
        }
        if (adEventListener == null) {
            return;
        }
        adEventListener.onError(str, "the network name is not available");
    }

    /**
     * Keeps first-seen order: [a, b, a] becomes [a, b].
     */
    private static void removeDuplicates(ArrayList<String> arrayList) {
        LinkedHashSet linkedHashSet = new LinkedHashSet(arrayList);
        arrayList.clear();
        arrayList.addAll(linkedHashSet);
    }

    /**
     * Appends the deduplicated fallbacks after the current list and empties pending, so repeated
     * calls add nothing.
     */
    private void movePendingProviders() {
        if (this.pendingProviders.isEmpty()) {
            return;
        }
        removeDuplicates(this.pendingProviders);
        for (int i = 0; i < this.pendingProviders.size(); i++) {
            this.providers.add(this.pendingProviders.get(i));
        }
        this.pendingProviders.clear();
    }

    public Activity getActivity() {
        return this.activity;
    }

    public ViewGroup getNativeAdContainer() {
        return this.container;
    }

    public NativeBannerCallback getNativeBannerCallback() {
        return this.callback;
    }

    public int getNativeLayout() {
        return this.layout;
    }

    public boolean isFailed() {
        return this.failed;
    }

    @Override // me.garrevo.cheshmakplussdk.core.RefreshListener
    public void onRefresh() {
        // Every flag is reset before init because init can report errors synchronously, and with
        // failed still true those errors would be ignored.
        this.selectedProvider = "";
        this.failed = false;
        // a new round: the app hears it again, and the last round's wait and lists are dropped
        this.callback = this.appCallback;
        this.handler.removeCallbacksAndMessages(null);
        this.providers.clear();
        this.pendingProviders.clear();
        // Reset so the new round can log its own success latency and be timed out again.
        this.isLoaded = false;
        this.eventSent = false;
        this.adMobProvider = null;
        // Cleared on refresh even when the constructor had set it.
        this.token = null;
        init(this.activity);
    }
}
