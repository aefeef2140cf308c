/*
 * Tests the theme picker and the screens that follow the stored theme. Tapping a swatch in the
 * picker's grid stores its index in AppPreferences and recolours the toolbar. Other screens
 * compare the stored theme on resume and recreate only when it differs.
 */
package com.talvatro.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.common.AppPreferences;

import com.talvatro.videoplayer.ui.Start_Activity;
import com.talvatro.videoplayer.ui.folderlistactivity;
import com.talvatro.videoplayer.ui.theme_activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import sax.marina.club.marinaclub.videoplayer.R;

public class ThemePickerTest extends AppTest {

    private static int toolbarColor(theme_activity picker) {
        // Assumes the toolbar background is a ColorDrawable; any other drawable fails the cast.
        return ((ColorDrawable) ((Toolbar) picker.findViewById(R.id.toolbar)).getBackground()).getColor();
    }

    @Test
    public void tappingASwatchStoresItsThemeAndThePickerShowsIt() {
        ActivityController<theme_activity> controller = Robolectric.buildActivity(theme_activity.class).setup();
        // Idle lets layout run so the grid has view holders to look up.
        idle();
        RecyclerView grid = controller.get().findViewById(R.id.rec);
        assertEquals(15, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // With no theme stored, the toolbar shows theme 11's colour, the default index.
        assertEquals(themeColor(11), toolbarColor(controller.get()));

        // Tapping position 4 stores index 4 and recolours this picker at once.
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        idle();
        assertEquals(4, AppPreferences.getInstance(app()).getTheme());
        assertEquals(themeColor(4), toolbarColor(controller.get()));

        assertTrue(controller.get().onSupportNavigateUp());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void otherScreensRecreateOnResumeOnlyWhenTheThemeChanged() {
        ActivityController<Start_Activity> home = Robolectric.buildActivity(Start_Activity.class).setup();
        ActivityController<folderlistactivity> folders = Robolectric.buildActivity(folderlistactivity.class).setup();
        Start_Activity firstHome = home.get();
        // Pause and resume with no theme change keep the same instance.
        home.pause().resume();
        assertSame(firstHome, home.get());

        // Changing the stored theme before resume makes each screen recreate; idle runs the
        // recreation and get() returns the new instance.
        AppPreferences.getInstance(app()).setTheme(2);
        home.pause().resume();
        folders.pause().resume();
        idle();
        assertNotSame(firstHome, home.get());
        assertEquals(2, home.get().themeIndex);
        assertEquals(2, folders.get().currentTheme);
    }
}
