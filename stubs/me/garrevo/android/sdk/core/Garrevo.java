// Stand-in for the Garrevo SDK (the maker's other product, which an app holds beside this one),
// not the real SDK: only the version that GarrevoPlus.with reads by reflection.
package me.garrevo.android.sdk.core;

public class Garrevo {

    public static int getGarrevoVersion() {
        return 91;
    }
}
