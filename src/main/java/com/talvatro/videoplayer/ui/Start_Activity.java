/*
 * Acts as the main menu. It applies the saved theme, loads a banner, an interstitial and a native
 * ad, and keeps asking for an age confirmation, stored in SharedPreferences, until the user
 * accepts. The open button stores an option in pendingOption, shows the interstitial when loaded,
 * and otherwise calls openOption at once; when the ad closes, the listener reloads it and calls
 * openOption with the stored value. Back opens showExitDialog, which may first show a rate prompt
 * driven by a counter and a first-launch time in the apprater preferences, and onResume recreates
 * the activity when the saved theme changed.
 */
package com.talvatro.videoplayer.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.MobileAds;
import app.ui.listeners.NativeAdLoadedListener;
import app.ui.common.AppPreferences;
import app.ui.common.RateClickListener;
import app.ui.common.DismissClickListener;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import sax.marina.club.marinaclub.videoplayer.R;

public class Start_Activity extends AppCompatActivity {
    public InterstitialAd interstitialAd;
    public AdView bannerAd;
    public CardView moreAppCard;
    /**
     * Assigned only inside showExitDialog, so it stays null until back has been pressed; the age
     * prompt's Not handler reads it only after calling onBackPressed, which has just set it.
     */
    public Dialog exitDialog;
    public int screenWidth;
    public LinearLayout openButton;
    /**
     * Captured in onCreate; onResume compares it with the stored theme to decide whether to
     * recreate.
     */
    public int themeIndex;
    /**
     * Kept in a field because the choice must outlive the ad until onAdClosed; the open button
     * sets it to 1, and the initial 0 falls to openOption's default branch and starts nothing.
     */
    public int pendingOption;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView; stored values 0 to 14 select t1 to t15, and
        // any other value leaves the manifest theme.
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
        setContentView(R.layout.activity_start);

        // Read again after the layout so onResume has the value this instance was built with.
        themeIndex = AppPreferences.getInstance(this).getTheme();


        bannerAd = findViewById(R.id.adView);
        bannerAd.loadAd(new AdRequest.Builder().build());

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.loadAd(new AdRequest.Builder().build());

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");


