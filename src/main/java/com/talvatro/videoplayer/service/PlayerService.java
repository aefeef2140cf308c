/*
 * Runs playback without a screen as a started, never-bound service. Each start intent either
 * builds a foreground notification and a fresh player for the list it carries, or, for the close
 * action, stops the notification, releases the player and stops the service. The start path must
 * run before any close, because the close path uses the player and notification that the start
 * path creates.
 */
package com.talvatro.videoplayer.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.SimpleExoPlayer;

import app.playback.service.PlayerNotification;
import app.video.list.VideoItem;

import com.talvatro.videoplayer.ui.videoplayer_activity;

import java.util.List;

/**
 * Plays the "list" extra from item "position" at "current" ms as a foreground service, whose
 * notification's Close action stops it.
 */
public class PlayerService extends Service {

    /**
     * This is the action the notification's Close button sends back to onStartCommand.
     */
    public static final String ACTION_CLOSE = "sax.marina.club.marinaclub.videoplayer.CLOSE";
    /**
     * It is created as a low-importance channel before the notification is shown.
     */
    public static final String CHANNEL_ID = "background_play";
    /**
     * The same id is given to startForeground and to the Close pending intent.
     */
    public static final int NOTIFICATION_ID = 1;

    public SimpleExoPlayer player;
    public PlayerNotification playerNotification;

    @Override
    public IBinder onBind(Intent intent) {
        // A null binder means clients can only start this service; they cannot bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ACTION_CLOSE.equals(intent.getAction())) {
            playerNotification.stopForegroundNotification();
            player.release();
            stopSelf();
            return START_NOT_STICKY;
        }
        // The list arrives as a Serializable extra and is cast without a check; the item at
        // "position" gives the notification title.
        List<VideoItem> videoItems = (List<VideoItem>) intent.getSerializableExtra("list");
        int position = intent.getIntExtra("position", 0);

        playerNotification = new PlayerNotification(this);
        playerNotification.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26, and from then on a notification needs one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            playerNotification.notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Background play", NotificationManager.IMPORTANCE_LOW));
        }
        // startForeground keeps the service running in the foreground with the playing item's name
        // as the title.
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(videoItems.get(position).name)
                .addAction(0, "Close", playerNotification.createPendingIntent(ACTION_CLOSE, NOTIFICATION_ID))
                .build());

        // A new list replaces the one playing.
        if (player != null) player.release();
        player = new SimpleExoPlayer.Builder(this).build();
        // The media source is built by the same method the player screen uses, so "position"
        // indexes the same playlist windows.
        player.prepare(videoplayer_activity.buildMediaSource(this, videoItems));
        player.setPlayWhenReady(true);
        // Seeks to the window given by "position" and then to "current" milliseconds within it.
        player.seekTo(position, intent.getLongExtra("current", 0));
        // If the system kills the service it is not restarted, so playback then just ends.
        return START_NOT_STICKY;
    }
}
