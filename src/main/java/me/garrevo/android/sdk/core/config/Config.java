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
        // Bundle numbers come back as text: "123", a long, or a float such as "1.23456788E11"
        final String value = MetaDataReader.getValue(context, SENDER_ID_KEY);
        if (value == null) {
            return 0L;
        }
        final String text = value.trim();
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(text);
            } catch (NumberFormatException ignored) {
            }
        }
        return 0L;
    }
}
