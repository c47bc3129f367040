/*
 * Sets up the SDK once per process and keeps its shared state in static fields. with() checks the
 * Application, requires the host SDK version read by reflection to be at least 91, initializes
 * AppInfo, then builds the shared instance. The shared instance's constructor records the context,
 * version code and package name, loads preferences and remote config, and starts event tracking.
 * When remote debug is on, with() registers one mode-control receiver and applies test mode; it
 * then creates a ConfigLoader and schedules consent settings. Other code reads the current ad
 * network code, which switchNetwork replaces.
 */
package me.garrevo.cheshmakplussdk.core;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;
import me.garrevo.cheshmakplussdk.core.action.ModeControlReceiver;
import me.garrevo.cheshmakplussdk.core.utils.AppInfo;
import me.garrevo.cheshmakplussdk.core.utils.ConfigLoader;
import me.garrevo.cheshmakplussdk.core.utils.ConsentSettings;
import me.garrevo.cheshmakplussdk.eventlib.core.utils.DeviceInfo;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;

public class GarrevoPlus {

    public static int appVersion;
    public static String packageName;
    public static Context applicationContext;
    /**
     * Makes setTestMode apply test mode at most once, and only after with() has built the shared
     * instance; earlier calls just record the flag.
     */
    private static boolean started=false;

    public static void setTestMode(boolean value) {
        testMode = value;
        if(sharedInstance!=null&&!started) {
            started = true;
            TestModeHelper.applyTestMode();
        }
    }

    public static boolean isTestMode() {
        return testMode;
    }

    /**
     * ad network types used in GarrevoPlus SDK
     */
    enum AdNetwork {
        /**
         * The short codes, not the enum names, are what switchNetwork stores and getNetworkCode
         * returns.
         */
        Admob("admob"),
        Unity("un"),
        Chartboost("ch"),
        Garrevo("chsh"),
        IronSource("is"),
        AppLovin("al"),
        Vungle("vn");

        private String code;

        AdNetwork(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * Current Ad Network
     */
    private static String networkCode = AdNetwork.Admob.getCode();

    static String getNetworkCode() {
        return networkCode;
    }

    /**
     * Switches the current ad network and shows it in a toast
     */
    static void switchNetwork(AdNetwork network) {
        // Reads applicationContext, so with() must have run first.
        Toast.makeText(applicationContext,applicationContext.getPackageName()+" Network " + network.getCode(), Toast.LENGTH_SHORT).show();
        networkCode = network.getCode();
    }

    /**
     * Created eagerly with the no-argument constructor, so getInstance() returns an uninitialized
     * object that is not the one with() returns.
     */
    private static final GarrevoPlus instance = new GarrevoPlus();
    private static GarrevoPlus sharedInstance = null;
    private static ModeControlReceiver testModeReceiver;

    /**
     * prevent creating instance from outside
     */
    private GarrevoPlus() {

    }

    private static boolean testMode;


    /**
     * Constructs a GarrevoPlus singleton object with the given application context.
     *
     * @param context The application context.
     */
    private GarrevoPlus(Context context) {

        applicationContext = context.getApplicationContext();
        appVersion = DeviceInfo.getVersionCode(context);
        packageName = context.getPackageName();

        PreferenceStore.getInstance(applicationContext);
        ConfigManager.getInstance().applyRemoteConfig();

        EventTracker.init(applicationContext, "https://api.adsdk.example/api/v1.0/");

    }

    /**
     * GarrevoPlus Sdk Version.
     */
    public static String getGarrevoPlusVersion() {
        return "2.0.4";
    }

    /**
     * GarrevoPlus Sdk Version Number.
     */
    public static int getGarrevoPlusVersionNumber() {
        return 84;
    }


    public static GarrevoPlus getInstance() {
        return instance;
    }

    /**
     * Initialize GarrevoPlus singleton object.
     *
     * @param application The application object.
     * @return The GarrevoPlus client object.
     */
    public static GarrevoPlus  with(Application application) {

        if (application == null)
            throw new IllegalArgumentException("Context should not be null.");

        // A missing host SDK reads as 0, so it also fails this check and throws.
        if (SdkVersionReader.getSdkVersion() < 91) {
            throw new IllegalArgumentException("The current GarrevoPlus SDK is not compatible with this Garrevo SDK version. Please update your Garrevo SDK to 4.1.3 or newer version.");
        }

        AppInfo.init();
        if (!AppInfo.initialized) {
            // Callers get null, and no instance is built, when AppInfo could not initialize.
            return null;
        }

        // Built only on the first successful call; later calls reuse it, so the constructor's
        // setup runs once.
        if (sharedInstance == null)
            sharedInstance = new GarrevoPlus(application);


        if (ConfigManager.getInstance().isDebugEnabled()) {
            if (testModeReceiver == null) {
                testModeReceiver = new ModeControlReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.andrx.manager.control.mode");
                // only the app itself may switch the mode (Android 13 on; older versions have no such flag)
                if (Build.VERSION.SDK_INT >= 33)
                    application.getApplicationContext().registerReceiver(testModeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                else
                    application.getApplicationContext().registerReceiver(testModeReceiver, filter);
            }
            // The receiver is registered once, but test mode is reapplied on every with() call
            // while debug is enabled.
            TestModeHelper.applyTestMode();
        }

        new ConfigLoader(application);

        // Each call schedules consent settings on the main thread two seconds later.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ConsentSettings.apply();
            }
        }, 2000);

        return  sharedInstance;
    }
}
