/*
 * Tells whether an activity's current configuration is portrait.
 */
package lib.screen.notch.util;

import android.app.Activity;
import android.content.res.Configuration;

public class OrientationUtil {

    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
