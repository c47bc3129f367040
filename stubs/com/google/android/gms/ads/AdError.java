// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, v19-v20 API), not the real SDK:
// only the members the Garrevo SDK calls.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
