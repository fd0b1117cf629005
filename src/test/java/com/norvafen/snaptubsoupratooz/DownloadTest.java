/*
 * Robolectric tests follow a file offered by a WebView from permission request to disk. The offer
 * waits until write-storage permission is granted, is then stored as a DownloadItem in
 * DownloadList, and starts the DownloadManager service. The service's onHandleIntent fetches
 * queued items, in order, from a local HTTP server into the app-named public folder. Name clashes
 * are settled by appending a space and a number, checked against both files on disk and items
 * still queued; folder and read are also used by WhatsappTest.
 */
package com.norvafen.snaptubsoupratooz;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.norvafen.snaptubsoupratooz.Helpers.idle;
import static com.norvafen.snaptubsoupratooz.Helpers.serve;
import static com.norvafen.snaptubsoupratooz.Helpers.settings;
import static com.norvafen.snaptubsoupratooz.Helpers.startMain;
import static com.norvafen.snaptubsoupratooz.Helpers.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Vibrator;
import android.webkit.DownloadListener;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.download.DownloadItem;
import app.download.DownloadList;
import app.video.ui.browser.BrowserWindow;
import com.norvafen.snaptubsoupratooz.download_feature.DownloadManager;

/** Queueing an offered file, the download service, uniqueFileName and the Downloads tab. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Returns the public external folder named after the app, creating it first so tests can place
     * files there before the app writes any.
     */
    static File folder() {
        Context app = RuntimeEnvironment.getApplication();
        File folder = Environment.getExternalStoragePublicDirectory(app.getString(R.string.app_name));
        folder.mkdirs();
        return folder;
    }

    static String read(File file) throws Exception {
        // Reads the whole file as text in the platform default charset.
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void offeredFileIsQueuedOnceStoragePermissionIsGranted() {
        MainActivity activity = startMain(null);
        activity.browserFragment.openUrl("http://page.test/");
        idle(0);
        DownloadListener listener = shadowOf(window(activity).webView).getDownloadListener();
        // The first offer only asks for permission; nothing is queued until
        // onRequestPermissionsResult reports the grant.
        listener.onDownloadStart("http://files.test/clip.mp4", "agent", null, "video/mp4", 10);
        assertNull(DownloadList.load(activity).first());
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // The grant is delivered by hand with request code 1, and the pending offer is queued as a
        // result.
        activity.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        DownloadItem item = DownloadList.load(activity).first();
        // The URL's last path segment "clip.mp4" is split into name "clip" and extension "mp4".
        assertEquals("clip", item.fileName);
        assertEquals("mp4", item.extension);
        assertEquals("http://files.test/clip.mp4", item.url);
        assertEquals(DownloadManager.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // Offering the same URL while "clip" is still queued gives the second item the name "clip
        // 1".
        listener.onDownloadStart("http://files.test/clip.mp4", "agent", null, "video/mp4", 10);
        assertEquals("clip 1", DownloadList.load(activity).downloads.get(1).fileName);
    }

    @Test
    public void serviceDownloadsQueueInOrderAndVibratesOnlyWhileOn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String server = serve("/a.mp4", "first", "/b.mp4", "second");
        DownloadManager service = Robolectric.buildService(DownloadManager.class).create().get();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // With vibrateON false, two finished downloads cause no vibration, and the queue is empty
        // afterwards.
        settings().edit().putBoolean("vibrateON", false).commit();
        BrowserWindow.queueDownload(app, server + "/a.mp4", null, "video/mp4");
        BrowserWindow.queueDownload(app, server + "/b.mp4", null, "video/mp4");
        // onHandleIntent is called directly with null and works through the queued items on this
        // thread.
        service.onHandleIntent(null);
        assertEquals("first", read(new File(folder(), "a.mp4")));
        assertEquals("second", read(new File(folder(), "b.mp4")));
        assertNull(DownloadList.load(app).first());
        assertFalse(shadowOf(vibrator).isVibrating());

        settings().edit().putBoolean("vibrateON", true).commit();
        BrowserWindow.queueDownload(app, server + "/a.mp4", null, "video/mp4");
        service.onHandleIntent(null);
        // a.mp4 already exists on disk, so the new copy becomes "a 1.mp4"; with vibrateON true the
        // device vibrates for 500 ms.
        assertEquals("first", read(new File(folder(), "a 1.mp4")));
        assertEquals(500, shadowOf(vibrator).getMilliseconds());

        // A 404 for missing.mp4 stops the run: both items stay queued, missing first, and no file
        // is written for either, not even b, which follows it.
        BrowserWindow.queueDownload(app, server + "/missing.mp4", null, "video/mp4");
        BrowserWindow.queueDownload(app, server + "/b.mp4", null, "video/mp4");
        service.onHandleIntent(null);
        List<DownloadItem> left = DownloadList.load(app).downloads;
        assertEquals(2, left.size());
        assertEquals("missing", left.get(0).fileName);
        assertFalse(new File(folder(), "missing.mp4").exists());
        assertFalse(new File(folder(), "b 1.mp4").exists());
    }

    @Test
    public void uniqueFileNameIsCleanAndFreeOnDiskAndInQueue() throws Exception {
        // With clip.mp4 and clip 2.mp4 on disk and "clip 1" queued, the first free name is "clip
        // 3". Characters such as : and ? are dropped, and a name left empty falls back to "video".
        new File(folder(), "clip.mp4").createNewFile();
        new File(folder(), "clip 2.mp4").createNewFile();
        DownloadList list = new DownloadList();
        DownloadItem queued = new DownloadItem();
        queued.fileName = "clip 1";
        list.downloads.add(queued);
        assertEquals("clip 3", list.uniqueFileName("clip", "mp4"));
        assertEquals("my clip", list.uniqueFileName("my: clip?", "mp4"));
        assertEquals("video", list.uniqueFileName("???", "mp4"));
    }

    @Test
    public void downloadsTabListsQueuedAndFinishedAndBackReturns() throws Exception {
        // One finished file sits on disk and one item is queued; the tab lists queued items first
        // with a " (queued)" suffix, then files from the folder.
        new File(folder(), "done.mp4").createNewFile();
        MainActivity activity = startMain(null);
        BrowserWindow.queueDownload(activity, "http://files.test/next.mp4", null, "video/mp4");
        activity.bottomNav.setSelectedItemId(R.id.navigation_downloads);
        idle(0);
        ListView list = activity.findViewById(R.id.downloadsList);
        assertEquals("next.mp4 (queued)", list.getAdapter().getItem(0));
        assertEquals("done.mp4", list.getAdapter().getItem(1));
        // Back from Downloads closes the tab and clears the back handler.
        activity.onBackPressed();
        idle(0);
        assertNull(activity.fragmentManager.findFragmentByTag("Downloads"));
        assertNull(VDApp.instance.backHandler);
    }
}
