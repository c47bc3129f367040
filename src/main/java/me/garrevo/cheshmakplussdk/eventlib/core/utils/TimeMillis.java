/*
 * Current epoch time in milliseconds; wrapping it in Date changes nothing.
 */
package me.garrevo.cheshmakplussdk.eventlib.core.utils;

import java.util.Date;

public class TimeMillis {

    public static long now() {
        return new Date(System.currentTimeMillis()).getTime();
    }

}
