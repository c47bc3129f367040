/*
 * Device and package helpers: they read the app's version code, make random UUIDs, and measure
 * free space on the data partition. That measurement sets the shared hasSufficientMemory flag,
 * which starts true and changes only when checkInternalMemory runs.
 */
package me.garrevo.cheshmakplussdk.eventlib.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.util.UUID;
import java.util.WeakHashMap;

import me.garrevo.cheshmakplussdk.core.log.Logger;

public class DeviceInfo {

    public static boolean hasSufficientMemory = true;

    /**
     * Returns true for any context, including null, because the argument is never read.
     */
    public static boolean isAvailable(Context context) {
        return true;
    }

    public static int getVersionCode(Context context) {
        int version = 0;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            // The version stays 0 when the package lookup fails.
            version = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return version;
    }

    public static String generateUuid(Context context) {
        return UUID.randomUUID().toString();
    }


    /**
     * Return the size in kilobytes of the available internal memory
     */
    @SuppressLint("ObsoleteSdkInt")
    @SuppressWarnings("deprecation")
    private static long getAvailableMemoryKb() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());

            long blockSize, availableBlocks;
            // The long-returning StatFs getters exist from API 18; older releases fall back to the
            // int versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stat.getBlockSizeLong();
                availableBlocks = stat.getAvailableBlocksLong();
            } else {
                blockSize = stat.getBlockSize();
                availableBlocks = stat.getAvailableBlocks();
            }
            // Example: 4096-byte blocks times 262144 free blocks is 1073741824 bytes, which is
            // 1048576 KB.
            return blockSize * availableBlocks / 1024;
        } catch (Exception e) {
            new WeakHashMap<>();
            // This fallback equals the 1024 KB threshold, so a failed measurement counts as
            // sufficient memory.
            return 1024;
        }
    }


    /**
     * Checks if there is enough Internal memory.
     */
    public static void checkInternalMemory() {
        try {
            hasSufficientMemory = (1024 <= getAvailableMemoryKb());
            Logger.logError("getAvailableInternalMemorySize", String.valueOf(hasSufficientMemory));

        } catch (Exception e) {

        }
    }

}
