package me.garrevo.cheshmakplussdk.eventlib.core.common;

import android.content.Context;
import android.content.SharedPreferences;

import me.garrevo.cheshmakplussdk.core.PreferenceStore;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;

/**
 * When the stored events are sent. Busy is kept in memory; the values that decide an upload
 * (last send time, the device-id request) in SharedPreferences "garrevo_events".
 */
public class EventConfig {

    private static final long SEND_INTERVAL_MS = 60000;
    private static final int MAX_EVENT_COUNT = 10;

    private static EventConfig instance;

    private volatile boolean busy;

    private EventConfig() {
    }

    public static synchronized EventConfig getInstance() {
        if (instance == null) {
            instance = new EventConfig();
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return EventTracker.getInstance().getContext().getSharedPreferences("garrevo_events", Context.MODE_PRIVATE);
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * The time of the last upload the server took, in seconds (0 before the first).
     */
    public long getLastSendTime() {
        return getPreferences().getLong("LastSendTime", 0);
    }

    public void setLastSendTime(long seconds) {
        getPreferences().edit().putLong("LastSendTime", seconds).apply();
    }

    public long getSendIntervalMs() {
        return SEND_INTERVAL_MS;
    }

    public int getMaxEventCount() {
        return MAX_EVENT_COUNT;
    }

    /**
     * Events are sent with the device id, so only once the SDK has one.
     */
    public boolean shouldUpload() {
        PreferenceStore store = PreferenceStore.currentInstance();
        return store != null && !store.getDeviceId().isEmpty();
    }

    /**
     * While there is no device id, the device-id request to other apps is still to be answered.
     */
    public boolean isBroadcastPending() {
        return !shouldUpload();
    }

    public boolean isBroadcastRequested() {
        return getPreferences().getBoolean("BroadcastRequested", false);
    }

    public void setBroadcastRequested(boolean requested) {
        getPreferences().edit().putBoolean("BroadcastRequested", requested).apply();
    }

    /**
     * When the device-id request was sent, in seconds.
     */
    public long getBroadcastRequestTime() {
        return getPreferences().getLong("BroadcastRequestTime", 0);
    }

    public void setBroadcastRequestTime(long seconds) {
        getPreferences().edit().putLong("BroadcastRequestTime", seconds).apply();
    }
}
