// Stand-in for the Chartboost SDK (com.chartboost.sdk, 8.x API), not the real SDK: the named
// locations of the ads.
package com.chartboost.sdk;

public class CBLocation {
    public static final String LOCATION_DEFAULT = "Default";
}
