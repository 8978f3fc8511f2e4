/*
 * Walks the app from its splash screen to Heart_StartAct against a local server. startServer
 * brings up StandInServer and points the app at it, then the splash activity is created. Each loop
 * pass waits for the current screen to start its next activity, then opens that activity and
 * prints its name. The finally block stops the server whether the walk ends or fails.
 */
package com.lanlero.videomaker;

import android.app.Activity;
import android.content.Intent;

import com.lanlero.videomaker.Heart_Act.Heart_SplashAct;
import com.lanlero.videomaker.Heart_Act.Heart_StartAct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StandInServer;

/**
 * The app's start (README): the stand-in server on a free loopback port, then the launcher activity under
 * Robolectric, followed screen by screen until Heart_StartAct shows. Run with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void start() throws Exception {
        StandInServer server = AppHarness.startServer(tmp.newFile("settings.properties"));
        System.out.println("stand-in server: " + server.url());
        try {
            Activity screen = Robolectric.buildActivity(Heart_SplashAct.class).setup().get();
            System.out.println("screen: " + screen.getClass().getSimpleName());
            while (!(screen instanceof Heart_StartAct)) {
                final Activity from = screen;
                final Intent[] next = new Intent[1];
                // The lambda stores the intent it finds in a one-slot array, since a lambda cannot
                // assign a local variable. idleUntil throws AssertionError if no next screen
                // starts within 60 s.
                AppHarness.idleUntil(() -> (next[0] = AppHarness.nextIntent(from)) != null, 60000);
                screen = AppHarness.open(next[0]);
                System.out.println("screen: " + screen.getClass().getSimpleName());
            }
        } finally {
            server.stop();
        }
    }
}
