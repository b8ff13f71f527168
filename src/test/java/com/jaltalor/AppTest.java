package com.jaltalor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import java.time.Duration;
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

    /** The text of the stand-in ad last placed in parent, or null where there is none. */
    protected static String shownAd(ViewGroup parent) {
        View last = parent.getChildCount() == 0 ? null : parent.getChildAt(parent.getChildCount() - 1);
        View label = last instanceof ViewGroup ? ((ViewGroup) last).getChildAt(0) : null;
        String text = label instanceof TextView ? ((TextView) label).getText().toString() : "";
        return text.startsWith("Ad ") ? text : null;
    }

    /** Clicks the stand-in ad last placed in parent as a person would: its text (0) or its close control (1). */
    protected static void click(ViewGroup parent, int child) {
        ((ViewGroup) parent.getChildAt(parent.getChildCount() - 1)).getChildAt(child).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
