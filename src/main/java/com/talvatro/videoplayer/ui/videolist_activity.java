/*
 * Lists the videos of one MediaStore bucket, whose id and display name arrive in the "id" and
 * "name" intent extras. VideoLoader loads them in the sort order stored under "sort_order".
 * updateLayout shows them either as a vertical list or as a two-column grid, depending on the
 * stored view type. The toolbar offers search, which filters the current adapter; eight sort
 * choices, which persist their index and reload; and a list/grid toggle, which persists
 * "view_type". onResume recreates the activity when the theme has changed and shows an
 * interstitial whenever one is loaded.
 */
package com.talvatro.videoplayer.ui;

import android.app.SearchManager;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.common.ads.util.AdRequestFactory;

import app.videolist.VideoAdapter;
import app.video.list.VideoItem;
import app.video.list.VideoLoader;
import app.ui.common.AppPreferences;

import com.google.android.gms.ads.AdView;

import java.util.List;

import sax.marina.club.marinaclub.videoplayer.R;

public class videolist_activity extends AppCompatActivity {

    public VideoAdapter videoAdapter;
    public RecyclerView recyclerView;
    /**
     * Loads the bucket's videos. onCreate and sortVideos both call it with folderId and a sort
     * index.
     */
    public VideoLoader repository;
    public AppPreferences prefs;
    public String folderId;
    public List<VideoItem> videos;
    public SearchView searchView;
    /**
     * Theme index captured in onCreate. onResume compares it with the stored preference.
     */
    public  int savedTheme;
    public int screenWidth;
    public AdView adView;
    public InterstitialAd interstitialAd;



    /**
     * Each call builds a new VideoAdapter and a new layout manager, replacing the previous adapter
     * along with any filter applied to it. true gives a vertical LinearLayoutManager. false gives
     * a two-column GridLayoutManager, which is a LinearLayoutManager subclass, hence the shared
     * variable type.
     */
    public final void updateLayout(Boolean listView){

        recyclerView = (RecyclerView) findViewById(R.id.rec);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager;
        if(listView){
           videoAdapter = new VideoAdapter(this, videos,screenWidth,true);
           layoutManager=new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        }
        else{
            videoAdapter=new VideoAdapter(this,videos,screenWidth,false);
            layoutManager=new GridLayoutManager(this,2);
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(videoAdapter);
    }

    /**
     * Persists the index first, then reloads through VideoLoader with it and redraws in the stored
     * layout. commit writes synchronously, so onCreateOptionsMenu reads the new value on later
     * visits.
     */
    public final void sortVideos(int filterId){
        SharedPreferences.Editor editor = prefs.preferences.edit();
        editor.putInt("sort_order",filterId).commit();
        videos = repository.loadVideos(folderId,filterId);
        updateLayout(prefs.isListViewType());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Here setTheme runs even before super.onCreate, so the style is set before any view is
        // inflated. Index 0 selects t1, and so on up to 14 for t15.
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


        super.onCreate(savedInstanceState);
        setContentView(R.layout.videolist_activity);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getRealMetrics(outMetrics);

        // Full display width in pixels. It is passed to every VideoAdapter that updateLayout
        // creates.
        screenWidth = outMetrics.widthPixels;


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        savedTheme=AppPreferences.getInstance(this).getTheme();
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor(getResources().getStringArray(R.array.colors)[savedTheme]))
        );
        setTitle(getIntent().getStringExtra("name"));



