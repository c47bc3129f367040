/*
 * Holds one tracker that init fills with the application context and the event server's address.
 * Each logEvent call builds the event JSON through EventJson, stores it in EventDatabase under its
 * "id" field and starts an EventSendTask. init must come first: getInstance is null before it, and
 * it also opens the database that store writes to.
 */
package me.garrevo.cheshmakplussdk.eventlib;

import android.content.Context;
import android.util.Pair;

import org.json.JSONObject;

import me.garrevo.cheshmakplussdk.core.log.Logger;
import me.garrevo.cheshmakplussdk.eventlib.core.db.EventDatabase;
import me.garrevo.cheshmakplussdk.eventlib.core.task.EventSendTask;
import me.garrevo.cheshmakplussdk.eventlib.core.utils.EventJson;

/**
 * Records the ads' events (latency, show, click), stores them and starts their upload.
 */
public class EventTracker {

    private static EventTracker instance;

    private Context context;
    private String url;

    private EventTracker() {
    }

    /**
     * Sets the context and the event server's address; the instance is created on the first call.
     */
    public static synchronized void init(Context context, String url) {
        if (instance == null) {
            instance = new EventTracker();
        }
        // A later init replaces the context, the address and the database helper; the application
        // context is kept so the singleton holds no activity.
        instance.context = context.getApplicationContext();
        instance.url = url;
        EventDatabase.init(instance.context);
    }

    public static EventTracker getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The event server's address.
     */
    public String getUrl() {
        return url;
    }

    public Pair<String, Object> createParam(String key, Object value) {
        return new Pair<>(key, value);
    }

    public void logEvent(String name, String provider, String adType, Pair<String, Object>... params) {
        store(EventJson.buildEventWithPairs(name, provider, adType, params));
    }

    public void logEventWithData(String name, String provider, String adType, JSONObject data) {
        store(EventJson.buildEvent(name, provider, adType, data));
    }

    private void store(String event) {
        try {
            // The row key is read back from the built JSON, so JSON without an "id" throws here,
            // is logged, and the event is neither stored nor sent.
            EventDatabase.add(new JSONObject(event).getString("id"), event);
            // A send task is started after every stored event.
            new EventSendTask(context).execute();
        } catch (Exception e) {
            Logger.logError("DEBUG_GARREVO", "EventTracker:store", e);
        }
    }

    public enum EventType {
        /**
         * Each constant carries the lower-case text that getValue returns.
         */
        Show("show"), Click("click"), latency("latency");

        private final String value;

        EventType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
