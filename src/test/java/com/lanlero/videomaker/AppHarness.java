package com.lanlero.videomaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.lanlero.videomaker.Until.AppConstants;
import com.lanlero.videomaker.Until.Application;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.StandInServer;

/** Test helpers: the stand-in server, fresh storage, the main looper, and following the app to its next screen. */
public final class AppHarness {
    private AppHarness() {
    }

    /**
     * Starts the stand-in server on a free loopback port with a private copy of its settings; SERVER_URL points at it.
     * The device gets the ANDROID_ID a real one has (Robolectric leaves it unset).
     */
    public static StandInServer startServer(File settingsCopy) throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Files.copy(new File("stubs/server/data/settings.properties").toPath(), settingsCopy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        StandInServer server = new StandInServer(0, settingsCopy, new File("stubs/server/data"));
        server.start();
        AppConstants.SERVER_URL = server.url();
        return server;
    }

    /** Points the app at this test's external storage (statics outlive a test in Robolectric) and seeds it again. */
    public static void freshStorage() {
        AppConstants.storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        new File(AppConstants.storagePath).mkdirs();
        ((Application) RuntimeEnvironment.getApplication()).onCreate();
    }

    /**
     * Runs the main looper, 20 ms of its clock at a time, until the condition holds; background threads (Volley,
     * ffmpeg) work meanwhile in real time.
     */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** The next activity the given one started, or null. */
    public static Intent nextIntent(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
