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

import b.t.v;

import c.e.b.b.h0;
import c.e.b.b.n0.e_2;
import c.e.b.b.q0.q;
import c.e.b.b.q0.u;
import c.e.b.b.q0.y;
import c.e.b.b.u0.p;
import c.e.b.b.u0.s;
import c.e.b.b.v0.b0;
import app.video.list.VideoItem;
import app.playback.service.FloatingTouchListener;

import com.google.android.exoplayer2.ui.PlayerView;
import com.talvatro.videoplayer.ui.videoplayer_activity;

import java.io.Serializable;
import java.util.List;

import sax.marina.club.marinaclub.videoplayer.R;

public class floating extends Service {

    public View popupView;
    public WindowManager mwindowManager;
    public h0 player;
    public int position;
    public int window_type;
    public PlayerView playerView;
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only runs through start requests.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        LayoutInflater inflater = LayoutInflater.from(this);
        popupView = inflater.inflate(R.layout.popup_window,null);

        // TYPE_APPLICATION_OVERLAY exists only from API 26 (O), so earlier releases fall back to
        // TYPE_PHONE.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            window_type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        else
            window_type = WindowManager.LayoutParams.TYPE_PHONE;

        // FLAG_NOT_FOCUSABLE leaves key input to the window behind the popup.
        WindowManager.LayoutParams params =new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,window_type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // With CENTER gravity, x and y are offsets from the screen centre, so y = 100 puts the
        // popup 100 px below it.
        params.gravity = Gravity.CENTER;
        params.x = 0;


        params.y = 100;

        mwindowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
        mwindowManager.addView(popupView,params);
        // The listener gets the same params object that was passed to addView.
        popupView.findViewById(R.id.player_view).setOnTouchListener(new FloatingTouchListener(this,params));
        position = intent.getIntExtra("position",0);
        // "list" must be present and non-empty, because its size sets the array lengths below.
        List<VideoItem> videoItems = (List<VideoItem>)intent.getSerializableExtra("list");
        long current = intent.getLongExtra("current",0);

        playerView = popupView.findViewById(R.id.player_view);
        player = v.d(floating.this);
        p dataSourceFactory = new p(this, b0.a(this, "sax.marina.club.marinaclub.videoplayer"));
        String uri[] = new String[videoItems.size()];
        // One source per item, in list order, so "position" indexes into this array.
        y[] videoSource我们= new y[videoItems.size()];
        for(int i =0; i< videoItems.size();i++){
            s drmSessionManager = new s();
            uri[i] = videoItems.get(i).path;
            videoSource我们[i] = new u(Uri.parse(uri[i]), dataSourceFactory, new e_2(), drmSessionManager, null, 1048576, null,null);
        }
        // A single source is used directly; only several are wrapped together.
        y videoSource =  videoSource我们.length == 1 ? videoSource我们[0] : new q(videoSource我们);
        playerView.setPlayer(player);
        player.a(videoSource);
        player.a(true);
        player.a(position,current);

        playerView.setResizeMode(0);

        ((ImageButton) popupView.findViewById(R.id.close)).setOnClickListener(v-> stopSelf());

        ((ImageButton) popupView.findViewById(R.id.full)).setOnClickListener(v ->{
            // These extras use the same keys this service reads, so the activity gets the current
            // item, the list and the offset.
            Intent intent1 = new Intent(getApplicationContext(),videoplayer_activity.class);
            intent1.putExtra("position",player.o());
            intent1.putExtra("list",(Serializable)videoItems);
            intent1.putExtra("current",player.getCurrentPosition());
            startActivity(intent1);
            // Stopping the service runs onDestroy, which removes the popup.
            stopSelf();
        });

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.a(false);
        if (popupView != null) mwindowManager.removeView(popupView);
    }
}
