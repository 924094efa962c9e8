/*
 * Describes every display the system knows as a list of toString lines, each ending in a newline;
 * with no displays the result is an empty string.
 */
package io.seltenia.utils;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

public class DisplayUtils {

    /**
     * One line for each display.
     */
    public static String collectDisplays(Context context) {
        StringBuilder displays = new StringBuilder();
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        for (Display display : displayManager.getDisplays()) {
            displays.append(display).append('\n');
        }
        return displays.toString();
    }
}
