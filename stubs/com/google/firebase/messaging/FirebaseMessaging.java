// Stand-in for the Firebase SDK (com.google.firebase.messaging), not the real SDK: messaging bound
// to an app's instance id through its non-public constructor.
package com.google.firebase.messaging;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseMessaging {

    private final FirebaseInstanceId instanceId;

    FirebaseMessaging(FirebaseInstanceId instanceId) {
        this.instanceId = instanceId;
    }
}