        AdLoader adLoader = new AdLoader.Builder(this, "YOUR_NATIVE_AD_UNIT_ID")
                .forUnifiedNativeAd(new NativeAdLoadedListener(this))
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());


        // The metrics are filled here, but their width is copied into screenWidth further down.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Same file name and key that the positive button writes, so a saved "Yes" skips the
        // prompt on later creations.
        SharedPreferences sharedPreferences = getSharedPreferences("sax.marina.club.marinaclub.videoplayer", Context.MODE_PRIVATE);

        // A missing key reads as "No", so the dialog shows on every creation until "Yes" is saved.
        // Choosing "Not" calls onBackPressed, which here opens the exit dialog; leaving that
        // without exiting shows this dialog again.
        if (sharedPreferences.getString("AgeToSave", "No").equals("No")) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            LayoutInflater li = getLayoutInflater();
            View promptsView = li.inflate(R.layout.titl, null, false);


            alertDialogBuilder.setCustomTitle(promptsView);

            // set dialog message
            alertDialogBuilder
                    .setMessage("Need Age Confirmation to use this app.Are You sure your age 18+.")
                    .setPositiveButton("Yes I am 18+", (dialog, id) -> {
                        // cancel() closes the prompt first; commit() then writes synchronously, so
                        // the flag is stored before any later onCreate reads it.
                        dialog.cancel();
                        SharedPreferences.Editor editor = getSharedPreferences("sax.marina.club.marinaclub.videoplayer", MODE_PRIVATE).edit();
                        editor.putString("AgeToSave", "Yes");
                        editor.commit();

                    }).setNegativeButton("Not", (dialog, id) -> {
                dialog.cancel();
                onBackPressed();
                // Staying in the app without confirming brings the age prompt back.
                exitDialog.setOnDismissListener(exit -> {
                    // Dialog delivers its dismiss callback through a message, so after Yes it runs
                    // once finish() has been called and isFinishing() is true; after No it is
                    // false and the age prompt reappears.
                    if (!isFinishing()) ((Dialog) dialog).show();
                });
            });
            // Back does not close the prompt; only its two buttons do.
            alertDialogBuilder.setCancelable(false);


            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
        }

        // The card opens an app listing through ACTION_VIEW, separately from the numbered options
        // in openOption.
        moreAppCard = (CardView) findViewById(R.id.v_1);
        moreAppCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.videogallery"));
                startActivity(i);

            }
        });


        screenWidth = displayMetrics.widthPixels;
        openButton = findViewById(R.id.open);
        // pendingOption is set before branching so the same choice is available both to the direct
        // call and to onAdClosed.
        openButton.setOnClickListener(view -> {
            pendingOption = 1;
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                openOption(pendingOption);
            }
        });


        // Reloading on close prepares a fresh interstitial for the next tap, since a shown one is
        // no longer loaded; openOption then runs with the option stored before show().
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
                openOption(pendingOption);
            }
        });
    }

    /**
     * Builds and shows a new exit dialog on every call, after updating the rate-prompt bookkeeping
     * while dontshowagain is false in the apprater preferences. Because the counter rises on each
     * call, it counts exit-dialog openings, not app starts, and a rate dialog can appear above the
     * exit dialog.
     */
    public void showExitDialog() {

        SharedPreferences prefs = getSharedPreferences("apprater", MODE_PRIVATE);
        if (!prefs.getBoolean("dontshowagain", false)) {
            SharedPreferences.Editor editor = prefs.edit();
            // Increment launch counter
            long launch_count = prefs.getLong("launch_count", 0) + 1;
            editor.putLong("launch_count", launch_count);

            // Get date of first launch
            Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
            // A stored 0 means no first-launch time yet, so the current time is saved once and
            // reused on later calls.
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                editor.putLong("date_firstlaunch", date_firstLaunch);
            }


            // Ask for a rating from the third launch on, once three days have passed
            if (launch_count >= 3 && (System.currentTimeMillis() >= date_firstLaunch +
                    3 * DateUtils.DAY_IN_MILLIS)) {
                // Example: the first call on day 0 stores the time and count 1; a third call on
                // day 2 reaches count 3 but fails the time test, and the first call on or after
                // day 3 shows this dialog.
                final Dialog dialog = new Dialog(this);
                LayoutInflater li = dialog.getLayoutInflater();
                View view = li.inflate(R.layout.s_rate_dialog, null, false);
                View rateNow = view.findViewById(R.id.rate_now);
                View rateClose = view.findViewById(R.id.rate_close);
                rateNow.setOnClickListener(new RateClickListener(this, dialog));
                rateClose.setOnClickListener(new DismissClickListener(dialog));

                dialog.setContentView(view);
                // A transparent window background lets the inflated layout draw without the
                // default dialog backdrop behind it.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }

            // The new count and any first-launch time are committed whether or not the rate dialog
            // was shown.
            editor.commit();
        }

        // Each call replaces the field with a new Dialog, so a dismiss listener attached by the
        // age prompt belongs to the instance created in that same back press.
        exitDialog = new Dialog(this);
        final View exitView = getLayoutInflater().inflate(R.layout.exit_view, null, false);
        Log.e("Start_Activity", "appExit: =================>>>>" + screenWidth);

        exitView.setBackgroundColor(Color.TRANSPARENT);
        Button yesBtn = exitView.findViewById(R.id.btn_yes);
        Button noBtn = exitView.findViewById(R.id.btn_no);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });
        // Dismissing before finish() lets the dialog's window go before the activity ends.
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Yes closes the dialog and finishes the activity; No only dismisses the dialog.
                exitDialog.dismiss();
                finish();
            }
        });
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");


        // Each exit dialog requests its own native ad, and the loaded ad is bound into the
        // TemplateView of this call's exitView.
        AdLoader adLoader = new AdLoader.Builder(this, "YOUR_NATIVE_AD_UNIT_ID")
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {

                        TemplateView template = exitView.findViewById(R.id.my_template);
                        template.setNativeAd(nativeAd);


                    }
                })

                .build();
        adLoader.loadAd(new AdRequest.Builder().build());


        // The content is set before show(); a native ad arriving later fills the template while
        // the dialog is on screen.
        exitDialog.setContentView(exitView);


        exitDialog.show();

    }

    /**
     * Back never leaves directly; the activity finishes only through the exit dialog's Yes button.
     */
    @Override
    public void onBackPressed() {

        showExitDialog();
    }

    /**
     * Maps an option number to a destination: 1 opens the folder list, 2 the theme screen, 3 this
     * app's store listing and 4 a privacy policy page, while any other value does nothing. In this
     * class it receives only pendingOption.
     */
    public final void openOption(int selectedOption) {
        Intent intent = null;
        switch (selectedOption) {
            case 1:
                intent = new Intent(this, folderlistactivity.class);
                startActivity(intent);
                break;
            case 2:
                intent = new Intent(this, theme_activity.class);
                startActivity(intent);
                break;
            case 3: {
                Intent intentApp = null;
                // The market scheme targets an installed store app; if none handles it,
                // ActivityNotFoundException leads to the web listing for the same package name.
                String appPackageName = getPackageName();
                try {
                    intentApp = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + appPackageName));
                    startActivity(intentApp);
                } catch (android.content.ActivityNotFoundException anfe) {
                    intentApp = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + appPackageName));
                    startActivity(intentApp);
                }
            }
            break;
            case 4: {
                Uri uri = Uri.parse("https://videoplayer.example/privacy-policy.html");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                // When no activity can handle the link, resolveActivity returns null and the
                // option does nothing instead of throwing.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
            break;
            default:
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // If the stored theme differs from the one applied in onCreate, recreate() rebuilds the
        // activity so onCreate applies the new style; for example, a change from 2 to 5 restarts
        // with t6.
        int newTheme = AppPreferences.getInstance(this).getTheme();
        if (themeIndex != newTheme) {
            recreate();
        }

    }
}
