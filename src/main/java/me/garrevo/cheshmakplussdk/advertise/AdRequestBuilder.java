/*
 * Builds the JSON request bodies sent when fetching banner and interstitial ads. Both public
 * builders fill the same device, app and SDK fields through putDeviceParams, then add an adsType
 * that tells the two kinds of request apart. Any exception while building is logged as a warning
 * and swallowed. The body built so far is still returned, so a failure part-way yields a request
 * with only the earlier fields, or "{}".
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.content.Context;

import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.PreferenceStore;
import me.garrevo.cheshmakplussdk.core.log.Logger;
import me.garrevo.cheshmakplussdk.core.utils.MetaDataReader;

import org.json.JSONException;
import org.json.JSONObject;

class AdRequestBuilder {

    /**
     * Returns the serialized body with adsType "banner"; this method never throws.
     */
    static String createBannerRequestBody(Context context) {
        JSONObject jsonBody = new JSONObject();
        try {
            putDeviceParams(context, jsonBody);

            jsonBody.put("adsType", "banner");

        } catch (Exception e) {
            Logger.logWarn("ConnectionHelper", "createBannerAdvUri", e);
        }
        return jsonBody.toString();
    }

    /**
     * Each metadata value is prefixed with "" so it is always stored as a string. A null from
     * MetaDataReader therefore becomes the text "null" rather than dropping the key.
     */
    private static void putDeviceParams(Context context, JSONObject jsonBody) throws JSONException {
        jsonBody.put("deviceId", "" + MetaDataReader.getValue(context, "ANDROID_ID"));
        jsonBody.put("deviceScreenWidth", "" + MetaDataReader.getValue(context, "DISPLAY_WIDTH_PIXELS"));
        jsonBody.put("deviceScreenHeight", "" + MetaDataReader.getValue(context, "DISPLAY_HEIGHT_PIXELS"));
        jsonBody.put("deviceDpi", "" + MetaDataReader.getValue(context, "DPI"));
        jsonBody.put("deviceModel", "" + MetaDataReader.getValue(context, "MODEL"));
        jsonBody.put("deviceAndroidSDKVersion", "" + MetaDataReader.getValue(context, "ANDROID_VERSION"));
        jsonBody.put("deviceAndroidAPILevel", "" + MetaDataReader.getValue(context, "ANDROID"));
        jsonBody.put("deviceLang", "" + MetaDataReader.getValue(context, "LANGUAGE"));
        jsonBody.put("deviceOrientation", "" + MetaDataReader.getValue(context, "SCREEN_ORIENTATION"));
        jsonBody.put("deviceNetwork", "" + MetaDataReader.getValue(context, "NETWORK_CLASS"));
        jsonBody.put("devicePackage", "" + MetaDataReader.getValue(context, "PACKAGE_NAME"));
        jsonBody.put("deviceDisplayDensity", "" + MetaDataReader.getValue(context, "DISPLAY_DENSITY"));
        jsonBody.put("deviceBrand", "" + MetaDataReader.getValue(context, "BRAND"));
        jsonBody.put("deviceOperator", "" + MetaDataReader.getValue(context, "NETWORK_OPERATOR_NAME"));
        // Stored without the "" prefix, so a null app key is left out of the body instead of being
        // sent as "null".
        jsonBody.put("appKey", PreferenceStore.currentInstance().getAppKeyPreference());
        jsonBody.put("sdkVersionNumber", "" + MetaDataReader.getValue(context, "CHES_SDK_VERSION"));
        jsonBody.put("plusVersionNumber", "" + MetaDataReader.getValue(context, "CHES_PLUS_SDK_VERSION"));
        // Sent as the string "true" or "false", not as a JSON boolean.
        jsonBody.put("testMode", Boolean.toString(GarrevoPlus.isTestMode()));
        jsonBody.put("packageName", "" + context.getPackageName());

    }

    /**
     * Same as the banner body except that adsType is "interstitial".
     */
    static String createInterstitialRequestBody(Context context)  {
        JSONObject jsonBody = new JSONObject();
        try {
            putDeviceParams(context, jsonBody);

            jsonBody.put("adsType", "interstitial");

        }catch (Exception e) {
            Logger.logWarn("ConnectionHelper", "createInerstitialAdvUri", e);
        }
        return jsonBody.toString();
    }
}
