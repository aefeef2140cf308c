/*
 * Tests the folder video list against a provider filled in @Before with four videos in folder
 * Clips. The videos differ in size, modification time and duration, so every sort order gives a
 * distinct sequence. open() starts the screen for that folder's bucket id, and helpers read rows,
 * the toolbar menu and the store's row count. The tests cover row formatting, stored sort order
 * and layout, search, play after the ad closes, the row menu and multi-select.
 */
package com.talvatro.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import app.video.list.VideoItem;
import app.videolist.VideoAdapter;

import com.talvatro.videoplayer.ui.videolist_activity;
import com.talvatro.videoplayer.ui.videoplayer_activity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import sax.marina.club.marinaclub.videoplayer.R;

/**
 * A tall screen lets the RecyclerView lay out every row the tests look up by position.
 */
@Config(qualifiers = "h800dp")
public class VideoListTest extends AppTest {

    /** Noon UTC on 2023-11-14, plus a few seconds per video. */
    private static final long NOON = 1699963200;
    /**
     * Kept to derive the folder's bucket id and to check the file is gone after delete.
     */
    private File alpha;

    @Before
    public void fourVideosInOneFolder() throws Exception {
        // A fixed UTC zone makes the formatted modified date independent of the host.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Inserted in order, so ids are Alpha 1, Beta cat 2, Charlie 3, Delta 4; newest first is
        // Beta cat, Delta, Alpha, Charlie.
        alpha = Media.add("Clips", "Alpha.mp4", 200, NOON + 2, 4000000);
        Media.add("Clips", "Beta cat.mp4", 100, NOON + 4, 125000);
        Media.add("Clips", "Charlie.mp4", 1536, NOON + 1, 3725000);
        Media.add("Clips", "Delta.mp4", 300, NOON + 3, 60000);
    }

