package me.garrevo.cheshmakplussdk.eventlib.core.utils;

import java.util.UUID;

public class IdGenerator {

    /**
     * A new unique id for an event.
     */
    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
