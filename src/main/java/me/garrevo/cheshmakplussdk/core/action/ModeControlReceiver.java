/*
 * Receives a mode-control broadcast, saves its integer code as the broadcast test mode, then
 * applies test mode.
 */
package me.garrevo.cheshmakplussdk.core.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.garrevo.cheshmakplussdk.core.PreferenceStore;
import me.garrevo.cheshmakplussdk.core.TestModeHelper;

public class ModeControlReceiver extends BroadcastReceiver {
    public ModeControlReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is matched ignoring case; a missing code extra is stored as 0.
        if ("com.andrx.manager.control.mode".equalsIgnoreCase(intent.getAction())) {
            final int code = intent.getIntExtra("code", 0);
            PreferenceStore.currentInstance().setBroadcastTestMode(code);
            TestModeHelper.applyTestMode();
        }
    }
}
