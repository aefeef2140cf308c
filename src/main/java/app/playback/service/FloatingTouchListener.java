/*
 * Lets the user drag a floating popup window with a finger, and shows or hides the player controls
 * when a touch goes down. On ACTION_DOWN it saves the window's layout position and the raw screen
 * touch point. Each ACTION_MOVE sets the window position to that saved start plus the finger's
 * travel, then pushes the change through the service's window manager. The layoutParams object is
 * shared with the service and changed in place.
 */
package app.playback.service;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.talvatro.videoplayer.service.floating;

/**
 * A touch listener for the underlying popup view.
 */
public class FloatingTouchListener implements View.OnTouchListener {

    public final floating service;
    public final WindowManager.LayoutParams layoutParams;

    /**
     * Raw screen coordinates at ACTION_DOWN. The popup itself moves during the drag, so
     * coordinates relative to the view would shift under the finger.
     */
    public float touchRawX;
    public float touchRawY;
    public int startX;
    public int startY;

    public FloatingTouchListener(floating service, WindowManager.LayoutParams layoutParams) {
        this.service = service;
        this.layoutParams = layoutParams;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // toggle the player controls and remember where the drag started
                if (service.playerView.isControllerVisible())
                    service.playerView.hideController();
                else {
                    service.playerView.showController();
                }
                startX = layoutParams.x;
                startY = layoutParams.y;
                touchRawX = event.getRawX();
                touchRawY = event.getRawY();
                // Consuming ACTION_DOWN is what lets the later ACTION_MOVE events arrive here.
                return true;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, start x 100, finger down at raw x 300 and now at 350 gives x = 150.
                layoutParams.x = startX + (int) (event.getRawX() - touchRawX);
                layoutParams.y = startY + (int) (event.getRawY() - touchRawY);
                service.mwindowManager.updateViewLayout(service.popupView, layoutParams);
                return true;
        }

        return false;
    }
}
