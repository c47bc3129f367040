// Stand-in for the Vungle SDK 6 (com.vungle.warren), not the real SDK: only what the Garrevo SDK calls, results reported on the main thread.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface LoadAdCallback {
    void onAdLoad(String id);

    void onError(String id, VungleException exception);
}
