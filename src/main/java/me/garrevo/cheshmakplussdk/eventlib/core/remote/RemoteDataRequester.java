/*
 * Asks other apps on the device, through a broadcast, for a device identifier. It then records in
 * the shared EventConfig that the request was made and when, which EventSendTask reads to avoid
 * re-sending it and to measure the wait.
 */
package me.garrevo.cheshmakplussdk.eventlib.core.remote;

import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

import me.garrevo.cheshmakplussdk.eventlib.core.common.EventConfig;
import me.garrevo.cheshmakplussdk.eventlib.core.utils.UnixTime;

public class RemoteDataRequester {

    /**
     * Held weakly so the requester never keeps the Context alive; once it is collected, sending
     * silently does nothing.
     */
    private WeakReference<Context> contextRef;

    public RemoteDataRequester(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    private void sendRequestBroadcast() {
        Context context = this.contextRef.get();
        if (context == null) return;

        Intent intent = new Intent("CHESH_REMOTE_DATA_ACTION");
        intent.putExtra("package_name", context.getPackageName());
        intent.putExtra("data_type", "device_id");
        intent.putExtra("sender", this.contextRef.get().getPackageName());
        intent.putExtra("mode", "request");
        // Lets the broadcast reach receivers in packages that are in the stopped state, which
        // Android otherwise skips.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        context.sendBroadcast(intent);
    }

    public void requestDeviceId() {
        sendRequestBroadcast();
        // These flags are recorded even when the broadcast was skipped because the Context was
        // gone.
        EventConfig.getInstance().setBroadcastRequested(true);
        EventConfig.getInstance().setBroadcastRequestTime(UnixTime.currentSeconds());
    }
}
