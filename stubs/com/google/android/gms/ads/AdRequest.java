// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, v19-v20 API), not the real SDK:
// only the members the Garrevo SDK calls.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
