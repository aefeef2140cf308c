/*
 * Common base for the Robolectric screen tests. Before each test it clears the preferences
 * singleton and registers the media store again. It also gives helpers that drain the main looper,
 * poll for work done on other threads, read the class of the next started activity, and turn a
 * theme number into its colour.
 */
package com.talvatro.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import app.ui.common.AppPreferences;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import sax.marina.club.marinaclub.videoplayer.R;

/** Each test starts with fresh preferences and an empty media store. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshApp() {
        // Clearing the static singleton makes the next getInstance build fresh preferences for
        // this test's application.
        AppPreferences.instance = null;
        Media.register();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that other threads hand back. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // It gives up after 500 rounds of 10 ms, about 5 s, without failing, so the caller still
        // has to assert the condition.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    protected static String nextStarted(Activity activity) {
        // This throws NullPointerException if no activity was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    protected static int themeColor(int theme) {
        // Theme n maps to entry n of R.array.colors, parsed as a colour integer.
        return android.graphics.Color.parseColor(app().getResources().getStringArray(R.array.colors)[theme]);
    }
}
