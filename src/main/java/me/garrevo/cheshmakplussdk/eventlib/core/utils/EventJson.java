/*
 * Builds the JSON strings for single events and converts lists of EventModel into an id set or a
 * JSON array string. Both builders write the same short keys: an id from IdGenerator, name, data,
 * a millisecond time from TimeMillis, provider and type. They return the object's text even when a
 * put fails partway, keeping the keys written before the failure.
 */
package me.garrevo.cheshmakplussdk.eventlib.core.utils;

import android.util.Pair;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import me.garrevo.cheshmakplussdk.core.log.Logger;
import me.garrevo.cheshmakplussdk.eventlib.core.model.EventModel;

public class EventJson {

    public static String buildEvent(String name, String provider, String type, JSONObject data) {
        JSONObject result = new JSONObject();
        try {
            result.put("id", IdGenerator.generate());
            result.put("nm", name);
            // org.json's put removes the key for a null value, so null data leaves "d" out.
            result.put("d", data);
            result.put("t", TimeMillis.now());
            result.put("pv", provider);
            result.put("tp", type);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result.toString();
    }

    public static String buildEventWithPairs(String name, String provider, String type, Pair<String, Object>... params) {
        JSONObject result = new JSONObject();
        try {
            result.put("id", IdGenerator.generate());
            result.put("nm", name);
            // Null varargs leave "d" out; an empty array writes an empty object.
            if (params != null) result.put("d", joinPairs(params));
            result.put("t", TimeMillis.now());
            result.put("pv", provider);
            result.put("tp", type);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result.toString();
    }

    public static Set<String> getEventIds(List<EventModel> events) {
        Set<String> s = new HashSet<>();
        try {
            for (EventModel event : events) {
                // Ids are turned into strings, so equal ids collapse into one entry; a null list
                // is caught and gives an empty set.
                s.add(event.getId() + "");
            }
        } catch (Exception e) {

        }
        return s;
    }

    private static JSONObject joinPairs(Pair<String, Object>... events) {
        JSONObject returnValue = new JSONObject();
        try {
            for (Pair<String, Object> event : events) {
                // A later pair with the same key overwrites an earlier one; a failing put stops
                // the loop but keeps the pairs added before it.
                returnValue.put(event.first, event.second);
            }
        } catch (Exception e) {
            Logger.logError("DEBUG_GARREVO", "EventHelper:joinEvents", e);

        }
        return returnValue;
    }

    public static String eventsToJsonArray(List<EventModel> events) {
        try {
            JSONArray destinations = new JSONArray();
            if (events != null)
                for (EventModel event : events) {
                    // Each event's text is parsed back into an object so it nests as JSON rather
                    // than as a quoted string. A null list gives "[]", and any failure gives an
                    // empty string.
                    destinations.put(new JSONObject(event.toJson()));
                }

            return destinations.toString();
        } catch (Exception e) {
            Logger.logError("DEBUG_GARREVO", "EventHelper:joinEvents", e);

            return "";
        }
    }
}
