/*
 * Serves as a launch screen: it requests one interstitial ad and, after a fixed wait, either shows
 * it or moves on to Start_Activity. Both paths end by starting Start_Activity and finishing this
 * activity, so it does not stay on the back stack. When the ad is shown, the hand-off happens in
 * the listener's onAdClosed instead of in the delayed task.
 */
package com.talvatro.videoplayer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import sax.marina.club.marinaclub.videoplayer.R;

public class MainActivity extends AppCompatActivity {
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // The 3000 ms delay gives the interstitial a chance to load before isLoaded() is checked. When
        // isLoaded() is false, the app goes straight to Start_Activity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Intent startintent = new Intent(MainActivity.this, Start_Activity.class);
                    startActivity(startintent);
                    finish();
                }

            }
        }, 3000);
        // Registering the listener after postDelayed still works, because the delayed task runs on
        // the main thread only after onCreate has returned, so the listener is in place before
        // show() can be called.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Intent startintent = new Intent(MainActivity.this, Start_Activity.class);
                startActivity(startintent);
                finish();
            }
        });


    }
}
