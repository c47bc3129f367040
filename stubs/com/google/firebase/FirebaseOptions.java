// Stand-in for the Firebase SDK (com.google.firebase), not the real SDK: the options an app is
// initialized with.
package com.google.firebase;

public final class FirebaseOptions {

    private final String gcmSenderId;
    private final String applicationId;
    private final String apiKey;

    private FirebaseOptions(String gcmSenderId, String applicationId, String apiKey) {
        this.gcmSenderId = gcmSenderId;
        this.applicationId = applicationId;
        this.apiKey = apiKey;
    }

    public String getGcmSenderId() {
        return gcmSenderId;
    }

    public static final class Builder {

        private String gcmSenderId;
        private String applicationId;
        private String apiKey;

        public Builder setGcmSenderId(String gcmSenderId) {
            this.gcmSenderId = gcmSenderId;
            return this;
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        /**
         * Firebase rejects an empty application id when options are built; this stub checks
         * nothing and accepts any values, null included.
         */
        public FirebaseOptions build() {
            return new FirebaseOptions(gcmSenderId, applicationId, apiKey);
        }
    }
}
