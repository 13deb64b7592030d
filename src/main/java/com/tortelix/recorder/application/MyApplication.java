/*
 * Stores the Application statically for callers without a Context, sets the recordings folder
 * under the external files directory and initializes the toast library.
 */
package com.tortelix.recorder.application;

import android.app.Application;

import com.hjq.toast.ToastUtils;

public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppConfig.recordDir = getExternalFilesDir(null) + "/record/";
        ToastUtils.init(this);
    }
}
