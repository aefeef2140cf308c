/*
 * Tests the folder list screen against a fake media store: two Camera videos and one Trips video.
 * The tests cover the permission flow, folder tiles and their taps, the toolbar menu, the
 * navigation drawer items, back handling and the night switch. open grants storage before building
 * the activity, and tiles drains the looper and reads the name and count of each visible tile.
 * select and settle drive the drawer without any drawing and return the intent that an item
 * started.
 */
package com.talvatro.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.Switch;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.common.AppPreferences;

import com.talvatro.videoplayer.ui.MoreAppActivity;
import com.talvatro.videoplayer.ui.folderlistactivity;
import com.talvatro.videoplayer.ui.theme_activity;
import com.talvatro.videoplayer.ui.videolist_activity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sax.marina.club.marinaclub.videoplayer.R;

public class FolderListTest extends AppTest {

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Kept so the expected bucket id can be read from the file itself.
     */
    private File trip;

    @Before
    public void videosInTwoFolders() throws Exception {
        Media.add("Camera", "a.mp4", 4, 1000, 1000);
        Media.add("Camera", "b.mp4", 4, 2000, 1000);
        trip = Media.add("Trips", "c.mp4", 4, 3000, 1000);
    }

    /**
     * Permissions are granted before setup, so onCreate loads folders without asking.
     */
    private static ActivityController<folderlistactivity> open() {
        shadowOf(app()).grantPermissions(STORAGE);
        return Robolectric.buildActivity(folderlistactivity.class).setup();
    }

    /**
     * The looper is drained first so the adapter's pending layout has run; only tiles that are
     * laid out are counted.
     */
    private static List<String> tiles(folderlistactivity activity) {
        idle();
        List<String> tiles = new ArrayList<>();
        RecyclerView rec = activity.recyclerView;
        for (int i = 0; i < rec.getChildCount(); i++) {
            tiles.add(((TextView) rec.getChildAt(i).findViewById(R.id.name)).getText() + " "
                    + ((TextView) rec.getChildAt(i).findViewById(R.id.count)).getText());
        }
        return tiles;
    }

    @Test
    public void deniedStorageShowsTheSettingsDialogAndAGrantLoadsTheFolders() {
        folderlistactivity activity = Robolectric.buildActivity(folderlistactivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Without a grant the screen asks with request code 1 and shows no tiles.
        assertEquals(1, request.requestCode);
        assertEquals(List.of(), tiles(activity));

        // A denial opens the "Need Permissions" dialog, and its positive button leads to this
        // app's details page in settings.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Need Permissions", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // A later grant through the same callback loads the folders; two Camera videos and one
        // Trips video give these two tiles.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("Camera 2 videos", "Trips 1 videos"), tiles(activity));
    }

    @Test
    public void tappingATileOpensThatFoldersVideoList() {
        folderlistactivity activity = open().get();
        // Called only so that the tiles are laid out before child 1, the Trips tile, is tapped.
        tiles(activity);
        activity.recyclerView.getChildAt(1).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(videolist_activity.class.getName(), list.getComponent().getClassName());
        assertEquals(Media.bucketOf(trip), list.getStringExtra("id"));
        assertEquals("Trips", list.getStringExtra("name"));
    }

    @Test
    public void toolbarRefreshReloadsAndItsOtherItemsOpenMoreAppsAndShare() throws Exception {
        folderlistactivity activity = open().get();
        // The folder is added after the screen opened, so only a refresh can show it, and it
        // appears as the last tile.
        Media.add("Music videos", "d.mp4", 4, 4000, 1000);
        shadowOf(activity).clickMenuItem(R.id.refresh);
        assertEquals(List.of("Camera 2 videos", "Trips 1 videos", "Music videos 1 videos"), tiles(activity));

        shadowOf(activity).clickMenuItem(R.id.ad);
        assertEquals(MoreAppActivity.class.getName(), nextStarted(activity));
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
    }

    /** Runs the drawer's slide frame by frame; nothing draws it here. */
    private static void settle(DrawerLayout drawer) {
        // Sixty 16 ms frames, about 0.96 s, let the drawer's close slide finish; computeScroll
        // advances the slide each frame.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    private static Intent select(folderlistactivity activity, int id) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation so each selection starts from an open drawer.
        drawer.openDrawer(Gravity.START, false);
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(id));
        settle(drawer);
        // Each item must close the drawer as well as start its screen.
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerItemsOpenTheirScreensAndCloseTheDrawer() {
        folderlistactivity activity = open().get();
        assertEquals(Intent.ACTION_SEND, select(activity, R.id.nav_share).getAction());
        assertEquals(MoreAppActivity.class.getName(), select(activity, R.id.nav_ad).getComponent().getClassName());
        assertEquals(theme_activity.class.getName(), select(activity, R.id.nav_theme).getComponent().getClassName());
        String store = "details?id=" + activity.getPackageName();
        assertEquals("market://" + store, select(activity, R.id.nav_rate).getDataString());

        // Nothing handles the policy link yet, and no store app answers the market link.
        assertNull(select(activity, R.id.nav_policy));
        // From here, starting an intent that nothing resolves fails, so the rate item falls back
        // to its web link.
        shadowOf(app()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(browser, web);
        // Once a browser handles https, the policy item starts its page.
        assertEquals("https://videoplayer.example/privacy-policy.html", select(activity, R.id.nav_policy).getDataString());
        // With no market handler, rating opens the same details page on the web store.
        assertEquals("https://play.google.com/store/apps/" + store, select(activity, R.id.nav_rate).getDataString());
    }

    @Test
    public void backClosesAnOpenDrawerBeforeLeaving() {
        folderlistactivity activity = open().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        // The first back only closes the open drawer and leaves the activity running.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // The drawer must have finished closing, or the second back would again just close it.
        settle(drawer);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nightSwitchStoresTheNightOrDayThemeAndRecreatesInIt() {
        // The controller follows recreate, so get() returns the new instance after the switch.
        ActivityController<folderlistactivity> controller = open();
        Switch night = (Switch) controller.get().navigationView.getMenu().findItem(R.id.night).getActionView();
        assertFalse(night.isChecked());
        night.setChecked(true);
        idle();
        // Night stores theme 13, and switching back to day gives theme 11.
        assertEquals(13, AppPreferences.getInstance(app()).getTheme());
        assertEquals(13, controller.get().currentTheme);

        // The switch is fetched again because recreate built a new menu and action view.
        night = (Switch) controller.get().navigationView.getMenu().findItem(R.id.night).getActionView();
        assertTrue(night.isChecked());
        night.setChecked(false);
        idle();
        assertEquals(11, controller.get().currentTheme);
    }
}
