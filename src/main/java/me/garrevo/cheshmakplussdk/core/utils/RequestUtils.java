package me.garrevo.cheshmakplussdk.core.utils;

import android.content.Context;

import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.eventlib.core.utils.DeviceInfo;

public class RequestUtils {

    /**
     * A new id for each request.
     */
    public static String generateRequestId() {
        return DeviceInfo.generateUuid(GarrevoPlus.applicationContext);
    }

    /**
     * The app's first-install time (ms), 0 when it cannot be read.
     */
    public static long getFirstInstallTime(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return 0;
        }
    }
}
