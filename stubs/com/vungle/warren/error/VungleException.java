// Stand-in for the Vungle SDK 6 (com.vungle.warren.error), not the real SDK: only what the Garrevo SDK calls.
package com.vungle.warren.error;

public class VungleException extends Exception {
    public VungleException(String message) {
        super(message);
    }
}
