/*
 * Robolectric tests of the app's screens. The launcher resolves to SplashActivity, which opens
 * MainActivity after 2 s and finishes. FullscreenActivity toggles the system UI on each tap and
 * opens MainActivity after its button is pressed. Settings keeps its switches and sends view and
 * share intents, the search clear button follows the search text, and Back with nothing open asks
 * before exiting.
 */
package com.norvafen.snaptubsoupratooz;

import static com.norvafen.snaptubsoupratooz.Helpers.idle;
import static com.norvafen.snaptubsoupratooz.Helpers.settings;
import static com.norvafen.snaptubsoupratooz.Helpers.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, the full-screen screen, Settings, the search bar and exit. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void launcherShowsSplashThenMainAfterTwoSeconds() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Checks the manifest and not only the class: the first activity resolved for
        // MAIN/LAUNCHER in this package must be the splash.
        assertEquals(SplashActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertOpensMainAfter(splash, 2000);
    }

    @Test
    public void splashWithLoadedAdOpensMainOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The anonymous subclass forces a() to return true. After the delay exactly one start of
        // MainActivity is recorded, so the second getNextStartedActivity call returns null.
        splash.interstitialAd = new c.b.b.b.a.i(splash) {
            @Override
            public boolean a() {
                return true;
            }
        };
        assertOpensMainAfter(splash, 2000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** Nothing opens until the delay has passed; then MainActivity opens and the activity finishes. */
    private static void assertOpensMainAfter(Activity activity, long millis) {
        // For the splash this checks at 1900 ms that nothing has started and at 2000 ms that
        // MainActivity has. getNextStartedActivity removes what it returns, so each later check
        // sees only new starts.
        idle(millis - 100);
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle(100);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fullscreenHidesAndShowsSystemUiAndOpensMain() {
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        // Waits 400 ms for the delayed hide, then tests only the FULLSCREEN bit, because other
        // flags may also be set in the visibility value.
        idle(400);
        assertTrue((activity.fullscreenContent.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        // The first tap shows the system UI and the controls, and the second hides them again; the
        // test waits 300 ms after each tap.
        activity.fullscreenContent.performClick();
        idle(300);
        assertEquals(0, activity.fullscreenContent.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        assertEquals(View.VISIBLE, activity.controlsView.getVisibility());
        activity.fullscreenContent.performClick();
        idle(300);
        assertTrue((activity.fullscreenContent.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);

        // The button shows the "Free from ads" toast and the progress view, and then MainActivity
        // opens 900 ms later.
        activity.findViewById(R.id.dummy_button).performClick();
        assertEquals("Free from ads", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
        assertOpensMainAfter(activity, 900);
    }

    @Test
    public void settingsKeepSwitchesAndSendIntents() {
        MainActivity activity = startMain(null);
        activity.findViewById(R.id.btn_settings).performClick();
        idle(0);
        assertNotNull(activity.fragmentManager.findFragmentByTag("Settings"));
        assertEquals(View.GONE, activity.bottomNav.getVisibility());
        // With no stored settings, all three switches start checked, which matches the true
        // defaults that BrowserWindow and DownloadManager read.
        for (int id : new int[]{R.id.vibrateSwitch, R.id.soundSwitch, R.id.adBlockerSwitch}) {
            assertTrue(((Switch) activity.findViewById(id)).isChecked());
        }
        // The new value can be read from settings right after the click, with no idle in between.
        activity.findViewById(R.id.vibrateSwitch).performClick();
        assertFalse(settings().getBoolean("vibrateON", true));

        activity.findViewById(R.id.rateApp).performClick();
        // Each link button starts an ACTION_VIEW intent. assertView takes the next started intent,
        // so each check must follow its own click.
        assertView(activity, "https://play.google.com/store/apps/details?id=com.norvafen.snaptubsoupratooz");
        activity.findViewById(R.id.moreApp).performClick();
        assertView(activity, "https://play.google.com/store/apps/dev?id=0000000000000000000");
        activity.findViewById(R.id.privacyPolicy).performClick();
        assertView(activity, activity.getString(R.string.privacy_policy_link));
        activity.findViewById(R.id.shareApp).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text is share_msg, then a newline, then the store address of the app.
        assertEquals(activity.getString(R.string.share_msg) + "\nhttps://play.google.com/store/apps/details?id=com.norvafen.snaptubsoupratooz",
                share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.btn_settings_back).performClick();
        idle(0);
        assertNull(activity.fragmentManager.findFragmentByTag("Settings"));
        assertEquals(View.VISIBLE, activity.bottomNav.getVisibility());
        // Reopening Settings builds the switches again, so the vibrate switch shows the stored
        // false while the sound switch stays true.
        activity.findViewById(R.id.btn_settings).performClick();
        idle(0);
        assertFalse(((Switch) activity.findViewById(R.id.vibrateSwitch)).isChecked());
        assertTrue(((Switch) activity.findViewById(R.id.soundSwitch)).isChecked());
    }

    private static void assertView(MainActivity activity, String address) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(address, intent.getDataString());
    }

    @Test
    public void clearButtonFollowsSearchText() {
        MainActivity activity = startMain(null);
        // Text that is only spaces counts as empty, so the clear button stays hidden.
        activity.searchBar.setText("   ");
        assertEquals(View.GONE, activity.searchCancelButton.getVisibility());
        activity.searchBar.setText("cats");
        assertEquals(View.VISIBLE, activity.searchCancelButton.getVisibility());
        // The clear button empties the text, which hides the button again.
        activity.searchCancelButton.performClick();
        assertEquals("", activity.searchBar.getText().toString());
        assertEquals(View.GONE, activity.searchCancelButton.getVisibility());
    }

    @Test
    public void backWithNothingOpenAsksToExit() {
        MainActivity activity = startMain(null);
        // With no window or tab open, Back shows the exit dialog. The negative button keeps the
        // activity, and the positive button finishes it.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
    }
}