        prefs = AppPreferences.getInstance(getApplicationContext());


        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipeToRefresh);
        // Swipe-to-refresh stays in the layout but is disabled on this screen.
        swipeRefreshLayout.setEnabled(false);

        //ACTION BAR
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        //load data
        folderId = getIntent().getStringExtra("id");
        repository = new VideoLoader(getApplicationContext());
        // When nothing has been stored yet, sort index 0 is used, which matches the default in
        // onCreateOptionsMenu.
        videos = repository.loadVideos(folderId,prefs.preferences.getInt("sort_order",0));

        updateLayout(prefs.isListViewType());

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = AdRequestFactory.newRequest();
        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.loadAd(AdRequestFactory.newRequest());

    }


    //=======================================================
    //*******************************************************
    //          ---- TOOLBAR ITEM CLICKS ----
    //*******************************************************
    //=======================================================
    //ADD ACTION ITEMS
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.folder_toolbar, menu);


        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();

        // The search field and its close button are tinted white. They are looked up by the
        // support SearchView's own view ids.
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(Color.WHITE);
        searchEditText.setHintTextColor(Color.WHITE);


        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeButton.setColorFilter(Color.WHITE);

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // MAX_VALUE lets the expanded search field take the whole toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setImeOptions(EditorInfo.IME_ACTION_NONE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {


                // Returning false leaves submit to the SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // This reads the videoAdapter field on each keystroke, so it filters whichever
                // adapter updateLayout installed last.
                videoAdapter.getFilter().filter(s);
                return false;
            }
        });



        MenuItem item = menu.findItem(R.id.toggle);
        // The icon shows the layout the toggle would switch to: grid while in list view, list
        // while in grid view.
        if(prefs.isListViewType()){
            item.setIcon(R.drawable.grid);
        }else{
            item.setIcon(R.drawable.list);
        }
        MenuItem itemfa=null;
        // Maps the stored sort index back to its menu item, the reverse of the cases in
        // onOptionsItemSelected: 0 is dnf, 1 is dof, and so on up to 7 for ssf.
        switch (prefs.preferences.getInt("sort_order",0)) {
            case 0:
                itemfa = menu.findItem(R.id.dnf);
                break;
            case 1:
                itemfa = menu.findItem(R.id.dof);
                break;
            case 2:
                itemfa = menu.findItem(R.id.dulf);
                break;
            case 3:
                itemfa = menu.findItem(R.id.dusf);
                break;
            case 4:
                itemfa = menu.findItem(R.id.faz);
                break;
            case 5:
                itemfa = menu.findItem(R.id.fza);
                break;
            case 6:
                itemfa = menu.findItem(R.id.slf);
                break;
            case 7:
                itemfa = menu.findItem(R.id.ssf);
                break;
        }

        itemfa.setChecked(true);
        return true;
    }

    //=====================================================
    //LISTEN CLICKS ON THOSE ITEMS
    //=====================================================
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.search:
                return true;
            case  R.id.dnf:
                // The isChecked guard skips the reload when the active sort is picked again.
                // Checking the item marks the new choice in the menu.
                if(!item.isChecked()){
                    item.setChecked(true);
                    sortVideos(0);
                }
                break;
            case  R.id.dof:
                if(!item.isChecked()){
                    item.setChecked(true);
                    sortVideos(1);
                }
                break;
            case  R.id.dulf:
                if(!item.isChecked()){
                    item.setChecked(true);
                    sortVideos(2);
                }
                break;
            case R.id.dusf:
                if(!item.isChecked()){
                    item.setChecked(true);
                    sortVideos(3);
                }
                break;
            case R.id.faz:
                if(!item.isChecked()){
                    item.setChecked(true);
                    sortVideos(4);
                }
                break;
            case  R.id.fza:
                if(!item.isChecked()){
                    item.setChecked(true);
                    sortVideos(5);
                }
                break;
            case  R.id.slf:
                if(!item.isChecked()){
                    item.setChecked(true);
                    sortVideos(6);
                }
                break;
            case R.id.ssf:
                if(!item.isChecked()){
                    item.setChecked(true);
                    sortVideos(7);
                }
                break;
            case R.id.toggle:
                // Flips the stored view type. It redraws in the other layout, swaps the icon to
                // the one for the next switch, and commits the new "view_type" value. For example,
                // while in list view this draws the grid and shows the list icon.
                if(prefs.isListViewType()){

                    updateLayout(false);
                    item.setIcon(R.drawable.list);
                    SharedPreferences.Editor editor = prefs.preferences.edit();
                    editor.putBoolean("view_type",false).commit();
                }else{
                    updateLayout(true);
                    item.setIcon(R.drawable.grid);
                    SharedPreferences.Editor editor = prefs.preferences.edit();
                    editor.putBoolean("view_type",true).commit();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    //=======================================================
    //*******************************************************
    //          LISTEN CLICKS ON ACTION BAR BACK
    //*******************************************************
    //=======================================================
    @Override
    public boolean onSupportNavigateUp() {

        // Up is routed to back, which leaves this screen.
        onBackPressed();

        return true;
    }
     @Override
     public void onResume() {
         super.onResume();
          // savedTheme itself is not updated here. recreate reruns onCreate, which reads the
          // preference again.
          if(savedTheme!=AppPreferences.getInstance(this).getTheme())
              recreate();
         // An ad that has already loaded is shown every time this screen resumes, including the
         // first resume after onCreate if the load finished in time.
         if (interstitialAd.isLoaded()) {
             interstitialAd.show();
         }

         // The listener is set again on every resume. When an ad is closed, it starts loading the
         // next one so a later resume can show it.
         interstitialAd.setAdListener(new AdListener(){
             @Override
             public void onAdClosed() {

                 interstitialAd.loadAd(AdRequestFactory.newRequest());
             }
         });



     }


}
