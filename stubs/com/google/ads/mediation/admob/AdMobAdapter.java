// Stand-in for Google Mobile Ads' AdMob adapter: only named, as the class that network extras are for.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
