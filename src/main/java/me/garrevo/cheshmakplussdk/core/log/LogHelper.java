/*
 * Builds key-value pairs for log entries and defines the log levels. createPair turns Throwable
 * values into text for two known keys, and log returns early when no PreferenceStore instance
 * exists.
 */
package me.garrevo.cheshmakplussdk.core.log;

import android.util.Log;
import android.util.Pair;

import androidx.annotation.Nullable;

import me.garrevo.cheshmakplussdk.core.ConfigManager;
import me.garrevo.cheshmakplussdk.core.PreferenceStore;

/**
 * The type Log helper.
 */
public class LogHelper {

    /**
     * Only the keys ExceptionMessage and ExceptionStackTrace with a Throwable value are converted;
     * for example, key ExceptionMessage with an exception whose message is x gives the pair
     * (ExceptionMessage, x), and any other key keeps its value unchanged. A null key throws
     * NullPointerException.
     */
    public static Pair<Object, Object> createPair(Object objectKey, Object objectValue) {
        Object _objectValue = objectValue;
        if (objectKey.equals("ExceptionMessage") && objectValue instanceof Throwable) {
            _objectValue = ((Throwable) objectValue).getMessage();
        }
        if (objectKey.equals("ExceptionStackTrace") && objectValue instanceof Throwable) {
            _objectValue = Log.getStackTraceString((Throwable) objectValue);
        }
        return new Pair<>(objectKey, _objectValue);
    }

    /**
     * The enum Log level.
     */
    public enum LogLevel {
        /**
         * Debug log level.
         */
        DEBUG("debug"),
        /**
         * Verbose log level.
         */
        VERBOSE("verbose"),
        /**
         * Warn log level.
         */
        WARN("warn"),
        /**
         * Error log level.
         */
        ERROR("error");

        private final String text;

        LogLevel(final String text) {
            this.text = text;
        }

        /**
         * Returns the lowercase label given to the constant, so WARN prints as warn.
         */
        @Override
        public String toString() {
            return text;
        }
    }

    @SafeVarargs
    public static void log(LogLevel level, String label, @Nullable Pair<Object, Object>... extraItems) {
        if (PreferenceStore.currentInstance() == null) return;
        ConfigManager.getInstance().isLoggingEnabled();
    }
}
