/*
 * Shows a medium-rectangle ad inside a LinearLayout by trying ad networks one after another. When
 * the view is built, the app is in the foreground and ads are enabled, init reads a JSON show
 * order from ConfigManager. A random draw splits its entries into a first list and a fallback
 * list, and loadProvider then starts at index 0. The listener moves to the next entry on each
 * error, marks the ad loaded on success, and logs latency and click events as it goes. The failed,
 * isLoaded and eventSent flags are shared by that listener and a timeout posted on the main
 * looper.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import me.garrevo.cheshmakplussdk.core.ConfigManager;
import me.garrevo.cheshmakplussdk.core.PreferenceStore;
import me.garrevo.cheshmakplussdk.core.RandomUtil;
import me.garrevo.cheshmakplussdk.core.ReadyChecker;
import me.garrevo.cheshmakplussdk.core.TimeHelper;
import me.garrevo.cheshmakplussdk.core.log.Logger;
import me.garrevo.cheshmakplussdk.core.utils.ClassUtils;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GarrevoMrecAd extends LinearLayout {
    /**
     * Cached by getActivity after the first successful search of the context chain.
     */
    private Activity activity;
    private AdMobProvider adMobProvider;
    private MrecCallback callback;
    /**
     * Start of the current latency measurement: set in init and reset after each provider error,
     * so each logged lt covers one provider's attempt.
     */
    long startTime;
    /**
     * Name of the provider being tried; the timeout overwrites it with a marker once loading is
     * abandoned.
     */
    private String selectedProvider = "";
    /**
     * Providers in try order; pendingProviders are appended to it only when the walk reaches its
     * end.
     */
    private ArrayList<String> providers = new ArrayList<>();
    private ArrayList<String> pendingProviders = new ArrayList<>();
    /**
     * Once true, later provider errors are ignored and no success latency is logged; nothing here
     * sets it back to false.
     */
    private boolean failed = false;
    /**
     * Set on any success report, even after a timeout, and read by the timeout so a loaded ad is
     * not failed.
     */
    public boolean isLoaded = false;
    /**
     * Guards the success latency event so it is logged at most once.
     */
    private boolean eventSent = false;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Each constructor runs init, so loading starts as soon as the view is created, before
     * setCallback can be called.
     */
    public GarrevoMrecAd(Context context) {
        super(context);
        init(null);
    }

    public GarrevoMrecAd(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        init(attributeSet);
    }

    public GarrevoMrecAd(Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init(attributeSet);
    }

    /**
     * Fills the parent's width, wraps the height and centres the content; init calls it after
     * loadProviders has started the first provider.
     */
    private void setupLayout() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.gravity = 17;
        layoutParams.setMargins(0, 0, 0, 0);
        setLayoutParams(layoutParams);
        setGravity(17);
    }

    /**
     * Starts loading the provider at index i and attaches a listener that drives the fallback
     * chain; attributeSet is only passed through to loadNetwork.
     */
    private void loadProvider(final int i, final AttributeSet attributeSet) {
        String str = this.providers.get(i);
        this.selectedProvider = str;
        Logger.logError("provider", str);
        loadNetwork(getActivity(), this.selectedProvider, new AdEventListener() {
            @Override // me.garrevo.cheshmakplussdk.advertise.AdEventListener
            public void onEvent(String network) {
            }

            @Override // me.garrevo.cheshmakplussdk.advertise.AdEventListener
            public void onError(String network, String message) {
                // After a failure or timeout, a late error cannot restart the chain.
                if (GarrevoMrecAd.this.failed) {
                    return;
                }
                EventTracker.getInstance().logEvent(EventTracker.EventType.latency.getValue(), network, "mr", EventTracker.getInstance().createParam("lt", TimeHelper.now() - GarrevoMrecAd.this.startTime), EventTracker.getInstance().createParam("sc", false), EventTracker.getInstance().createParam("msg", message));
                // Reset so the next provider's latency starts now rather than at init.
                GarrevoMrecAd.this.startTime = TimeHelper.now();
                // Clears anything the failed provider added before the next one uses this view.
                GarrevoMrecAd.this.removeAllViews();
                // The next index comes from the position of the reported name, so the listener's
                // name must match the list entry; with providers [admob, x], an error for admob
                // gives 0 + 1 = 1, below size 2, so index 1 is tried.
                int indexOf = GarrevoMrecAd.this.providers.indexOf(network) + 1;
                // An error for the last entry x gives index 2, equal to size 2, so the fallbacks
                // are appended; with pending [y] the size becomes 3 and y loads at index 2, and
                // with none the ad fails.
                if (GarrevoMrecAd.this.providers.size() == indexOf) {
                    GarrevoMrecAd.this.movePendingProviders();
                }
                if (GarrevoMrecAd.this.providers.size() != indexOf) {
                    GarrevoMrecAd.this.loadProvider(indexOf, attributeSet);
                } else {
                    // Without a callback the failure is neither recorded nor reported, so the
                    // timeout can still report it if a callback is set by then.
                    if (GarrevoMrecAd.this.callback == null) {
                        return;
                    }
                    GarrevoMrecAd.this.failed = true;
                    GarrevoMrecAd.this.callback.onAdFailedToLoad();
                }
            }

            @Override // me.garrevo.cheshmakplussdk.advertise.AdEventListener
            public void onEventWithData(String network, @Nullable JSONObject jSONObject) {
                // The success latency is logged only for the first success of a round that was not
                // given up, with lt added to any extra fields the provider sent.
                if (!GarrevoMrecAd.this.failed && !GarrevoMrecAd.this.eventSent && !GarrevoMrecAd.this.isLoaded) {
                    if (jSONObject == null) {
                        EventTracker.getInstance().logEvent(EventTracker.EventType.latency.getValue(), network, "mr", EventTracker.getInstance().createParam("lt", TimeHelper.now() - GarrevoMrecAd.this.startTime));
                    } else {
                        try {
                            jSONObject.put("lt", TimeHelper.now() - GarrevoMrecAd.this.startTime);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventTracker.getInstance().logEventWithData(EventTracker.EventType.latency.getValue(), network, "mr", jSONObject);
                    }
                    GarrevoMrecAd.this.eventSent = true;
                }
                // Marked loaded in every case, which also stops a pending timeout from failing the
                // ad.
                GarrevoMrecAd.this.isLoaded = true;
            }

            @Override // me.garrevo.cheshmakplussdk.advertise.AdEventListener
            public void onRequestEvent(String network, @Nullable JSONObject jSONObject) {
                // Requests are logged as Click events tagged mr, with the provider's data when it
                // gives any.
                if (jSONObject == null) {
                    EventTracker.getInstance().logEvent(EventTracker.EventType.Click.getValue(), network, "mr");
                } else {
                    EventTracker.getInstance().logEventWithData(EventTracker.EventType.Click.getValue(), network, "mr", jSONObject);
                }
            }
        }, attributeSet);
    }

    /**
     * Only the name admob maps to a network, and it needs the Google Mobile Ads class on the
     * classpath; every other case calls onError synchronously, before this method returns.
     */
    private void loadNetwork(Activity activity, String str, @Nullable AdEventListener adEventListener, AttributeSet attributeSet) {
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
            adMobProvider.loadMrecAd(this, adEventListener, activity);
            return;
        }
        if (adEventListener == null) {
            return;
        }
        adEventListener.onError(str, "the network name is not available");
    }

    /**
     * Loading begins only in the foreground, when ClassUtils.isAvailable holds and the stored
     * advertise state is on; the early returns leave the view empty and post no timeout.
     */
    private void init(AttributeSet attributeSet) {
        this.startTime = TimeHelper.now();
        PreferenceStore.getInstance(getContext());
        if (!ReadyChecker.isAppInBackground() && ClassUtils.isAvailable()) {
            if (!PreferenceStore.currentInstance().isAdvertiseState()) {
                return;
            }
            if (PreferenceStore.currentInstance() != null) {
                PreferenceStore.currentInstance().markAdsUsed();
            }
            ConfigManager.getInstance().getMrecShowType();
            // Runs before the timeout is posted and returns quietly on an empty or unparsable show
            // order, so in those cases the timeout is what reports the failure.
            loadProviders(attributeSet);
            setupLayout();
            // Gives up on loading once the configured timeout has passed.
            this.handler.postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    if (!GarrevoMrecAd.this.failed && !GarrevoMrecAd.this.isLoaded) {
                        GarrevoMrecAd.this.failed = true;
                        if (GarrevoMrecAd.this.callback != null) {
                            GarrevoMrecAd.this.callback.onAdFailedToLoad();
                            // Dropped after reporting so the app is told once; getMrecCallback
                            // then returns null.
                            GarrevoMrecAd.this.callback = null;
                        }
                        GarrevoMrecAd.this.removeAllViews();
                        GarrevoMrecAd.this.selectedProvider = "fld";
                    }
                }
            }, ConfigManager.getInstance().getMrecMxt());
        }
    }

    /**
     * Removes repeats while keeping first-seen order, e.g. [a, b, a] becomes [a, b].
     */
    private static void removeDuplicates(ArrayList<String> arrayList) {
        LinkedHashSet linkedHashSet = new LinkedHashSet(arrayList);
        arrayList.clear();
        arrayList.addAll(linkedHashSet);
    }

    /**
     * Appends the deduplicated fallbacks to providers and empties the pending list, so a second
     * call adds nothing.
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

    private void loadProviders(AttributeSet attributeSet) {
        if (ConfigManager.getInstance().getMrecShowOrder().isEmpty()) {
            return;
        }
        try {
            JSONArray jSONArray = new JSONArray(ConfigManager.getInstance().getMrecShowOrder());
            for (int i = 0; i < jSONArray.length(); i++) {
                // Each entry is an object with a name, where a missing name gives an empty string
                // that loadNetwork rejects, and a weight p that defaults to 1.0.
                JSONObject jSONObject = (JSONObject) jSONArray.get(i);
                String strOptString = jSONObject.optString("name", "");
                // Example: with p 0.3, a draw of 0.5 sends the entry to pendingProviders and a
                // draw of 0.2 sends it to providers.
                double dOptDouble = jSONObject.optDouble("p", 1.0d);
                // Providers that pass the random draw are tried first, the rest are kept as fallbacks.
                (RandomUtil.randomDouble() <= dOptDouble ? this.providers : this.pendingProviders).add(strOptString);
            }
            // If no entry won its draw, the fallbacks become the first list.
            if (this.providers.isEmpty()) {
                movePendingProviders();
            }
            // Reached only when the show order array had no entries, because otherwise the move
            // above fills providers.
            if (this.providers.size() == 0) {
                if (this.callback == null) {
                    return;
                }
                this.failed = true;
                this.callback.onAdFailedToLoad();
                return;
            }
            // Deduplicated before the walk starts because onError finds the failed provider with
            // indexOf.
            removeDuplicates(this.providers);
            loadProvider(0, attributeSet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the ContextWrapper chain through base contexts until it finds an Activity; returns
     * null if the chain ends in a Context that is not a wrapper.
     */
    private Activity getActivity() {
        Activity activity = this.activity;
        if (activity != null) {
            return activity;
        }
        Context context = getContext();
        while (true) {
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            if (context instanceof Activity) {
                Activity activity2 = (Activity) context;
                this.activity = activity2;
                return activity2;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
    }

    private String getSelectedProvider() {
        return this.selectedProvider;
    }

    public MrecCallback getMrecCallback() {
        return this.callback;
    }

    public boolean isFailed() {
        return this.failed;
    }

    /**
     * Only affects reports made after this call; errors raised synchronously during the
     * constructor's init come before it.
     */
    public void setCallback(MrecCallback mrecCallback) {
        this.callback = mrecCallback;
    }
}
