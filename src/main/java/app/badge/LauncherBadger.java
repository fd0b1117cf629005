package app.badge;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Shows a badge count on a launcher icon.
 */
public interface LauncherBadger {

    /**
     * Applies the badge.
     *
     * @param context       The context to use.
     * @param componentName The component whose icon gets the badge.
     * @param badgeCount    Number for the badge to display on the icon.
     */
    void applyBadge(Context context, ComponentName componentName, int badgeCount) throws BadgeException;

    /**
     * A list of packages of the supported launchers.
     *
     * @return List of packages.
     */
    List<String> getLauncherPackages();
}
