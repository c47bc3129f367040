/*
 * Returns the current wall-clock time in milliseconds since the epoch.
 */
package me.garrevo.cheshmakplussdk.core;

import java.util.Date;

public class TimeHelper {

    public static long now() {
        Date date = new Date(System.currentTimeMillis());
        return date.getTime();
    }
}
