package app.video.ui.ads;

import android.app.Activity;

import com.norvafen.snaptubsoupratooz.R;

import c.b.b.b.a.d_2;
import c.b.b.b.a.i;

/**
 * Loads an interstitial ad for an activity and shows it once it is loaded.
 */
public class AdManager {
    public final i interstitialAd;

    public AdManager(Activity activity) {
        interstitialAd = new i(activity);
        // The id passed here comes from the InterstitialAd string resource.
        interstitialAd.d(activity.getString(R.string.InterstitialAd));
    }

    public void loadAd() {
        interstitialAd.b(new d_2.a_2().a());
    }

    public void showAd() {
        // showAd may be called at any time; f runs only while a returns true.
        if (interstitialAd.a()) {
            interstitialAd.f();
        }
    }
}
