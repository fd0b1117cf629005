/*
 * Builds the settings screen once and reuses it. The first onCreateView inflates the layout, binds
 * three switches to a private "settings" preference store, and sends the back button and link rows
 * to onClick. Each switch reads its saved value, defaulting to on, and writes every toggle back
 * under the same string-resource key. onClick picks an action by view id. onBack brings the main
 * activity's browser back into view and removes this fragment.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import c.b.b.b.a.i;

import com.norvafen.snaptubsoupratooz.MainActivity;
import com.norvafen.snaptubsoupratooz.R;
import com.norvafen.snaptubsoupratooz.VDApp;

import java.util.Objects;

public class SettingsFragment extends BaseFragment implements MainActivity.HomeNavigator, View.OnClickListener {

    public View rootView;
    /**
     * Recreated on every onCreateView; the listener below reads this field when it fires, so it
     * acts on whichever instance is current at that moment.
     */
    public i interstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);

        //setup the interstitial ad
        interstitialAd = new i(getContext());
        interstitialAd.d(getString(R.string.InterstitialAd));
        // Each time the listener's a callback fires, it calls b again with a newly built value,
        // repeating the call made once on the next line.
        interstitialAd.c(new c.b.b.b.a.b_2() {
            @Override
            public void a() {
                interstitialAd.b(new c.b.b.b.a.d_2.a_2().a());
            }
        });
        interstitialAd.b(new c.b.b.b.a.d_2.a_2().a());
        interstitialAd.f();

        // The layout and listeners are built only on the first call; later calls return the same
        // rootView, while the setup above still runs every time.
        if(rootView==null) {
            rootView = inflater.inflate(R.layout.settings, container, false);
            // Set only alongside the first inflation, so returning a reused rootView does not
            // register this fragment as backHandler again.
            VDApp.instance.backHandler = this;

            // Throws NullPointerException when the fragment is not attached, before any preference
            // is read.
            Objects.requireNonNull(getActivity());
            final SharedPreferences preferences = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);

            /*|Initialize the back button and the switches*/
            ImageView back_btn = rootView.findViewById(R.id.btn_settings_back);
            back_btn.setOnClickListener(this);
            Switch vibrateON = rootView.findViewById(R.id.vibrateSwitch);
            // A missing key reads as true, so when nothing is stored yet, all three switches start
            // checked.
            vibrateON.setChecked(preferences.getBoolean(getString(R.string.vibrateON), true));
            vibrateON.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // apply() saves the change without waiting for the write; the string resource
                    // is the key, so the read above and this write must use the same resource.
                    preferences.edit().putBoolean(getString(R.string.vibrateON), isChecked).apply();
                }
            });
            Switch soundON = rootView.findViewById(R.id.soundSwitch);
            soundON.setChecked(preferences.getBoolean(getString(R.string.soundON), true));
            soundON.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    preferences.edit().putBoolean(getString(R.string.soundON), isChecked).apply();
                }
            });
            Switch adBlocker = rootView.findViewById(R.id.adBlockerSwitch);
            adBlocker.setChecked(preferences.getBoolean(getString(R.string.adBlockON), true));
            adBlocker.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    preferences.edit().putBoolean(getString(R.string.adBlockON), isChecked).apply();
                }
            });
            /*|Rate App Initialization*/
            TextView rateAppBtn = rootView.findViewById(R.id.rateApp);
            rateAppBtn.setOnClickListener(this);
            /*|Share App Initialization*/
            TextView shareAppBtn = rootView.findViewById(R.id.shareApp);
            shareAppBtn.setOnClickListener(this);
            /*|More Apps Initialization*/
            TextView moreAppsBtn = rootView.findViewById(R.id.moreApp);
            moreAppsBtn.setOnClickListener(this);
            /*|Privacy Policy*/
            TextView privacyBtn = rootView.findViewById(R.id.privacyPolicy);
            privacyBtn.setOnClickListener(this);
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Ids that match no case fall through with no action.
        switch (v.getId()){
            case R.id.btn_settings_back:
                // Hands off to the activity's back handling rather than removing the fragment
                // here.
                Objects.requireNonNull(getActivity()).onBackPressed();
                break;
            case R.id.rateApp:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.norvafen.snaptubsoupratooz")));
                break;
            case R.id.shareApp:
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // The text is share_msg, then a newline, then the store link.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_msg)
                        + "\nhttps://play.google.com/store/apps/details?id=com.norvafen.snaptubsoupratooz");
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
                break;
            case R.id.moreApp:
                Intent search = new Intent(Intent.ACTION_VIEW);
                search.setData(Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));
                startActivity(search);
                break;
            case R.id.privacyPolicy:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_link))));
                break;
        }
    }

    @Override
    public void onBack() {
        // The browser is shown before this fragment is removed, so the main screen is visible once
        // settings is gone.
        getMainActivity().browserFragment.showBrowser();
        FragmentManager fragmentManager = getFragmentManager();
        assert fragmentManager != null;
        @SuppressLint("CommitTransaction") FragmentTransaction fragmentTransaction =
                fragmentManager.beginTransaction();
        // commit() schedules the removal instead of running it at once.
        fragmentTransaction.remove(this);
        fragmentTransaction.commit();
    }
}
