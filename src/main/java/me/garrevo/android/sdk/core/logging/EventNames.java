/*
 * Event-name constants for failed FCM token registration: null, too short, failed.
 */
package me.garrevo.android.sdk.core.logging;

public class EventNames {

    public static final String TOKEN_NULL = "fcm_token_null";
    public static final String TOKEN_TOO_SHORT = "fcm_token_too_short";
    public static final String REGISTRATION_FAILED = "fcm_registration_failed";
}
