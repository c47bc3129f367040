/*
 * Builds the example screen from R.layout.example and attaches one ad of each SDK format, printing
 * most callbacks through say(). The layout's GarrevoBannerAd gets a callback, and an mrec is
 * created only once that banner reports a load, so the mrec is made after the config is in. The
 * native banner is inflated into a FrameLayout appended to the root. The interstitial and the
 * rewarded ad are created at once and each is shown from its own load callback. The interstitial's
 * show is posted to the root's queue.
 */
package me.garrevo.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garrevo.cheshmakplussdk.advertise.BannerCallback;
import me.garrevo.cheshmakplussdk.advertise.GarrevoBannerAd;
import me.garrevo.cheshmakplussdk.advertise.GarrevoInterstitialAd;
import me.garrevo.cheshmakplussdk.advertise.GarrevoMrecAd;
import me.garrevo.cheshmakplussdk.advertise.GarrevoNativeBannerAd;
import me.garrevo.cheshmakplussdk.advertise.GarrevoRewardedAd;
import me.garrevo.cheshmakplussdk.advertise.InterstitialCallback;
import me.garrevo.cheshmakplussdk.advertise.MrecCallback;
import me.garrevo.cheshmakplussdk.advertise.NativeBannerCallback;
import me.garrevo.cheshmakplussdk.advertise.RewardedCallback;

/** The example app's one screen: a banner, an mrec, a native banner, an interstitial and a rewarded ad. */
public class ExampleActivity extends Activity {

    /**
     * These are fields rather than locals because each callback calls show() on the very object
     * whose constructor receives it, and a local cannot be read inside its own initializer.
     */
    private GarrevoInterstitialAd interstitial;
    private GarrevoRewardedAd rewarded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.example);
        LinearLayout root = findViewById(R.id.root);
        ((GarrevoBannerAd) findViewById(R.id.banner)).setCallback(new BannerCallback() {
            public void onAdLoaded() {
                say("banner loaded");
                // the banner waited for the config; an mrec made before the config reports a failure at once
                GarrevoMrecAd mrec = new GarrevoMrecAd(ExampleActivity.this);
                mrec.setCallback(new MrecCallback() {
                    public void onAdLoaded() { say("mrec loaded"); }
                    public void onAdFailedToLoad() { say("mrec failed to load"); }
                    public void onAdOpened() { } public void onAdClosed() { }
                });
                // Index 1 makes the mrec the root's second child, so it goes ahead of the native
                // container appended below instead of after it.
                root.addView(mrec, 1);
            }
            public void onAdFailedToLoad() { say("banner failed to load"); }
            public void onAdOpened() { } public void onAdClosed() { }
        });
        FrameLayout nativeContainer = new FrameLayout(this);
        root.addView(nativeContainer);
        new GarrevoNativeBannerAd(this, nativeContainer, R.layout.native_banner, new NativeBannerCallback() {
            public void onAdLoaded() {
                // The activity's findViewById reaches the headline because the native layout was
                // inflated into nativeContainer, which sits in the activity's view tree; without
                // that id in the layout the cast gives null and getText throws.
                say("native banner loaded: " + ((TextView) findViewById(R.id.native_ad_headline)).getText());
            }
            public void onAdFailedToLoad() { say("native banner failed to load"); }
            public void onAdOpened() { } public void onAdClosed() { }
        });
        interstitial = new GarrevoInterstitialAd(this, new InterstitialCallback() {
            public void onAdLoaded() {
                say("interstitial loaded, showing it");
                // posted: the SDK marks its own ("chsh") ad ready only after this callback returns
                root.post(new Runnable() {
                    public void run() { interstitial.show(); }
                });
            }
            public void onAdFailedToLoad() { say("interstitial failed to load"); }
            public void onAdOpened() { say("interstitial opened"); }
            public void onAdClosed() { say("interstitial closed"); }
        });
        rewarded = new GarrevoRewardedAd(this, new RewardedCallback() {
            // Here show() is called inside the load callback itself, with no post.
            public void onRewardedVideoAdLoaded() { say("rewarded loaded, showing it"); rewarded.show(); }
            public void onRewardedVideoAdOpened() { say("rewarded opened"); }
            public void onRewarded() { say("rewarded: the user earned the reward"); }
            public void onRewardedVideoAdClosed() { say("rewarded closed"); }
            public void onRewardedVideoAdFailedToLoad() { say("rewarded failed to load"); }
        });
    }

    /**
     * On Android, System.out goes to logcat under the tag System.out.
     */
    static void say(String line) {
        System.out.println("app: " + line);
    }
}
