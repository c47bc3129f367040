/*
 * Reads every stored event and posts them as one JSON array to the tracker's address plus
 * "events/". On a response it deletes exactly the ids that were sent and records the send time in
 * seconds. The busy flag in EventConfig is cleared at once when nothing is stored, and otherwise
 * in onFinish.
 */
package me.garrevo.cheshmakplussdk.eventlib.core.network;

import android.content.Context;

import java.util.List;
import java.util.Set;

import me.garrevo.cheshmakplussdk.core.log.Logger;
import me.garrevo.cheshmakplussdk.core.network.ApiRequest;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;
import me.garrevo.cheshmakplussdk.eventlib.core.common.EventConfig;
import me.garrevo.cheshmakplussdk.eventlib.core.db.EventDatabase;
import me.garrevo.cheshmakplussdk.eventlib.core.model.EventModel;
import me.garrevo.cheshmakplussdk.eventlib.core.utils.EventJson;
import me.garrevo.cheshmakplussdk.eventlib.core.utils.UnixTime;

/**
 * Sends the stored events to the event server; the ones the server took are deleted.
 */
public class EventUploader {

    private static final int METHOD_POST = 2;

    public EventUploader(Context context) {
    }

    public void execute() {
        List<EventModel> events = EventDatabase.getEvents();
        if (events.isEmpty()) {
            EventConfig.getInstance().setBusy(false);
            return;
        }
        // Ids are taken before sending, so events stored while the request runs are not deleted by
        // its response.
        final Set<String> sentIds = EventJson.getEventIds(events);

        // Built from EventTracker's address, so EventTracker.init must have run, and the address
        // needs a trailing slash to form a separate path segment.
        ApiRequest request = new ApiRequest(EventTracker.getInstance().getUrl() + "events/", METHOD_POST,
                EventJson.eventsToJsonArray(events), null, "Events");
        request.setCallback(new ApiRequest.ApiCallback() {
            @Override
            public void onResponse(String response) {
                EventDatabase.delete(sentIds);
                EventConfig.getInstance().setLastSendTime(UnixTime.currentSeconds());
            }

            @Override
            public void onFailure(int status, String errorMessage) {
                // On failure or error the rows stay in the database for a later upload, and
                // LastSendTime is left unchanged.
                Logger.logError("DEBUG_GARREVO", "events not sent, status: " + status);
            }

            @Override
            public void onError(Exception e) {
                Logger.logError("DEBUG_GARREVO", "events not sent", e);
            }

            @Override
            public void onFinish() {
                EventConfig.getInstance().setBusy(false);
            }
        });
        request.send();
    }
}
