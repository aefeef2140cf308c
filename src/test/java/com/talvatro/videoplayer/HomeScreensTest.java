/*
 * Tests the splash, home and more-apps screens under Robolectric. It covers the splash's 3 s delay
 * and interstitial, home's stored theme, native ad, age dialog, open button and exit dialog with
 * its rating prompt, and the themed more-apps toolbar. The tests read results from started
 * intents, shown dialogs and shared preferences.
 */
package com.talvatro.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.TypedValue;

import androidx.appcompat.widget.Toolbar;

import app.ui.common.AppPreferences;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.InterstitialAd;
import com.talvatro.videoplayer.ui.MainActivity;
import com.talvatro.videoplayer.ui.MoreAppActivity;
import com.talvatro.videoplayer.ui.Start_Activity;
import com.talvatro.videoplayer.ui.folderlistactivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import sax.marina.club.marinaclub.videoplayer.R;

public class HomeScreensTest extends AppTest {

    /**
     * The store page that both the home card and the more-apps card open.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.example.videogallery";

    private static Start_Activity home() {
        return Robolectric.buildActivity(Start_Activity.class).setup().get();
    }

    @Test
    public void splashShowsTheAdAfterThreeSecondsAndItsCloseOpensHome() {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Nothing starts before the 3 s delay has run.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After the delay the interstitial is no longer loaded, home has been started and the
        // splash is finishing.
        assertFalse(splash.interstitialAd.isLoaded());
        assertEquals(Start_Activity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWithoutALoadedAdOpensHomeDirectly() {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh ad that never loads forces the path without an ad.
        splash.interstitialAd = new InterstitialAd(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Start_Activity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeAppliesTheStoredThemeAndFillsTheNativeAd() {
        // The theme is stored before home is built, so home's onCreate picks it up.
        AppPreferences.getInstance(app()).setTheme(3);
        Start_Activity home = home();
        TypedValue primary = new TypedValue();
        // colorPrimary, resolved from home's theme, must equal entry 3 of the colour array.
        home.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(themeColor(3), primary.data);
        assertNotNull(((TemplateView) home.findViewById(R.id.my_template)).nativeAd);
    }

    @Test
    public void ageDialogShowsUntilYesAndNotOpensTheExitDialog() {
        Start_Activity first = home();
        AlertDialog age = ShadowAlertDialog.getLatestAlertDialog();
        // Back does not dismiss the age dialog.
        age.onBackPressed();
        assertTrue(age.isShowing());
        // "No" opens the exit dialog, and its "no" button brings the age dialog back.
        age.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(first.exitDialog.isShowing());
        first.exitDialog.findViewById(R.id.btn_no).performClick();
        idle();
        assertTrue(age.isShowing());

        // A second home answers yes, which stores "Yes" under "AgeToSave" in preferences named
        // after the package.
        home();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Yes", app().getSharedPreferences(app().getPackageName(), 0).getString("AgeToSave", null));
        // Resetting first means a null result proves the third home showed no age dialog.
        ShadowAlertDialog.reset();
        home();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void openButtonOpensTheFolderListOnceTheAdClosesAndTheCardOpensTheStore() {
        Start_Activity home = home();
        home.findViewById(R.id.open).performClick();
        // The folder list is not started by the click itself, only after the posted work runs.
        assertNull(shadowOf(home).getNextStartedActivity());
        idle();
        assertEquals(folderlistactivity.class.getName(), nextStarted(home));
        // After the hand-off a new interstitial is loaded again.
        assertTrue(home.interstitialAd.isLoaded());

        home.findViewById(R.id.v_1).performClick();
        assertEquals(STORE_PAGE, shadowOf(home).getNextStartedActivity().getDataString());
    }

    private static Dialog ratingDialog() {
        // The rating dialog is recognised by its rate_now view, among all dialogs shown so far.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.rate_now) != null) return dialog;
        }
        return null;
    }

    @Test
    public void exitDialogAsksForARatingFromTheThirdCallOnceThreeDaysPassed() {
        Start_Activity home = home();
        SharedPreferences rater = home.getSharedPreferences("apprater", 0);
        home.onBackPressed();
        home.onBackPressed();
        home.onBackPressed();
        // Each back press counts as a launch, but with a first launch just now no rating is asked
        // for.
        assertEquals(3, rater.getLong("launch_count", 0));
        assertNull(ratingDialog());

        // Setting the count to 1 and the first launch to 4 days ago means the next press makes 2
        // with no prompt, and the press after that makes 3 and brings the prompt.
        rater.edit().putLong("launch_count", 1)
                .putLong("date_firstlaunch", System.currentTimeMillis() - 4 * DateUtils.DAY_IN_MILLIS).commit();
        home.onBackPressed();
        assertNull(ratingDialog());
        home.onBackPressed();
        Dialog rating = ratingDialog();
        rating.findViewById(R.id.rate_now).performClick();
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=org.example.player", market.getDataString());
        // Rate now opens the market page and closes the rating dialog.
        assertFalse(rating.isShowing());

        home.exitDialog.findViewById(R.id.btn_no).performClick();
        assertFalse(home.exitDialog.isShowing());
        // The exit dialog's "no" only hides it; "yes" finishes home.
        assertFalse(home.isFinishing());
        home.onBackPressed();
        home.exitDialog.findViewById(R.id.btn_yes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void moreAppsIsThemedOpensTheStoreAndGoesBackToTheFolderList() {
        AppPreferences.getInstance(app()).setTheme(5);
        MoreAppActivity more = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        Toolbar toolbar = more.findViewById(R.id.toolbar2);
        // The toolbar background is a plain colour equal to entry 5 of the colour array.
        assertEquals(themeColor(5), ((ColorDrawable) toolbar.getBackground()).getColor());
        assertNotNull(toolbar.getNavigationIcon());

        more.findViewById(R.id.v_1).performClick();
        assertEquals(STORE_PAGE, shadowOf(more).getNextStartedActivity().getDataString());
        // Up opens the folder list and finishes this screen.
        more.onSupportNavigateUp();
        assertEquals(folderlistactivity.class.getName(), nextStarted(more));
        assertTrue(more.isFinishing());
    }
}
