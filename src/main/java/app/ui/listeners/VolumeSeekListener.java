/*
 * Links a SeekBar to the music stream volume. Each change shows the progress in the activity's
 * volume text and sets STREAM_MUSIC to that value as a raw volume index.
 */
package app.ui.listeners;

import android.media.AudioManager;
import android.widget.SeekBar;

import com.talvatro.videoplayer.ui.videoplayer_activity;

public class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final videoplayer_activity activity;

    public VolumeSeekListener(videoplayer_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        seekBar.setProgress(progress);
        activity.volumeProgressView.setText(Integer.toString(progress));
        // Flag 0 asks for no system volume UI and no sound. The progress is used directly as the
        // stream's volume index.
        activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
