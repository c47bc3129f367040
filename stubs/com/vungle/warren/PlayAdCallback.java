// Stand-in for the Vungle SDK 6 (com.vungle.warren), not the real SDK: only what the Garrevo SDK calls, results reported on the main thread.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface PlayAdCallback {
    void onAdStart(String id);

    void onAdEnd(String id, boolean completed, boolean isCTAClicked);

    void onAdEnd(String id);

    void onAdClick(String id);

    void onAdRewarded(String id);

    void onAdLeftApplication(String id);

    void onAdViewed(String id);

    void onError(String id, VungleException exception);
}
