/*
 * Tests the own-ad ("chsh") path, where the ad is a page fetched from the backend and loaded into
 * a WebView, and drives the SDK through a JavaScript interface registered as "Garrevo". Each test
 * builds an ad, waits for its request at the backend stub and for the page to reach the web view,
 * then plays the page by calling WebViewHandler methods itself. It then asserts the recorded
 * callbacks, the dialog or view shown, and the requests that followed. Private fields are read by
 * name through field(), which AdRulesTest also uses, so renamed fields fail at run time rather
 * than at compile time.
 */
package me.garrevo.cheshmakplussdk.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.BackendStub;
import me.garrevo.cheshmakplussdk.SdkTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.shadows.ShadowDialog;

public class OwnAdsTest extends SdkTest {

    @Rule
    public TestName test = new TestName();

    /**
     * Shared by every callback built by callback(), with entries such as "in loaded"; tests
     * compare its toString, e.g. "[in loaded, in opened]".
     */
    private final List<String> calls = new ArrayList<>();

    /** "in" and "bn" list only the own ads ("chsh"); in the bridge test admob follows in "in". */
    @Override
    protected String config() throws Exception {
        JSONObject config = new JSONObject(BackendStub.defaultConfig());
        JSONObject types = config.getJSONObject("types");
        // Only tests whose names start with "pageBridge" get admob after the own ad in "in",
        // giving a page failure a network to fall back to.
        String in = test.getMethodName().startsWith("pageBridge") ? ",{\"name\":\"admob\"}" : "";
        types.getJSONObject("in").put("order", new JSONArray("[{\"name\":\"chsh\"}" + in + "]"));
        types.getJSONObject("bn").put("order", new JSONArray("[{\"name\":\"chsh\"}]"));
        return config.toString();
    }

