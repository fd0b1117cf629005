/*
 * Robolectric tests cover the WhatsApp tab. The tab lists files found under
 * WhatsApp/Media/.Statuses in external storage, and tapping one copies it into
 * DownloadTest.folder. Copies are renamed with a space and a number when a file of that name
 * already exists. Write-storage permission is granted before each test.
 */
package com.norvafen.snaptubsoupratooz;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.norvafen.snaptubsoupratooz.DownloadTest.folder;
import static com.norvafen.snaptubsoupratooz.DownloadTest.read;
import static com.norvafen.snaptubsoupratooz.Helpers.idle;
import static com.norvafen.snaptubsoupratooz.Helpers.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The WhatsApp tab. */
@RunWith(RobolectricTestRunner.class)
public class WhatsappTest {

    @Before
    public void grantStorage() {
        // Granted up front so the tab can read statuses and write copies in every test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
    }

    private static ListView openTab(MainActivity activity) {
        activity.bottomNav.setSelectedItemId(R.id.navigation_whatsapp);
        idle(0);
        return activity.findViewById(R.id.statusList);
    }

    @Test
    public void statusesAreListedAndSavedUnderFreeNames() throws Exception {
        // b.mp4 is written before a.jpg, yet the list must show a.jpg first, ordered by name.
        File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        Files.write(new File(statuses, "b.mp4").toPath(), "video".getBytes());
        Files.write(new File(statuses, "a.jpg").toPath(), "photo".getBytes());
        MainActivity activity = startMain(null);
        ListView list = openTab(activity);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("a.jpg", list.getAdapter().getItem(0));
        assertEquals("b.mp4", list.getAdapter().getItem(1));
        // Each tap on row 0 copies a.jpg; the second tap finds a.jpg taken and writes "a 1.jpg".
        list.performItemClick(null, 0, 0);
        assertEquals("photo", read(new File(folder(), "a.jpg")));
        assertEquals("Saved a.jpg", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 0, 0);
        assertEquals("photo", read(new File(folder(), "a 1.jpg")));

        // Back closes the tab, removing the fragment tagged "Whatsapp".
        activity.onBackPressed();
        idle(0);
        assertNull(activity.fragmentManager.findFragmentByTag("Whatsapp"));
    }

    @Test
    public void noStatusesSaysSo() {
        MainActivity activity = startMain(null);
        openTab(activity);
        // With no status files written in this test, the empty-state view is expected to be
        // visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noStatuses).getVisibility());
    }
}
