// Stand-in for the app's interstitial-ad manager, built on the ads SDK, which is absent here;
// not the real thing. No interstitial ever loads, so none is ever shown.
package app.utils;

import android.app.Activity;

public class AdInterstitialManager {

    private static AdInterstitialManager instance;

    private AdInterstitialManager() {
    }

    public static synchronized AdInterstitialManager getInstance() {
        if (instance == null) {
            instance = new AdInterstitialManager();
        }
        return instance;
    }

    public void reloadAd(Activity activity) {
        // Loads nothing.
    }

    public void resizeBanner(Activity activity) {
        // No banner to resize.
    }

    public boolean showInterstitial(Activity activity) {
        return false;
    }
}
