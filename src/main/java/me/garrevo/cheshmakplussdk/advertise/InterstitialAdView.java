/*
 * Full-screen ad web view that requests an interstitial ad as soon as it is constructed. loadAd
 * builds the interstitial request body and hands it to the shared AdLoader, with this view as the
 * response listener. A successful response is parsed on the inherited handler. Its optional
 * "config" object first sets the caching, client, colours and scrolling, and then loadAnswer
 * renders the ad. Failures at any stage are reported to the AdEventListener as onError with the
 * name "chsh", and skipped when no listener was given.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import me.garrevo.cheshmakplussdk.core.log.Logger;

import org.json.JSONObject;

public class InterstitialAdView extends BaseAdWebView
        implements SharedPreferences.OnSharedPreferenceChangeListener, AdResponseListener {
    private InterstitialCallback callback;
    private AdEventListener listener;
    private String logTag = "Garrevo Ad";
    private Activity activity;

    public InterstitialAdView(Activity context,
                              InterstitialCallback callback,
                              AdEventListener listener, AdClosedListener closeListener) {
        // The trailing false and the three listeners are forwarded to BaseAdWebView; this class
        // keeps its own copies for use in its callbacks.
        super(context, null, 0, callback, listener, closeListener, false);
        this.callback = callback;
        this.listener = listener;
        activity = context;
        // Runs last, after callback, listener and activity are assigned, so the request starts
        // only once those fields are set.
        loadAd();
    }

    /**
     * Each key falls back to a default when absent. "ce" defaults to true and decides both the
     * cache policy and which WebViewClient is installed.
     */
    private void setWebViewConfig(JSONObject configObject) {
        int bgc = configObject.optInt("bgc", 0);
        int osm = configObject.optInt("osm", 0);
        int sbs = configObject.optInt("sbs", 0);
        final boolean sbe = configObject.optBoolean("sbe", false);
        boolean ce = configObject.optBoolean("ce", true);
        WebViewClient webViewClient;
        if (!ce) {
            // With "ce" false, disk and memory cache plus history are cleared and nothing is
            // cached. The client installed here is a plain WebViewClient that only logs page start
            // and finish.
            clearCache(true);
            clearHistory();
            getSettings().setAppCacheEnabled(false);
            getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webViewClient = new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Logger.logError(logTag, "interstitial onPageLoadFinished");
                }

                @Override
                public void onPageStarted(WebView view, String url,
                                          Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Logger.logError(logTag, "interstitial onPageLoadStarted");
                }
            };
        } else {
            // With "ce" true, only the in-memory cache is cleared and default caching applies. The
            // AdWebViewClient is built with the hosting activity.
            clearCache(false);
            getSettings().setAppCacheEnabled(true);
            getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webViewClient = new AdWebViewClient(activity) {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Logger.logError(logTag, "interstitial onPageLoadFinished");
                }

                @Override
                public void onPageStarted(WebView view, String url,
                                          Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Logger.logError(logTag, "interstitial onPageLoadStarted");
                }
            };

        }
        setWebViewClient(webViewClient);

        // Applied only when the key is present, so the 0 defaults never overwrite the view's
        // current settings. For example, {"sbe":true} leaves the background and overscroll mode as
        // they were.
        if (configObject.has("bgc"))
            setBackgroundColor(bgc);
        if (configObject.has("osm"))
            setOverScrollMode(osm);
        if (configObject.has("sbs"))
            setScrollBarStyle(sbs);
        if (sbe) {
            setVerticalScrollBarEnabled(true);
            setHorizontalScrollBarEnabled(true);
        } else {
            // Swallow move events so the content cannot be scrolled
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes only move events, so touches such as down and up
                    // still reach the page and taps keep working.
                    return (event.getAction() == MotionEvent.ACTION_MOVE);
                }
            });
            setVerticalScrollBarEnabled(false);
            setHorizontalScrollBarEnabled(false);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    @Override
    public void onFailure(Exception exception) {
        Logger.logDebug("Adv/Banner", "onFailureResponse", exception);
        if (listener != null) {
            listener.onError("chsh", exception.getMessage());
        }
    }

    @Override
    public void onResponse(final String response) {
        // A null response is dropped without notifying the listener.
        if (response != null) {
            // The parsing, view configuration and loading run inside a Runnable posted to the
            // inherited handler, not on the calling thread.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        JSONObject answer = new JSONObject(response);
                        JSONObject configObject;
                        // The config is applied before loadAnswer so that the client and cache
                        // settings are in place first. If config parsing throws, loadAnswer is
                        // skipped.
                        if (answer.has("config")) {
                            configObject = answer.getJSONObject("config");
                            setWebViewConfig(configObject);
                        }
                        loadAnswer(answer, listener);
                    } catch (Exception e) {
                        Logger.logDebug("Adv/Banner", "CallbackFailure", e);
                        if (listener != null) {
                            listener.onError("chsh", e.getMessage());
                        }
                    }
                }
            });
        }
    }

    @Override
    public int[] getSize() {
        // Both dimensions are -1, the value of ViewGroup.LayoutParams.MATCH_PARENT.
        return new int[]{-1, -1};
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void loadAd() {
        // Uses the view's own context to collect device data, and passes this view so onResponse
        // or onFailure receives the result.
        String body = AdRequestBuilder.createInterstitialRequestBody(getContext());
        AdLoader.getInstance().loadInterstitial(body, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


}
