/*
 * Picks a flag drawable for a language code and sets it on an ImageView.
 */
package helpers;

import android.widget.ImageView;

import com.bratedex.app.englishwords.R;

/**
 * Shows the flag of a language code from languageAlias.
 */
public class LanguageFlagHelper {

    /**
     * vi, fr, es and de get their own flag; any other code gets the English one.
     */
    public static void setFlag(ImageView view, String language) {
        // The match is exact and case-sensitive: "VI" or "fr-FR" falls to the English flag. A null
        // language throws NullPointerException, as any switch on a null String does.
        int flag;
        switch (language) {
            case "vi":
                flag = R.drawable.flag_vi;
                break;
            case "fr":
                flag = R.drawable.flag_fr;
                break;
            case "es":
                flag = R.drawable.flag_es;
                break;
            case "de":
                flag = R.drawable.flag_de;
                break;
            default:
                flag = R.drawable.flag_en;
                break;
        }
        view.setImageResource(flag);
    }
}
