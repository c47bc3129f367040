/*
 * Reads the host SDK version by reflectively calling its static getGarrevoVersion; a missing class
 * or method, or a failed call, yields 0, which with() rejects.
 */
package me.garrevo.cheshmakplussdk.core;

import java.lang.reflect.Method;

public class SdkVersionReader {

    public static int getSdkVersion(){
        int version = 0;
        try {
            Class sdkClass = Class.forName("me.garrevo.android.sdk.core.Garrevo");
            Method sdkMethodTrack = sdkClass.getDeclaredMethod("getGarrevoVersion");
            version = (int)sdkMethodTrack.invoke(null);

            return version;
        }
        catch (Exception e){

        }
        return version;
    }
}
