/*
 * Robolectric tests of the full-screen player activity, the popup player service and the
 * background PlayerService. Each test builds its start Intent with playing(), which carries a
 * three-item list, a start index and a position, then starts the component and checks the player's
 * queue and position. Brightness and lock state live in AppPreferences and carry over to the next
 * player built in the same test. The popup, full-screen and background paths are checked by the
 * intents and services they start, by how they stop themselves and by the receivers and
 * notifications they leave behind.
 */
package com.talvatro.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.ui.common.AppPreferences;
import app.video.list.VideoItem;

import com.talvatro.videoplayer.service.PlayerService;
import com.talvatro.videoplayer.service.floating;
import com.talvatro.videoplayer.ui.videoplayer_activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import sax.marina.club.marinaclub.videoplayer.R;

public class PlayerTest extends AppTest {

    /**
     * Builds paths only under the files directory, named video0.mp4 to video2.mp4; nothing is
     * written to disk here.
     */
    private static Intent playing(Class<?> target, int position, long current) {
        List<VideoItem> videos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            VideoItem video = new VideoItem();
            video.name = "video" + i + ".mp4";
            video.path = app().getFilesDir() + "/" + video.name;
            videos.add(video);
        }
        // The cast picks the Serializable putExtra overload, since a List is not Serializable by
        // its static type.
        return new Intent(app(), target).putExtra("list", (Serializable) videos)
                .putExtra("position", position).putExtra("current", current);
    }

    private static videoplayer_activity player() {
        // setup() drives create, start and resume, so the player already exists; it starts at item
        // 1, 5000 ms.
        return Robolectric.buildActivity(videoplayer_activity.class, playing(videoplayer_activity.class, 1, 5000)).setup().get();
    }

    @Test
    public void playerHoldsTheWholeListAndStartsAtTheGivenItemAndPosition() {
        videoplayer_activity player = player();
        // Three windows means the whole list is queued, not only the chosen item.
        assertEquals(3, player.player.getCurrentTimeline().getWindowCount());
        assertEquals(1, player.player.getCurrentWindowIndex());
        assertEquals(5000, player.player.getCurrentPosition());
        assertTrue(player.player.getPlayWhenReady());
        assertEquals(player.player, player.playerView.getPlayer());
    }

    @Test
    public void brightnessBarSetsTheWindowAndTheNextPlayerStartsFromIt() {
        videoplayer_activity player = player();
        assertEquals(50, player.brightnessBar.getProgress());
        player.brightnessBar.setProgress(75);
        // Progress maps to window brightness divided by 100: 75 gives 0.75.
        assertEquals(0.75f, player.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(0.75f, AppPreferences.getInstance(app()).getBrightness(), 0.001f);

        // A second activity reads the stored brightness on start, so the bar and window begin at
        // 75 instead of 50.
        videoplayer_activity next = player();
        assertEquals(75, next.brightnessBar.getProgress());
        assertEquals(0.75f, next.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void volumeBarCoversTheMusicStreamAndSetsIt() {
        videoplayer_activity player = player();
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // The bar's max equals the stream's max, so each step is one volume index and the label
        // shows that index.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), player.volumeBar.getMax());
        player.volumeBar.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("3", player.volumeProgressView.getText().toString());
    }

    @Test
    public void lockDisablesTheOtherControlsAndIsRemembered() {
        videoplayer_activity player = player();
        player.lockButton.performClick();
        assertTrue(AppPreferences.getInstance(app()).isLocked());
        assertFalse(player.brightnessBar.isEnabled());
        assertFalse(player.popupButton.isEnabled());

        // The new player reads the stored lock on start and disables its controls before any
        // click.
        videoplayer_activity next = player();
        assertFalse(next.volumeBar.isEnabled());
        assertFalse(next.backgroundButton.isEnabled());
        next.lockButton.performClick();
        assertTrue(next.volumeBar.isEnabled());
        assertFalse(AppPreferences.getInstance(app()).isLocked());
    }

    @Test
    public void popupAndBackgroundButtonsHandOverTheCurrentItemAndPosition() {
        videoplayer_activity player = player();
        // The popup button starts the popup service with the current item and position and
        // finishes this activity.
        player.popupButton.performClick();
        Intent popup = shadowOf(app()).getNextStartedService();
        assertEquals(floating.class.getName(), popup.getComponent().getClassName());
        assertEquals(1, popup.getIntExtra("position", -1));
        assertEquals(5000, popup.getLongExtra("current", -1));
        assertEquals(3, ((List<?>) popup.getSerializableExtra("list")).size());
        assertTrue(player.isFinishing());

        player().backgroundButton.performClick();
        assertEquals(PlayerService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    private static floating popup(ServiceController<floating> controller) {
        // create() then startCommand with flags 0 and start id 1; the start command builds the
        // window and the player.
        return controller.create().startCommand(0, 1).get();
    }

    @Test
    public void popupPlayerAddsItsWindowMovesWithTheFingerAndCloses() {
        ServiceController<floating> controller = Robolectric.buildService(floating.class, playing(floating.class, 2, 7000));
        floating popup = popup(controller);
        assertTrue(popup.popupView.isAttachedToWindow());
        assertEquals(2, popup.player.getCurrentWindowIndex());
        assertEquals(7000, popup.player.getCurrentPosition());
        View first = popup.popupView;
        // A second start replaces the first view; idle runs the posted work that detaches the old
        // one.
        assertEquals(Service.START_NOT_STICKY, popup.onStartCommand(playing(floating.class, 2, 7000), 0, 2));
        idle();
        assertFalse(first.isAttachedToWindow());
        // Each player holds a volume receiver until it is released.
        Intent volume = new Intent("android.media.VOLUME_CHANGED_ACTION");
        // One receiver after two starts shows the first player's receiver was released when it was
        // replaced.
        assertEquals(1, shadowOf(app()).getReceiversForIntent(volume).size());

        View video = popup.popupView.findViewById(R.id.player_view);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) popup.popupView.getLayoutParams();
        boolean controls = popup.playerView.isControllerVisible();
        // ACTION_DOWN at (10, 10) flips controller visibility, whichever state it was in.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertNotEquals(controls, popup.playerView.isControllerVisible());
        // Moving to (40, 30) is a drag of 30 by 20 from the down point; the window lands at x 30,
        // y 120.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 40, 30, 0));
        assertEquals(30, params.x);
        assertEquals(120, params.y);

        popup.popupView.findViewById(R.id.close).performClick();
        assertTrue(shadowOf(popup).isStoppedBySelf());
        // Destroy removes the window view and unregisters the volume receiver.
        controller.destroy();
        assertFalse(popup.popupView.isAttachedToWindow());
        assertFalse(shadowOf(app()).hasReceiverForIntent(volume));
    }

    @Test
    public void popupFullOpensThePlayerAtTheCurrentItemAndStops() {
        floating popup = popup(Robolectric.buildService(floating.class, playing(floating.class, 2, 7000)));
        // The full button hands item 2 and 7000 ms to the player activity, then the service stops
        // itself.
        popup.popupView.findViewById(R.id.full).performClick();
        Intent full = shadowOf(app()).getNextStartedActivity();
        assertEquals(videoplayer_activity.class.getName(), full.getComponent().getClassName());
        assertEquals(2, full.getIntExtra("position", -1));
        assertEquals(7000, full.getLongExtra("current", -1));
        assertTrue(shadowOf(popup).isStoppedBySelf());
    }

    @Test
    public void backgroundPlayIsAForegroundServiceThatItsCloseActionStops() {
        // Started at item 1, position 0; the notification is read from the last startForeground
        // call.
        ServiceController<PlayerService> controller = Robolectric.buildService(PlayerService.class, playing(PlayerService.class, 1, 0));
        PlayerService service = controller.create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(1, service.player.getCurrentWindowIndex());
        assertEquals(3, service.player.getCurrentTimeline().getWindowCount());
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());

        assertEquals("Close", notification.actions[0].title);
        // Replays the Close action's saved intent as start command 2, which must stop foreground,
        // clear the notification and stop the service.
        Intent close = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        controller.withIntent(close).startCommand(0, 2);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
