package me.garrevo.cheshmakplussdk.core.utils;

public class ClassUtils {

    /**
     * Whether a class, such as an optional network SDK's, is on the classpath.
     */
    public static boolean isClassAvailable(String className) {
        try {
            // Catching Throwable counts linkage errors as absent too; forName also runs the
            // class's static initializers.
            Class.forName(className);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Whether the Garrevo SDK is in the app.
     */
    public static boolean isAvailable() {
        return isClassAvailable("me.garrevo.android.sdk.core.Garrevo");
    }
}
