package com.norvafen.snaptubsoupratooz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import c.b.b.b.a.d_2;
import c.b.b.b.a.i;
import c.b.b.b.d.n.t;
import c.b.b.b.g.a.oj2;

/**
 * An example full-screen activity that shows and hides the system UI (i.e.
 * status bar and navigation/system bar) with user interaction.
 */
public class FullscreenActivity extends AppCompatActivity {
    /**
     * Runs after onCreate, so fullscreenContent and controlsView are already set when the delayed
     * hide fires 100 ms later.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Trigger the initial hide() shortly after the activity has been
        // created, to briefly hint to the user that UI controls
        // are available.
        hideHandler.removeCallbacks(delayedHideRunnable);
        hideHandler.postDelayed(delayedHideRunnable, 100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);
        // Declared final because the dummy button's listener below captures this same instance and
        // reads its state on every click.
        final i interstitialAd = new i(this);

        interstitialAd.d(getString(R.string.InterstitialAd));
        interstitialAd.b(new d_2.a_2().a());
        // Starts as true, so the first automatic hide and the first tap both take the hide path.
        contentVisible = true;
        // Set up the user interaction to manually show or hide the system UI.
        controlsView = findViewById(R.id.fullscreen_content_controls);
        fullscreenContent = findViewById(R.id.fullscreen_content);
        // Each branch cancels the other branch's pending runnable before posting its own. Without
        // that, two quick taps could let a stale runnable run 300 ms later and undo the newer
        // state.
        fullscreenContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle the visibility
                if(contentVisible){
                    contentVisible = false;
                    // Hide UI
                    // Remove Scheduled hide task and schedule new one
                    hideHandler.removeCallbacks(showControlsRunnable);
                    hideHandler.postDelayed(hideSystemUiRunnable, UI_ANIMATION_DELAY);
                }else {
                    // Show UI
                    fullscreenContent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                    contentVisible = true;
                    // Delayed show controls task
                    hideHandler.removeCallbacks(hideSystemUiRunnable);
                    hideHandler.postDelayed(showControlsRunnable, UI_ANIMATION_DELAY);
                }
            }
        });

        // Open the main activity, showing the interstitial first while one is on its way.
        findViewById(R.id.dummy_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When adImpl.e is null, adsLoaded is false and the click takes the "Free from
                // ads" path.
                oj2 adImpl = interstitialAd.a;
                boolean adsLoaded;
                try {
                    // A RemoteException counts as not loaded, so the user still reaches
                    // MainActivity through the else branch.
                    adsLoaded = adImpl.e != null && adImpl.e.y();
                } catch (RemoteException e) {
                    t.g3("#008 Must be called on the main UI thread.", e);
                    adsLoaded = false;
                }
                if(adsLoaded){
                    Toast.makeText(FullscreenActivity.this,"  ads Loading",Toast.LENGTH_SHORT).show();
                    // When interstitialAd.a() is false, the click ends here. No progress is shown
                    // and no navigation happens.
                    if (!interstitialAd.a())
                        return;
                    interstitialAd.f();
                    findViewById(R.id.progress).setVisibility(View.VISIBLE);

                    // Both branches wait 900 ms before starting MainActivity. finish() then
                    // removes this screen, so back does not return to it.
                    new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // This method will be executed once the timer is over
                        // Start your app main activity
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));

                        // close this activity
                        finish();
                    }
                }, 900);}
                else {
                    Toast.makeText(FullscreenActivity.this,"Free from ads",Toast.LENGTH_SHORT).show();
                    findViewById(R.id.progress).setVisibility(View.VISIBLE);

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // This method will be executed once the timer is over
                            // Start your app main activity
                            startActivity(new Intent(getApplicationContext(), MainActivity.class));

                            // close this activity
                            finish();
                        }
                    }, 900);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
         // Hides the progress again in case this activity comes back to the front after a click
         // had made it visible.
         findViewById(R.id.progress).setVisibility(View.GONE);

    }

    /**
     * Created while the activity is constructed, so the posted runnables run on that thread's
     * looper, the UI thread.
     */
    public final Handler hideHandler = new Handler();
    public View fullscreenContent;

    public final Runnable hideSystemUiRunnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            // Hide UI
            fullscreenContent.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    };

    public View controlsView;

    public final Runnable showControlsRunnable = new Runnable() {
        @Override
        public void run() {
            // Delayed display of UI elements
            controlsView.setVisibility(View.VISIBLE);
        }
    };
    public boolean contentVisible;


    /**
     * Same steps as the hide branch of the content click listener; it is used once, 100 ms after
     * creation.
     */
    public final Runnable delayedHideRunnable = new Runnable() {
        @Override
        public void run() {
            contentVisible = false;
            hideHandler.removeCallbacks(showControlsRunnable);
            hideHandler.postDelayed(hideSystemUiRunnable, UI_ANIMATION_DELAY);
        }
    };

    /**
     * Delay in milliseconds between a toggle and the delayed hide or show.
     */
    private static final int UI_ANIMATION_DELAY = 300;

}
