package com.githang.statusbar;

import android.app.Activity;

/**
 * Stand-in for the status bar library the app calls (not served here): colours the window's status bar.
 */
public class StatusBarCompat {

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
