// Stand-in for the Chartboost SDK (com.chartboost.sdk.Model, 8.x API), not the real SDK: why an ad
// failed to load.
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {SESSION_NOT_STARTED}
}
