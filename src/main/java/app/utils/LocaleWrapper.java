/*
 * Stores a language code in the app preferences and applies it in two ways. wrap returns a new
 * context whose configuration carries that locale, while setLocale saves the code and updates the
 * current resources in place. Both copy the existing configuration first, so only the locale
 * changes.
 */
package app.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Gives contexts the language saved by setLocale. Until a language is saved, contexts are left
 * as they are.
 */
public class LocaleWrapper {

    private static final String PREF_LOCALE = "pref_locale_language";

    /**
     * Returns base configured with the saved language, or base itself when none is saved.
     */
    public static Context wrap(Context base) {
        // The null default means nothing has been saved, which is how wrap recognises an install
        // where no language was ever chosen.
        String language = PreferenceHelper.getString(base, PREF_LOCALE, null);
        if (language == null) {
            return base;
        }
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(new Locale(language));
        return base.createConfigurationContext(config);
    }

    /**
     * Saves the language code (vi, fr, es, de, en) and applies it to the context's resources.
     */
    @SuppressWarnings("deprecation")
    public static void setLocale(Context context, String language) {
        PreferenceHelper.putString(context, PREF_LOCALE, language);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(new Locale(language));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
