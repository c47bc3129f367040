/*
 * Checks FCM registration against the test backend. A sender id in the manifest metadata yields a
 * stored token that is uploaded in an fcm_register event, a missing sender id yields no token, and
 * a token equal to the stored one is not registered again. Each test starts the SDK and waits for
 * its config first.
 */
package me.garrevo.android.sdk.core.push.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.garrevo.android.jobqueue.Job;
import com.google.firebase.FirebaseApp;

import java.lang.reflect.Field;
import java.util.Map;

import me.garrevo.android.sdk.core.config.Config;
import me.garrevo.android.sdk.core.job.JobQueueFactory;
import me.garrevo.cheshmakplussdk.SdkTest;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;

import org.junit.Before;
import org.junit.Test;

public class FcmRegistrationTest extends SdkTest {

    /** A new process: no Firebase app, neither FcmRegistration's nor in Firebase's registry. */
    @Before
    public void clearFirebase() throws Exception {
        // Set through reflection; these statics otherwise keep their values from one test to the
        // next in the same JVM.
        Field field = FcmRegistration.class.getDeclaredField("firebaseApp");
        field.setAccessible(true);
        field.set(null, null);
        field = FirebaseApp.class.getDeclaredField("apps");
        field.setAccessible(true);
        ((Map<?, ?>) field.get(null)).clear();
    }

    @Test
    public void theManifestsSenderIdGetsATokenThatIsStoredAndRegistered() throws Exception {
        startSdk();

        // the app's manifest gives garrevo_sender_id as a string resource: 123456789012
        FcmRegistration.registerFromConfig(app);

        String upload = awaitRequest("POST /events/");
        // Read after the upload arrives and must equal the token sent in the event.
        String token = store().getFcmToken();
        assertNotNull(token);
        assertTrue(upload, upload.contains("\"nm\":\"fcm_register\""));
        assertTrue(upload, upload.contains("\"token\":\"" + token + "\""));
        // Twelve digits exceed int range, so this also checks the id is kept whole as a Long.
        assertEquals(Long.valueOf(123456789012L), Config.getInstance().getSenderId());
    }

    @Test
    public void noRegistrationWithoutASenderId() throws Exception {
        startSdk();
        // Removes the sender id from the manifest metadata as Robolectric reports it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("garrevo_sender_id");

        FcmRegistration.registerFromConfig(app);
        idle();
        assertNull(store().getFcmToken());
    }

    @Test
    public void theStoredTokenIsNotRegisteredAgain() throws Exception {
        startSdk();
        store().setFcmToken("stored-token");

        // An equal but distinct String object, so a comparison by reference would see a new token.
        FcmRegistration.handleToken(app, new String("stored-token"));
        // the queue runs its jobs in order: an event of a later job goes up with any registration before it
        JobQueueFactory.getJobManager(app).addJob(new Job() {
            @Override
            public void onRun() {
                EventTracker.getInstance().logEvent("show", "admob", "in");
            }
        });
        String upload = awaitRequest("POST /events/");
        assertTrue(upload, upload.contains("\"nm\":\"show\""));
        // The first events upload carries the show event, so a registration queued before that job
        // would appear in it.
        assertFalse(upload, upload.contains("fcm_register"));
    }
}
