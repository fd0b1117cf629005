package com.norvafen.snaptubsoupratooz.download_feature;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Vibrator;

import app.download.DownloadItem;
import app.download.DownloadList;

import com.norvafen.snaptubsoupratooz.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the queued files in order into the public folder named after app_name. A download that
 * fails stays queued and the service stops; the next start tries again.
 */
public class DownloadManager extends IntentService {

    public DownloadManager() {
        super("DownloadManager");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        DownloadList downloadList;
        DownloadItem item;
        File folder = folder(this);
        // The list is reloaded each pass, so items queued while a file downloads are picked up.
        // The loop ends when first returns null.
        while ((item = (downloadList = DownloadList.load(this)).first()) != null) {
            try {
                save(new URL(item.url).openStream(), new File(folder, item.fileName + "." + item.extension));
            } catch (IOException e) {
                e.printStackTrace();
                // Ends the whole run. The failed item stays first, so later items wait for the
                // next start.
                return;
            }
            // Index 0 is the item just downloaded; new items are only ever appended.
            downloadList.downloads.remove(0);
            // Saved after each file, so a stop midway keeps the finished ones off the queue.
            downloadList.save(this);
            notifyFinished();
        }
    }

    /** The public folder named after app_name, where downloads go; made when missing. */
    public static File folder(Context context) {
        File folder = Environment.getExternalStoragePublicDirectory(context.getString(R.string.app_name));
        // The result is ignored; mkdirs also returns false when the folder already exists.
        folder.mkdirs();
        return folder;
    }

    /** Copies the stream into the file and closes both. */
    public static void save(InputStream in, File file) throws IOException {
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                // read may return fewer bytes than the buffer holds, so only the bytes read are
                // written.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            // The outer finally closes the input even when the file cannot be opened.
            in.close();
        }
    }

    /** Vibrates and plays the notification sound, each while its switch in Settings is on. */
    public void notifyFinished() {
        SharedPreferences preferences = getSharedPreferences("settings", MODE_PRIVATE);
        // Both switches count as on when Settings has never written them.
        if (preferences.getBoolean(getString(R.string.vibrateON), true)) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(500);
        }
        if (preferences.getBoolean(getString(R.string.soundON), true)) {
            Ringtone ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // getRingtone can return null, e.g. when there is no default notification sound.
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }
}
