package me.garrevo.cheshmakplussdk.advertise;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * The web view of the SDK's own ads: its page reaches the SDK through the JavaScript interface
 * "Garrevo" (a {@link WebViewHandler}).
 */
public class BaseAdWebView extends WebView {
    protected Handler handler = new Handler(Looper.getMainLooper());

    public BaseAdWebView(Context context, AttributeSet attrs, int defStyleAttr, Object adObject,
                         AdEventListener listener, AdClosedListener closeListener, boolean isBanner) {
        super(context, attrs, defStyleAttr);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new WebViewHandler(context, this, adObject, listener, closeListener, isBanner), "Garrevo");
    }

    /**
     * The size of the ad in px ({width, height}, -1 fills the parent): the standard banner, 320x50.
     */
    public int[] getSize() {
        float density = getResources().getDisplayMetrics().density;
        return new int[]{(int) (320 * density), (int) (50 * density)};
    }

    /**
     * Loads the page of an ad answer (webviewContent or webviewURL); an answer with neither is an error.
     */
    protected void loadAnswer(JSONObject answer, AdEventListener listener) {
        String htmlContent = answer.optString("webviewContent", null);
        if (htmlContent != null) {
            loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
        }
        String url = answer.optString("webviewURL", null);
        if (url != null) {
            loadUrl(url);
        }

        if (htmlContent == null && url == null) {
            if (listener != null) {
                listener.onError("chsh", "htmlContent or url is null");
            }
        } else {
            onAdContentLoaded();
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Run once the content is set: sizes the view by {@link #getSize()}.
     */
    protected void onAdContentLoaded() {
        int[] size = getSize();
        setLayoutParams(new ViewGroup.LayoutParams(size[0], size[1]));
    }
}
