// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, v19-v20 API), not the real SDK:
// only the members the Garrevo SDK calls.
package com.google.android.gms.ads;

public class RequestConfiguration {
    public static final int TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED = -1;
    public static final int TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE = 1;

    private RequestConfiguration() {
    }

    public static class Builder {
        public Builder setTagForUnderAgeOfConsent(int tagForUnderAgeOfConsent) {
            // the stand-in serves no ads, so the tag changes nothing
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
