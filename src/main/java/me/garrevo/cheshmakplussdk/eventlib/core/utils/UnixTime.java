package me.garrevo.cheshmakplussdk.eventlib.core.utils;

/**
 * Provide current unix time.
 */

public class UnixTime {

  public static long currentSeconds() {
    // Integer division drops the fraction, so 1999 ms gives 1 s.
    return System.currentTimeMillis() / 1000L;
  }

}
