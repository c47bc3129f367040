/*
 * Sets up a separately named Firebase app for the configured sender id, asks it for an instance-id
 * token, and saves and reports that token whenever it changes. Both public getters go through
 * initFirebaseApp, which keeps one FirebaseApp in a static field and rebuilds it only on request.
 * They then start fetchToken, whose success callback passes the token to handleToken, and build a
 * FirebaseMessaging for that app by reflection. handleToken compares the token with the one in
 * PreferenceStore and, when it differs, saves it and queues a registration job.
 */
package me.garrevo.android.sdk.core.push.fcm;

import android.content.Context;

import androidx.annotation.Nullable;

import com.garrevo.android.jobqueue.JobQueueManager;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Objects;

import me.garrevo.android.sdk.core.config.Config;
import me.garrevo.android.sdk.core.job.JobQueueFactory;
import me.garrevo.android.sdk.core.job.RegisterEventJob;
import me.garrevo.android.sdk.core.logging.EventNames;
import me.garrevo.cheshmakplussdk.core.PreferenceStore;
import me.garrevo.cheshmakplussdk.core.TimeHelper;
import me.garrevo.cheshmakplussdk.core.log.LogHelper;
import me.garrevo.cheshmakplussdk.core.log.Logger;

public class FcmRegistration {

    /**
     * Name under which the extra Firebase app is registered when a default app already exists.
     */
    static String appName = "GarrevoSDK";
    /**
     * The single cached app shared by both getters; it is deleted and replaced only when a re-init
     * is requested.
     */
    private static FirebaseApp firebaseApp;


    public static FirebaseMessaging getMessaging(Context context, Long senderId) {
        final FirebaseApp app = initFirebaseApp(context, senderId, false);
        if (app == null) {
            return null;
        }

        // The token request starts before the messaging object is built, so handleToken can still
        // run when createMessaging returns null.
        fetchToken(context, FirebaseInstanceId.getInstance(app));
        return createMessaging(app);
    }

    public static FirebaseMessaging getMessagingForSender(Context context, Long currentSenderId, Long senderId) {
        // Re-init only when the ids differ; Objects.equals also copes with a null current id. With
        // current 123 and requested 456, the cached app is deleted and rebuilt; with 456 and 456,
        // the cached app is reused.
        final FirebaseApp app = initFirebaseApp(context, senderId, !Objects.equals(currentSenderId, senderId));

        if (app == null) {
            return null;
        }

        fetchToken(context, FirebaseInstanceId.getInstance(app));
        return createMessaging(app);
    }

    private static FirebaseApp initFirebaseApp(Context context, Long senderId, boolean shouldReInit) {
        if (firebaseApp != null && !shouldReInit) {
            return firebaseApp;
        } else if (firebaseApp != null) {
            // Deleting first frees the app's name, because initializeApp throws if an app with
            // that name is still registered.
            firebaseApp.delete();
            firebaseApp = null;
        }
        final FirebaseOptions options = new FirebaseOptions.Builder()
                .setGcmSenderId(String.valueOf(senderId))
                .setApplicationId("OMIT_ID")
                .setApiKey("OMIT_KEY")
                .build();
        try {
            // getInstance throws IllegalStateException when no default app exists, so the catch
            // below initializes these options as the default app; otherwise they go under appName.
            FirebaseApp.getInstance();
            FirebaseApp app = FirebaseApp.initializeApp(context, options, FcmRegistration.appName);
            firebaseApp = app;
        } catch (IllegalStateException e) {
            try {
                // Any failure here is swallowed, leaving firebaseApp null so both getters return
                // null.
                FirebaseApp app = FirebaseApp.initializeApp(context, options);
                firebaseApp = app;
            } catch (final Exception ignored) {
            }
        }
        return firebaseApp;
    }

    @Nullable
    private static FirebaseMessaging createMessaging(FirebaseApp app) {
        final FirebaseInstanceId fbId = FirebaseInstanceId.getInstance(app);
        FirebaseMessaging firebaseMessaging;
        try {
            // Binds FirebaseMessaging to this app's instance id through its non-accessible constructor
            Constructor<FirebaseMessaging> ctor =
                    FirebaseMessaging.class.getDeclaredConstructor(FirebaseInstanceId.class);
            ctor.setAccessible(true);
            firebaseMessaging = ctor.newInstance(fbId);
        } catch (final NoSuchMethodException exception) {
            Logger.logDebug("Initializing Firebase Messaging failed", exception.getMessage());
            return null;
        } catch (final IllegalAccessException exception) {
            Logger.logDebug("Initializing Firebase Messaging failed", exception.getMessage());
            return null;
        } catch (final InstantiationException exception) {
            Logger.logDebug("Initializing Firebase Messaging failed", exception.getMessage());
            return null;
        } catch (final InvocationTargetException exception) {
            Logger.logDebug("Initializing Firebase Messaging failed", exception.getMessage());
            return null;
        }
        return firebaseMessaging;
    }


    /**
     * A sender id of zero means none is configured, and no registration is attempted.
     */
    public static void registerFromConfig(final Context context) {
        final Long senderId = Config.getInstance().getSenderId();
        if (senderId != 0) {
            getMessaging(context, senderId);
        }
    }

    /**
     * The token arrives asynchronously; only a successful result reaches handleToken.
     */
    private static void fetchToken(final Context context, FirebaseInstanceId is) {
        is.getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        final String newToken = instanceIdResult.getToken();
                        handleToken(context, newToken);
                    }
                });
    }

    /**
     * A null token is logged and dropped. A token shorter than 100 characters is logged as an
     * error but still goes through the same path.
     */
    public static void handleToken(Context context, String newToken) {
        try {
            if (newToken == null) {
                LogHelper.log(LogHelper.LogLevel.ERROR, EventNames.TOKEN_NULL);
                return;
            } else if (newToken.length() < 100) {
                LogHelper.log(LogHelper.LogLevel.ERROR, EventNames.TOKEN_TOO_SHORT);
            }
            Logger.logDebug("DEBUG_GARREVO", "FCM Registration Token: " + newToken);

            // An unchanged token ends here, so no new job is queued for it.
            if (PreferenceStore.getInstance(context).getFcmToken() != null
                    && newToken.equals(PreferenceStore.getInstance(context).getFcmToken())) {
                return;
            } else {
                PreferenceStore.getInstance(context).setFcmToken(newToken);
            }

            // The token is saved before the queue is checked, so if no queue is available, a later
            // call with the same token stops at the comparison above.
            final JobQueueManager queue = JobQueueFactory.getJobManager(context);
            if (queue != null) {
                queue.addJob(new RegisterEventJob("fcm_register", newToken, TimeHelper.now()));
            }

        } catch (Exception exception) {
            Logger.logError("DEBUG_GARREVO", "GarrevoPushRegistration : " + exception.getMessage());

            LogHelper.log(LogHelper.LogLevel.ERROR,
                    EventNames.REGISTRATION_FAILED,
                    LogHelper.createPair("ExceptionMessage", exception),
                    LogHelper.createPair("ExceptionStackTrace", exception));

        }
    }
}
