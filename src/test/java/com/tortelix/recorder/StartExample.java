/*
 * Asserts nothing; it runs as a test only to start the app and dump its screen. start() serves
 * version 1 with an empty apk, then signs with the self-made certificate. It sets the main
 * activity up through its full lifecycle and passes the decor view of the main window and of the
 * latest dialog, if any, to show. show prints the visible texts through print, then draws the view
 * into a PNG.
 */
package com.tortelix.recorder;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortelix.recorder.activity.MainTabActivity;
import com.tortelix.recorder.application.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import versionserver.VersionServer;

/**
 * Starts the app as a launcher does, under Robolectric: prints what the screen shows and writes
 * target/start.png (the main window) and target/start-dialog.png (the agreement dialog on a first start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // Version 1 with no apk, so an update check made during startup finds nothing newer to
        // offer.
        VersionServer server = new VersionServer(1, "1.0", new byte[0]);
        AppConfig.baseUrl = server.url() + "api/";
        AppTestBase.signWithSelfMadeCertificate();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        System.out.println("finishing (signature refused): " + main.isFinishing());
        show("screen", main.getWindow().getDecorView());
        // Null when no dialog was shown during setup, in which case only the screen is written.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) {
            show("dialog", dialog.getWindow().getDecorView());
        }
        server.stop();
    }

    private static void show(String name, View root) throws Exception {
        print(name, root);
        // The size comes from the laid-out root; a zero width or height makes createBitmap throw.
        // NATIVE graphics mode is what makes the drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist.
        // For example, name "dialog" writes target/start-dialog.png.
        try (FileOutputStream out = new FileOutputStream("target/start-" + name + ".png")) {
            // The quality value of 100 has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(String name, View view) {
        // isShown is false if this view or any ancestor is hidden, so invisible texts are skipped.
        // Children are visited depth-first in child order.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(name + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(name, ((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
