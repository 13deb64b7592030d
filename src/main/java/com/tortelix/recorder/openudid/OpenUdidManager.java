package com.tortelix.recorder.openudid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Gives the device one id, kept in SharedPreferences across starts.
 */
public class OpenUdidManager {

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
        if (!prefs.contains("openudid")) {
            prefs.edit().putString("openudid", UUID.randomUUID().toString()).commit();
        }
    }
}
