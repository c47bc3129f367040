/*
 * Checks when EventTracker uploads logged events: at once if nothing was sent before, otherwise
 * only once the configured maximum count is queued. A refused upload must keep its events in
 * EventDatabase for the next one. The last test checks the latency event a new banner logs. Each
 * test parses the upload from the request line the backend recorded and calls settle() before
 * counting stored events.
 */
package me.garrevo.cheshmakplussdk.eventlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import java.util.concurrent.atomic.AtomicBoolean;

import backend.BackendStub;
import me.garrevo.cheshmakplussdk.SdkTest;
import me.garrevo.cheshmakplussdk.advertise.GarrevoBannerAd;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker.EventType;
import me.garrevo.cheshmakplussdk.eventlib.core.common.EventConfig;
import me.garrevo.cheshmakplussdk.eventlib.core.db.EventDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class EventTrackerTest extends SdkTest {

    /**
     * Sets the banner order to admob alone, which the banner test expects as the latency event's
     * provider.
     */
    @Override
    protected String config() throws Exception {
        JSONObject config = new JSONObject(BackendStub.defaultConfig());
        config.getJSONObject("types").getJSONObject("bn").put("order", new JSONArray("[{\"name\":\"admob\"}]"));
        return config.toString();
    }

    @Test
    public void eventsAreSentOnceTheIntervalPassedOrEnoughAreQueued() throws Exception {
        startSdk();
        EventTracker tracker = EventTracker.getInstance();
        // Never sent before (last send time 0): the logged events go out at once, together.
        tracker.logEvent(EventType.latency.getValue(), "admob", "in",
                tracker.createParam("lt", 5), tracker.createParam("sc", true), tracker.createParam("msg", "\u062e\u0637\u0627"));
        tracker.logEvent(EventType.Show.getValue(), "admob", "in");
        JSONArray sent = events(awaitRequest("POST /events/"));
        assertEquals(2, sent.length());
        assertEquals("latency", sent.getJSONObject(0).getString("nm"));
        assertEquals(5, sent.getJSONObject(0).getJSONObject("d").getInt("lt"));
        assertEquals("\u062e\u0637\u0627", sent.getJSONObject(0).getJSONObject("d").getString("msg"));
        assertEquals("show", sent.getJSONObject(1).getString("nm"));
        // The upload can arrive before the sent events are deleted, so the count waits until the
        // send work is over.
        settle();
        assertEquals(0, EventDatabase.getEventCount());

        // Just sent (the upload recorded its time): events wait until the max count is queued.
        backend.received.clear();
        int max = EventConfig.getInstance().getMaxEventCount();
        // Logs max - 1 events, settling after each so every send task has run and chosen not to
        // upload; with max 10, nine stay queued and the tenth triggers one upload of all ten.
        for (int i = 1; i < max; i++) {
            tracker.logEvent(EventType.Click.getValue(), "admob", "in");
            settle();
        }
        assertFalse(backend.received.toString().contains("/events/"));
        assertEquals(max - 1, EventDatabase.getEventCount());
        tracker.logEvent(EventType.Click.getValue(), "admob", "in");
        assertEquals(max, events(awaitRequest("POST /events/")).length());
        settle();
        assertEquals(0, EventDatabase.getEventCount());
    }

    @Test
    public void aRefusedUploadKeepsTheEventsForTheNextOne() throws Exception {
        startSdk();
        // A 500 answer refuses the first upload, so the show event stays stored.
        backend.eventStatus = 500;
        EventTracker tracker = EventTracker.getInstance();
        tracker.logEvent(EventType.Show.getValue(), "admob", "in");
        awaitRequest("POST /events/");
        settle();
        assertEquals(1, EventDatabase.getEventCount());

        backend.eventStatus = 200;
        backend.received.clear();
        tracker.logEvent(EventType.Click.getValue(), "admob", "in");
        // The new click goes out at once together with the kept show, which comes first.
        JSONArray sent = events(awaitRequest("POST /events/"));
        assertEquals(2, sent.length());
        assertEquals("show", sent.getJSONObject(0).getString("nm"));
        settle();
        assertEquals(0, EventDatabase.getEventCount());
    }

    @Test
    public void theBannersLatencyEventCarriesItsProviderAdTypeAndSuccess() throws Exception {
        startSdk();
        new GarrevoBannerAd(startActivity());

        JSONObject event = events(awaitRequest("POST /events/")).getJSONObject(0);
        assertEquals("latency", event.getString("nm"));
        assertEquals("admob", event.getString("pv"));
        assertEquals("bn", event.getString("tp"));
        assertTrue(event.getJSONObject("d").getBoolean("sc"));
    }

    private static JSONArray events(String request) throws Exception {
        // The recorded line is method, path, a space and the body; dropping that prefix leaves the
        // uploaded JSON array.
        return new JSONArray(request.substring("POST /events/ ".length()));
    }

    /** Waits until the send tasks queued so far have run, and the upload they started (if any) is over. */
    private static void settle() throws Exception {
        // Set on the task's background thread and read by the waiting thread.
        final AtomicBoolean ran = new AtomicBoolean();
        // execute() runs tasks one after another, so when this marker runs every task queued
        // before it has run; isBusy then covers an upload they started.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                ran.set(true);
                return null;
            }
        }.execute();
        waitFor(() -> ran.get() && !EventConfig.getInstance().isBusy());
    }
}
