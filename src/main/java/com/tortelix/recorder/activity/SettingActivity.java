/*
 * Shows the installed version name and, when the user asks, posts the installed version code to
 * the version endpoint through HttpUtil. A reply with a higher versionCode opens a dialog.
 * Confirming the dialog starts VersionService with the download url and binds to it, and once
 * bound the activity registers itself as the service's event listener. A finish event from the
 * service closes the main tab activity, and onDestroy unbinds only if bindService reported
 * success.
 */
package com.tortelix.recorder.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.tortelix.recorder.R;
import com.tortelix.recorder.service.VersionService;
import com.tortelix.recorder.util.AppUtils;
import com.tortelix.recorder.util.EventCallback;
import com.tortelix.recorder.util.HttpUtil;
import com.tortelix.recorder.util.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings tab: shows the version and checks the version server for a newer one.
 */
public class SettingActivity extends Activity implements ServiceConnection, EventCallback {

    private boolean bound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ((TextView) findViewById(R.id.tv_version)).setText(AppUtils.getVersionName(this));
        findViewById(R.id.tv_check_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdate();
            }
        });
    }

    private void checkUpdate() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("versionCode", String.valueOf(AppUtils.getVersionCode(this)));
        HttpUtil.post(this, "version", params, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // An equal or lower code counts as up to date: a reply of 5 against an
                    // installed 5 shows up_to_date, while 6 opens the dialog. A reply that is not
                    // JSON, or that lacks versionCode, versionName or url, ends in the
                    // check_failed toast.
                    if (json.getInt("versionCode") <= AppUtils.getVersionCode(SettingActivity.this)) {
                        ToastUtils.show(R.string.up_to_date);
                    } else {
                        showUpdateDialog(json.getString("versionName"), json.getString("url"));
                    }
                } catch (JSONException e) {
                    ToastUtils.show(R.string.check_failed);
                }
            }
        });
    }

    private void showUpdateDialog(String versionName, final String url) {
        AppUtils.createAlertDialogBuilder(this)
                .setMessage(getString(R.string.new_version, versionName))
                .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The same intent both starts and binds the service, so the service keeps
                        // running as a started service after this activity unbinds; the url extra
                        // carries the download location.
                        Intent intent = new Intent(SettingActivity.this, VersionService.class).putExtra("url", url);
                        startService(intent);
                        // bound holds whether the bind succeeded, and onDestroy relies on it
                        // before unbinding.
                        bound = bindService(intent, SettingActivity.this, BIND_AUTO_CREATE);
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    /**
     * The binder is cast to VersionService.VersionBinder, so the service must return that type
     * when bound.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        ((VersionService.VersionBinder) service).setListener(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onEvent(Object event) {
        // The installer takes over: the app's main activity closes.
        if ("finish".equals(event)) {
            MainTabActivity.getInstance().finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (bound) {
            unbindService(this);
        }
        super.onDestroy();
    }
}
