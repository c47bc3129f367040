/*
 * Provides static logging entry points that take a class name and a message, some with a
 * Throwable; every overload has an empty body, so calls produce no output.
 */
package me.garrevo.cheshmakplussdk.core.log;

public class Logger {
    public static void logError(String className, String message) {
    }

    public static void logError(String className, String message, Throwable e) {

    }

    public static void logDebug(String className, String message) {
    }

    public static void logDebug(String className, String message, Throwable e) {
    }

    public static void logWarn(String className, String message, Throwable e) {

    }

    public static void logWarn(String className, String message) {

    }

    public static void logInfo(String className, String message) {

    }
}
