/*
 * Full-screen player for a list of videos passed in the starting intent. onCreate builds an
 * ExoPlayer on a playlist made by buildMediaSource, seeks to the requested item and time, and
 * wires up the brightness bar, the volume bar and three buttons. The lock state is kept in
 * AppPreferences, and applyLock turns it into enabled or disabled controls. handOver copies the
 * player's current item and position into an intent for another player service and finishes, and
 * onDestroy then releases this player.
 */
package com.talvatro.videoplayer.ui;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import app.ui.common.AppPreferences;
import app.ui.listeners.BrightnessSeekListener;
import app.ui.listeners.VolumeSeekListener;
import app.video.list.VideoItem;

import com.talvatro.videoplayer.service.PlayerService;
import com.talvatro.videoplayer.service.floating;

import java.io.Serializable;
import java.util.List;

import sax.marina.club.marinaclub.videoplayer.R;

/**
 * Plays the "list" extra from item "position" at "current" ms, with brightness and volume bars, a
 * lock, and hand-over to the popup player or to background play.
 */
public class videoplayer_activity extends AppCompatActivity {

    /**
     * Holds the window's attributes, which are fetched in onCreate.
     */
    public WindowManager.LayoutParams layoutParams;
    public TextView volumeProgressView;
    public AudioManager audioManager;
    public SimpleExoPlayer player;
    public PlayerView playerView;
    /**
     * Kept so that handOver can pass the same list on.
     */
    public List<VideoItem> videoItems;
    public SeekBar brightnessBar, volumeBar;
    public Button lockButton, popupButton, backgroundButton;

    /**
     * One progressive source per item, in list order; a single item is used directly.
     */
    public static MediaSource buildMediaSource(Context context, List<VideoItem> videoItems) {
        // One data source factory, with the app's user agent, is shared by every item's source.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "sax.marina.club.marinaclub.videoplayer"));
        MediaSource[] sources = new MediaSource[videoItems.size()];
        for (int i = 0; i < videoItems.size(); i++) {
            // Each item's path is parsed as a URI, so both file paths and content or http URIs
            // reach the extractor.
            sources[i] = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(Uri.parse(videoItems.get(i).path));
        }
        // With three items the result is a concatenation with windows 0, 1 and 2, which is why
        // "position" is used as a window index.
        return sources.length == 1 ? sources[0] : new ConcatenatingMediaSource(sources);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoplayer_activity);
        videoItems = (List<VideoItem>) getIntent().getSerializableExtra("list");

        playerView = findViewById(R.id.player_view);
        player = new SimpleExoPlayer.Builder(this).build();
        playerView.setPlayer(player);
        player.prepare(buildMediaSource(this, videoItems));
        player.setPlayWhenReady(true);
        // Seeks to window "position" and then "current" ms into it; both default to the start.
        player.seekTo(getIntent().getIntExtra("position", 0), getIntent().getLongExtra("current", 0));

        layoutParams = getWindow().getAttributes();
        brightnessBar = findViewById(R.id.brightness);
        // A maximum of 100 makes progress a percentage.
        brightnessBar.setMax(100);
        BrightnessSeekListener brightnessListener = new BrightnessSeekListener(this, findViewById(R.id.brightness_text));
        brightnessBar.setOnSeekBarChangeListener(brightnessListener);
        // The listener is fed the stored brightness by hand, as a non-user change, so it is
        // applied at start; a stored 0.5 becomes progress 50.
        brightnessListener.onProgressChanged(brightnessBar, Math.round(AppPreferences.getInstance(this).getBrightness() * 100), false);

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        volumeProgressView = findViewById(R.id.volume_text);
        volumeBar = findViewById(R.id.volume);
        // The bar's range equals the music stream's volume steps, so one bar step is one volume
        // step.
        volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        VolumeSeekListener volumeListener = new VolumeSeekListener(this);
        volumeBar.setOnSeekBarChangeListener(volumeListener);
        // The same start-up call as for brightness, using the current system volume as the
        // starting value.
        volumeListener.onProgressChanged(volumeBar, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), false);

        lockButton = findViewById(R.id.lock);
        popupButton = findViewById(R.id.popup);
        backgroundButton = findViewById(R.id.background);
        lockButton.setOnClickListener(v -> {
            // The lock is toggled in preferences, not in a field, so it carries over to the next
            // time this screen opens.
            AppPreferences.getInstance(this).setLock(!AppPreferences.getInstance(this).isLocked());
            applyLock();
        });
        popupButton.setOnClickListener(v -> handOver(floating.class));
        backgroundButton.setOnClickListener(v -> handOver(PlayerService.class));
        // This runs last because applyLock touches every control found above.
        applyLock();
    }

    /**
     * While locked, every control but the lock button itself is disabled.
     */
    public final void applyLock() {
        // Only the stored flag is read, so this is safe to call again after each toggle.
        boolean locked = AppPreferences.getInstance(this).isLocked();
        lockButton.setText(locked ? "Unlock" : "Lock");
        // Turning off the controller hides ExoPlayer's own playback controls as well as blocking
        // them.
        playerView.setUseController(!locked);
        brightnessBar.setEnabled(!locked);
        volumeBar.setEnabled(!locked);
        popupButton.setEnabled(!locked);
        backgroundButton.setEnabled(!locked);
    }

    /**
     * Starts the given player service at the current item and position, then leaves this screen.
     */
    public final void handOver(Class<?> service) {
        Intent intent = new Intent(this, service);
        // The list must be serializable at runtime, because the cast is not checked until the
        // extra is written.
        intent.putExtra("list", (Serializable) videoItems);
        // The window index and position let the receiving service resume the same item at the same
        // moment.
        intent.putExtra("position", player.getCurrentWindowIndex());
        intent.putExtra("current", player.getCurrentPosition());
        startService(intent);
        // Finishing leads to onDestroy, which releases this player; the service builds its own.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.release();
    }
}
