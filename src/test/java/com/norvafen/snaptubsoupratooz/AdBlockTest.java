/*
 * Robolectric tests of the ad blocker through MainActivity. A first start downloads the list from
 * a local server, keeps it in ad_hosts.txt and stores today's date, and a second start after that
 * shows no update dialog. A failed download leaves the file, the date and the set as they were. In
 * a window, the WebViewClient returns empty bodies for listed hosts and their subdomains, and only
 * while adBlockON is on.
 */
package com.norvafen.snaptubsoupratooz;

import static com.norvafen.snaptubsoupratooz.Helpers.idle;
import static com.norvafen.snaptubsoupratooz.Helpers.serve;
import static com.norvafen.snaptubsoupratooz.Helpers.settings;
import static com.norvafen.snaptubsoupratooz.Helpers.startMain;
import static com.norvafen.snaptubsoupratooz.Helpers.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.video.ui.browser.AdBlocker;

/** The ad blocker's daily update and its filtering in a window. */
@RunWith(RobolectricTestRunner.class)
public class AdBlockTest {

    private static File keptList() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "ad_hosts.txt");
    }

    /** Starts MainActivity, which updates the filters, and waits until the update's dialog is dismissed. */
    private static MainActivity startAndUpdate() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Updating. Please wait...", shadowOf(dialog).getMessage().toString());
        // Polls at most 500 times, sleeping 10 ms and calling idle(0) each time, about 5 s in all,
        // so that a dismiss made from the update thread is processed.
        for (int i = 0; i < 500 && dialog.isShowing(); i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertFalse(dialog.isShowing());
        return activity;
    }

    @Test
    public void firstStartOfDayDownloadsKeepsListAndStoresDate() throws Exception {
        // The served list includes a comment line and an uppercase host, to show that read drops #
        // lines and lowercases hosts.
        settings().edit().putString("adFiltersUrl", serve("/hosts", "ads.test\n# a comment\nTracker.test\n") + "/hosts").commit();
        startAndUpdate();
        // AdFilterUpdateThread stores whatever string it is given, so this checks that
        // MainActivity passes today in the dd MM yyyy pattern of the default locale.
        assertEquals(new SimpleDateFormat("dd MM yyyy", Locale.getDefault()).format(new Date()),
                settings().getString("adFiltersLastUpdated", ""));
        // A new AdBlocker reads only the file, so a match here shows the list was written to disk
        // and not only held in memory.
        AdBlocker kept = new AdBlocker(RuntimeEnvironment.getApplication());
        assertTrue(kept.isAd("http://ads.test/banner.js"));
        assertTrue(kept.isAd("http://tracker.test/"));

        ShadowAlertDialog.reset();
        // On a second start the same day, no dialog means the update was skipped.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failedDownloadKeepsListAndStoresNoDate() throws Exception {
        // An existing kept list plus an address the server doesn't have: the download fails before
        // the file is opened, so the file must stay unchanged.
        Files.write(keptList().toPath(), "kept.test".getBytes());
        settings().edit().putString("adFiltersUrl", serve() + "/missing").commit();
        MainActivity activity = startAndUpdate();
        assertEquals("", settings().getString("adFiltersLastUpdated", ""));
        assertEquals("kept.test", new String(Files.readAllBytes(keptList().toPath())));
        // The set loaded from the file at construction stays in use after the failed update.
        assertTrue(activity.browserFragment.adBlocker.isAd("https://kept.test/x"));
    }

    /**
     * Every method of the proxy returns the Uri, which is enough because the client only asks the
     * request for its URL.
     */
    private static WebResourceRequest request(final String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(AdBlockTest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    @Test
    public void windowAnswersListedHostsEmptyWhileSwitchIsOn() throws Exception {
        Files.write(keptList().toPath(), "ads.test\n".getBytes());
        MainActivity activity = startMain(null);
        activity.browserFragment.openUrl("http://page.test/");
        idle(0);
        WebView view = window(activity).webView;
        WebViewClient client = shadowOf(view).getWebViewClient();
        // A read() of -1 means an empty body, so both the exact host and a subdomain of it are
        // blocked.
        assertEquals(-1, client.shouldInterceptRequest(view, request("http://ads.test/a.js")).getData().read());
        assertEquals(-1, client.shouldInterceptRequest(view, request("https://cdn.ads.test/b.js")).getData().read());
        // myads.test is not below ads.test, so null lets the request through.
        assertNull(client.shouldInterceptRequest(view, request("http://myads.test/")));
        assertNull(client.shouldInterceptRequest(view, request("http://page.test/")));
        // The switch is read on every request, so the same client stops blocking at once.
        settings().edit().putBoolean("adBlockON", false).commit();
        assertNull(client.shouldInterceptRequest(view, request("http://ads.test/a.js")));
    }
}
