/*
 * Runs each loader against the test SDK, whose ad view reads "Ad " plus the slot id, and records
 * every AdCallback call in order. click(parent, 0) and click(parent, 1) act on the shown ad as a
 * click and a close, or for a splash as skip and close; server.events counts the events the
 * loaders report. The expected lists pin both which callbacks run and their order.
 */
package com.jaltalor;

import static com.jaltalor.ad.AdGroups.BANNER_GROUP;
import static com.jaltalor.ad.AdGroups.FULLSCREEN_GROUP;
import static com.jaltalor.ad.AdGroups.INTERSTITIAL_GROUP;
import static com.jaltalor.ad.AdGroups.REWARD_VIDEO_GROUP;
import static com.jaltalor.ad.AdGroups.SPLASH_GROUP;
import static com.jaltalor.ad.AdGroups.TEMPLATE_GROUP;
import static com.jaltalor.ad.AdGroups.TEMPLATE_SLOT_GROUP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltalor.ad.AdCallback;
import com.jaltalor.ad.AdLoader;
import com.jaltalor.ad.BannerAdController;
import com.jaltalor.ad.MiInterstitialAd;
import com.jaltalor.ad.RewardVideoAd;
import com.jaltalor.ad.SplashAd;
import com.jaltalor.ad.TemplateAd;
import com.jaltalor.ad.TemplateAdSlot;
import com.jaltalor.game.App;
import com.jaltalor.game.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import app.res.R;

public class AdLoaderTest extends AppTest {
    /**
     * A new list per test, as JUnit makes a new instance of the class for each test method.
     */
    private final List<String> calls = new ArrayList<>();
    private final AdCallback recorder = new AdCallback() {
        @Override
        public void onSuccess() {
            calls.add("success");
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            calls.add("error " + errorCode);
        }

        @Override
        public void onShown() {
            calls.add("shown");
        }

        @Override
        public void onClick() {
            calls.add("click");
        }

        @Override
        public void onClose() {
            calls.add("close");
        }
    };
    private MainActivity activity;
    private ViewGroup content;

    @Before
    public void start() {
        activity = startApp();
        content = activity.findViewById(android.R.id.content);
    }

    /** Shows the loader's ad, clicks it and closes it as a person would; gives the callback's calls. */
    private List<String> showClickClose(AdLoader loader, ViewGroup parent) {
        loader.show(recorder);
        // The ad appears only after its load finishes, so the test waits for the view.
        waitFor(() -> shownAd(parent) != null);
        assertEquals("Ad " + loader.adKey, shownAd(parent));
        click(parent, 0);
        click(parent, 1);
        assertNull(shownAd(parent));
        return calls;
    }

    @Test
    public void splashShowsInItsContainerAndSkipCloses() {
        FrameLayout container = activity.findViewById(R.id.native_container);
        SplashAd splash = new SplashAd(SPLASH_GROUP, "a", 300000, container);
        splash.show(recorder);
        waitFor(() -> shownAd(container) != null);
        assertTrue(splash.isShowing());
        click(container, 0);
        assertEquals(View.INVISIBLE, container.getVisibility());
        // The skip hides the container and ends the showing state at once, with no waitFor.
        assertFalse(splash.isShowing());

        splash.show(recorder);
        waitFor(() -> shownAd(container) != null);
        click(container, 1);
        // No success and no click: the splash path reports only its shows and its two closes, one
        // by skip and one by close.
        assertEquals(List.of("shown", "shown", "close", "close"), calls);
        waitFor(() -> server.events.size() == 2);
    }

