package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A link that the page opens leaves the ad for the system.
 */
public class AdWebViewClient extends WebViewClient {
    private Activity activity;

    public AdWebViewClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Every link goes to the system. Returning true stops the WebView from loading it itself, even
     * when no app can open the link.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // no app on the device opens this link: the ad stays as it is
        }
        return true;
    }
}
