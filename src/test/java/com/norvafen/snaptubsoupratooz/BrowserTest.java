/*
 * Robolectric tests drive MainActivity through its search bar, video-site grid, bottom navigation
 * and back button. They then check the browser fragment's window list, the URL last loaded into
 * the current window's shadow WebView, and the History tab's rows and stored table. Each test
 * starts from Helpers.startMain and calls idle(0) after every action that posts to the main
 * looper, because the results only appear once those tasks run. The private helpers build on one
 * another: load records a visit by firing onPageFinished by hand, and menu reaches a row's popup
 * list through findList.
 */
package com.norvafen.snaptubsoupratooz;

import static com.norvafen.snaptubsoupratooz.Helpers.idle;
import static com.norvafen.snaptubsoupratooz.Helpers.shownUrl;
import static com.norvafen.snaptubsoupratooz.Helpers.startMain;
import static com.norvafen.snaptubsoupratooz.Helpers.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.history.HistoryFragment;

/** Search, the video-sites grid, browser windows, opening links and the History tab. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    @Test
    public void searchOpensAddressesAndWords() {
        MainActivity activity = startMain(null);
        activity.searchBar.setText("example.com");
        activity.findViewById(R.id.btn_search).performClick();
        idle(0);
        assertEquals("http://example.com", shownUrl(activity));
        activity.searchBar.setText("funny cats");
        // The keyboard's Go action is expected to submit just as the search button does.
        activity.searchBar.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle(0);
        assertEquals("https://google.com/search?q=funny%20cats", shownUrl(activity));
        assertEquals(2, activity.browserFragment.windows.size());
    }

    @Test
    public void videoSiteTapOpensIt() {
        MainActivity activity = startMain(null);
        RecyclerView grid = activity.findViewById(R.id.rvVideoSitesList);
        // The grid's child at index 1 is expected to be the Vimeo tile, so the tap below targets
        // it.
        assertEquals("Vimeo", ((TextView) grid.getChildAt(1)).getText().toString());
        grid.getChildAt(1).performClick();
        idle(0);
        assertEquals("https://vimeo.com", shownUrl(activity));
    }

    @Test
    public void backGoesBackThenClosesWindowAndHomeClosesAll() {
        MainActivity activity = startMain(null);
        activity.browserFragment.openUrl("http://one.test/");
        idle(0);
        // Two entries on the shadow WebView's history let it go back, so the first back press
        // calls goBack once instead of closing the window.
        shadowOf(window(activity).webView).pushEntryToHistory("http://one.test/");
        shadowOf(window(activity).webView).pushEntryToHistory("http://one.test/next");
        activity.onBackPressed();
        assertEquals(1, shadowOf(window(activity).webView).getGoBackInvocations());
        // The second back press is expected to close the window, leaving no windows and no back
        // handler registered.
        activity.onBackPressed();
        idle(0);
        assertTrue(activity.browserFragment.windows.isEmpty());
        assertNull(VDApp.instance.backHandler);

        activity.browserFragment.openUrl("http://one.test/");
        activity.browserFragment.openUrl("http://two.test/");
        idle(0);
        // Home must clear this search text as well as close every window and remove every
        // BrowserWindow fragment.
        activity.searchBar.setText("two.test");
        activity.findViewById(R.id.btn_home).performClick();
        idle(0);
        assertTrue(activity.browserFragment.windows.isEmpty());
        assertEquals(0, activity.browserFragment.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof app.video.ui.browser.BrowserWindow).count());
        assertEquals("", activity.searchBar.getText().toString());
        // With no windows left, back falls through to the exit confirmation dialog.
        activity.onBackPressed();
        assertEquals("Are you sure you want to exit?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void viewIntentOpensOnceAcrossStopAndStart() {
        startMain(null).finish();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/video"))).setup();
        idle(0);
        // Going through pause, stop, restart and start must not replay the VIEW intent: one
        // window, showing the intent's URL.
        controller.pause().stop().restart().start().resume();
        idle(0);
        assertEquals(1, controller.get().browserFragment.windows.size());
        assertEquals("https://example.com/video", shownUrl(controller.get()));
    }

    /**
     * Opens url, then calls the window's WebViewClient.onPageFinished directly, because the shadow
     * WebView loads nothing; the History test counts on this call to produce its rows.
     */
    private static void load(MainActivity activity, String url) {
        activity.browserFragment.openUrl(url);
        idle(0);
        shadowOf(window(activity).webView).getWebViewClient().onPageFinished(window(activity).webView, url);
    }

    /**
     * Selects History in the bottom navigation and returns the fragment tagged "History", or null
     * if it is not attached.
     */
    private static HistoryFragment openHistory(MainActivity activity) {
        activity.bottomNav.setSelectedItemId(R.id.navigation_history);
        idle(0);
        return (HistoryFragment) activity.fragmentManager.findFragmentByTag("History");
    }

    /**
     * Returns the subtitle text of the row view at position, which these tests expect to be the
     * page URL.
     */
    private static String row(HistoryFragment history, int position) {
        return ((TextView) history.historyList.getChildAt(position).findViewById(R.id.row_history_subtitle)).getText().toString();
    }

    /**
     * Opens the row's overflow menu, finds the ListView inside the latest popup and clicks index
     * item; the tests use 0 to open, 1 to copy and 2 to delete.
     */
    private static void menu(HistoryFragment history, int row, int item) {
        history.historyList.getChildAt(row).findViewById(R.id.row_history_menu).performClick();
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = findList(popup.getContentView());
        items.performItemClick(null, item, 0);
        idle(0);
    }

    /**
     * Depth-first search for the first ListView at or below view; it returns null when there is
     * none or when view is not a ViewGroup.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((android.view.ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void historyListsSearchesAndActsOnRows() throws Exception {
        MainActivity activity = startMain(null);
        load(activity, "http://first.test/");
        // The sleeps make each load happen at a later clock time; the asserts below expect newest
        // first, third at row 0 and first at row 2.
        Thread.sleep(5);
        load(activity, "http://second.test/");
        Thread.sleep(5);
        load(activity, "http://third.test/");
        HistoryFragment history = openHistory(activity);
        assertEquals(3, history.historyList.getAdapter().getItemCount());
        assertEquals("http://third.test/", row(history, 0));
        assertEquals("http://first.test/", row(history, 2));

        // Focus is put on the search input before the icon is tapped. The query "second" must
        // leave one entry, and cancel must bring back all three.
        shadowOf(activity).setCurrentFocus(history.searchInput);
        history.searchInput.setText("second");
        activity.findViewById(R.id.historySearchIcon).performClick();
        idle(0);
        assertEquals(1, history.entries.size());
        assertEquals("http://second.test/", history.entries.get(0).link);
        activity.findViewById(R.id.history_search_cancel).performClick();
        idle(0);
        assertEquals(3, history.entries.size());

        // Item 1 on row 0 copies the third URL and shows the copy toast. Item 2 then deletes that
        // row, so second moves to row 0. Item 0 on row 1 opens first in the browser and closes the
        // History tab.
        menu(history, 0, 1);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://third.test/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copy_msg), ShadowToast.getTextOfLatestToast());
        menu(history, 0, 2);
        assertEquals(2, history.entries.size());
        assertEquals("http://second.test/", row(history, 0));
        menu(history, 1, 0);
        assertEquals("http://first.test/", shownUrl(activity));
        assertNull(activity.fragmentManager.findFragmentByTag("History"));

        history = openHistory(activity);
        assertEquals(2, history.entries.size());
        // Delete-all must empty the list, show the empty-state view and leave no rows in the
        // visited_pages table.
        activity.findViewById(R.id.btn_delete_history).performClick();
        idle(0);
        assertEquals(0, history.historyList.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llNoHistory).getVisibility());
        assertEquals(0, new app.history.HistoryDatabase(activity).bancodedados.query("visited_pages", null, null, null, null, null, null).getCount());
    }

    @Test
    public void rowTapBackAndHomeTabReturnToBrowser() {
        MainActivity activity = startMain(null);
        load(activity, "http://first.test/");
        HistoryFragment history = openHistory(activity);
        // While History is shown, the current browser window's view is hidden.
        assertEquals(View.GONE, window(activity).getView().getVisibility());
        // Tapping a row opens a new window beside the existing one, giving two, and the new window
        // becomes the back handler.
        history.historyList.getChildAt(0).performClick();
        idle(0);
        assertNull(activity.fragmentManager.findFragmentByTag("History"));
        assertEquals(2, activity.browserFragment.windows.size());
        assertSame(window(activity), VDApp.instance.backHandler);

        openHistory(activity);
        // Back from History must close the tab and make the window both visible and the back
        // handler again.
        activity.onBackPressed();
        idle(0);
        assertNull(activity.fragmentManager.findFragmentByTag("History"));
        assertSame(window(activity), VDApp.instance.backHandler);
        assertEquals(View.VISIBLE, window(activity).getView().getVisibility());

        openHistory(activity);
        // Switching to Home also closes History and resumes the window's WebView.
        activity.bottomNav.setSelectedItemId(R.id.navigation_home);
        idle(0);
        assertNull(activity.fragmentManager.findFragmentByTag("History"));
        assertEquals(View.VISIBLE, window(activity).getView().getVisibility());
        assertTrue(shadowOf(window(activity).webView).wasOnResumeCalled());
        // That window has no history of its own, so back closes it and one window remains.
        activity.onBackPressed();
        idle(0);
        assertEquals(1, activity.browserFragment.windows.size());
    }
}
