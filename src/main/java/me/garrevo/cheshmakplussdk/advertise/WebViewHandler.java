/*
 * Serves as the Java side of an ad page shown in a WebView: methods marked @JavascriptInterface
 * can be called from the page's JavaScript once this object is registered with the WebView. Load
 * results, clicks and failures go to an AdEventListener under the network name chsh. A loaded
 * notice also reaches the ad object when it is an InterstitialCallback or a GarrevoBannerAd, and
 * closing goes to an AdClosedListener. The page can also query device and SDK facts, send tracked
 * events, start intent actions, load ad units in parallel and pop up a text dialog.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.SdkVersionReader;
import me.garrevo.cheshmakplussdk.core.action.IntentAction;
import me.garrevo.cheshmakplussdk.core.log.Logger;
import me.garrevo.cheshmakplussdk.core.network.ParallelLoader;
import me.garrevo.cheshmakplussdk.core.utils.AppInfo;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewHandler implements AdInterface {
    /**
     * Used for package, resource and carrier lookups, for intent actions and for the alert dialog.
     */
    Context context;
    private AdEventListener internalCallback;
    /**
     * The ad the page belongs to. onAdLoaded tells it the ad has loaded when it is an
     * InterstitialCallback or a GarrevoBannerAd.
     */
    private Object adObject;
    /**
     * Chooses the format tag in sendEvent: bn when true, in when false.
     */
    Boolean isBanner;
    AdClosedListener closeListener;

    /**
     * Keeps only the context. No listener or ad object is set, so load, click, failure and close
     * calls from the page reach no one.
     */
    public WebViewHandler(Context context, Activity activity) {
        this.context = context;
    }

    public WebViewHandler(Context context, View view, Object adObject, AdEventListener internalCallback) {
        this.context = context;
        this.adObject = adObject;
        this.internalCallback = internalCallback;

    }
    public WebViewHandler(Context context, View view, Object adObject, AdEventListener internalCallback, @Nullable AdClosedListener closeListener,Boolean isBanner) {
        this.context = context;
        this.adObject = adObject;
        this.internalCallback = internalCallback;
        this.closeListener = closeListener;
        this.isBanner = isBanner;
    }

    @Override
    @JavascriptInterface
    public void loadInParallel(String adUnits) {
        if (adUnits != null) {
            try {
                JSONArray jsonArray = new JSONArray(adUnits);
                new ParallelLoader(jsonArray).start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    @JavascriptInterface
    public void onAdFailedToLoad() {
        Logger.logDebug("aaaaa", "onAdFailedToLoad");
        if (internalCallback != null)
            internalCallback.onError("chsh", "webView onAdFailedToLoad");
    }

    @Override
    @JavascriptInterface
    public void onAdLoaded(String jsonString) {
        try {


            Logger.logDebug("WebViewHandler", "ON ad loaded");
            if (this.adObject != null) {
                Logger.logDebug("WebViewHandler", "callback is not null");
                if (this.adObject instanceof InterstitialCallback)
                    ((InterstitialCallback) this.adObject).onAdLoaded();
                // The banner notice goes to the callback the banner holds, and only when it has
                // one.
                if (this.adObject instanceof GarrevoBannerAd) {
                    Logger.logDebug("WebViewHandler", "callback instance of banner");
                    if (((GarrevoBannerAd) this.adObject).getBannerCallback() != null) {
                        Logger.logDebug("WebViewHandler", "callback is not null");
                        ((GarrevoBannerAd) this.adObject).getBannerCallback().onAdLoaded();
                    }

                }
            }

            if (internalCallback != null) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    internalCallback.onEventWithData("chsh", jsonObject);
                    Logger.logDebug("WebViewHandler", "internal callback called");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception exception) {
            Logger.logDebug("WebViewHandler", "exception in on Ad loaded", exception);
        }
    }

    @Override
    @JavascriptInterface
    public void sendEvent(String eventName, String jsonData) {
        if (jsonData == null) return;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            EventTracker.getInstance().logEventWithData(eventName, "chsh", isBanner ? "bn" : "in", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    @JavascriptInterface
    public void action(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            new IntentAction(jsonObject, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public String getCarrierName() {
        return AppInfo.getOperatorName(context);

    }

    @Override
    @JavascriptInterface
    public int getGarrevoVersion() {
        return SdkVersionReader.getSdkVersion();
    }

    @Override
    @JavascriptInterface
    public int getGarrevoPlusVersion() {
        return GarrevoPlus.getGarrevoPlusVersionNumber();
    }

    @Override
    @JavascriptInterface
    public boolean isLandscape() {
        return context.getApplicationContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    @JavascriptInterface
    public boolean isPackageInstalled(String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    @JavascriptInterface
    public void close() {
        try {
            if (closeListener != null)
                closeListener.onAdClosed();
        } catch (Exception e) {
            Logger.logDebug("WebViewHandler", "close: ", e);
        }
    }

    @Override
    @JavascriptInterface
    public void clicked(String jsonString) {
        if (internalCallback != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                internalCallback.onRequestEvent("chsh", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @JavascriptInterface
    public void alert(String message) {
        final Dialog alert = new Dialog(context);
        // The window feature must be requested before setContentView below, or Android rejects the
        // request.
        alert.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        relativeLayout.setPadding(30, 30, 30, 30);
        ScrollView scrollView = new ScrollView(context);

        TextView textView = new TextView(context);
        RelativeLayout.LayoutParams textViewParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textViewParam.addRule(RelativeLayout.CENTER_VERTICAL);
        textView.setLayoutParams(textViewParam);
        RelativeLayout.LayoutParams paramScrollLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollView.setLayoutParams(paramScrollLayout);
        textView.setText(message);
        scrollView.addView(textView);
        relativeLayout.addView(scrollView);
        alert.setContentView(relativeLayout);
        alert.show();
    }
}
