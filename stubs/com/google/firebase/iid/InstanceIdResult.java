// Stand-in for the Firebase SDK (com.google.firebase.iid), not the real SDK: an instance id and the
// push token issued for it.
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getId();

    String getToken();
}
