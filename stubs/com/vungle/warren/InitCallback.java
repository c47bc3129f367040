// Stand-in for the Vungle SDK 6 (com.vungle.warren), not the real SDK: only what the Garrevo SDK calls, results reported on the main thread.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface InitCallback {
    void onSuccess();

    void onError(VungleException exception);

    void onAutoCacheAdAvailable(String id);
}
