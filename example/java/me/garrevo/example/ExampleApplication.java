/*
 * Starts a local backend through BackendStub and points the SDK's ad base URL, its interstitial
 * close callback and its event tracker at that backend's address. It then starts the SDK with
 * GarrevoPlus.with and calls FcmRegistration.registerFromConfig.
 */
package me.garrevo.example;

import android.app.Application;

import java.io.IOException;

import backend.BackendStub;
import me.garrevo.android.sdk.core.push.fcm.FcmRegistration;
import me.garrevo.cheshmakplussdk.advertise.AdUrls;
import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;

/** The example app: starts the SDK, pointed at the backend stand-in, and registers for push as the host does. */
public class ExampleApplication extends Application {

    public BackendStub backend;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            backend = BackendStub.start(BackendStub.defaultConfig());
        } catch (IOException e) {
            // A backend that cannot start ends app creation here, since every address set below
            // comes from it.
            throw new IllegalStateException(e);
        }
        // Set before GarrevoPlus.with so the SDK's first requests already use this base; the close
        // URL is joined with no separator, so the base needs a trailing slash.
        AdUrls.baseUrl = backend.url();
        AdUrls.interstitialCloseCallbackUrl = backend.url() + "provider/advertise/interstitialCloseCallback";
        GarrevoPlus.with(this);
        EventTracker.init(this, backend.url());
        FcmRegistration.registerFromConfig(this);
    }
}
