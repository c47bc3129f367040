/*
 * Decides off the main thread whether queued events should be flushed, then acts on that decision
 * on the main thread. A flush is due when the send interval has passed since the last send or when
 * the database holds at least the maximum event count. A busy flag in the EventConfig singleton is
 * set at the start of a run and skips runs that overlap it. If a flush is due and shouldUpload
 * holds, onPostExecute starts an EventUploader. Otherwise it handles a pending device-id broadcast
 * through RemoteDataRequester.
 */
package me.garrevo.cheshmakplussdk.eventlib.core.task;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import me.garrevo.cheshmakplussdk.core.log.Logger;
import me.garrevo.cheshmakplussdk.eventlib.core.common.EventConfig;
import me.garrevo.cheshmakplussdk.eventlib.core.db.EventDatabase;
import me.garrevo.cheshmakplussdk.eventlib.core.network.EventUploader;
import me.garrevo.cheshmakplussdk.eventlib.core.remote.RemoteDataRequester;
import me.garrevo.cheshmakplussdk.eventlib.core.utils.DeviceInfo;
import me.garrevo.cheshmakplussdk.eventlib.core.utils.TimeMillis;
import me.garrevo.cheshmakplussdk.eventlib.core.utils.UnixTime;

public class EventSendTask extends AsyncTask<Void, Void, Boolean> {

    WeakReference<Context> contextRef;

    public EventSendTask(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        Context context = contextRef.get();
        // Returns before the busy flag is touched; onPostExecute then finds no context and clears
        // the flag.
        if (context == null) return Boolean.FALSE;

        // Check if the uploader is busy
        if (EventConfig.getInstance().isBusy()) {
            return Boolean.FALSE;
        }
        // From here, every FALSE exit clears the flag at the end, including after a caught
        // exception. A TRUE result leaves the flag set for onPostExecute.
        EventConfig.getInstance().setBusy(true);
        try {
            // Initialize the database on first run
            if (!EventDatabase.isInitialized()) {
                EventDatabase.init(context);
            }
     // Check if the send interval has elapsed

            long elapsed =(TimeMillis.now() / 1000) - EventConfig.getInstance().getLastSendTime();
            Logger.logError("DEBUG_GARREVO", "doInBackground: duration: "+elapsed+" interval->" +EventConfig.getInstance().getSendIntervalMs() / 1000);

            // The interval is converted to seconds and the stored last send time is treated as
            // seconds. Example: an interval of 60000 ms gives 60 s, so a last send 75 s ago
            // returns TRUE; at 30 s ago the event count is checked next.
            if (elapsed >= (EventConfig.getInstance().getSendIntervalMs() / 1000)) {
                return Boolean.TRUE;
            }

            // Check if enough events are queued
            if (EventDatabase.getEventCount() >= EventConfig.getInstance().getMaxEventCount()) {
                return Boolean.TRUE;
            }
        } catch (Throwable thr) {
            Logger.logError("DEBUG_GARREVO", "Event Send Service", thr);
        }
        EventConfig.getInstance().setBusy(false);
        return Boolean.FALSE;
    }


    @Override
    protected void onPostExecute(Boolean aBoolean) {
        Context context = this.contextRef.get();
        if (context == null) {
            EventConfig.getInstance().setBusy(false);
            return;
        }
        try {
            // On FALSE, doInBackground has already cleared the busy flag, so nothing more is
            // needed.
            if (aBoolean) {
                if (EventConfig.getInstance().shouldUpload()) {
                    if (!EventDatabase.isInitialized()) {
                        EventDatabase.init(context);
                    }
                    // The busy flag stays set on this path; this method does not clear it.
                    EventUploader uploader = new EventUploader(context);
                    uploader.execute();
                } else {
                    if(EventConfig.getInstance().isBroadcastPending()) {
                        // Cleared before the device-id check so the next run is not blocked while
                        // waiting for a reply.
                        EventConfig.getInstance().setBusy(false);

                        //check Device ID is Ready
                        //check if broadCast request Sent
                        if (!DeviceInfo.isAvailable(context)) {
                            if (!EventConfig.getInstance().isBroadcastRequested()) {
                                Logger.logError("DEBUG_GARREVO", "broadCast is Sent");
                                // Only the first attempt sends the broadcast; it sets the
                                // requested flag and time that later runs check here.
                                new RemoteDataRequester(context).requestDeviceId();
                            } else {
                                // more than 2 seconds since the broadcast request was sent
                                long diff = (UnixTime.currentSeconds() - EventConfig.getInstance().getBroadcastRequestTime());
                                // Both times are in whole seconds. Example: requested at 100, now
                                // 103, diff 3, so the log line is written.
                                if (diff > 2) {
                                    Logger.logError("DEBUG_GARREVO", "call initiate method !after 10 second!");

                                }
                            }


                        }else{
                            // As shown, DeviceInfo.isAvailable always returns true, so this branch
                            // runs whenever a broadcast is pending.
                            Logger.logError("DEBUG_GARREVO", "call initiate method !");

                        }
                    }else{
                        EventConfig.getInstance().setBusy(false);
                    }

                }
            }
        } catch (Throwable thr) {
            Logger.logError("DEBUG_GARREVO", "Event Send Service", thr);
            EventConfig.getInstance().setBusy(false);
        }
    }
}
