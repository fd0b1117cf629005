/*
 * Hosts a browser fragment (WebController, tag "BM"), a search bar, a three-column grid of video
 * sites and a bottom navigation bar that lays tagged History, Downloads or Whatsapp fragments over
 * the browser in main_content. Fragments are added, found and removed by tag strings, so the tags
 * in the add calls, the remove helpers and onBackPressed must stay identical. onCreate must run
 * before any handler, since it sets fragmentManager, browserFragment, interstitialAd and
 * adManager. Back presses go to VDApp.instance.backHandler while it is set, and the home button
 * clears it. Most user actions first call interstitialAd.a() and call interstitialAd.f() when it
 * returns true.
 */
package com.norvafen.snaptubsoupratooz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import c.b.b.b.a.d_2;
import c.b.b.b.a.i;
import c.c.e2;
import app.history.HistoryFragment;
import app.ui.SearchTextWatcher;
import app.ui.SettingsFragment;
import app.video.ui.VideoSitesAdapter;
import app.video.ui.ads.AdManager;
import app.video.ui.browser.AdBlocker;
import app.video.ui.browser.AdFilterUpdateThread;
import app.video.ui.browser.BrowserWindow;
import app.video.ui.browser.WebController;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Activity that supports opening multiple sites in separate windows and a grid of video sites.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, TextView.OnEditorActionListener {


    public ImageView searchCancelButton;
    public LinearLayout toolbar;
    public ImageView searchButton;
    public EditText searchBar;
    /**
     * Kept across activity recreation, because onCreate looks up the fragment tagged "BM" before
     * it creates a new one.
     */
    public WebController browserFragment;
    public BottomNavigationView bottomNav;
    public FragmentManager fragmentManager;
    /**
     * The launching intent's data, opened by the first onStart and then set to null so that later
     * onStart calls do not open it again.
     */
    public Uri launchUri;
     public  i interstitialAd;
    public AdManager adManager;

    /**
     * Each branch first makes the interstitialAd a()/f() call. It then adds its overlay only when
     * no fragment with that tag exists, so selecting the same item again does not stack a second
     * copy. The other two overlays are removed, so at most one of the three is added by this
     * listener. Returning true marks the item as selected.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()){
                // Home removes all three overlays, then shows and resumes the current browser
                // window, which undoes the hide and pause done by the other branches.
                case R.id.navigation_home:
                    if (interstitialAd.a()) {
                        interstitialAd.f();
                    }
                    removeWhatsappFragment();
                    removeDownloadsFragment();
                    removeHistoryFragment();
                    browserFragment.showBrowser();
                    browserFragment.resumeCurrentWindow();
                    break;
                case R.id.navigation_history:
                    if (interstitialAd.a()) {
                        interstitialAd.f();
                    }
                    if(fragmentManager.findFragmentByTag("History") == null) {
                        // The current window is hidden and paused before the overlay is added; the
                        // home branch and onBackPressed resume it.
                        browserFragment.hideCurrentWindow();
                        browserFragment.pauseCurrentWindow();
                        removeWhatsappFragment();
                        removeDownloadsFragment();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.add(R.id.main_content, new HistoryFragment(), "History");
                        fragmentTransaction.commit();
                    }
                    break;
                case R.id.navigation_downloads:
                    if (interstitialAd.a()) {
                        interstitialAd.f();
                    }
                    if(fragmentManager.findFragmentByTag("Downloads") == null) {
                        browserFragment.hideCurrentWindow();
                        browserFragment.pauseCurrentWindow();
                        removeWhatsappFragment();
                        removeHistoryFragment();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.add(R.id.main_content, new DownloadsFragment(), "Downloads");
                        fragmentTransaction.commit();
                    }
                    break;
                case R.id.navigation_whatsapp:
                    if (interstitialAd.a()) {
                        interstitialAd.f();
                    }
                    if(fragmentManager.findFragmentByTag("Whatsapp") == null) {
                        browserFragment.hideCurrentWindow();
                        browserFragment.pauseCurrentWindow();
                        removeDownloadsFragment();
                        removeHistoryFragment();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.add(R.id.main_content, new WhatsappFragment(), "Whatsapp");
                        fragmentTransaction.commit();
                    }
                    break;
            }
            return true;
        }
    };
    /**
     * onRequestPermissionsResult calls this directly, so it must be assigned before any permission
     * result arrives.
     */
    public androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback permissionHelper;

    /**
     * Does nothing when no fragment has the tag. commit() only schedules the transaction, so the
     * fragment can still be found by its tag until the transaction runs.
     */
    public final void removeWhatsappFragment(){
        Fragment fragment = fragmentManager.findFragmentByTag("Whatsapp");
        if(fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * The order is adManager.showAd(), then the interstitialAd call, then one of four cases: an
     * open overlay, an open Settings screen, a set backHandler, or otherwise an exit dialog.
     */
    @Override
    public void onBackPressed() {
        adManager.showAd();
         if (interstitialAd.a()) {
            interstitialAd.f();
        }

        if(fragmentManager.findFragmentByTag("Downloads") != null ||
                fragmentManager.findFragmentByTag("History") != null ||
                fragmentManager.findFragmentByTag("Whatsapp") != null) {
            // This branch calls backHandler without a null check, so backHandler must be set
            // whenever an overlay is open. Selecting the home item also runs navListener's home
            // branch, which removes the overlays.
            VDApp.instance.backHandler.onBack();
            browserFragment.resumeCurrentWindow();
            bottomNav.setSelectedItemId(R.id.navigation_home);
        }else if(fragmentManager.findFragmentByTag("Settings") != null) {
            VDApp.instance.backHandler.onBack();
            browserFragment.resumeCurrentWindow();
            // The Settings button hid the bottom navigation, so it is made visible again here.
            bottomNav.setVisibility(View.VISIBLE);
        }else if(VDApp.instance.backHandler != null){
            VDApp.instance.backHandler.onBack();
        }else {
            // Reached only when no overlay or Settings fragment is found and backHandler is null.
            // NO does nothing, so the dialog just closes.
            AlertDialog.Builder ab=new AlertDialog.Builder(MainActivity.this);
            ab.setMessage("Are you sure you want to exit?").setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    exitApp(MainActivity.this);
                }
            }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            AlertDialog al=ab.create();
            al.show();
        }
    }

    public final void removeDownloadsFragment() {
        Fragment fragment = fragmentManager.findFragmentByTag("Downloads");
        if(fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commit();
        }
    }

    public final void removeHistoryFragment(){
        Fragment fragment = fragmentManager.findFragmentByTag("History");
        if(fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commit();
        }
    }


    /**
     * Handles the four buttons registered in onCreate, dispatching on the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_search_cancel:
            if (interstitialAd.a()) {
                interstitialAd.f();
            }

                searchBar.getText().clear();


                break;
            case R.id.btn_search:


                if (interstitialAd.a()) {
                    interstitialAd.f();
                }

                String url = searchBar.getText().toString();
                if(Patterns.WEB_URL.matcher(url).matches()){
                    if(!url.startsWith("http")){
                        url = "http://"+url;
                    }
                }else{
                    url = "https://google.com/search?q="+Uri.encode(url);
                }
                browserFragment.openUrl(url);
                break;
            case R.id.btn_home:
            if (interstitialAd.a()) {
                interstitialAd.f();
            }

                // Home shows the toolbar, clears the search text and closes every window in
                // browserFragment.windows.
                toolbar.setVisibility(View.VISIBLE);
                searchBar.getText().clear();
                // close every open browser window
                if (browserFragment.windows.size() > 0) {
                    Iterator<BrowserWindow> iterator = browserFragment.windows.iterator();
                    while (iterator.hasNext()) {
                        BrowserWindow window = iterator.next();
                        // Window fragments are removed through browserFragment's fragment manager,
                        // not the activity's.
                        FragmentTransaction fragmentTransaction = browserFragment.getFragmentManager().beginTransaction();
                        fragmentTransaction.remove(window);
                        fragmentTransaction.commit();
                        // iterator.remove() drops the window from the list while the loop is still
                        // iterating over it.
                        iterator.remove();
                    }
                }
                // With backHandler cleared, a later back press with no overlay or Settings open
                // shows the exit dialog.
                VDApp.instance.backHandler = null;
                break;
            case R.id.btn_settings:

                if (interstitialAd.a()) {
                    interstitialAd.f();
                }

                if (interstitialAd.a()) {
                    interstitialAd.f();
                }

                // Settings is added only once. The bottom navigation is hidden while Settings is
                // open, and onBackPressed shows it again.
                if(fragmentManager.findFragmentByTag("Settings") == null) {
                    browserFragment.hideCurrentWindow();
                    browserFragment.pauseCurrentWindow();
                    bottomNav.setVisibility(View.GONE);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.add(R.id.main_content, new SettingsFragment(), "Settings");
                    fragmentTransaction.commit();
                }
                break;
        }
    }
    /**
     * Uses the activity's OnBackPressedDispatcher rather than calling finish(); the exit dialog's
     * YES button calls this.
     */
    public static void exitApp(MainActivity mainActivity) {
        mainActivity.getOnBackPressedDispatcher().onBackPressed();
     }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // The ad is loaded here, and onStart and onBackPressed later call showAd().
        adManager = new AdManager(this);
        adManager.loadAd();

        // start OneSignal, showing notifications while the app is in focus
        e2.g oneSignalBuilder = e2.I(this);
        e2.s displayOption = e2.s.Notification;
        // The new builder replaces e2.L. It keeps the previous builder's j value only when that
        // builder's i flag is true.
        oneSignalBuilder.i = false;
        oneSignalBuilder.j = displayOption;
        oneSignalBuilder.g = true;
        e2.g previousBuilder = e2.L;
        if (previousBuilder.i) {
            oneSignalBuilder.j = previousBuilder.j;
        }
        e2.L = oneSignalBuilder;
        // The context is taken out of the builder, and the builder's field is cleared before
        // initialization.
        Context appContext = oneSignalBuilder.a;
        oneSignalBuilder.a = null;
        try {
            // Without GET_META_DATA, metaData is null. Any failure here,
            // including absent metadata keys, is caught and only printed, so startup continues.
            Bundle metaData = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Values longer than four characters lose their first four, so a 16-character value
            // keeps its last 12. Values that are null or at most four characters long pass through
            // unchanged.
            String projectNumber = metaData.getString("onesignal_google_project_number");
            e2.v(appContext, projectNumber != null && projectNumber.length() > 4 ? projectNumber.substring(4) : projectNumber,
                    metaData.getString("onesignal_app_id"), e2.L.b, e2.L.c_4);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        a.a.b.b.a_2.b0(this, new c.b.b.b.a.u.c_2() {
            @Override
            public void a(c.b.b.b.a.u.b_2 initializationStatus) {

            }
        });

        interstitialAd = new i(this);
        interstitialAd.d(getString(R.string.InterstitialAd));
        // The callback sends a fresh ad request through requestNewInterstitial.
        interstitialAd.c(new c.b.b.b.a.b_2() {
            @Override
            public void a() {
                requestNewInterstitial(MainActivity.this);

            }
        });

        // Load ads into Interstitial Ads
        d_2 adRequest = new d_2.a_2().a();
        // The first request is sent here, and the callback set above sends each later one.
        interstitialAd.b(adRequest);






        // launchUri is opened in the first onStart only; it is cleared once opened.
        launchUri = getIntent().getData();

        // the fragment manager for the Fragments within this Activity
        fragmentManager = getSupportFragmentManager();

        // Reuses the "BM" fragment after recreation rather than adding a second browser fragment.
        if((browserFragment = (WebController)getSupportFragmentManager().findFragmentByTag("BM")) == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Add the browser fragment to this Activity
            browserFragment = new WebController();
            // Container id 0 adds the fragment without placing it in a layout container.
            fragmentTransaction.add(0, browserFragment, "BM");
            fragmentTransaction.commit();
        }

        bottomNav = findViewById(R.id.nav_view);
        bottomNav.setOnNavigationItemSelectedListener(navListener);
        // A null tint list keeps each navigation icon's own colors instead of tinting them.
        bottomNav.setItemIconTintList(null);



        toolbar = findViewById(R.id.toolbar);

        // find the cancel button used to clear the search bar
        searchCancelButton = findViewById(R.id.btn_search_cancel);
        searchCancelButton.setOnClickListener(this);

        // find the search button
        searchButton = findViewById(R.id.btn_search);

        searchBar = findViewById(R.id.et_search_bar);
        searchBar.addTextChangedListener(new SearchTextWatcher(this));
        searchBar.setOnEditorActionListener(this);
        searchButton.setOnClickListener(this);
       findViewById(R.id.btn_home).setOnClickListener(this);
        findViewById(R.id.btn_settings).setOnClickListener(this);

        RecyclerView videoSites = findViewById(R.id.rvVideoSitesList);
        // Video sites are laid out three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        videoSites.setLayoutManager(gridLayoutManager);
        VideoSitesAdapter videoSitesAdapter = new VideoSitesAdapter(this);
        videoSites.setAdapter(videoSitesAdapter);



        if (interstitialAd.a()) {
            interstitialAd.f();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }

    }



    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
         if (interstitialAd.a()) {
            interstitialAd.f();
        }
        if(actionId == EditorInfo.IME_ACTION_GO){
            String url = searchBar.getText().toString();
            if(Patterns.WEB_URL.matcher(url).matches()){
                if(!url.startsWith("http")){
                    url = "http://"+url;
                }
            }else{

                url = "https://google.com/search?q="+Uri.encode(url);
            }

            browserFragment.openUrl(url);
        }
        return false;
    }

    @Override
    public void onStart() {
        // showAd() runs before super.onStart().
        adManager.showAd();
        super.onStart();
          if(launchUri != null) {
            browserFragment.openUrl(launchUri.toString());
            launchUri = null;
          }

        // refresh the ad filters once a day
        AdBlocker adBlocker = browserFragment.adBlocker;
        Context context = browserFragment.getActivity();
        SharedPreferences preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The date is formatted for the default locale and compared as a string with the stored
        // value. A missing key reads as "", so the first start always updates. Any other
        // difference also starts an update.
        String today = new SimpleDateFormat("dd MM yyyy", Locale.getDefault()).format(new Date());
        Log.d("VDDebug",
                "update: " + today + " "
                + preferences.getString(context.getString(R.string.adFiltersLastUpdated), ""));
        if (!today.equals(preferences.getString(context.getString(R.string.adFiltersLastUpdated), ""))) {
            // A dialog that cannot be cancelled blocks input while AdFilterUpdateThread runs. The
            // thread receives the dialog, the preferences and today's string.
            AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.setMessage("Updating. Please wait...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            new AdFilterUpdateThread(adBlocker, dialog, context, preferences, today).start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Handles a back press in place of the activity while it is set.
     */
    public interface HomeNavigator{
        /**
         * VDApp.instance.backHandler holds at most one of these, and onBackPressed calls it.
         */
        void onBack();
    }


    /**
     * Sends a new ad request.
     */
    public static void requestNewInterstitial(MainActivity mainActivity) {
        // Load the next ad.

        d_2 adRequest = new d_2.a_2().a();
        mainActivity.interstitialAd.b(adRequest);
    }



}
