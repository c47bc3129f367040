package me.garrevo.cheshmakplussdk.eventlib.core.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Array utility functions
 */

public class ArrayUtils {

  /**
   * Create a random integer using the default instance of Java Random
   *
   * @param range use range to limit the max bounds of random integer range
   * @return returns the next pseudorandom, uniformly distributed int value, or 0 on error
   */
  public static int randomInt(int range) {
    try {
      // nextInt throws for a range of zero or less, so 0 also comes back for such ranges.
      return new Random().nextInt(range);
    } catch (Throwable thr) {
      return 0;
    }
  }

  /**
   * Creates a new list with the elements from input {@link JSONArray}.
   *
   * @param arr input array
   * @return list if valid input or an empty list
   * @throws JSONException in case of parse error.
   */
  public static <T> List<T> toList(JSONArray arr) throws JSONException {
    List<T> objects = new ArrayList<T>();
    if (arr == null) return objects;

    int len = arr.length();
    for (int i = 0; i < len; i++) {
      // The cast is unchecked, so a wrong T only fails later, where elements are used.
      objects.add((T) arr.get(i));
    }
    return objects;
  }

  /**
   * Converts a {@link JSONArray} to long array.
   *
   * @param arr input array
   * @return the long array or null if input is null.
   * @throws JSONException in case of parse error.
   */
  public static long[] toLongArray(JSONArray arr) throws JSONException {
    long[] out = null;
    if (arr != null) {
      int len = arr.length();
      out = new long[len];
      for (int i = 0; i < len; i++) {
        // Elements that are not numbers become 0 instead of throwing.
        out[i] = arr.optLong(i, 0L);
      }
    }
    return out;
  }
}
