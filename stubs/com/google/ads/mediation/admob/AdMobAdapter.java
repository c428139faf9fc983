// Stand-in for the ads SDK's mediation adapter class, which is absent here; not the real thing.
// The app only names this class as the key of its network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
