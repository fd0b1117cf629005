package app.video.ui.browser;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.norvafen.snaptubsoupratooz.MainActivity;
import com.norvafen.snaptubsoupratooz.R;
import com.norvafen.snaptubsoupratooz.VDApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open browser windows, the last one being the current one, shown below the toolbar.
 */
public class WebController extends Fragment {
    /**
     * In opening order; the last entry is the current window, the one shown and taking Back.
     */
    public List<BrowserWindow> windows = new ArrayList<>();
    public AdBlocker adBlocker;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Made on attach so windows created later find it through browserFragment.adBlocker.
        adBlocker = new AdBlocker(context);
    }

    public BrowserWindow currentWindow() {
        return windows.isEmpty() ? null : windows.get(windows.size() - 1);
    }

    /** Opens the address in a new window, which becomes the current one and takes Back. */
    public void openUrl(String url) {
        // The previous window is hidden, not removed, so closing this one brings it back with its
        // page and history.
        hideCurrentWindow();
        BrowserWindow window = new BrowserWindow();
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        window.setArguments(arguments);
        windows.add(window);
        getFragmentManager().beginTransaction().add(R.id.browser_windows, window).commit();
        // Back now goes to the new window first.
        VDApp.instance.backHandler = window;
    }

    public void hideCurrentWindow() {
        BrowserWindow window = currentWindow();
        if (window != null) {
            getFragmentManager().beginTransaction().hide(window).commit();
        }
    }

    public void pauseCurrentWindow() {
        BrowserWindow window = currentWindow();
        // webView stays null until the window's view is created, e.g. just after openUrl commits.
        if (window != null && window.webView != null) {
            window.webView.onPause();
        }
    }

    public void resumeCurrentWindow() {
        BrowserWindow window = currentWindow();
        if (window != null && window.webView != null) {
            window.webView.onResume();
        }
    }

    /** Removes a tab covering the browser and shows the current window, which takes Back. */
    public void showBrowser() {
        MainActivity activity = (MainActivity) getActivity();
        activity.removeHistoryFragment();
        activity.removeDownloadsFragment();
        activity.removeWhatsappFragment();
        BrowserWindow window = currentWindow();
        if (window != null) {
            getFragmentManager().beginTransaction().show(window).commit();
        }
        // Set even when there is no window, so backHandler becomes null and Back falls through to
        // the activity.
        VDApp.instance.backHandler = window;
    }

    /** Closes the window; the one before it, if any, becomes current. */
    public void closeWindow(BrowserWindow window) {
        // Taken off the list first, so showBrowser finds the window before it as current.
        windows.remove(window);
        getFragmentManager().beginTransaction().remove(window).commit();
        showBrowser();
    }
}
