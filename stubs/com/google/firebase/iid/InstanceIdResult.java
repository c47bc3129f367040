// Stand-in for the Firebase SDK (com.google.firebase.iid), not the real SDK: the push token issued
// for an instance id.
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
