/*
 * Tests the settings tab's update check against a local VersionServer that reports a chosen
 * version code and serves APK as the download. Before each test, the settings tab is opened
 * through the main activity; after each test, any server that serve started is stopped. The
 * installed version is 1.0. Serving code 2 therefore offers a newer version, and serving 1 offers
 * the same one. Stopping the server right after creating it leaves a URL whose port no longer
 * answers, so requests to it fail.
 */
package com.tortelix.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.tortelix.recorder.activity.SettingActivity;
import com.tortelix.recorder.application.AppConfig;
import com.tortelix.recorder.service.VersionService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import versionserver.VersionServer;

public class SettingActivityTest extends AppTestBase {

    /**
     * Only compared byte for byte with the downloaded file, so any content works as the apk.
     */
    private static final byte[] APK = "a new version's apk".getBytes();
    private VersionServer server;
    private SettingActivity settings;

    private void serve(int versionCode) throws Exception {
        // The version name is the code plus ".0". For example, serve(2) gives "2.0", which the
        // update dialog's message must contain.
        server = new VersionServer(versionCode, versionCode + ".0", APK);
        // The server's version context is /api/version, so the base URL has to end in "api/" for
        // the app's request to reach it.
        AppConfig.baseUrl = server.url() + "api/";
    }

    @Before
    public void openSettings() throws Exception {
        startMain(true).findViewById(R.id.rl_tab_three).performClick();
        // Clears the finishing flag left from setup, so the isFinishing checks in the tests
        // reflect only what the update flow does.
        shadowOf((Activity) controller.get()).resetIsFinishing();
        settings = tab("more");
    }

    @After
    public void stopServer() {
        // Null in tests that never call serve, such as showsTheVersionName.
        if (server != null) {
            server.stop();
        }
    }

    private void checkForUpdates() {
        settings.findViewById(R.id.tv_check_update).performClick();
    }

    @Test
    public void showsTheVersionName() {
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        serve(2);
        // Only created, not started, so that the start intent the activity sends can be delivered
        // to this same instance later.
        ServiceController<VersionService> service = Robolectric.buildService(VersionService.class).create();
        // Registers this instance's binder, so a bindService call for VersionService connects to
        // this service object.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VersionService.class), service.get().onBind(null));
        checkForUpdates();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("2.0"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !dialog.isShowing());

        // Takes the intent the activity started and runs it on the bound instance with start id 1,
        // so the download happens in the service the activity is bound to.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // One notification is posted when the download starts. It must be gone afterwards.
        assertEquals(1, notifications.size());
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // The downloaded file lands under the app's external files directory at
        // file/XM_recorder.apk.
        assertArrayEquals(APK, Files.readAllBytes(new File(app.getExternalFilesDir(null), "file/XM_recorder.apk").toPath()));
        assertEquals(0, notifications.size());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void sameVersionIsUpToDate() throws Exception {
        // The same code as the installed 1.0, so the check ends with a toast and no dialog.
        serve(1);
        checkForUpdates();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("You have the latest version", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void unreachableServerFailsTheCheck() throws Exception {
        serve(2);
        // The check then posts to a closed port. The request fails, and the failure path shows the
        // toast.
        server.stop();
        checkForUpdates();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Update check failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedDownloadInstallsNothing() throws Exception {
        serve(2);
        server.stop();
        // Starts the service directly, without the activity, pointing at the stopped server's apk
        // URL.
        Intent intent = new Intent(app, VersionService.class).putExtra("url", server.url() + "recorder.apk");
        ServiceController<VersionService> service = Robolectric.buildService(VersionService.class, intent).create();
        service.startCommand(0, 1);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notifications.size());
        // The notification posted at start is removed once the download fails, with no install
        // intent and without finishing the main activity.
        idleUntil(() -> notifications.size() == 0);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(controller.get().isFinishing());
    }
}
