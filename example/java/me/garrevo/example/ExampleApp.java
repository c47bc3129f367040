/*
 * Runs the example activity under Robolectric and plays the part of the ad pages until the backend
 * has received "interstitialCloseCallback", failing after 10 seconds. Each pass of the loop runs
 * the main looper's queued work, reports every newly loaded page as loaded through its "Garrevo"
 * bridge, and closes the interstitial once it is attached to a window. It then prints the stored
 * FCM token and each backend line, expanding "/events/" bodies into their events.
 */
package me.garrevo.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import me.garrevo.cheshmakplussdk.advertise.AdInterface;
import me.garrevo.cheshmakplussdk.advertise.InterstitialAdView;
import me.garrevo.cheshmakplussdk.core.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Runs the example app under Robolectric, its Android host: `mvn -B test -Dtest=ExampleApp`.
 * No JavaScript runs here, so the host makes the calls that the own ads' pages make: each page
 * reports itself loaded, and the interstitial's page is closed once it is shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExampleApp.PageWebView.class)
public class ExampleApp {

    /** Android's WebView as Robolectric has it, noting the pages the ads load. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * Static, so it collects pages in load order; run() walks it with the running index
         * reported, so each page is handled once.
         */
        static final List<WebView> loaded = new ArrayList<>();

        @Implementation
        @Override
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            // realView is the real WebView behind this shadow, the object whose bridge the test
            // later fetches.
            loaded.add((WebView) realView);
        }
    }

    @Test
    public void run() throws Exception {
        ExampleApplication app = (ExampleApplication) RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(ExampleActivity.class).setup();
        List<String> received = app.backend.received;
        int reported = 0;
        boolean closed = false;
        long end = System.currentTimeMillis() + 10000;
        // toString() joins every entry, so the check matches the marker anywhere in any received
        // line.
        while (!received.toString().contains("interstitialCloseCallback")) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the interstitial was not closed in time");
            // Robolectric's main looper is paused, so posted tasks such as ad callbacks run only
            // when it is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            for (; reported < PageWebView.loaded.size(); reported++) {
                WebView page = PageWebView.loaded.get(reported);
                System.out.println("host: the " + page.getClass().getSimpleName() + " page reports itself loaded");
                bridgeOf(page).onAdLoaded("{}");
            }
            for (WebView page : PageWebView.loaded) {
                // The flag limits this to a single close; being attached to a window is how a
                // shown interstitial is recognised.
                if (!closed && page instanceof InterstitialAdView && page.isAttachedToWindow()) {
                    System.out.println("host: the user closes the interstitial page");
                    closed = true;
                    bridgeOf(page).close();
                }
            }
            Thread.sleep(10);
        }
        // One last idle runs the tasks that the close and its backend call posted.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("the stored FCM token: " + PreferenceStore.getInstance(app).getFcmToken());
        System.out.println("the backend received:");
        // Iterates a copy. Each line is expected to hold at least two space-separated words, the
        // third part being the body.
        for (String line : new ArrayList<>(received)) {
            String[] parts = line.split(" ", 3);
            System.out.println("  " + parts[0] + " " + parts[1]);
            JSONArray events = parts[1].equals("/events/") ? new JSONArray(parts[2]) : new JSONArray();
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.getJSONObject(i);
                // optJSONObject gives null when "d" is absent or not an object, so such events
                // print "null" there.
                System.out.println("    " + event.getString("nm") + " of the " + event.getString("tp")
                        + " ad from " + event.getString("pv") + " " + event.optJSONObject("d"));
            }
        }
    }

    private static AdInterface bridgeOf(WebView page) {
        // BaseAdWebView registers its WebViewHandler under "Garrevo", which is cast to AdInterface
        // here.
        return (AdInterface) shadowOf(page).getJavascriptInterface("Garrevo");
    }
}
