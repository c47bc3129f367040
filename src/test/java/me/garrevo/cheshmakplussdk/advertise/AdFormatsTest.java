/*
 * Checks each ad format end to end, as an app would use it. config() routes "bn" to admob, "in" to
 * "vn" and "rw" to "un". Each test builds a format's ad class, runs pending work with idle(), and
 * then asserts two things: the callback sequence that Events recorded, and the views the ad ended
 * up holding. Events implements all five callback interfaces and writes one word per event into
 * one list, so every format is checked against the same small vocabulary. AdRulesTest reuses
 * withOrder to rewrite a format's network order.
 */
package me.garrevo.cheshmakplussdk.advertise;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStub;
import me.garrevo.cheshmakplussdk.R;
import me.garrevo.cheshmakplussdk.SdkTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Each ad format through its ad class, as an app makes it, on a network that the config lists. */
public class AdFormatsTest extends SdkTest {

    /** What an app's callback heard, in order. */
    static class Events implements InterstitialCallback, RewardedCallback, BannerCallback, MrecCallback, NativeBannerCallback {
        /**
         * Ordered record that tests compare whole with asList, so both order and repeats count.
         * Each ad gets its own Events so its sequence stays separate.
         */
        final List<String> seen = new ArrayList<>();

        public void onAdLoaded() { seen.add("loaded"); }
        public void onAdFailedToLoad() { seen.add("failed"); }
        public void onAdOpened() { seen.add("opened"); }
        public void onAdClosed() { seen.add("closed"); }
        /**
         * The rewarded callbacks log the same words as the interstitial ones, so a rewarded run
         * reads like any other format; only onRewarded adds a word of its own.
         */
        public void onRewardedVideoAdLoaded() { seen.add("loaded"); }
        public void onRewardedVideoAdFailedToLoad() { seen.add("failed"); }
        public void onRewardedVideoAdOpened() { seen.add("opened"); }
        public void onRewarded() { seen.add("rewarded"); }
        public void onRewardedVideoAdClosed() { seen.add("closed"); }
    }

    /** Sets the networks that a format ("in", "bn", ...) tries, in this order. */
    static JSONObject withOrder(JSONObject config, String type, String... networks) throws Exception {
        // For example, withOrder(c, "rw", "nosuch", "ch", "al") yields
        // [{"name":"nosuch"},{"name":"ch"},{"name":"al"}]. This replaces any existing "order" of
        // that type. getJSONObject throws if "types" has no entry for the type.
        JSONArray order = new JSONArray();
        for (String network : networks) order.put(new JSONObject().put("name", network));
        config.getJSONObject("types").getJSONObject(type).put("order", order);
        return config;
    }

    @Override
    protected String config() throws Exception {
        // Parses the stub's default config into a new object each call, then rewrites only the
        // three orders the tests below rely on; every other format keeps its default order.
        JSONObject config = new JSONObject(BackendStub.defaultConfig());
        withOrder(config, "bn", "admob");
        withOrder(config, "in", "vn");
        withOrder(config, "rw", "un");
        return config.toString();
    }

    @Test
    public void bannerShowsTheNetworksView() throws Exception {
        startSdk();
        Activity activity = startActivity();
        // banner_size is passed as a layout attribute, the way an inflated layout would supply it.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.banner_size, "0").build();
        GarrevoBannerAd banner = new GarrevoBannerAd(activity, attrs);
        Events events = new Events();
        banner.setCallback(events);
        idle();

        // Exactly one "loaded" with no "failed" before it, and the network's view is the banner's
        // only child.
        assertEquals(asList("loaded"), events.seen);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void interstitialLoadsShowsAndCloses() throws Exception {
        startSdk();
        Activity activity = startActivity();
        Events events = new Events();
        GarrevoInterstitialAd interstitial = new GarrevoInterstitialAd(activity, events);
        idle();
        assertEquals(asList("loaded"), events.seen);
        assertTrue(interstitial.isLoaded());

        interstitial.show();
        idle();
        // Only the first three events are compared because the list may grow after "closed". The
        // stored show count going from 0 to 1 records this show.
        assertEquals(asList("loaded", "opened", "closed"), events.seen.subList(0, 3));
        assertEquals(1, store().getLastInterstitialShowCount());
    }

    @Test
    public void rewardedGivesTheReward() throws Exception {
        startSdk();
        Activity activity = startActivity();
        Events events = new Events();
        GarrevoRewardedAd rewarded = new GarrevoRewardedAd(activity, events);
        idle();
        assertEquals(asList("loaded"), events.seen);
        assertTrue(rewarded.isLoaded());

        rewarded.show();
        idle();
        // Here the whole list is compared: the reward lands between opened and closed, and nothing
        // follows.
        assertEquals(asList("loaded", "opened", "rewarded", "closed"), events.seen);
    }

    @Test
    public void mrecHoldsTheNetworksView() throws Exception {
        startSdk();
        GarrevoMrecAd mrec = new GarrevoMrecAd(startActivity());
        Events events = new Events();
        mrec.setCallback(events);
        idle();

        assertEquals(asList("loaded"), events.seen);
        // isLoaded is read as a field on the MREC ad, unlike the isLoaded() method on the
        // interstitial.
        assertTrue(mrec.isLoaded);
        assertEquals(1, mrec.getChildCount());
        assertTrue(mrec.getChildAt(0) instanceof AdView);
    }

    @Test
    public void nativeBannerFillsTheAppsLayout() throws Exception {
        startSdk();
        Activity activity = startActivity();
        FrameLayout container = new FrameLayout(activity);
        Events events = new Events();
        // The app's own layout resource is handed over; the SDK fills it and places it in
        // container. Lookups use the SDK's R ids, so the layout must carry those ids.
        new GarrevoNativeBannerAd(activity, container, me.garrevo.example.R.layout.native_banner, events);
        idle();

        assertEquals(asList("loaded"), events.seen);
        // The texts are the ones the admob network served, which shows the SDK bound headline,
        // body and call to action into the app's views.
        assertEquals("admob-native-1 headline", text(container, R.id.native_ad_headline));
        assertEquals("admob-native-1 body", text(container, R.id.native_ad_body));
        assertEquals("admob-native-1 call to action", text(container, R.id.native_ad_call_to_action));

        // a tap on the call to action opens the ad, and counts as its click
        container.findViewById(R.id.native_ad_call_to_action).performClick();
        assertEquals(asList("loaded", "opened"), events.seen);
        // The click reaches the backend asynchronously, so waitFor polls the received requests
        // until a body with "nm":"click" appears; an immediate assert could run before the upload.
        waitFor(() -> backend.received.toString().contains("\"nm\":\"click\""));
    }

    private static String text(FrameLayout container, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) container.findViewById(id)).getText().toString();
    }
}
