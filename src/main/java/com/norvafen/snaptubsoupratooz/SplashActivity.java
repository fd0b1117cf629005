package com.norvafen.snaptubsoupratooz;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import c.b.b.b.a.d_2;
import c.b.b.b.a.i;

/**
 * Shows a splash layout, creates an interstitialAd with its string id and sends one request. After
 * 2000 ms it starts MainActivity and finishes itself. The ad callback sends another request
 * through requestNewInterstitial.
 */
public class SplashActivity extends AppCompatActivity {
    public  i interstitialAd;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        interstitialAd = new i(this);
        interstitialAd.d(getString(R.string.InterstitialAd));
        // The callback only sends a new ad request through requestNewInterstitial.
        interstitialAd.c(new c.b.b.b.a.b_2() {
            @Override
            public void a() {
                requestNewInterstitial(SplashActivity.this);
            }
        });

        // Load ads into Interstitial Ads
        d_2 adRequest = new d_2.a_2().a();
        interstitialAd.b(adRequest);



        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                // Both paths start MainActivity and finish, so the splash screen does not stay on
                // the back stack. Only when a() returns true is f() called, between starting
                // MainActivity and finish().
                if (interstitialAd.a()) {

                                // Start your app main activity
                                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                interstitialAd.f();
                                // close this activity
                                finish();
                                return;
                }
                // Start your app main activity
                startActivity(new Intent(getApplicationContext(), MainActivity.class));

                // close this activity
                finish();
            }
        }, 2000);
    }
    /**
     * Builds a fresh request for each call and sends it to the given activity's interstitialAd.
     */
    public static void requestNewInterstitial(SplashActivity splashActivity) {
        // Load the next ad.
        d_2 adRequest = new d_2.a_2().a();
        splashActivity.interstitialAd.b(adRequest);

    }

}
