package app.video.ui.browser;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.norvafen.snaptubsoupratooz.R;

/**
 * Updates the ad filters off the main thread; on success stores today's date, so the update runs
 * again only the next day. The dialog is always dismissed.
 */
public class AdFilterUpdateThread extends Thread {
    public final AdBlocker adBlocker;
    public final Dialog dialog;
    public final Context context;
    public final SharedPreferences preferences;
    public final String today;

    public AdFilterUpdateThread(AdBlocker adBlocker, Dialog dialog, Context context, SharedPreferences preferences, String today) {
        this.adBlocker = adBlocker;
        this.dialog = dialog;
        this.context = context;
        this.preferences = preferences;
        this.today = today;
    }

    @Override
    public void run() {
        try {
            // The date is stored only on success, so a failed update runs again on the next start.
            if (adBlocker.update(context)) {
                preferences.edit().putString(context.getString(R.string.adFiltersLastUpdated), today).apply();
            }
        } finally {
            // In finally so the dialog goes away even when update throws.
            dialog.dismiss();
        }
    }
}
