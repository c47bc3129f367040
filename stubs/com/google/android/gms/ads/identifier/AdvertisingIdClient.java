// Stand-in for the Google Play services ads identifier (com.google.android.gms.ads.identifier), not
// the real SDK: empty, the Garrevo SDK only checks that this class is on the classpath (for Chartboost).
package com.google.android.gms.ads.identifier;

public class AdvertisingIdClient {
}
