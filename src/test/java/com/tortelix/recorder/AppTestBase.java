package com.tortelix.recorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.tortelix.recorder.activity.MainTabActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected ActivityController<MainTabActivity> controller;

    /**
     * The host's part: a process starts with an empty FileProvider cache, but a test reuses the last
     * test's, whose roots lie in that test's folders.
     */
    @Before
    public void clearFileProviderCache() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * The host's part: an installed app always has a signature. This one is self-made, so the app's
     * check refuses it.
     */
    public static void signWithSelfMadeCertificate() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        byte[] der = AppTestBase.class.getResourceAsStream("/selfmade.der").readAllBytes();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(der)};
    }

    /**
     * Starts the app as a launcher does, with the agreement stored or not.
     */
    protected MainTabActivity startMain(boolean agreed) throws IOException {
        signWithSelfMadeCertificate();
        app.getSharedPreferences("xml_recorder", 0).edit().putBoolean("key_is_agreement", agreed).commit();
        controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        return controller.get();
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T tab(String tag) {
        return (T) controller.get().getLocalActivityManager().getActivity(tag);
    }

    /**
     * Runs the main looper until the condition holds, for work that other threads hand back to it.
     */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met");
        }
    }
}
