package app.badge.sony;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;

import com.onesignal.shortcutbadger.impl.SonyHomeBadger;

/**
 * Query handler created for SonyHomeBadger; the badger itself is not kept.
 */

public class SonyBadgeHandler extends AsyncQueryHandler {
    /**
     * The badger argument is accepted but never stored; only the resolver is passed to the
     * superclass.
     */
    public SonyBadgeHandler(SonyHomeBadger homeBadger, ContentResolver contentResolver) {
        super(contentResolver);
    }

}
