/*
 * Wraps one private SharedPreferences file with typed get and put pairs. Every call looks the file
 * up again through prefs, and each put opens its own editor, writes one key and commits.
 */
package app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's own values in the SharedPreferences file "pref_englishword". Writes
 * are committed at once, so a value is on disk even if the process ends right after.
 */
public class PreferenceHelper {

    private static final String PREF_NAME = "pref_englishword";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // commit writes synchronously on the calling thread, unlike apply, so a put from the UI
        // thread waits for the disk.
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    /**
     * A missing key returns defValue, which may be null; LocaleWrapper relies on this.
     */
    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }
}
