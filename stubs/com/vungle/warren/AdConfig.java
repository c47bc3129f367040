// Stand-in for the Vungle SDK 6 (com.vungle.warren), not the real SDK: only what the Garrevo SDK calls, results reported on the main thread.
package com.vungle.warren;

public class AdConfig {
    public enum AdSize {
        BANNER, BANNER_LEADERBOARD
    }
}
