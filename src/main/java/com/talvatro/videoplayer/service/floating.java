/*
 * Shows a floating video popup over other apps and plays a list of videos in it. Each start
 * request inflates the popup layout, adds it to the window manager as an overlay, and builds an
 * ExoPlayer that starts at a given playlist index and millisecond offset. onStartCommand and
 * onDestroy share player, popupView and mwindowManager. The close button stops the service, and
 * onDestroy then releases the player and removes the view. The full button hands the live playback
 * state to videoplayer_activity before stopping.
 */
package com.talvatro.videoplayer.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;
import app.video.list.VideoItem;
import app.playback.service.FloatingTouchListener;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.talvatro.videoplayer.ui.videoplayer_activity;

import java.io.Serializable;
import java.util.List;

import sax.marina.club.marinaclub.videoplayer.R;

public class floating extends Service {

    /**
     * Null until the first start request; once set, the window manager holds it, which both
     * removal sites rely on.
     */
    public View popupView;
    public WindowManager mwindowManager;
    public SimpleExoPlayer player;
    /**
     * Playlist index to start from, read from the "position" extra (default 0).
     */
    public int position;
    public int window_type;
    public PlayerView playerView;
    /**
     * Returning null refuses binding, so the service is driven only by start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A new request replaces the popup that is showing.
        if (popupView != null) {
            player.release();
            mwindowManager.removeView(popupView);
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        popupView = inflater.inflate(R.layout.popup_window,null);

        // Android O and later only accept TYPE_APPLICATION_OVERLAY for overlays drawn above other
        // apps; older versions use TYPE_PHONE.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            window_type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        else
            window_type = WindowManager.LayoutParams.TYPE_PHONE;

        // FLAG_NOT_FOCUSABLE keeps key input going to the window behind the popup.
        WindowManager.LayoutParams params =new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,window_type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        params.x = 0;


        // With CENTER gravity, x and y are offsets from the screen centre, so the popup opens 100
        // px below centre.
        params.y = 100;

        mwindowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
        mwindowManager.addView(popupView,params);
        // The listener gets the same params object that was passed to addView.
        popupView.findViewById(R.id.player_view).setOnTouchListener(new FloatingTouchListener(this,params));
        position = intent.getIntExtra("position",0);
        // The cast is unchecked; the intent must carry "list" as a serializable List of VideoItem.
        List<VideoItem> videoItems = (List<VideoItem>)intent.getSerializableExtra("list");
        long current = intent.getLongExtra("current",0);

        playerView = popupView.findViewById(R.id.player_view);
        player = new SimpleExoPlayer.Builder(this).build();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "sax.marina.club.marinaclub.videoplayer"));
        String uri[] = new String[videoItems.size()];
        MediaSource[] videoSources= new MediaSource[videoItems.size()];
        for(int i =0; i< videoItems.size();i++){
            DefaultLoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
            uri[i] = videoItems.get(i).path;
            // Each item's path string is parsed as a Uri and gets its own progressive source.
            videoSources[i] = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory()).setLoadErrorHandlingPolicy(loadErrorHandlingPolicy).setContinueLoadingCheckIntervalBytes(ProgressiveMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES).createMediaSource(Uri.parse(uri[i]));
        }
        // Concatenating keeps window indexes equal to list indexes, so position 2 means the third
        // video.
        MediaSource videoSource =  videoSources.length == 1 ? videoSources[0] : new ConcatenatingMediaSource(videoSources);
        playerView.setPlayer(player);
        player.prepare(videoSource);
        player.setPlayWhenReady(true);
        // For example, position 1 and current 30000 start the second video at 30 s.
        player.seekTo(position,current);

        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);

        ((ImageButton) popupView.findViewById(R.id.close)).setOnClickListener(v-> stopSelf());

        ((ImageButton) popupView.findViewById(R.id.full)).setOnClickListener(v ->{
            Intent intent1 = new Intent(getApplicationContext(),videoplayer_activity.class);
            // These are the same three extras this service reads, filled with live values so the
            // activity resumes at the same point.
            intent1.putExtra("position",player.getCurrentWindowIndex());
            intent1.putExtra("list",(Serializable)videoItems);
            intent1.putExtra("current",player.getCurrentPosition());
            // A service has no task of its own to start the activity in.
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent1);
            // Stopping leads to onDestroy, which removes the popup.
            stopSelf();
        });

        // Not sticky: a restart after the process is killed would bring no intent to read.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Playback is paused before the player is released.
        player.setPlayWhenReady(false);
        player.release();
        if (popupView != null) mwindowManager.removeView(popupView);
    }
}
