package me.garrevo.cheshmakplussdk.core.log;

/**
 * The type Log config.
 */
public class LogConfig {


    /**
     * The constant levelCode.
     */
    public static String levelCode = "0";


    /**
     * The constant maxLength.
     */
    @SuppressWarnings("FieldCanBeLocal")
    public static String maxLength = "16";
}
