package me.garrevo.cheshmakplussdk.advertise;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;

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
     * Run once the content is set: sizes the view by {@link #getSize()}.
     */
    protected void onAdContentLoaded() {
        int[] size = getSize();
        setLayoutParams(new ViewGroup.LayoutParams(size[0], size[1]));
    }
}
