// Stand-in for the ads consent SDK, which is absent here; not the real thing.
// It keeps a consent status in its own SharedPreferences file, and reset() clears that file.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {

    private static final String PREFS_NAME = "ads_consent_information";

    private static ConsentInformation instance;

    private final Context context;

    private ConsentInformation(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation(context);
        }
        return instance;
    }

    public void reset() {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
