// Stand-in for the Firebase SDK (com.google.firebase.iid), not the real SDK: no server; the push
// token (152 chars, as long as a real FCM token) is made from the app's sender id and package name,
// so the same sender gives the same token. An empty (or null) sender id fails.
package com.google.firebase.iid;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseInstanceId {

    private static final int TOKEN_LENGTH = 152;

    private static final Map<FirebaseApp, FirebaseInstanceId> instances = new HashMap<>();

    private final FirebaseApp app;

    private FirebaseInstanceId(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseInstanceId getInstance(FirebaseApp app) {
        synchronized (instances) {
            FirebaseInstanceId instanceId = instances.get(app);
            if (instanceId == null) {
                instanceId = new FirebaseInstanceId(app);
                instances.put(app, instanceId);
            }
            return instanceId;
        }
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String senderId = app.getOptions().getGcmSenderId();
        if (senderId == null || senderId.isEmpty()) {
            return Task.forFailure();
        }
        final String packageName = app.getApplicationContext().getPackageName();
        final StringBuilder token = new StringBuilder();
        for (int round = 0; token.length() < TOKEN_LENGTH; round++) {
            token.append(encode(sha256(senderId + "/" + packageName + "/" + round)));
        }
        final String tokenValue = token.substring(0, TOKEN_LENGTH);

        return Task.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return tokenValue;
            }
        });
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
