/*
 * Shows the device's video folders as a two-column grid, together with a navigation drawer,
 * toolbar menu actions, banner and interstitial ads, and a night-mode switch. onCreate applies the
 * stored theme index before inflating the layout. It then either loads folders right away or asks
 * for storage permission, in which case onRequestPermissionsResult loads them once the permission
 * is granted. loadVideoFolders queries MediaStore for distinct bucket ids, then reads one row per
 * bucket to build the VideoFolder entries handed to FolderAdapter. The theme index kept in
 * currentTheme is compared with the stored preference in onResume, so a theme change made here or
 * in theme_activity recreates the activity.
 */
package com.talvatro.videoplayer.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.common.ads.util.AdRequestFactory;
import app.videolist.FolderAdapter;
import app.ui.common.AppPreferences;
import app.video.list.VideoFolder;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import sax.marina.club.marinaclub.videoplayer.R;

public class folderlistactivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public NavigationView navigationView;
    /**
     * Theme index read in onCreate. It picks the toolbar color from R.array.colors, and onResume
     * compares it with the stored preference to decide whether to recreate.
     */
    public int currentTheme;
    public AdView adView;
    /**
     * Created and first loaded in onCreate. showAd uses it before each drawer and toolbar action.
     */
    public InterstitialAd interstitialAd;


    /**
     * Back first closes an open drawer. Only when the drawer is already closed does it fall
     * through to the default behavior, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // setTheme has to run before setContentView so the inflated views pick up the style.
        // Stored index 0 maps to t1, and so on up to index 14 for t15. Any other value leaves the
        // theme declared for the activity in place.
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
        setContentView(R.layout.activity_main2);
        recyclerView = (RecyclerView) findViewById(R.id.rec);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        setTitle("Video folders");
        // The same stored index selects the toolbar color, so R.array.colors needs an entry for
        // every theme index the preference can hold. For example, index 13 reads the fourteenth
        // color string.
        currentTheme = AppPreferences.getInstance(this).getTheme();
        Objects.requireNonNull(getSupportActionBar()).setBackgroundDrawable(
                new ColorDrawable(Color.parseColor(getResources().getStringArray(R.array.colors)[currentTheme]))
        );

        //SWIPE TO REFRESH
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        // The reload runs synchronously on the main thread, so the spinner is cleared only after
        // the new adapter has been set.
        swipeRefresh.setOnRefreshListener(
                () -> {
                    loadVideoFolders();

                    swipeRefresh.setRefreshing(false);
                }
        );

        //PERMISSION
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };

        // Below API 23, permissions are granted at install time, so the runtime check only happens
        // on newer devices. Only WRITE_EXTERNAL_STORAGE is checked, although both storage
        // permissions are requested together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            //PERMISSION NOT GRANTED

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                //PERMISSION NOT GRANTED
                //BUT THIS TIME USER HAD PRESSED DENY
                //OPEN A DIALOG BOX

                showPermissionDialog();
            } else {

                //PERMISSION NOT GRANTED
                //REQUEST THE STORAGE PERMISSIONS
                // Request code 1 must match the check in onRequestPermissionsResult, or the
                // grant result is ignored.
                ActivityCompat.requestPermissions(this, permissions, 1);

            }
        } else {
            // LOAD ALL VIDEOS
            loadVideoFolders();
        }


        // NAV DRAWER
        DrawerLayout     drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        // The toggle ties the toolbar's navigation icon to the drawer. Calling syncState after
        // adding the listener makes the icon match the drawer's starting state.
        ActionBarDrawerToggle toggle=new ActionBarDrawerToggle(this,drawerLayout,toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // sync the toggle indicator with the current drawer state
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setCheckedItem(R.id.vfolder);
        // The night menu item gets a new Switch as its action view. The block below reads it back
        // from the same item to set its state and attach its listener.
        navigationView.getMenu().findItem(R.id.night).setActionView(new Switch(this));

        //MOBILE ADS
        adView = (AdView) findViewById(R.id.adView);
        // The banner and the interstitial each get their own request from AdRequestFactory.
        AdRequest adRequest = AdRequestFactory.newRequest();
        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.loadAd(AdRequestFactory.newRequest());

        //Night mode
        Switch sw = (Switch) navigationView.getMenu().findItem(R.id.night).getActionView();
        // Theme index 13 is treated as night mode, so the switch shows as checked only when that
        // index is stored.
        if(currentTheme==13){
            sw.setChecked(true);
        }
        else{
            sw.setChecked(false);
        }

        // Toggling stores index 13 when checked or 11 when unchecked, then calls onResume
        // directly. Because currentTheme still holds the old index, onResume sees the difference
        // and recreates the activity with the new theme.
        sw.setOnCheckedChangeListener((buttonView,  isChecked) -> {
                AppPreferences.getInstance(getApplicationContext()).setTheme(isChecked ? 13:11);
                onResume();

        });
    }

    /**
     * When no ad has finished loading, this starts a fresh request before calling show. Every
     * drawer action and most toolbar actions call this first.
     */
    public final void showAd(){
         if(!interstitialAd.isLoaded()){
             interstitialAd.loadAd(AdRequestFactory.newRequest());
         }
         interstitialAd.show();
    }


    /**
     * Builds the folder list in two passes. The first query collects each BUCKET_ID in the order
     * MediaStore returns the rows. Then one query per bucket fetches that folder's rows. Each call
     * replaces the RecyclerView's adapter and layout manager, so refresh, swipe and a permission
     * grant all rebuild the grid from scratch.
     */
    public final void loadVideoFolders() {

        //get screen width
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getRealMetrics reports the full display size. Its width in pixels is passed on to
        // FolderAdapter.
        display.getRealMetrics(outMetrics);
        int w = outMetrics.widthPixels;

        // QUERY FOR BUCKET ID CURSOR
        Context context = getApplicationContext();
        String[] bucketIdProjection = {MediaStore.Video.Media.BUCKET_ID};

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                bucketIdProjection,
                null,
                null,
                null
        );


        // REMOVE DUPLICATES FROM LIST AND MAKE NEW LIST
        Set<String> bucketIdSet = new LinkedHashSet<>();
        // The LinkedHashSet drops repeated bucket ids but keeps first-seen order. For example,
        // rows from buckets A, B, A, C produce the folders A, B, C.
        while (cursor.moveToNext()) {
            bucketIdSet.add(cursor.getString(0));
        }
        cursor.close();
        List<String> bucketIds = new ArrayList<>(bucketIdSet);

        // COLLECT ALL INFO ABOUT  REQUIRED FOLDER
        String[] folderProjection = {
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_ID
        };
        List<VideoFolder> videoFolders = new ArrayList<>();

        for (int i = 0; i < bucketIds.size(); i++) {
            String folderId = bucketIds.get(i);
            // The bucket id is bound as a selection argument instead of being concatenated into
            // the WHERE clause.
            String selection = MediaStore.Video.Media.BUCKET_ID + " =?";
            String[] selectionArgs = {folderId};
            Cursor cursor1 = context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    folderProjection,
                    selection,
                    selectionArgs,
                    MediaStore.Video.Media.DATE_MODIFIED + " DESC"
            );
            // Rows come newest-modified first, and the loop breaks after one row. That row
            // supplies the folder name, the path of the most recently modified video in it, and
            // the bucket id. A bucket with no rows adds no folder.
            while (cursor1.moveToNext()) {
                // GET ALL DATA FOR THE CURRENT FOLDER
                VideoFolder videoFolderModel = new VideoFolder();
                videoFolderModel.name = (cursor1.getString(0));
                videoFolderModel.path = (cursor1.getString(1));
                videoFolderModel.bucketId = (cursor1.getString(2));
                // getCount is the number of rows this bucket's query matched, stored as text. For
                // example, a folder holding 7 videos gets "7".
                videoFolderModel.videoCount = (String.valueOf(cursor1.getCount()));
                //ADD EVERYTHING INTO THE LIST

                videoFolders.add(videoFolderModel);
                break;

            }
            cursor1.close();
        }

        //SEND THIS LIST TO ADAPTER
        FolderAdapter adapter = new FolderAdapter(folderlistactivity.this, videoFolders, w);

        //LAYOUT MANAGER OF ADAPTER
        GridLayoutManager manager = new GridLayoutManager(this, 2);

        //SET ALL PROPERTIES
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }


    //==================================================================
    //                     ############################
    //                     #     NAV DRAWER CODE      #
    //                     ############################
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Handle navigation view item clicks here.
        int id = menuItem.getItemId();
        // Each handled item first shows an interstitial through showAd, then starts its intent.
        // Whichever item was picked, the drawer is closed afterwards and true marks the selection
        // as handled.
        Intent intent;
        switch (id) {

            case R.id.nav_share:
                showAd();
                 intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "Hey check out this Video Player App on Play Store at: https://play.google.com/store/apps/details?id=" + getPackageName());
                intent.setType("text/plain");
                startActivity(intent);
                break;
            case R.id.nav_ad:
                showAd();
                intent = new Intent(this, MoreAppActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_rate:
                showAd();
                final String appPackageName = getPackageName();
                try {
                    // The market: scheme opens the store app. If no activity can handle it, the
                    // ActivityNotFoundException branch opens the same listing through the web URL.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                break;
            case R.id.nav_theme:
                showAd();
                intent = new Intent(this, theme_activity.class);
                startActivity(intent);
                break;
            case R.id.nav_policy:
                showAd();
                Uri uri = Uri.parse("https://videoplayer.example/privacy-policy.html");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                // resolveActivity returns null when no installed app can open the link, in which
                // case startActivity is skipped.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                break;

        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }
    //==================================================================
    //                     #######################
    //                     #    MENU TOOLBAR     #
    //                     #######################
    // add item to action bar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.list_toolbar, menu);
        return true;
    }

    //============================
    //listen clicks ON ITEMS OF MENU
    //=============================
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // These are separate ifs rather than else-if, but the ids are distinct, so at most one
        // branch runs. The call to super still happens afterwards in every case.
        if (item.getItemId() == R.id.refresh) {
            showAd();
           loadVideoFolders();
        }

        if (item.getItemId() == R.id.ad) {
            showAd();
             intent = new Intent(this, MoreAppActivity.class);
            startActivity(intent);
        }
        if (item.getItemId() == R.id.share) {
            showAd();
            intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, "Hey check out this Video Player App on Play Store at: https://play.google.com/store/apps/details?id=" + getPackageName());
            intent.setType("text/plain");
            startActivity(intent);

        }

        return super.onOptionsItemSelected(item);
    }


    //==================================================
    //                #########################
    //                # PERMISSION FUNCTIONS  #
    //                #########################
    //PERMISSION RESULT
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1, sent from onCreate, is handled. grantResults[0] belongs to
        // WRITE_EXTERNAL_STORAGE, the first entry in the requested array. An empty result array
        // counts as a denial and opens the dialog.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadVideoFolders();
            } else {
                showPermissionDialog();
            }
        }
    }

    //RECREATE WHEN THE THEME HAS CHANGED
    @Override
    public void onResume() {
        super.onResume();
        // This is also reached directly from the night switch listener. recreate reruns onCreate,
        // which reapplies the stored theme and resets currentTheme.
        if(currentTheme!=AppPreferences.getInstance(this).getTheme())
        recreate();


    }

    //PERMISSION DENIED DIALOG
    public final void showPermissionDialog() {
        // The positive button opens this app's system details page, which is addressed with a
        // package: URI built from the package name. Cancel just dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", (dialog, which) -> {
            dialog.cancel();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);

        });

        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        builder.show();
    }
}
