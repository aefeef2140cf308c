/*
 * Drives the real activities under Robolectric with native graphics, much as a user would, and
 * writes a text dump and a PNG for each screen. run fakes three videos and grants storage, then
 * steps from the splash through home and its age dialog to the folder list. Each next screen is
 * built from the intent the previous one started. show measures, lays out and draws a view tree
 * into a bitmap. printTexts walks the same tree and prints its visible texts.
 */
package com.talvatro.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvatro.videoplayer.ui.MainActivity;
import com.talvatro.videoplayer.ui.Start_Activity;
import com.talvatro.videoplayer.ui.folderlistactivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import sax.marina.club.marinaclub.videoplayer.R;

/**
 * Starts the app from its launcher activity and follows it as a user would: splash, home (with the
 * 18+ dialog), the open button, the folder list. Prints what each screen shows and saves it as a
 * PNG under target/screens/. Not a test: run it with -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        // Native graphics look up their buffer classes once: do it here, before Glide's threads decode thumbnails.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        // now is in seconds, so the fourth arguments below are a day before now, an hour before,
        // and now.
        Media.register();
        long now = System.currentTimeMillis() / 1000;
        Media.add("Camera", "birthday.mp4", 1536, now - 86400, 125000);
        Media.add("Camera", "beach.mp4", 700, now - 3600, 3725000);
        Media.add("WhatsApp Video", "clip.mp4", 90, now, 15000);
        // Granting storage up front lets the folder list load at once instead of asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The splash is captured before its 3 s delay has run.
        show("splash", splash.getWindow().getDecorView(), View.MeasureSpec.EXACTLY);
        // Advancing the main looper's clock by 3 s runs the splash's delayed step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("after 3 s the splash is finishing: " + splash.isFinishing());

        Intent next = shadowOf(splash).getNextStartedActivity();
        // Home is built from the splash's own intent, so it receives whatever extras the splash
        // put in it.
        Start_Activity home = Robolectric.buildActivity(Start_Activity.class, next).setup().get();
        show("home", home.getWindow().getDecorView(), View.MeasureSpec.EXACTLY);
        AlertDialog age = ShadowAlertDialog.getLatestAlertDialog();
        show("home-age-dialog", age.getWindow().getDecorView(), View.MeasureSpec.AT_MOST);
        System.out.println("answering: " + age.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // Answering yes dismisses the age dialog, so the open button below can be reached.
        age.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        System.out.println("tapping the open button");
        home.findViewById(R.id.open).performClick();
        // The folder list only starts once posted work has run, which is why the looper is drained
        // here.
        shadowOf(Looper.getMainLooper()).idle();
        folderlistactivity folders = Robolectric.buildActivity(folderlistactivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        show("folders", folders.getWindow().getDecorView(), View.MeasureSpec.EXACTLY);
    }

    /** Lays the screen out 540 px wide and 960 px high (at most 960 for a dialog). */
    private static void show(String name, View root, int heightMode) throws Exception {
        // The width is always exactly 540. The height is exactly 960 for full screens, or up to
        // 960 for a dialog so it can wrap its content.
        root.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(960, heightMode));
        // Layout uses the measured height, so a dialog's image is only as tall as the dialog.
        root.layout(0, 0, 540, root.getMeasuredHeight());
        System.out.println("== " + name + " ==");
        printTexts(root);
        // Math.max(1, ...) keeps the height at least 1, because createBitmap rejects a zero height
        // from an empty view.
        Bitmap bitmap = Bitmap.createBitmap(540, Math.max(1, root.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        // Anything not VISIBLE, whether INVISIBLE or GONE, is skipped together with all its
        // children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth first in child order, so texts print top to bottom as
            // they are laid out.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
