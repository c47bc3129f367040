// Stand-in for the AppLovin SDK (com.applovin.sdk), not the real SDK: only what the Garrevo SDK calls, loads and shows reported on the main thread.
package com.applovin.sdk;

// only the type of a parameter: the Garrevo SDK passes null, so none of its methods are called
public interface AppLovinAdVideoPlaybackListener {
}
