package me.garrevo.cheshmakplussdk.core.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class AppInfo {

    public static boolean initialized = false;

    /**
     * The SDK runs only beside the Garrevo SDK.
     */
    public static void init() {
        initialized = ClassUtils.isAvailable();
    }

    /**
     * The phone's network operator name, "" when there is none.
     */
    public static String getOperatorName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getNetworkOperatorName();
        return name == null ? "" : name;
    }
}
