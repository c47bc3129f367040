/*
 * Tests the core: startup fetching the remote config and releasing ads made before it arrived,
 * applying config JSON to ConfigManager, choosing unit ids by carrier and by native token, the
 * background check, and the test-mode broadcast. The first test starts everything itself and holds
 * the config fetch back. The other tests write raw config JSON into the store and call
 * applyRemoteConfig, which applies what is stored, without starting the SDK.
 */
package me.garrevo.cheshmakplussdk.core;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import me.garrevo.cheshmakplussdk.SdkTest;
import me.garrevo.cheshmakplussdk.advertise.BannerCallback;
import me.garrevo.cheshmakplussdk.advertise.GarrevoBannerAd;
import me.garrevo.cheshmakplussdk.advertise.GarrevoInterstitialAd;
import me.garrevo.cheshmakplussdk.advertise.GarrevoNativeBannerAd;
import me.garrevo.cheshmakplussdk.advertise.InterstitialCallback;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;

import backend.BackendStub;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class CoreTest extends SdkTest {

    @Override
    protected String config() throws Exception {
        JSONObject config = new JSONObject(BackendStub.defaultConfig());
        config.getJSONObject("types").getJSONObject("in").put("order", new org.json.JSONArray("[{\"name\":\"admob\"}]"));
        // Unity has no banner of the layout's banner_size "1" (without it, its standard one): AdMob's wide one follows
        config.getJSONObject("types").getJSONObject("bn").put("order", new org.json.JSONArray("[{\"name\":\"un\"},{\"name\":\"admob\"}]"));
        return config.toString();
    }

    /** An app's activity: its layout holds a banner, and its onCreate makes an interstitial. */
    public static class AdsActivity extends Activity {
        /**
         * Static because Robolectric creates the activity instance; the test clears it before
         * building the activity.
         */
        static final List<String> heard = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The example layout holds a GarrevoBannerAd with id banner, whose banner_size is "1".
            setContentView(me.garrevo.example.R.layout.example);
            ((GarrevoBannerAd) findViewById(me.garrevo.example.R.id.banner)).setCallback(new BannerCallback() {
                public void onAdLoaded() { heard.add("banner loaded"); }
                public void onAdFailedToLoad() { heard.add("banner failed"); }
                public void onAdOpened() { } public void onAdClosed() { }
            });
            // The interstitial is not kept; its callback alone reports into heard.
            new GarrevoInterstitialAd(this, new InterstitialCallback() {
                public void onAdLoaded() { heard.add("interstitial loaded"); }
                public void onAdFailedToLoad() { heard.add("interstitial failed"); }
                public void onAdOpened() { } public void onAdClosed() { }
            });
        }
    }

    @Test
    public void startFetchesAndAppliesTheConfigAndAdsMadeInOnCreateBeforeItLoadOnceItIsIn() throws Exception {
        List<Runnable> heldRequests = new ArrayList<>();
        // AsyncTask work is captured in heldRequests instead of running, so the config fetch stays
        // pending: nothing is stored and neither ad hears anything.
        ShadowPausedAsyncTask.overrideExecutor(heldRequests::add);
        GarrevoPlus.with(app);
        EventTracker.init(app, backend.url());
        AdsActivity.heard.clear();
        Activity activity = Robolectric.buildActivity(AdsActivity.class).setup().get();
        idle();
        assertNull(store().getPlusConfig());
        assertTrue(AdsActivity.heard.isEmpty());

        ShadowPausedAsyncTask.overrideExecutor(null);
        // The executor is restored first, then the held work runs in the order it was captured.
        // Both ads made in onCreate then load, in no fixed order, hence the HashSet.
        for (Runnable request : heldRequests) request.run();
        waitFor(() -> AdsActivity.heard.size() == 2);
        assertEquals(new HashSet<>(asList("banner loaded", "interstitial loaded")), new HashSet<>(AdsActivity.heard));
        ViewGroup banner = activity.findViewById(me.garrevo.example.R.id.banner);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // with the config in, an ad is not held for a refresh
        new GarrevoInterstitialAd(activity, null);
        assertTrue(((List<?>) staticField("me.garrevo.cheshmakplussdk.core.RefreshAds", "listeners").get(null)).isEmpty());

        assertTrue(store().getPlusConfig().contains("vungle-app-1"));
        assertEquals(40, store().getConfigHash().length());
        assertEquals("vungle-app-1", ConfigManager.getInstance().getVungleAdsGameId());
        assertEquals("unity-game-1", ConfigManager.getInstance().getUnityAdsGameId());
        assertEquals("ca-app-pub-0001", ConfigManager.getInstance().getGoogleAdsApplicationId());
        assertEquals("[{\"name\":\"admob\"}]", ConfigManager.getInstance().getInterstitialShowOrder());
        assertEquals(5000L, ConfigManager.getInstance().getInterstitialMxt());
        assertEquals(3, ConfigManager.getInstance().getInterstitialFrequencyCappingCount());
    }

    @Test
    public void applyingAConfigKeepsAStillListedAccountAndReplacesADroppedOne() {
        // Trace: first sets account acc-1 with interstitial in-1. stillListed lists acc-2 first
        // but still includes acc-1, so acc-1 stays, and so does in-1 rather than the in-1b now
        // listed for it. dropped no longer lists acc-1, so acc-3 and in-3 take over.
        String first = "{\"types\":{\"in\":{\"order\":[{\"name\":\"admob\"}]}},"
                + "\"networks\":{\"gads\":{\"acs\":[{\"a\":\"acc-1\",\"in\":[{\"id\":\"in-1\"}]}]}}}";
        String stillListed = "{\"networks\":{\"gads\":{\"acs\":[{\"a\":\"acc-2\",\"in\":[{\"id\":\"in-2\"}]},"
                + "{\"a\":\"acc-1\",\"in\":[{\"id\":\"in-1b\"}]}]}}}";
        String dropped = "{\"networks\":{\"gads\":{\"acs\":[{\"a\":\"acc-3\",\"in\":[{\"id\":\"in-3\"}]}]}}}";

        apply(first);
        assertEquals("acc-1", ConfigManager.getInstance().getGoogleAdsApplicationId());
        apply(stillListed);
        assertEquals("acc-1", ConfigManager.getInstance().getGoogleAdsApplicationId());
        assertEquals("in-1", ConfigManager.getInstance().getInterstitialUnitId(app));
        // A config without "types" leaves the interstitial order empty.
        assertEquals("", ConfigManager.getInstance().getInterstitialShowOrder());
        apply(dropped);
        assertEquals("acc-3", ConfigManager.getInstance().getGoogleAdsApplicationId());
        assertEquals("in-3", ConfigManager.getInstance().getInterstitialUnitId(app));
    }

    private void apply(String config) {
        store().setPlusConfig(config);
        ConfigManager.getInstance().applyRemoteConfig();
    }

    @Test
    public void unitIdsAreChosenByCarrierAndByNativeToken() {
        // Both lists are JSON arrays whose entries carry an id and optionally a carrier ("cr");
        // native entries also carry a "name" that tokens select.
        store().setGoogleAdsBannerUnitId("[{\"id\":\"A\",\"cr\":\"mci\"},{\"id\":\"B\",\"cr\":\"ir\"}]");
        store().setGoogleAdsNativeUnitId("[{\"id\":\"N1\",\"name\":\"a\"},{\"id\":\"N2\",\"name\":\"b\",\"cr\":\"ir\"}]");
        setOperator("MCI");
        // Repeated 20 times to show the choice is the same every call, not a pick among entries.
        for (int i = 0; i < 20; i++) {
            assertEquals("A", ConfigManager.getInstance().getBannerUnitId(app));
            assertEquals("N1", ConfigManager.getInstance().getNativeUnitId(app, GarrevoNativeBannerAd.Token.A));
        }
        // Failures come back as strings starting with "error:", not as exceptions: token B's only
        // entry is for carrier "ir", and token C has no entry.
        assertEquals("error:", ConfigManager.getInstance().getNativeUnitId(app, GarrevoNativeBannerAd.Token.B));
        assertEquals("error:tkn err: C", ConfigManager.getInstance().getNativeUnitId(app, GarrevoNativeBannerAd.Token.C));

        setOperator("Other");
        // An operator matching no entry, and an empty list, each give their own error string.
        assertEquals("error:carrier not available", ConfigManager.getInstance().getBannerUnitId(app));
        store().setGoogleAdsBannerUnitId("[]");
        assertEquals("error:unit id 0", ConfigManager.getInstance().getBannerUnitId(app));
    }

    private void setOperator(String name) {
        TelephonyManager manager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(manager).setNetworkOperatorName(name);
    }

    @Test
    public void adsWaitWhileTheAppIsInTheBackgroundWhenTheCheckIsOn() {
        // With "bgc" on, the app counts as in the background until an activity is created, and
        // again once it is paused and stopped.
        store().setPlusConfig("{\"bgc\":true}");
        ConfigManager.getInstance().applyRemoteConfig();
        assertTrue(ReadyChecker.isAppInBackground());

        GarrevoPlus.with(app);
        assertTrue(ReadyChecker.isAppInBackground());
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).create();
        // an activity being created is the app coming to the foreground
        assertFalse(ReadyChecker.isAppInBackground());
        activity.start().resume();
        assertFalse(ReadyChecker.isAppInBackground());
        activity.pause().stop();
        assertTrue(ReadyChecker.isAppInBackground());

        // With "bgc" off, the check reports foreground even with no activity running.
        apply("{\"bgc\":false}");
        assertFalse(ReadyChecker.isAppInBackground());
    }

    @Test
    public void theTestModeBroadcastSwitchesTheTestMode() {
        store().setPlusConfig("{\"db\":true}");
        GarrevoPlus.with(app);

        app.sendBroadcast(new Intent("com.andrx.manager.control.mode").putExtra("code", 7));
        // idle() lets the receiver handle the broadcast before the asserts.
        idle();
        assertTrue(GarrevoPlus.isTestMode());
        assertEquals("al", GarrevoPlus.getNetworkCode());

        app.sendBroadcast(new Intent("com.andrx.manager.control.mode").putExtra("code", 6));
        idle();
        assertFalse(GarrevoPlus.isTestMode());
    }
}
