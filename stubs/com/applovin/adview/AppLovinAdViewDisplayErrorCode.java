// Stand-in for the AppLovin SDK (com.applovin.adview), not the real SDK: only what the Garrevo SDK calls, shows reported on the main thread.
package com.applovin.adview;

// only the type of a parameter: the stand-in never reports a display error
public enum AppLovinAdViewDisplayErrorCode {
}
