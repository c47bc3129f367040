/*
 * A LinearLayout that fills itself with a banner from one of several ad networks, trying them in
 * turn until one loads. setup reads the banner_size attribute. When remote config exists, the app
 * is in the foreground and ads are enabled, it builds the provider order in loadProviderList and
 * arms a timeout. loadProvider starts one network through startProvider, passing a listener whose
 * onError moves on to the next name and whose load event marks the banner loaded. The flags failed
 * and isLoaded are shared by that listener and the timeout, so whichever fires first decides.
 * Every constructor registers with RefreshAds so that onRefresh can run setup again.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import me.garrevo.cheshmakplussdk.R;
import me.garrevo.cheshmakplussdk.core.ConfigManager;
import me.garrevo.cheshmakplussdk.core.PreferenceStore;
import me.garrevo.cheshmakplussdk.core.RandomUtil;
import me.garrevo.cheshmakplussdk.core.ReadyChecker;
import me.garrevo.cheshmakplussdk.core.RefreshListener;
import me.garrevo.cheshmakplussdk.core.RefreshAds;
import me.garrevo.cheshmakplussdk.core.TimeHelper;
import me.garrevo.cheshmakplussdk.core.log.Logger;
import me.garrevo.cheshmakplussdk.core.utils.ClassUtils;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GarrevoBannerAd extends LinearLayout implements RefreshListener {

    private AdMobProvider admobAd;
    private AppLovinAdManager applovinAd;
    private UnityProvider unityAd;
    private IronSourceAds ironSourceAd;
    private VungleProvider vungleAd;
    /**
     * Kept so the load event can call back into the in-house provider when it is the selected one.
     */
    private OwnAdsProvider chshAd;

    private BannerCallback callback;
    private Context context;
    private Activity activity;
    /**
     * Name of the network currently being tried; the timeout overwrites it once it gives up.
     */
    private String selectedProvider = "";
    /**
     * Names tried by index; deferred names are appended after the last one fails.
     */
    private ArrayList<String> providers = new ArrayList<>();
    /**
     * Names whose random roll missed their probability; they are tried only after the others.
     */
    private ArrayList<String> fallbackProviders = new ArrayList<>();
    /**
     * Once true, later errors stop the provider chain and load events are no longer recorded.
     */
    private boolean failed = false;
    public boolean isLoaded = false;
    /**
     * Main-looper handler, so the timeout runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Start of the current attempt; each failed provider resets it, so each latency event measures
     * a single network.
     */
    long requestTime;
    /**
     * Keeps the successful latency event to one per banner.
     */
    private boolean loadEventLogged = false;
    /**
     * Read from XML only; null for banners built in code, and passed to every provider.
     */
    private String bannerSize;

    public GarrevoBannerAd(Context context) {
        super(context);
        this.context = context;
        // Registering before setup lets a banner created before config arrives load later, when
        // onRefresh fires.
        RefreshAds.addRefreshCallback(this);
        setup(null);
    }

    public GarrevoBannerAd(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        RefreshAds.addRefreshCallback(this);
        setup(attrs);

    }

    public GarrevoBannerAd(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        RefreshAds.addRefreshCallback(this);
        setup(attrs);
    }

    private void applyLayout() {
        final LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.setMargins(0, 0, 0, 0);
        setLayoutParams(params);
        this.setGravity(Gravity.CENTER);
    }

    /**
     * The index must be within providers; callers pass 0 or the position after the provider that
     * failed.
     */
    private void loadProvider(int index, AttributeSet attrs) {
        selectedProvider = providers.get(index);
        Logger.logError("provider", selectedProvider);

        startProvider(getActivity(), selectedProvider, new AdEventListener() {
            @Override
            public void onEvent(String providerName) {
                Logger.logDebug("TAG", "on ad show");
            }

            @Override
            public void onError(String providerName, String logMessage) {
                Logger.logDebug("TAG", "on ad failed to load");
                // After the timeout or a final failure, late errors from an abandoned network do
                // not restart the chain.
                if (failed)
                    return;
                EventTracker.getInstance()
                        .logEvent(EventTracker.EventType.latency.getValue(), providerName, "bn", EventTracker.getInstance().createParam("lt", TimeHelper.now() - requestTime)
                                , EventTracker.getInstance().createParam("sc", false)
                                , EventTracker.getInstance().createParam("msg", logMessage));
                requestTime = TimeHelper.now();

                removeAllViews();
                // Example: with providers [al, un], a failure from un gives ind 2, which equals
                // the size. Deferred names such as [vn] are then appended, so the size becomes 3
                // and index 2 (vn) is loaded next.
                int ind = providers.indexOf(providerName) + 1;

                // After the last provider, retry with the deferred ones
                if (providers.size() == ind) {
                    GarrevoBannerAd.this.moveFallbackProviders();
                }
                // If nothing was appended, the list is exhausted. The callback, if set, is told,
                // and failed is set in the same step.
                if (providers.size() != ind) {
                    loadProvider(ind, attrs);
                } else {
                    if (callback != null) {
                        failed = true;
                        callback.onAdFailedToLoad();
                    }
                }
            }

            @Override
            public void onRequestEvent(String providerName, @Nullable JSONObject parameters) {
                Logger.logDebug("TAG", "on ad clicked");
                if (parameters == null) {
                    EventTracker.getInstance()
                            .logEvent(EventTracker.EventType.Click.getValue(), providerName, "bn");
                } else {
                    EventTracker.getInstance()
                            .logEventWithData(EventTracker.EventType.Click.getValue(), providerName, "bn", parameters);
                }
            }

            @Override
            public void onEventWithData(String providerName, @Nullable JSONObject data) {
                Logger.logDebug("TAG", "on ad loaded");

                if (failed == false && selectedProvider.equals("chsh") && chshAd != null) {
                    chshAd.onLoaded(GarrevoBannerAd.this);
                }

                // The success latency event is sent once. Supplied data gets lt (elapsed ms) and
                // sc added and is sent whole; otherwise a fresh parameter set is built.
                if (!failed && !loadEventLogged && !isLoaded) {
                    if (data == null)
                        EventTracker.getInstance()
                                .logEvent(EventTracker.EventType.latency.getValue(), providerName, "bn", EventTracker.getInstance().createParam("lt", TimeHelper.now() - requestTime)
                                        , EventTracker.getInstance().createParam("sc", true));
                    else {
                        try {
                            data.put("lt", TimeHelper.now() - requestTime);
                            data.put("sc", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventTracker.getInstance()
                                .logEventWithData(EventTracker.EventType.latency.getValue(), providerName, "bn", data);
                    }


                    loadEventLogged = true;
                }

                // Set on every load event; the timeout reads it to decide whether to give up.
                isLoaded = true;

            }
        }, attrs);
    }

    /**
     * For each third-party network, checks that its SDK class is on the classpath before creating
     * the provider. A missing SDK or an unknown name is reported through onError, so the chain
     * moves on; with no listener it returns quietly. The in-house chsh provider needs no check,
     * and chsh and admob receive the activity passed in by loadProvider.
     */
    private void startProvider(Activity activity, String name, @Nullable AdEventListener listener, AttributeSet attrs) {
        String error;
        switch (name) {
            case "al": {
                if (ClassUtils.isClassAvailable("com.applovin.sdk.AppLovinSdk")) {
                    applovinAd = new AppLovinAdManager();
                    applovinAd.readBannerSizeAttr(bannerSize);
                    applovinAd.loadBanner(getActivity(), this, listener);
                    return;

                } else {
                    if (listener == null) return;
                    listener.onError(name, "dependency not found");
                    return;

                }
            }
            case "un": {

                if (ClassUtils.isClassAvailable("com.unity3d.ads.UnityAds")) {
                    unityAd = new UnityProvider();
                    unityAd.readAttributes(bannerSize);
                    unityAd.loadBanner(getActivity(), this, listener);
                    return;
                } else {
                    if (listener == null) return;
                    listener.onError(name, "dependency not found");
                    return;
                }
            }
            case "is": {
                if (ClassUtils.isClassAvailable("com.ironsource.mediationsdk.IronSource")) {
                    ironSourceAd = new IronSourceAds();
                    ironSourceAd.readAttributes(bannerSize);
                    ironSourceAd.loadBanner(getActivity(), this, listener);
                    return;
                } else {
                    if (listener == null) return;
                    listener.onError(name, "dependency not found");
                    return;
                }
            }
            case "vn": {
                if (ClassUtils.isClassAvailable("com.vungle.warren.Vungle")) {
                    vungleAd = new VungleProvider();
                    vungleAd.readBannerSize(bannerSize);
                    vungleAd.requestBanner(getActivity(), this, listener);
                    return;
                } else {
                    if (listener == null) return;
                    listener.onError(name, "dependency not found");
                    return;
                }
            }
            case "chsh": {
                chshAd = new OwnAdsProvider();
                chshAd.readAttributes(bannerSize);
                chshAd.loadBanner(attrs, this, listener, activity);
                return;
            }
            case "admob": {
                if (ClassUtils.isClassAvailable("com.google.android.gms.ads.MobileAds")) {
                    admobAd = new AdMobProvider();
                    admobAd.readAttributes(bannerSize);
                    admobAd.loadBanner(this, listener, activity);
                    return;
                } else {
                    if (listener == null) return;
                    listener.onError(name, "dependency not found");
                    return;
                }
            }
            default:
                if (listener == null) return;
                error = "the network name is not available";
                listener.onError(name, error);
        }
    }

    private void setup(AttributeSet attrs) {
        requestTime = TimeHelper.now();
        // read at once: an inflated layout's attributes are closed once it is inflated
        if (attrs != null) {
            TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.GarrevoBannerAd);
            bannerSize = styled.getString(R.styleable.GarrevoBannerAd_banner_size);
            styled.recycle();
        }

        PreferenceStore.getInstance(getContext());
        // no config yet: the banner waits for it (onRefresh)
        if (ConfigManager.getInstance().getRemoteConfig() == null) return;
        // Returns without loading in the background or when ClassUtils reports it is unavailable;
        // a later onRefresh can try again.
        if (ReadyChecker.isAppInBackground() || !ClassUtils.isAvailable()) return;


        if (PreferenceStore.currentInstance().isAdvertiseState()) {

            if (PreferenceStore.currentInstance() != null) {
                PreferenceStore.currentInstance().markAdsUsed();
            }

            ConfigManager.getInstance().getBannerShowType();
            // May start the first provider, or report failure, before the layout and timeout are
            // set up.
            loadProviderList(attrs);

            applyLayout();
            // Give up on the banner if no provider has loaded before the timeout
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Does nothing if a provider loaded or failure was already reported.
                    if (failed || isLoaded) return;
                    failed = true;
                    if (callback != null) {
                        callback.onAdFailedToLoad();
                        // The callback is cleared so it gets no further notice from this banner.
                        callback = null;
                    }
                    GarrevoBannerAd.this.removeAllViews();
                    // Replaces the selected name so it no longer names the abandoned network.
                    selectedProvider = "fld";
                }
            }, ConfigManager.getInstance().getBannerMxt());
        }
    }

    /**
     * Keeps the first occurrence of each name in order; [al, un, al] becomes [al, un].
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
     * Appends the distinct deferred names after the current ones and empties the deferred list, so
     * a second call adds nothing.
     */
    private void moveFallbackProviders() {
        if (fallbackProviders.isEmpty()) return;
        removeDuplicates(fallbackProviders);
        for (int i = 0; i < fallbackProviders.size(); i++) {
            String provider = fallbackProviders.get(i);
            providers.add(provider);
        }

        fallbackProviders.clear();
    }

    /**
     * Expects a JSON array of objects with name and p. A missing p counts as 1 and a missing name
     * as an empty string, which startProvider rejects. With p 0.3, a roll of 0.5 defers that name
     * and a roll of 0.2 puts it in the first-try list.
     */
    private void loadProviderList(AttributeSet attrs) {
        if (!ConfigManager.getInstance().getBannerShowOrder().isEmpty()) {
            try {
                JSONArray js = new JSONArray(ConfigManager.getInstance().getBannerShowOrder());

                // A provider is tried first when the random roll is within its probability, else deferred
                for (int i = 0; i < js.length(); i++) {
                    JSONObject object = (JSONObject) js.get(i);
                    String jj = object.optString("name", "");
                    double pp = object.optDouble("p", 1);
                    if (RandomUtil.randomDouble() <= pp)
                        providers.add(jj);
                    else
                        fallbackProviders.add(jj);
                }

                // If every roll missed, the deferred names become the whole order rather than
                // leaving nothing to try.
                if (providers.isEmpty())
                    moveFallbackProviders();

                // Empty only when the config array has no entries.
                if (providers.size() == 0) {
                    if (callback != null) {
                        failed = true;
                        callback.onAdFailedToLoad();
                    }

                } else {
                    removeDuplicates(providers);
                    loadProvider(0, attrs);
                }


            } catch (JSONException e) {
                // On malformed JSON no provider starts, and only the timeout ends the attempt.
                e.printStackTrace();
            }

        }
    }

    /**
     * Follows the ContextWrapper chain down to the first Activity and caches it; returns null if
     * the chain ends without one.
     */
    private Activity getActivity() {
        if (activity != null)
            return activity;
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                activity = (Activity) context;
                return activity;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }


    private String getSelectedProvider() {
        return selectedProvider;
    }

    public BannerCallback getBannerCallback() {
        return GarrevoBannerAd.this.callback;
    }


    /**
     * setup runs in the constructor, so a callback set afterwards misses any failure reported
     * during that first setup.
     */
    public void setCallback(BannerCallback bannerCallback) {
        GarrevoBannerAd.this.callback = bannerCallback;

    }

    public boolean isFailed() {
        return failed;
    }

    /**
     * Called through RefreshAds; passing null attrs leaves the bannerSize read on first setup in
     * place.
     */
    @Override
    public void onRefresh() {
        setup(null);
    }

}
