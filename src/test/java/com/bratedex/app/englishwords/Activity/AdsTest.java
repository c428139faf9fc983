/*
 * Checks when the ad banner is shown, and the screen-opening counter kept in preferences. The
 * banner is hidden when the remove-ads preference is set, while the soft keyboard takes up the
 * screen, and in landscape. The navigation bar hides with the keyboard whatever the preference.
 * Each opening of the input game or the bookmarks screen raises CNT_CLICK_FR by one until it
 * reaches 20.
 */
package com.bratedex.app.englishwords.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bratedex.app.englishwords.AppTest;
import com.bratedex.app.englishwords.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;

import app.utils.PreferenceHelper;

/** The banner stand-in and the shared click counter of the two ad base activities. */
public class AdsTest extends AppTest {

    private static int banner(Activity activity) {
        return activity.findViewById(R.id.adView).getVisibility();
    }

    private static int nav(Activity activity) {
        return activity.findViewById(R.id.bottom_navigation).getVisibility();
    }

    /** Opens the bookmarks screen from the start screen's bottom navigation, as a user does. */
    private static Activity openBookmarks(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_bookmark);
        // Robolectric only records the started intent, so the bookmarks screen is then built from
        // that intent to run its own setup.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(YourBookmarkActivity.class, intent).setup().get();
    }

    private static MainActivity main() {
        // visible() attaches the window, so layout passes run and the keyboard test can see height
        // changes.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
        return main;
    }

    /** Resizes the visible frame, as the soft keyboard does, and runs a layout pass. */
    private static void visibleHeight(MainActivity main, int px) {
        // A smaller display height makes the root's visible frame smaller, which the screen treats
        // as the keyboard being open.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(px);
        main.findViewById(R.id.rootLayout).requestLayout();
        idle();
    }

    @Test
    public void bannerShowsUnlessAdFree() {
        MainActivity main = main();
        assertEquals(View.VISIBLE, banner(main));
        assertEquals(View.VISIBLE, banner(openBookmarks(main)));

        // The preference is set before a fresh main screen is built, so both screens read it
        // during their setup.
        PreferenceHelper.putBoolean(app, "PREF_REMOVE_ADS", true);
        main = main();
        assertEquals(View.GONE, banner(main));
        assertEquals(View.GONE, banner(openBookmarks(main)));
    }

    @Test
    public void keyboardHidesBannerAndNavigationUntilClosed() {
        MainActivity main = main();
        // The full root height is the baseline; half of it counts as keyboard open, and the full
        // height again as keyboard closed.
        int full = main.findViewById(R.id.rootLayout).getRootView().getHeight();
        visibleHeight(main, full / 2);
        assertEquals(View.GONE, banner(main));
        assertEquals(View.GONE, nav(main));
        visibleHeight(main, full);
        assertEquals(View.VISIBLE, banner(main));
        assertEquals(View.VISIBLE, nav(main));

        // Set while this main screen is still alive: after the next open and close, the navigation
        // comes back but the banner stays hidden, so the preference is checked again on each
        // height change.
        PreferenceHelper.putBoolean(app, "PREF_REMOVE_ADS", true);
        visibleHeight(main, full / 2);
        assertEquals(View.GONE, nav(main));
        visibleHeight(main, full);
        assertEquals(View.GONE, banner(main));
        assertEquals(View.VISIBLE, nav(main));
    }

    @Test
    public void landscapeHidesBannerAndPortraitBringsItBack() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Adding the land qualifier and sending a configuration change runs the screen through
        // landscape; the port qualifier then brings the banner back.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        idle();
        assertEquals(View.GONE, banner(controller.get()));
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        idle();
        assertEquals(View.VISIBLE, banner(controller.get()));
    }

    @Test
    public void screenOpeningsCountClicksUpToTwentyAndStayWithoutInterstitial() {
        Intent game = new Intent(app, Actitivy_Input_Game.class).putExtra("group", 1).putExtra("flag", 0);
        Robolectric.buildActivity(Actitivy_Input_Game.class, game).setup();
        // The counter is read with a default of 1, and one game opening makes it 2.
        assertEquals(2, PreferenceHelper.getInt(app, "CNT_CLICK_FR", 1));
        MainActivity main = main();
        for (int opened = 2; opened <= 22; opened++) {
            openBookmarks(main);
            // Each bookmarks opening adds one. For example, when opened is 2 the counter reads 3,
            // when opened is 19 it reaches 20, and when opened is 20 to 22, min() keeps it at 20.
            assertEquals(Math.min(1 + opened, 20), PreferenceHelper.getInt(app, "CNT_CLICK_FR", 1));
        }
        Robolectric.buildActivity(Actitivy_Input_Game.class, game).setup();
        // Once at 20, a further game opening leaves the counter unchanged.
        assertEquals(20, PreferenceHelper.getInt(app, "CNT_CLICK_FR", 1));
    }
}
