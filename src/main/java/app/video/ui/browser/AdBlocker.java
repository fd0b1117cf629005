/*
 * Keeps a set of ad host names, loaded from ad_hosts.txt in the app's files folder at construction
 * and replaced by update, which downloads a new list from the address in the settings and rewrites
 * the file. isAd checks an address's host and then each parent domain against the set. The set is
 * swapped whole through the volatile field and never changed in place, so a reader on another
 * thread sees either the old set or the new one.
 */
package app.video.ui.browser;

import android.content.Context;
import android.net.Uri;

import com.norvafen.snaptubsoupratooz.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The ad host names, one a line, kept in the app's files folder so they last across starts.
 */
public class AdBlocker {
    public final File file;
    public volatile Set<String> hosts = new HashSet<>();

    public AdBlocker(Context context) {
        file = new File(context.getFilesDir(), "ad_hosts.txt");
        if (file.exists()) {
            try {
                // A failed read leaves the empty set, so no host is blocked until an update
                // succeeds.
                hosts = read(new FileInputStream(file));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads the list from the "adFiltersUrl" setting; the kept list is replaced only when the
     * download succeeds.
     */
    public boolean update(Context context) {
        String address = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getString("adFiltersUrl", context.getString(R.string.adFiltersUrl));
        try {
            // The whole list is read before the file is opened, so a failed download leaves both
            // the file and the set as they were.
            Set<String> downloaded = read(new URL(address).openStream());
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(String.join("\n", downloaded).getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            hosts = downloaded;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static Set<String> read(InputStream in) throws IOException {
        Set<String> lines = new HashSet<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Trimming and lowercasing make "Tracker.test " match "tracker.test"; blank lines
                // and lines starting with # are dropped.
                line = line.trim().toLowerCase(Locale.US);
                if (!line.isEmpty() && !line.startsWith("#")) {
                    lines.add(line);
                }
            }
        } finally {
            reader.close();
        }
        return lines;
    }

    /** Whether the address's host is a listed host or below one. */
    public boolean isAd(String url) {
        String host = Uri.parse(url).getHost();
        while (host != null) {
            if (hosts.contains(host.toLowerCase(Locale.US))) {
                return true;
            }
            int dot = host.indexOf('.');
            // Drops the leftmost label: cdn.ads.test is checked, then ads.test, then test, and a
            // host with no dot ends the loop. myads.test never becomes ads.test, so it is not
            // matched.
            host = dot < 0 ? null : host.substring(dot + 1);
        }
        return false;
    }
}
