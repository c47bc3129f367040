/*
 * Declares the callbacks and queries that JavaScript in an ad web view can call: closing, clicks,
 * events, load results, and device facts such as orientation, carrier and SDK versions. On Android
 * 4.2 and later, the @JavascriptInterface annotation is what makes each method callable from page
 * script.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.webkit.JavascriptInterface;

public interface AdInterface {
    @JavascriptInterface
    void close();

    @JavascriptInterface
    void alert(final String message);

    @JavascriptInterface
    void clicked(final String url);

    @JavascriptInterface
    void sendEvent(final String name, final String data);

    @JavascriptInterface
    void action(final String url);

    @JavascriptInterface
    void loadInParallel(final String str);

    @JavascriptInterface
    void onAdLoaded(final String format);

    @JavascriptInterface
    void onAdFailedToLoad();

    @JavascriptInterface
    boolean isPackageInstalled(final String packagename);

    @JavascriptInterface
    boolean isLandscape();

    @JavascriptInterface
    String getCarrierName();

    @JavascriptInterface
    int getGarrevoVersion();

    @JavascriptInterface
    int getGarrevoPlusVersion();

}
