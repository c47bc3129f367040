/*
 * A queued job that records an FCM push event, carrying the given token and time, through
 * EventTracker under provider "fcm" and ad type "push".
 */
package me.garrevo.android.sdk.core.job;

import com.garrevo.android.jobqueue.Job;

import me.garrevo.cheshmakplussdk.eventlib.EventTracker;

public class RegisterEventJob extends Job {

    private final String name;
    private final String token;
    private final long time;

    public RegisterEventJob(String name, String token, long time) {
        this.name = name;
        this.token = token;
        this.time = time;
    }

    @Override
    public void onRun() {
        final EventTracker tracker = EventTracker.getInstance();
        // Before EventTracker.init has run there is no tracker, and the job ends without logging.
        if (tracker == null) {
            return;
        }
        tracker.logEvent(name, "fcm", "push",
                tracker.createParam("token", token),
                tracker.createParam("time", time));
    }
}
