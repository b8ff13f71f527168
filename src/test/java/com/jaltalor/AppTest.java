package com.jaltalor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.ad.AdConfigManager;
import com.jaltalor.ad.AdManager;
import com.jaltalor.ad.AdResponse;
import com.jaltalor.game.App;
import com.jaltalor.game.MainActivity;
import com.jaltalor.util.Logger;

import configserver.ConfigServer;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app as Android starts it, with the config stand-in running where the app's settings point. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ConfigServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new ConfigServer(18080, config());
        }
    }

    protected static String config() throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/config.json")), "UTF-8");
    }

    @Before
    public void resetStatics() throws Exception {
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AdConfigManager.config = new AdResponse();
        Logger.enabled = false;
        server.events.clear();
    }

    /** Launches MainActivity and lets the main looper run until the config has come. */
    protected MainActivity startApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> App.getInstance().data.get(100) != 0);
        return activity;
    }

    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Clicks the stand-in ad's placeholder (its text, or its close control) as a person would. */
    protected static void click(ViewGroup parent, int child) {
        ViewGroup ad = (ViewGroup) parent.getChildAt(parent.getChildCount() - 1);
        View view = ad.getChildAt(child);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