    @Test
    public void rewardVideoClickBringsTheGameBack() {
        RewardVideoAd reward = new RewardVideoAd(REWARD_VIDEO_GROUP, "d", 300000);
        assertEquals(List.of("success", "shown", "click", "close"), showClickClose(reward, content));
        // The reward is reported under data key 200 as 0.
        assertEquals(0, App.getInstance().data.get(200, -1));
        // Half a second on, the click has turned off restartOnResume, finished this activity and
        // started a new MainActivity.
        idleFor(500);
        assertFalse(App.getInstance().restartOnResume);
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(App.getInstance()).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> server.events.size() == 4);
    }

    @Test
    public void containerLoadersShowInTheirContainersAndResetClearsThem() {
        FrameLayout banners = activity.findViewById(R.id.splash_container);
        FrameLayout templates = activity.findViewById(R.id.interstitial_container);
        BannerAdController banner = new BannerAdController(BANNER_GROUP, "h", 300000, banners);
        assertEquals(List.of("success", "shown", "click", "close"), showClickClose(banner, banners));
        TemplateAd template = new TemplateAd(TEMPLATE_GROUP, "n", 300000, templates, null);
        showClickClose(template, templates);
        assertFalse(template.isShowing());

        // A null callback is allowed, as every call on it is guarded.
        template.show(null);
        waitFor(() -> shownAd(templates) != null);
        assertTrue(template.isShowing());
        // reset() clears the container and the showing flag while the ad is still up.
        template.reset();
        assertNull(shownAd(templates));
        assertFalse(template.isShowing());
    }

    @Test
    public void slotAndInterstitialsShowOverTheActivityFullScreenOnlyWhenAsked() {
        showClickClose(new TemplateAdSlot(TEMPLATE_SLOT_GROUP, "q", 300000), content);
        new MiInterstitialAd(FULLSCREEN_GROUP, "f", 300000, true).show(null);
        new MiInterstitialAd(INTERSTITIAL_GROUP, "j", 300000, false).show(null);
        // Three children: the page's layout, then the full-screen ad, then the interstitial.
        waitFor(() -> content.getChildCount() == 3);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Within 2 px of the screen width, allowing for the int truncation of the dp width; the
        // 80% interstitial must stay under 90%.
        assertEquals(width, content.getChildAt(1).getLayoutParams().width, 2);
        assertTrue(content.getChildAt(2).getLayoutParams().width < width * 0.9);
    }

    @Test
    public void aLoadFailsForAnEmptySlotId() {
        new BannerAdController(BANNER_GROUP, "", 300000, activity.findViewById(R.id.splash_container)).show(recorder);
        waitFor(() -> !calls.isEmpty());
        // An empty slot id fails with error code -100, reported as a single event.
        assertEquals(List.of("error -100"), calls);
        waitFor(() -> server.events.size() == 1);
    }

    @Test
    public void aLoadWaitsOutTheRequestIntervalAndExpires() throws InterruptedException {
        TemplateAdSlot slot = new TemplateAdSlot(TEMPLATE_SLOT_GROUP, "q", 1000);
        slot.load();
        // The second load() falls inside requestIntervalMs and returns without a request, so 300
        // ms more brings no second event.
        slot.load();
        waitFor(() -> slot.isReady() && server.events.size() == 1);
        idleFor(300);
        assertEquals(1, server.events.size());

        Thread.sleep(1100);
        // After 1100 ms the 1000 ms expiry has passed, so isReady() reports false.
        assertFalse(slot.isReady());
    }

    @Test
    public void aShowWhileAPreloadLoadsShowsTheAdOrTellsTheErrorOnceLoaded() {
        RewardVideoAd reward = new RewardVideoAd(REWARD_VIDEO_GROUP, "d", 300000);
        reward.load();
        reward.show(recorder);
        waitFor(() -> "Ad d".equals(shownAd(content)));
        TemplateAdSlot slot = new TemplateAdSlot(TEMPLATE_SLOT_GROUP, "q", 300000);
        slot.load();
        // The preload is still running, so show() only marks showPending; the preload's listener
        // then shows the ad with recorder as the field callback.
        slot.show(recorder);
        waitFor(() -> "Ad q".equals(shownAd(content)));
        TemplateAdSlot empty = new TemplateAdSlot(TEMPLATE_SLOT_GROUP, "", 300000);
        empty.load();
        empty.show(recorder);
        waitFor(() -> calls.size() == 3);
        // recorder never hears a success, only the two shows and, for the empty slot, the error
        // passed on by failPending.
        assertEquals(List.of("shown", "shown", "error -100"), calls);
    }
}
