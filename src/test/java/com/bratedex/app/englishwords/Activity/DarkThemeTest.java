/*
 * Checks that every activity applies the dark theme stored in preferences. Each screen is built
 * with an intent that carries the extras its callers send, and the test reads the colour of the
 * window background. assertOpensDark takes extras as alternating name and Integer value pairs, so
 * an odd count or a value of another type throws before the screen starts. Each screen is finished
 * and the looper idled before the next one is built.
 */
package com.bratedex.app.englishwords.Activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.bratedex.app.englishwords.AppTest;
import com.bratedex.app.englishwords.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** With theme "2" every screen opens dark, started with the extras its callers send. */
public class DarkThemeTest extends AppTest {

    /** Starts the screen with the extras its callers send and checks its theme and content view. */
    private void assertOpensDark(Class<? extends Activity> screen, Object... extras) {
        Intent intent = new Intent(app, screen);
        // The loop steps by two over name and value pairs. extras[i + 1] must be an Integer, or
        // the cast throws.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
        }
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        // The window takes its background from the theme when the content view is set.
        ColorDrawable background = (ColorDrawable) activity.getWindow().getDecorView().getBackground();
        // The screen's simple name is used as the failure message, so a failing assertion names
        // the screen.
        assertEquals(screen.getSimpleName(), activity.getColor(R.color.background_color_theme_dark), background.getColor());
        // Exactly one child under the content frame shows the layout was set once and the screen
        // got past setup.
        assertEquals(screen.getSimpleName(), 1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        // Finishing and idling let the screen shut down before the next one is built.
        activity.finish();
        idle();
    }

    @Test
    public void everyScreenOpensWithTheDarkTheme() {
        // "2" is the dark choice, which the settings summary later confirms as "Dark".
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("theme_preference_updated", "2").commit();
        // Screens that play the word's clip on opening find a playable one.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(app.getCacheDir(), "clip").getPath()),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        assertOpensDark(MainActivity.class);
        assertOpensDark(StudyPhraseActivity.class, "group", 2);
        assertOpensDark(YourBookmarkActivity.class);
        assertOpensDark(YourRecordFilesActivity.class);
        // These are the extras that a category row's detail entry sends.
        assertOpensDark(ShowPhraseActivityViewpager.class, "VERB_ID", 12, "REQUEST_FROM", 3, "GROUP_ID", 2, "LISTPOSITION", 1);
        // REQUEST_FROM 2 with a word id is the shape of intent that the daily notification opens.
        assertOpensDark(ShowPhraseActivityViewpagerFromNotification.class, "VERB_ID", 12, "REQUEST_FROM", 2);
        assertOpensDark(ReviewPhraseActivity.class, "group", 2, "flag", 0);
        assertOpensDark(Actitivy_Input_Game.class, "group", 2, "flag", 0);
        assertOpensDark(Activity_Select_Game.class, "group", 2, "flag", 0);
        assertOpensDark(PracticeWithReview.class, "group", 2, "flag", 0);
        assertOpensDark(ActivityRememberWord.class, "REQUEST_FROM", 4, "LISTPOSITION", 0, "GROUP_ID", 2);

        // The settings screen keeps the app theme but shows the dark choice.
        FragmentActivity settings = Robolectric.setupActivity(SettingActivity.class);
        idle();
        // The preference fragment is looked up by its container id, R.id.PrefsFragment.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.PrefsFragment);
        assertEquals("Dark", fragment.findPreference("theme_preference_updated").getSummary().toString());
    }
}
