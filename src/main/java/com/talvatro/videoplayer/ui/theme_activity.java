/*
 * Shows the theme picker: a three-column grid of the color strings from R.array.colors, handed to
 * ThemeAdapter, under a toolbar tinted with the current theme's color and above a banner ad. It
 * applies the stored theme index with the same index-to-style mapping the other activities use.
 * The up arrow behaves like back.
 */
package com.talvatro.videoplayer.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;

import app.common.ads.util.AdRequestFactory;

import app.videolist.ThemeAdapter;
import app.ui.common.AppPreferences;

import com.google.android.gms.ads.AdView;

import sax.marina.club.marinaclub.videoplayer.R;

public class theme_activity extends AppCompatActivity {
    public AdView adView;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Stored index 0 selects style t1, and so on up to 14 for t15. setTheme must come before
        // setContentView.
        switch (AppPreferences.getInstance(this).getTheme()){

            case 0:setTheme(R.style.t1);
                break;
            case 1:setTheme(R.style.t2);
                break;
            case 2:setTheme(R.style.t3);
                break;
            case 3:setTheme(R.style.t4);
                break;
            case 4:setTheme(R.style.t5);
                break;
            case 5:setTheme(R.style.t6);
                break;
            case 6:setTheme(R.style.t7);
                break;
            case 7:setTheme(R.style.t8);
                break;
            case 8:setTheme(R.style.t9);
                break;
            case 9:setTheme(R.style.t10);
                break;
            case 10:setTheme(R.style.t11);
                break;
            case 11:setTheme(R.style.t12);
                break;
            case 12:setTheme(R.style.t13);
                break;
            case 13:setTheme(R.style.t14);
                break;
            case 14:setTheme(R.style.t15);
                break;
        }
        setContentView(R.layout.theme_activity);

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = AdRequestFactory.newRequest();
        adView.loadAd(adRequest);
        //ACTION BAR
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The stored theme index also selects the toolbar color, so R.array.colors must have at
        // least as many entries as there are theme indexes.
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor(getResources().getStringArray(R.array.colors)[AppPreferences.getInstance(this).getTheme()]))
        );

        // Each color string becomes one grid cell. Position i holds the same color the toolbars
        // use for theme index i.
        String[] colorList=getResources().getStringArray(R.array.colors);

        ThemeAdapter adapter=new ThemeAdapter(this,colorList);

        RecyclerView recyclerView=(RecyclerView) findViewById(R.id.rec);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager=new GridLayoutManager(this,3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);




    }

    /**
     * Up in the action bar is routed to back, which returns to the previous screen. There,
     * onResume compares its saved theme with the preference.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
