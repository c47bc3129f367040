// Stand-in for the IronSource SDK (com.ironsource.mediationsdk.model, 7.x API), not the real SDK: the
// placement of a rewarded video (the Garrevo SDK reads none of its members).
package com.ironsource.mediationsdk.model;

public class Placement {
}