    @Test
    public void interstitialIsRequestedLoadedShownAndClosed() throws Exception {
        startSdk();
        Activity activity = startActivity();
        GarrevoInterstitialAd ad = new GarrevoInterstitialAd(activity, callback("in"));
        WebViewHandler page = awaitPage(field(field(ad, "ownAdsProvider"), "interstitialView"), "POST /ad/in");

        page.onAdLoaded("{}");
        // No idle() in between: the load is reported during the onAdLoaded call itself.
        assertTrue(ad.isLoaded());
        assertEquals("[in loaded]", calls.toString());

        ad.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's window flags must include FLAG_FULLSCREEN.
        assertNotEquals(0, dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals("[in loaded, in opened]", calls.toString());
        assertEquals(1, store().getLastInterstitialShowCount());

        // Closing goes through the backend's close callback, then dismisses the dialog and reports
        // "closed"; an events upload carrying a "show" follows.
        page.close();
        awaitRequest("POST /provider/advertise/interstitialCloseCallback");
        assertFalse(dialog.isShowing());
        assertEquals("[in loaded, in opened, in closed]", calls.toString());
        String upload = awaitRequest("POST /events/");
        // The upload body is the assertion message, so a failure prints what was sent.
        assertTrue(upload, upload.contains("\"nm\":\"show\""));
    }

    @Test
    public void bannerShowsTheOwnAdOnceThePageHasLoaded() throws Exception {
        startSdk();
        GarrevoBannerAd banner = new GarrevoBannerAd(startActivity());
        banner.setCallback(bannerCallback());
        // On the banner the own ad's holder field is "chshAd", not "ownAdsProvider" as on the
        // interstitial.
        WebView view = (WebView) field(field(banner, "chshAd"), "bannerView");
        WebViewHandler page = awaitPage(view, "POST /ad/bn");

        page.onAdLoaded("{}");
        idle();
        assertEquals("[bn loaded]", calls.toString());
        assertEquals(1, banner.getChildCount());
        // The banner holds the very same WebView object, as its only child.
        assertSame(view, banner.getChildAt(0));
    }

    @Test
    public void pageBridgeStartsIntentsOpensLinksLogsClicksAndMovesOnWhenThePageFails() throws Exception {
        startSdk();
        Activity activity = startActivity();
        GarrevoInterstitialAd ad = new GarrevoInterstitialAd(activity, callback("in"));
        WebViewHandler page = awaitPage(field(field(ad, "ownAdsProvider"), "interstitialView"), "POST /ad/in");

        // An "intent" action starts an activity with the given action name and the uri as its
        // data.
        page.action("{\"type\":\"intent\",\"data\":{\"name\":\"android.intent.action.VIEW\",\"uri\":\"https://garrevo.example/app\"}}");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://garrevo.example/app", started.getDataString());
        // a link (of a page whose answer has a config) that no app on the device opens leaves the ad as it is
        shadowOf(app).checkActivities(true);
        WebView view = (WebView) field(field(ad, "ownAdsProvider"), "interstitialView");
        assertTrue(new AdWebViewClient(activity).shouldOverrideUrlLoading(view, "nosuchscheme://offer"));

        // The click upload names "chsh" as its provider ("pv").
        page.clicked("{\"x\":1}");
        String upload = awaitRequest("POST /events/");
        assertTrue(upload, upload.contains("\"nm\":\"click\"") && upload.contains("\"pv\":\"chsh\""));

        // After the page fails, the SDK moves on to admob, which loads. So the app hears "in
        // loaded" and never "in failed", and currentProviderName becomes "admob".
        page.onAdFailedToLoad();
        waitFor(() -> !calls.isEmpty());
        assertEquals("[in loaded]", calls.toString());
        assertTrue(ad.isLoaded());
        assertEquals("admob", field(ad, "currentProviderName"));
    }

    @Test
    public void aFailedRequestIsHandedOnOnTheMainThread() throws Exception {
        startSdk();
        // the backend answers 404 for the own ad
        AdUrls.baseUrl = backend.url() + "down/";
        new GarrevoInterstitialAd(startActivity(), callback("in"));
        awaitRequest("POST /down/ad/in");
        waitFor(() -> !calls.isEmpty());
        // The callback appends " off the main thread" when it runs elsewhere, so an exact "[in
        // failed]" proves delivery on the main thread.
        assertEquals("[in failed]", calls.toString());
    }

    /** Waits until the own ad's page from the backend is in the web view; its bridge "Garrevo". */
    private WebViewHandler awaitPage(Object view, String request) throws Exception {
        // First waits for the request, then polls until loadDataWithBaseURL has run. It checks
        // that the page calls Garrevo.onAdLoaded and returns the interface registered under
        // "Garrevo".
        final WebView webView = (WebView) view;
        awaitRequest(request);
        waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Garrevo.onAdLoaded"));
        return (WebViewHandler) shadowOf(webView).getJavascriptInterface("Garrevo");
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class, not inherited
        // ones, and throws NoSuchFieldException otherwise.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private InterstitialCallback callback(final String type) {
        return new InterstitialCallback() {
            public void onAdLoaded() {
                calls.add(type + " loaded");
            }
            public void onAdFailedToLoad() {
                calls.add(type + " failed" + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off the main thread"));
            }
            public void onAdOpened() {
                calls.add(type + " opened");
            }
            public void onAdClosed() {
                calls.add(type + " closed");
            }
        };
    }

    private BannerCallback bannerCallback() {
        // Forwards the banner's events to an interstitial-style recorder, so they land in calls
        // with the "bn" prefix.
        final InterstitialCallback record = callback("bn");
        return new BannerCallback() {
            public void onAdLoaded() {
                record.onAdLoaded();
            }
            public void onAdFailedToLoad() {
                record.onAdFailedToLoad();
            }
            public void onAdOpened() {
                record.onAdOpened();
            }
            public void onAdClosed() {
                record.onAdClosed();
            }
        };
    }
}
