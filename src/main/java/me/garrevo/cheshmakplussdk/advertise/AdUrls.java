/*
 * Holds the ad service URLs as public static fields that any code may reassign. The static block
 * builds interstitialCloseCallbackUrl from baseUrl and advertisePath.
 */
package me.garrevo.cheshmakplussdk.advertise;

public class AdUrls {

    public static String baseUrl = "https://ads.provider.example/api/v1.0/";
    public static String advertisePath = "provider/advertise/";
    public static String bannerAdPath = "ad/bn";
    public static String interstitialAdPath = "ad/in";
    public static String interstitialCloseCallbackUrl;

    static {
        String notificationUrl = baseUrl + advertisePath + "notification";
        String eventCallbackUrl = baseUrl + "events/";
        // Built once at class initialization, for example baseUrl +
        // "provider/advertise/interstitialCloseCallback". Reassigning baseUrl later does not
        // update it.
        interstitialCloseCallbackUrl = baseUrl + advertisePath + "interstitialCloseCallback";
        String conditionCallbackUrl = baseUrl + advertisePath + "condition";
        String eventCloseCallbackUrl = interstitialCloseCallbackUrl + "/events/";
    }

}
