/*
 * One browser window fragment whose WebView is built in onCreateView and loaded with the url
 * argument. Its client gives requests to hosts listed by the shared AdBlocker an empty body while
 * the adBlockON setting is on, and it adds each finished page to the visited_pages history table.
 * A download that the page starts goes through withStoragePermission into queueDownload, which
 * adds it to the saved download list and starts the download service. Back walks the WebView's
 * history, and at its start it asks the WebController to close this window.
 */
package app.video.ui.browser;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.download.DownloadItem;
import app.download.DownloadList;
import app.history.HistoryDatabase;
import app.ui.BaseFragment;

import com.norvafen.snaptubsoupratooz.MainActivity;
import com.norvafen.snaptubsoupratooz.R;
import com.norvafen.snaptubsoupratooz.VDApp;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One browser window: a WebView for its address. Back goes back a page, or else closes the window.
 */
public class BrowserWindow extends BaseFragment implements MainActivity.HomeNavigator {
    public WebView webView;
    public HistoryDatabase history;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = getActivity().getApplicationContext();
        // The AdBlocker belongs to the activity's WebController, so every window shares one set of
        // hosts and sees an update without being rebuilt.
        final AdBlocker adBlocker = getMainActivity().browserFragment.adBlocker;
        history = new HistoryDatabase(context);
        webView = new WebView(getActivity());
        webView.setBackgroundColor(Color.WHITE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // The setting is read on every request, with a default of true, so turning the switch
            // off affects the next request without a reload.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // A listed ad host gets an empty answer while the ad blocker is on.
                if (context.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean(context.getString(R.string.adBlockON), true)
                        && adBlocker.isAd(request.getUrl().toString())) {
                    // A zero-byte stream gives the page an empty text/plain body. Returning
                    // super's result, which is null, lets WebView fetch the resource normally.
                    return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The time is text that sorts in time order, so "time DESC" lists newest first.
                ContentValues page = new ContentValues();
                page.put("title", view.getTitle());
                page.put("link", url);
                // Locale.US keeps the digits ASCII whatever the device locale is.
                page.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()));
                // A row is added for every finished load, so reloading or going back adds another
                // row for the same link.
                history.bancodedados.insert("visited_pages", null, page);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, final String contentDisposition, final String mimetype, long contentLength) {
                withStoragePermission(new Runnable() {
                    @Override
                    public void run() {
                        queueDownload(context, url, contentDisposition, mimetype);
                    }
                });
            }
        });
        // The url argument must be set before the view is built; WebController.openUrl sets it
        // before it adds the fragment.
        webView.loadUrl(getArguments().getString("url"));
        return webView;
    }

    /** Adds the file to the download list under a free name and starts the download service. */
    public static void queueDownload(Context context, String url, String contentDisposition, String mimetype) {
        // The name comes from Content-Disposition, the URL or the MIME type. It is split at the
        // last dot, so "clip.mp4" gives "clip" and "mp4" and "a.tar.gz" gives "a.tar" and "gz"; a
        // name with no dot stays whole and gets the extension "bin".
        String name = URLUtil.guessFileName(url, contentDisposition, mimetype);
        int dot = name.lastIndexOf('.');
        DownloadItem item = new DownloadItem();
        item.url = url;
        item.extension = dot < 0 ? "bin" : name.substring(dot + 1);
        DownloadList downloadList = DownloadList.load(context);
        // The list is loaded fresh from storage, appended to and saved before the service starts,
        // because the service reads the saved list and not this object.
        item.fileName = downloadList.uniqueFileName(dot < 0 ? name : name.substring(0, dot), item.extension);
        downloadList.downloads.add(item);
        downloadList.save(context);
        context.startService(VDApp.instance.downloadIntent);
    }

    @Override
    public void onBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            getMainActivity().browserFragment.closeWindow(this);
        }
    }
}
