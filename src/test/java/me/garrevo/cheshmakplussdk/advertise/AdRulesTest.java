/*
 * Tests the shared loading and showing rules, each against its own config. config() switches on
 * the running test's name from the TestName rule, so a renamed test method silently falls back to
 * the default config. Timeouts are checked to the millisecond by advancing the paused main looper
 * with idleFor. Some tests change stored values, such as the wait or the app's open time, partway
 * through. showsOnlyOnceTheDelayPassed serves both delay tests: one with a network interstitial
 * and one with the own ad.
 */
package me.garrevo.cheshmakplussdk.advertise;

import static java.util.Arrays.asList;
import static me.garrevo.cheshmakplussdk.advertise.AdFormatsTest.withOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import java.time.Duration;

import backend.BackendStub;
import me.garrevo.cheshmakplussdk.SdkTest;
import me.garrevo.cheshmakplussdk.advertise.AdFormatsTest.Events;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;

/** The rules that every format rests on: fall-back, timeout, and the interstitial's cap and delay. */
public class AdRulesTest extends SdkTest {

    /**
     * config() reads this, so its method name is only meaningful while a test is running.
     */
    @Rule
    public TestName test = new TestName();

    @Override
    protected String config() throws Exception {
        JSONObject config = new JSONObject(BackendStub.defaultConfig());
        // org.json hands back the nested object itself, so the puts on `in` below change config
        // directly.
        JSONObject in = config.getJSONObject("types").getJSONObject("in");
        switch (test.getMethodName()) {
            case "aFailingNetworkHandsOverToTheNext":
                // With "ch" removed from networks, the "ch" entry in the order has no ids. The
                // chain then runs nosuch → ch → al, and only "al" can load.
                config.getJSONObject("networks").remove("ch");
                withOrder(config, "rw", "nosuch", "ch", "al");
                break;
            case "noAnswerWithinTheWaitEndsInAFailedLoad":
                withOrder(config, "in", "chsh");
                // A 1000 ms wait on an order holding only the own ad, whose page never answers in
                // that test, is what the 900 + 100 ms steps below measure.
                in.put("mxt", 1000);
                break;
            case "aRewardedAdThatGaveUpLoadsAgainOnARefresh":
                withOrder(config, "rw", "al");
                config.getJSONObject("types").getJSONObject("rw").put("mxt", 200);
                break;
            case "interstitialShowsAreCappedPerWindow":
                withOrder(config, "in", "ch");
                // "fqc" allows c = 1 show per p = 60000 ms window.
                in.put("fqc", new JSONObject().put("p", 60000).put("c", 1));
                break;
            case "noInterstitialRightAfterTheAppOpened":
            case "noOwnInterstitialRightAfterTheAppOpened":
                // Both delay tests share dl 60000; "Own" in the method name picks "chsh" over
                // "is".
                withOrder(config, "in", test.getMethodName().contains("Own") ? "chsh" : "is");
                in.put("dl", 60000);
                break;
        }
        return config.toString();
    }

    @Test
    public void aFailingNetworkHandsOverToTheNext() throws Exception {
        startSdk();
        Events events = new Events();
        // "nosuch" is no network, "ch" has no ids in the config: AppLovin loads the ad (after 500 ms)
        GarrevoRewardedAd rewarded = new GarrevoRewardedAd(startActivity(), events);
        // Advances exactly the 500 ms the loading network takes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(asList("loaded"), events.seen);
        assertTrue(rewarded.isLoaded());
    }

    @Test
    public void noAnswerWithinTheWaitEndsInAFailedLoad() throws Exception {
        startSdk();
        Events events = new Events();
        GarrevoInterstitialAd interstitial = new GarrevoInterstitialAd(startActivity(), events);
        // At 900 of the 1000 ms wait nothing has been heard; the next 100 ms reaches the limit and
        // the failure fires exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(events.seen.isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(asList("failed"), events.seen);
        assertFalse(interstitial.isLoaded());

        // a refresh starts a new wait, which the app hears end too; a wait that a refresh cut short is dropped
        interstitial.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        interstitial.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(asList("failed"), events.seen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(asList("failed", "failed"), events.seen);
    }

    @Test
    public void aRewardedAdThatGaveUpLoadsAgainOnARefresh() throws Exception {
        startSdk();
        Events events = new Events();
        // AppLovin loads after 500 ms, past the 200 ms wait
        GarrevoRewardedAd rewarded = new GarrevoRewardedAd(startActivity(), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // 1000 ms covers both the 200 ms wait and the 500 ms load, yet only "failed" is heard: a
        // load that finishes after the wait gave up is not reported.
        assertEquals(asList("failed"), events.seen);

        // Raising the stored wait to 10000 ms before the refresh lets the next 500 ms load finish
        // in time.
        store().setRewardedMxt(10000);
        rewarded.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(asList("failed", "loaded"), events.seen);
        assertTrue(rewarded.isLoaded());
    }

    @Test
    public void interstitialShowsAreCappedPerWindow() throws Exception {
        startSdk();
        Activity activity = startActivity();
        Events first = new Events();
        GarrevoInterstitialAd shown = new GarrevoInterstitialAd(activity, first);
        idle();
        shown.show();
        idle();
        // This show uses up the window's single allowed show.
        assertEquals(asList("loaded", "opened", "closed"), first.seen);

        Events second = new Events();
        GarrevoInterstitialAd capped = new GarrevoInterstitialAd(activity, second);
        idle();
        // The capped ad still loads; the cap is applied only at show(), which then reports nothing
        // and leaves the count at 1.
        assertTrue(capped.isLoaded());
        capped.show();
        idle();
        assertEquals(asList("loaded"), second.seen);
        assertEquals(1, store().getLastInterstitialShowCount());
    }

    @Test
    public void noInterstitialRightAfterTheAppOpened() throws Exception {
        startSdk();
        Events events = new Events();
        GarrevoInterstitialAd interstitial = new GarrevoInterstitialAd(startActivity(), events);
        idle();
        showsOnlyOnceTheDelayPassed(interstitial, events);
    }

    @Test
    public void noOwnInterstitialRightAfterTheAppOpened() throws Exception {
        startSdk();
        Events events = new Events();
        GarrevoInterstitialAd interstitial = new GarrevoInterstitialAd(startActivity(), events);
        // the own ad's page reports itself loaded
        WebView page = (WebView) OwnAdsTest.field(OwnAdsTest.field(interstitial, "ownAdsProvider"), "interstitialView");
        ((WebViewHandler) shadowOf(page).getJavascriptInterface("Garrevo")).onAdLoaded("{}");
        idle();
        showsOnlyOnceTheDelayPassed(interstitial, events);
    }

    private void showsOnlyOnceTheDelayPassed(GarrevoInterstitialAd interstitial, Events events) {
        interstitial.show();
        idle();
        assertEquals(asList("loaded"), events.seen);
        // Inside the delay, show() neither opens the ad nor counts a show.
        assertEquals(0, store().getLastInterstitialShowCount());

        // the app opened a minute ago
        store().setAppOpenTime(store().getAppOpenTime() - 60000);
        interstitial.show();
        idle();
        // A prefix is compared because more events may follow "opened".
        assertEquals(asList("loaded", "opened"), events.seen.subList(0, 2));
    }
}
