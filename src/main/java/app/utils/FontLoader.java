/*
 * Caches Typeface objects by asset path in a static map, so each font file is read from assets at
 * most once per process. The method is synchronized so two threads cannot both miss the cache and
 * create the same font.
 */
package app.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces from the assets folder, each created once and then reused.
 */
public class FontLoader {

    private static final HashMap<String, Typeface> cache = new HashMap<>();

    /**
     * assetPath is relative to the assets folder, for example "fonts/Roboto-Regular.ttf".
     */
    public static synchronized Typeface getTypeface(Context context, String assetPath) {
        Typeface typeface = cache.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            cache.put(assetPath, typeface);
        }
        return typeface;
    }
}
