/*
 * Helpers for the player service's notification: building PendingIntents that send an action
 * string back to PlayerService, and leaving the foreground state.
 */
package app.playback.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.talvatro.videoplayer.service.PlayerService;

public class PlayerNotification {

    public final PlayerService service;
    public NotificationManager notificationManager;

    public PlayerNotification(PlayerService service) {
        this.service = service;
    }

    public final PendingIntent createPendingIntent(String action, int requestCode) {
        Intent intent = new Intent(service, PlayerService.class);
        intent.setAction(action);
        return PendingIntent.getService(service, requestCode, intent, 0);
    }


    public void stopForegroundNotification(){
        // Passing true also removes the foreground notification.
        service.stopForeground(true);
    }
}
