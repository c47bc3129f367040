package me.garrevo.cheshmakplussdk.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Ads created before the remote config arrived wait here, and start loading once it is in.
 */
public class RefreshAds {

    private static final List<RefreshListener> listeners = new ArrayList<>();

    public static synchronized void addRefreshCallback(RefreshListener listener) {
        PreferenceStore store = PreferenceStore.currentInstance();
        // an ad is held only while it waits for the first config
        if (store == null || store.getPlusConfig() == null)
            listeners.add(listener);
    }

    public static void refresh() {
        List<RefreshListener> waiting;
        synchronized (RefreshAds.class) {
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (RefreshListener listener : waiting) {
            listener.onRefresh();
        }
    }
}
