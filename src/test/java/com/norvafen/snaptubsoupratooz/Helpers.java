/*
 * Shared steps for the Robolectric tests, all on the one test application. Preferences named
 * "settings" are written before MainActivity starts, so that its start-up sees the filter update
 * as already done today. The paused main looper is advanced by idle after each posted action. The
 * browser fragment's current window supplies the WebView whose last loaded URL the tests check,
 * and serve starts a real loopback HTTP server for the download service to fetch from.
 */
package com.norvafen.snaptubsoupratooz;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import app.video.ui.browser.BrowserWindow;

/** Shared steps of the tests. */
final class Helpers {

    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);
    }

    /** Starts MainActivity with today's filter update marked done, so no update runs. */
    static MainActivity startMain(Intent intent) {
        // Committed synchronously before setup, so the value is on disk when the activity reads it
        // during creation.
        settings().edit().putString("adFiltersLastUpdated",
                new SimpleDateFormat("dd MM yyyy", Locale.getDefault()).format(new Date())).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(0);
        return activity;
    }

    static void idle(long millis) {
        // Runs every main-looper task due within millis of simulated time; with 0, only tasks
        // already due run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static BrowserWindow window(MainActivity activity) {
        return activity.browserFragment.currentWindow();
    }

    static String shownUrl(MainActivity activity) {
        return shadowOf(window(activity).webView).getLastLoadedUrl();
    }

    /** Serves each path with status 200 and its body, or 404, on 127.0.0.1. */
    static String serve(final String... pathsAndBodies) throws Exception {
        // Port 0 lets the system pick a free port, which is read back into the returned base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = null;
            // Arguments are path and body pairs; if a path appears twice, the later body wins.
            for (int i = 0; i < pathsAndBodies.length; i += 2) {
                if (pathsAndBodies[i].equals(exchange.getRequestURI().getPath())) {
                    body = pathsAndBodies[i + 1].getBytes("UTF-8");
                }
            }
            // A length of -1 sends headers with no body for the 404 case; otherwise the exact byte
            // count of the body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
