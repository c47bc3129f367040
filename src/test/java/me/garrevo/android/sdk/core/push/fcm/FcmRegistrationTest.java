package me.garrevo.android.sdk.core.push.fcm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garrevo.android.jobqueue.Job;
import com.google.firebase.FirebaseApp;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import me.garrevo.android.sdk.core.job.JobQueueFactory;
import me.garrevo.cheshmakplussdk.SdkTest;
import me.garrevo.cheshmakplussdk.eventlib.core.db.EventDatabase;
import me.garrevo.cheshmakplussdk.eventlib.core.model.EventModel;

import org.junit.Before;
import org.junit.Test;

public class FcmRegistrationTest extends SdkTest {

    /** A new process: no Firebase app, neither FcmRegistration's nor in Firebase's registry. */
    @Before
    public void clearFirebase() throws Exception {
        Field field = FcmRegistration.class.getDeclaredField("firebaseApp");
        field.setAccessible(true);
        field.set(null, null);
        field = FirebaseApp.class.getDeclaredField("apps");
        field.setAccessible(true);
        ((Map<?, ?>) field.get(null)).clear();
    }

    @Test
    public void getMessagingStoresTheTokenAndRegistersIt() throws Exception {
        startSdk();

        assertNotNull(FcmRegistration.getMessaging(app, 123456789012L));

        String upload = awaitRequest("POST /events/");
        String token = store().getFcmToken();
        assertNotNull(token);
        assertTrue(upload, upload.contains("\"nm\":\"fcm_register\""));
        assertTrue(upload, upload.contains("\"token\":\"" + token + "\""));
    }

    @Test
    public void noRegistrationWithoutASenderIdNorForTheStoredToken() throws Exception {
        startSdk();

        // the test app's manifest has no garrevo_sender_id
        FcmRegistration.registerFromConfig(app);
        idle();
        assertNull(store().getFcmToken());

        store().setFcmToken("stored-token");
        FcmRegistration.handleToken(app, new String("stored-token"));
        // the queue runs its jobs in order: once this one ran, any registration queued before it has too
        final CountDownLatch drained = new CountDownLatch(1);
        JobQueueFactory.getJobManager(app).addJob(new Job() {
            @Override
            public void onRun() {
                drained.countDown();
            }
        });
        assertTrue(drained.await(5, TimeUnit.SECONDS));
        for (EventModel event : EventDatabase.getEvents()) {
            assertTrue(event.toJson(), !event.toJson().contains("fcm_register"));
        }
    }
}
