/*
 * Callback with one no-argument method for refresh notifications.
 */
package me.garrevo.cheshmakplussdk.core;

public interface RefreshListener {
    public void onRefresh();
}
