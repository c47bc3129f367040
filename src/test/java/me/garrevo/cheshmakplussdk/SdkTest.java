package me.garrevo.cheshmakplussdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendStub;
import me.garrevo.cheshmakplussdk.advertise.AdUrls;
import me.garrevo.cheshmakplussdk.core.ConfigManager;
import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.PreferenceStore;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * What the tests share: an app process started anew (the SDK's singletons cleared), the backend
 * stand-in on this machine with the SDK pointed at it, and waiting for the SDK's background work.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // not the example app, which starts the SDK itself
public abstract class SdkTest {

    protected Application app;
    protected BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Field names must match the classes exactly: getDeclaredField throws NoSuchFieldException
        // for a renamed field, failing every test in @Before.
        clearStatic("me.garrevo.cheshmakplussdk.core.GarrevoPlus", "sharedInstance", "started", "testMode", "testModeReceiver");
        clearStatic("me.garrevo.cheshmakplussdk.core.PreferenceStore", "instance");
        clearStatic("me.garrevo.cheshmakplussdk.core.utils.ConfigLoader", "instance");
        clearStatic("me.garrevo.cheshmakplussdk.core.utils.ConsentSettings", "optedOut");
        clearStatic("me.garrevo.cheshmakplussdk.eventlib.core.common.EventConfig", "instance");
        clearStatic("me.garrevo.cheshmakplussdk.advertise.AppLovinAdManager", "initialized", "sdk");
        ((List<?>) staticField("me.garrevo.cheshmakplussdk.core.RefreshAds", "listeners").get(null)).clear();
        backend = BackendStub.start(config());
        // This can only run once the backend has started, because its URL is not known before
        // then.
        AdUrls.baseUrl = backend.url();
        AdUrls.interstitialCloseCallbackUrl = backend.url() + "provider/advertise/interstitialCloseCallback";
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The config that the backend serves. */
    protected String config() throws Exception {
        return BackendStub.defaultConfig();
    }

    /** Starts the SDK as an app does, against the backend, and waits for the config to be applied. */
    protected void startSdk() throws Exception {
        GarrevoPlus.with(app);
        EventTracker.init(app, backend.url());
        // A config() override must leave the "in" order non-empty, or this wait fails after 10 s.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ConfigManager.getInstance().getRemoteConfig() != null
                        && !ConfigManager.getInstance().getInterstitialShowOrder().isEmpty();
            }
        });
    }

    /** An activity of the app, started (so the app is in the foreground). */
    protected Activity startActivity() {
        // setup() runs the activity through create, start and resume, so it is in the foreground
        // when returned.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    protected PreferenceStore store() {
        return PreferenceStore.getInstance(app);
    }

    protected static void idle() {
        // This runs only tasks due now on the main looper. Delayed tasks need idleFor to advance
        // its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background requests take real time). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline uses wall-clock time, because answers from the backend arrive on other
        // threads in real time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            idle();
            // The pause gives other threads time to run between polls.
            Thread.sleep(10);
        }
        // One more pass delivers callbacks posted together with the state that met the condition.
        idle();
    }

    /** Waits until the backend has received a request whose line starts with this prefix. */
    protected String awaitRequest(final String prefix) throws Exception {
        // A one-element array, because the anonymous Callable can only capture effectively final
        // locals.
        final String[] found = new String[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is iterated inside its monitor, so a writer that locks the same list
                // cannot change it mid-loop.
                synchronized (backend.received) {
                    for (String line : backend.received) {
                        if (line.startsWith(prefix)) {
                            found[0] = line;
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        // This returns the first matching line in arrival order, so an earlier request with the
        // same prefix wins.
        return found[0];
    }

    protected static Field staticField(String className, String name) throws Exception {
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void clearStatic(String className, String... names) throws Exception {
        for (String name : names) {
            Field field = staticField(className, name);
            Class<?> type = field.getType();
            // A primitive boolean field cannot be set to null (Field.set throws
            // IllegalArgumentException), so it gets false; every other field is nulled.
            field.set(null, type == boolean.class ? (Object) false : null);
        }
    }
}
