package com.hjq.toast;

import android.app.Application;
import android.widget.Toast;

/**
 * Stand-in for the toast library the app calls (not served here): shows a plain Toast.
 */
public class ToastUtils {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static void show(int id) {
        Toast.makeText(application, id, Toast.LENGTH_SHORT).show();
    }
}
