/*
 * Shows a themed screen with a banner ad and a card that opens an app listing through an
 * ACTION_VIEW intent. onCreate applies the saved theme before inflating the layout, then colours
 * the toolbar from the same theme index and loads both a banner and an interstitial. Pressing
 * back, and tapping the toolbar's up arrow through onSupportNavigateUp, both lead to
 * folderlistactivity and finish this screen after the interstitial step.
 */
package com.talvatro.videoplayer.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import app.ui.common.AppPreferences;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Objects;

import sax.marina.club.marinaclub.videoplayer.R;

public class MoreAppActivity extends AppCompatActivity {
    /**
     * Holds the theme value read from AppPreferences in onCreate, which selects the toolbar colour
     * from the colors array.
     */
    public int themeIndex;
    public InterstitialAd interstitialAd;
    public CardView moreAppCard;
    /**
     * Whichever ad branch runs, folderlistactivity is started and this screen is finished, so back
     * never returns here.
     */
    @Override
    public void onBackPressed() {
        Intent intent=new Intent(this, folderlistactivity.class);
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.show();
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme must run before setContentView so the inflated views take the chosen style;
        // values 0 to 14 map to t1 to t15, and any other value keeps the manifest theme.
        int theme = AppPreferences.getInstance(this).getTheme();
        switch (theme) {
            case 0:
                setTheme(R.style.t1);
                break;
            case 1:
                setTheme(R.style.t2);
                break;
            case 2:
                setTheme(R.style.t3);
                break;
            case 3:
                setTheme(R.style.t4);
                break;
            case 4:
                setTheme(R.style.t5);
                break;
            case 5:
                setTheme(R.style.t6);
                break;
            case 6:
                setTheme(R.style.t7);
                break;
            case 7:
                setTheme(R.style.t8);
                break;
            case 8:
                setTheme(R.style.t9);
                break;
            case 9:
                setTheme(R.style.t10);
                break;
            case 10:
                setTheme(R.style.t11);
                break;
            case 11:
                setTheme(R.style.t12);
                break;
            case 12:
                setTheme(R.style.t13);
                break;
            case 13:
                setTheme(R.style.t14);
                break;
            case 14:
                setTheme(R.style.t15);
                break;
            default:
                break;
        }
        setContentView(R.layout.activity_more_app);

        Toolbar toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);


        // The same value indexes the colors string array, so that array needs an entry at every
        // saved index; for example theme 3 uses themeColors[3] while its style is t4, and an index
        // past the end throws ArrayIndexOutOfBoundsException.
        themeIndex = AppPreferences.getInstance(this).getTheme();
        String[] themeColors = getResources().getStringArray(R.array.colors);
        // The toolbar registered by setSupportActionBar is the action bar here, so its background
        // takes the parsed theme colour, and parseColor throws IllegalArgumentException on a
        // string it cannot read.
        Objects.requireNonNull(getSupportActionBar()).setBackgroundDrawable(
                new ColorDrawable(Color.
                        parseColor(themeColors[themeIndex])));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        AdView adview = findViewById(R.id.adView);
        adview.loadAd(new AdRequest.Builder().build());

        // Creating the interstitial and starting its load here gives it time to finish before
        // onBackPressed checks isLoaded.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        moreAppCard = (CardView) findViewById(R.id.v_1);
        moreAppCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.videogallery"));
                startActivity(i);
            }
        });
    }

    /**
     * Sends the up arrow through onBackPressed so both exits share the same ad and navigation
     * path; returning true marks the event as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
