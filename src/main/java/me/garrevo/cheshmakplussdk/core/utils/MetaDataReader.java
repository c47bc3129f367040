/*
 * Answers a string for a key: fixed names map to device, display, locale, network and SDK-version
 * values, and any other key is looked up in the application's manifest meta-data. Meta-data values
 * are turned to text with String.valueOf, so an integer entry comes back as its decimal digits. A
 * key absent from the meta-data, no meta-data bundle at all or an unknown package gives null.
 */
package me.garrevo.cheshmakplussdk.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.Locale;

import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.SdkVersionReader;

/**
 * Device values by name, the SDK versions, and for any other key the app's manifest meta-data.
 */
public class MetaDataReader {

    public static String getValue(Context context, String key) {
        // Display metrics are read for every key, including meta-data lookups that never use them,
        // so the context needs resources in all cases.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        switch (key) {
            case "ANDROID_ID":
                return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            case "DISPLAY_WIDTH_PIXELS":
                return String.valueOf(metrics.widthPixels);
            case "DISPLAY_HEIGHT_PIXELS":
                return String.valueOf(metrics.heightPixels);
            case "DPI":
                return String.valueOf(metrics.densityDpi);
            case "DISPLAY_DENSITY":
                // density is densityDpi divided by 160: a 320 dpi screen gives 2.0.
                return String.valueOf(metrics.density);
            case "MODEL":
                return Build.MODEL;
            case "BRAND":
                return Build.BRAND;
            case "ANDROID_VERSION":
                return Build.VERSION.RELEASE;
            case "ANDROID":
                return String.valueOf(Build.VERSION.SDK_INT);
            case "LANGUAGE":
                return Locale.getDefault().getLanguage();
            case "SCREEN_ORIENTATION":
                // The Configuration constant as text: "1" for portrait, "2" for landscape.
                return String.valueOf(context.getResources().getConfiguration().orientation);
            case "NETWORK_CLASS":
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
                // With no ConnectivityManager or no active network this is empty text, not null;
                // otherwise a type name such as WIFI or MOBILE.
                return info == null ? "" : info.getTypeName();
            case "PACKAGE_NAME":
                return context.getPackageName();
            case "NETWORK_OPERATOR_NAME":
                return AppInfo.getOperatorName(context);
            case "CHES_SDK_VERSION":
                return String.valueOf(SdkVersionReader.getSdkVersion());
            case "CHES_PLUS_SDK_VERSION":
                return String.valueOf(GarrevoPlus.getGarrevoPlusVersionNumber());
            default:
                try {
                    ApplicationInfo appInfo = context.getPackageManager()
                            .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle metaData = appInfo.metaData;
                    Object value = metaData == null ? null : metaData.get(key);
                    // Android stores android:value="5" as an Integer, which comes back here as
                    // "5".
                    return value == null ? null : String.valueOf(value);
                } catch (PackageManager.NameNotFoundException e) {
                    // The package is the app's own, so this is not expected; it maps to null like
                    // a missing key.
                    return null;
                }
        }
    }
}