    private videolist_activity open() {
        // bucketOf gives the same bucket_id the provider stored for Clips, so only these rows
        // load.
        Intent intent = new Intent(app(), videolist_activity.class)
                .putExtra("id", Media.bucketOf(alpha)).putExtra("name", "Clips");
        videolist_activity activity = Robolectric.buildActivity(videolist_activity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static List<String> names(List<VideoItem> videos) {
        List<String> names = new ArrayList<>();
        // Strips the extension for compact list comparisons.
        for (VideoItem video : videos) names.add(video.name.replace(".mp4", ""));
        return names;
    }

    private static View row(videolist_activity activity, int position) {
        // Idle first so pending adapter changes are laid out before the holder lookup.
        idle();
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Menu toolbarMenu(videolist_activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar2)).getMenu();
    }

    private static int storeRows() {
        // Counts every row in the table, whatever the folder.
        try (Cursor cursor = app().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void rowsShowTheFormattedSizeDateAndDurationNewestFirst() throws Exception {
        // Echo, at NOON with no duration, sorts last and shows "00:00".
        Media.add("Clips", "Echo.mp4", 1, NOON, null);
        videolist_activity activity = open();
        assertEquals("Clips", ((Toolbar) activity.findViewById(R.id.toolbar2)).getTitle());
        assertEquals(List.of("Beta cat", "Delta", "Alpha", "Charlie", "Echo"), names(activity.videoAdapter.filteredVideos));
        assertEquals("00:00", activity.videoAdapter.filteredVideos.get(4).duration);
        View charlie = row(activity, 3);
        assertEquals("Charlie.mp4", text(charlie, R.id.name));
        // 3725000 ms is 3725 s, i.e. 1 h 2 min 5 s; 125000 ms gives "02:05" with no hour part;
        // 1536 KB shows as 1.5 MB, 100 KB stays in KB.
        assertEquals("01:02:05", text(charlie, R.id.duration));
        assertEquals("Size: 1.5 MB", text(charlie, R.id.size));
        assertEquals("Modified: 2023-11-14", text(charlie, R.id.date));
        assertEquals("02:05", text(row(activity, 0), R.id.duration));
        assertEquals("Size: 100 KB", text(row(activity, 0), R.id.size));
    }

    @Test
    public void eachSortOrderIsAppliedStoredAndCheckedOnTheNextStart() {
        videolist_activity activity = open();
        // Expected orders: dof oldest first, dulf longest first, dusf shortest first, faz A to Z,
        // fza Z to A, slf largest first, ssf smallest first, dnf newest first. The stored
        // sort_order is (i + 1) % 8, so dof stores 1 and dnf stores 0.
        int[] items = {R.id.dof, R.id.dulf, R.id.dusf, R.id.faz, R.id.fza, R.id.slf, R.id.ssf, R.id.dnf};
        String[][] orders = {
                {"Charlie", "Alpha", "Delta", "Beta cat"}, {"Alpha", "Charlie", "Beta cat", "Delta"},
                {"Delta", "Beta cat", "Charlie", "Alpha"}, {"Alpha", "Beta cat", "Charlie", "Delta"},
                {"Delta", "Charlie", "Beta cat", "Alpha"}, {"Charlie", "Delta", "Alpha", "Beta cat"},
                {"Beta cat", "Alpha", "Delta", "Charlie"}, {"Beta cat", "Delta", "Alpha", "Charlie"}};
        for (int i = 0; i < items.length; i++) {
            activity.onOptionsItemSelected(toolbarMenu(activity).findItem(items[i]));
            assertEquals(List.of(orders[i]), names(activity.videoAdapter.filteredVideos));
            assertEquals((i + 1) % 8, activity.prefs.preferences.getInt("sort_order", -1));
        }
        activity.onOptionsItemSelected(toolbarMenu(activity).findItem(R.id.faz));
        // A fresh screen checks the menu item for the stored order, here faz.
        assertTrue(toolbarMenu(open()).findItem(R.id.faz).isChecked());
    }

    @Test
    public void toggleSwapsListAndGridStoresItAndSwapsTheIcon() {
        videolist_activity activity = open();
        activity.onOptionsItemSelected(toolbarMenu(activity).findItem(R.id.toggle));
        assertTrue(activity.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertFalse(activity.prefs.isListViewType());
        assertEquals(R.drawable.list, shadowOf(toolbarMenu(activity).findItem(R.id.toggle).getIcon()).getCreatedFromResId());
        // Grid rows have no size view, so the lookup gives null.
        assertNull(row(activity, 0).findViewById(R.id.size));

        // The next screen reads the stored layout and icon on start.
        videolist_activity next = open();
        assertTrue(next.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(R.drawable.list, shadowOf(toolbarMenu(next).findItem(R.id.toggle).getIcon()).getCreatedFromResId());
        next.onOptionsItemSelected(toolbarMenu(next).findItem(R.id.toggle));
        assertTrue(next.prefs.isListViewType());
        assertFalse(next.recyclerView.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void searchKeepsNamesHoldingTheTextIgnoringCaseAndUpGoesBack() throws Exception {
        videolist_activity activity = open();
        // Filtering ends asynchronously, so await polls the count; "CAT" matches "Beta cat"
        // ignoring case.
        activity.searchView.setQuery("CAT", false);
        await(() -> activity.videoAdapter.getItemCount() == 1);
        assertEquals(List.of("Beta cat"), names(activity.videoAdapter.filteredVideos));
        activity.searchView.setQuery("", false);
        await(() -> activity.videoAdapter.getItemCount() == 4);
        assertEquals(4, activity.videoAdapter.getItemCount());

        assertTrue(activity.onSupportNavigateUp());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingARowPlaysTheShownListFromItOnceTheAdCloses() {
        videolist_activity activity = open();
        // The player starts only from the ad's close callback, which is posted to the main looper,
        // so nothing starts until idle runs it.
        row(activity, 2).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(videoplayer_activity.class.getName(), play.getComponent().getClassName());
        // The intent carries the whole shown list and the tapped position.
        assertEquals(List.of("Beta cat", "Delta", "Alpha", "Charlie"), names((List<VideoItem>) play.getSerializableExtra("list")));
        assertEquals(2, play.getIntExtra("position", -1));
    }

    private static Dialog rowMenu(videolist_activity activity, int position, int item) {
        // Opens the row's popup, calls its click listener with the chosen item and idles so the
        // dialog is shown.
        row(activity, position).findViewById(R.id.extra).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void rowMenuDeletesAfterConfirmingAndShowsProperties() throws Exception {
        videolist_activity activity = open();
        // Row 2 is Alpha; confirming deletes its file and its store row.
        AlertDialog delete = (AlertDialog) rowMenu(activity, 2, R.id.delete);
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(alpha.exists());
        assertEquals(3, storeRows());
        assertEquals(List.of("Beta cat", "Delta", "Charlie"), names(activity.videoAdapter.filteredVideos));

        // After the delete row 2 is Charlie.
        Dialog properties = rowMenu(activity, 2, R.id.properties);
        assertEquals("Charlie.mp4", text(properties.getWindow().getDecorView(), R.id.name));
        assertEquals("01:02:05", text(properties.getWindow().getDecorView(), R.id.duration));
        assertEquals("1.5 MB", text(properties.getWindow().getDecorView(), R.id.fsize));
        assertTrue(text(properties.getWindow().getDecorView(), R.id.location).endsWith("/Movies/Clips/Charlie.mp4"));
        assertEquals("2023-11-14", text(properties.getWindow().getDecorView(), R.id.date));

        // With "CAT" only Beta cat shows, so row 0 deletes it; clearing the query shows the full
        // list lost it too.
        activity.searchView.setQuery("CAT", false);
        await(() -> activity.videoAdapter.getItemCount() == 1);
        ((AlertDialog) rowMenu(activity, 0, R.id.delete)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        activity.searchView.setQuery("", false);
        await(() -> activity.videoAdapter.getItemCount() == 2);
        assertEquals(List.of("Delta", "Charlie"), names(activity.videoAdapter.videos));
    }

    @Test
    public void rowMenuSharesTheVideoThroughAChooser() {
        videolist_activity activity = open();
        rowMenu(activity, 0, R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        assertEquals("Beta cat.mp4", share.getStringExtra(Intent.EXTRA_TEXT));
        // Beta cat was inserted second, so its id and the URI suffix are 2.
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/2", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void longPressSelectsRowsAndPlaySelectedPlaysThemFromTheFirst() {
        videolist_activity activity = open();
        VideoAdapter adapter = activity.videoAdapter;
        // A long press on Charlie starts selection; later clicks toggle rows, so row 2 clicked
        // twice ends unselected.
        row(activity, 3).performLongClick();
        assertEquals("1 selected", adapter.actionMode.getTitle());
        row(activity, 1).performClick();
        row(activity, 2).performClick();
        assertEquals("3 selected", adapter.actionMode.getTitle());
        row(activity, 2).performClick();
        assertEquals("2 selected", adapter.actionMode.getTitle());

        adapter.actionModeCallback.onActionItemClicked(adapter.actionMode, new RoboMenuItem(R.id.play));
        Intent play = shadowOf(activity).getNextStartedActivity();
        // Selected rows play in list order, Delta before Charlie, from position 0, and the action
        // mode ends.
        assertEquals(List.of("Delta", "Charlie"), names((List<VideoItem>) play.getSerializableExtra("list")));
        assertEquals(0, play.getIntExtra("position", -1));
        assertNull(adapter.actionMode);

        row(activity, 0).performLongClick();
        // Deselecting the only selected row ends both the action mode and selection mode.
        row(activity, 0).performClick();
        assertNull(adapter.actionMode);
        assertFalse(adapter.selectionMode);
    }

    @Test
    public void deleteSelectedRemovesThemFromStoreAndFromTheFullListDuringASearch() throws Exception {
        videolist_activity activity = open();
        // "l" matches Delta, Alpha and Charlie, newest first; rows 0 and 2 select Delta and
        // Charlie.
        activity.searchView.setQuery("l", false);
        await(() -> activity.videoAdapter.getItemCount() == 3);
        VideoAdapter adapter = activity.videoAdapter;
        row(activity, 0).performLongClick();
        row(activity, 2).performClick();
        adapter.actionModeCallback.onActionItemClicked(adapter.actionMode, new RoboMenuItem(R.id.delete));
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("Alpha"), names(adapter.filteredVideos));
        // Both the filtered and the full lists drop the deleted rows, leaving two rows in the
        // store.
        assertEquals(List.of("Beta cat", "Alpha"), names(adapter.videos));
        assertEquals(2, storeRows());
        assertNull(adapter.actionMode);
    }
}
