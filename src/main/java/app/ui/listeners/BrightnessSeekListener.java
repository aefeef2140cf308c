/*
 * Applies a brightness SeekBar's value to the player activity's window and remembers it. Each
 * progress change sets screenBrightness to progress divided by 100 on the activity's shared
 * layoutParams, applies them to the window, shows the number and saves the fraction through
 * AppPreferences for later reads of getBrightness.
 */
package app.ui.listeners;

import android.widget.SeekBar;
import android.widget.TextView;

import app.ui.common.AppPreferences;

import com.talvatro.videoplayer.ui.videoplayer_activity;

public class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final videoplayer_activity activity;
    public final TextView brightnessText;

    public BrightnessSeekListener(videoplayer_activity activity, TextView brightnessText) {
        this.activity = activity;
        this.brightnessText = brightnessText;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // For example, progress 40 becomes 0.4.
        activity.layoutParams.screenBrightness = progress/100f;
        // Changing the field has no visible effect until the params are set on the window again.
        activity. getWindow().setAttributes(activity.layoutParams);
        seekBar.setProgress(progress);
        brightnessText.setText(Integer.toString(progress));
        AppPreferences.getInstance(activity.getApplicationContext()).setBrightness(activity.layoutParams.screenBrightness);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
