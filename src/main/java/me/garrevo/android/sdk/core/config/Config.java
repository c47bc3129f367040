package me.garrevo.android.sdk.core.config;

import android.content.Context;

import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.utils.MetaDataReader;

public class Config {

    private static final String SENDER_ID_KEY = "garrevo_sender_id";

    private static final Config INSTANCE = new Config();

    private Config() {
    }

    public static Config getInstance() {
        return INSTANCE;
    }

    /**
     * The app's FCM sender id from its manifest meta-data, 0 when there is none.
     */
    public Long getSenderId() {
        final Context context = GarrevoPlus.applicationContext;
        if (context == null) {
            return 0L;
        }
        // a whole number; given as a string resource, a 12-digit id comes back whole
        final String value = MetaDataReader.getValue(context, SENDER_ID_KEY);
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
