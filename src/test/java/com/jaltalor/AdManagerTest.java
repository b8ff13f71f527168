/*
 * Drives AdManager through the test config and the test SDK: which slot of a group shows and how
 * the count stored under the group name plus suffix picks it and moves on, that config switches
 * keep shows off, and when start, scheduled, pending and exit actions act. As in AdLoaderTest, a
 * shown ad's view reads "Ad " plus its slot id, so each assertion names the exact slot chosen.
 */
package com.jaltalor;

import static com.jaltalor.ad.AdGroups.BANNER_GROUP;
import static com.jaltalor.ad.AdGroups.COUNT_SUFFIX;
import static com.jaltalor.ad.AdGroups.INTERSTITIAL_GROUP;
import static com.jaltalor.ad.AdGroups.REWARD_VIDEO_GROUP;
import static com.jaltalor.ad.AdGroups.TEMPLATE_SLOT_GROUP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.jaltalor.ad.AdConfigManager;
import com.jaltalor.ad.AdManager;
import com.jaltalor.ad.AdResponse;
import com.jaltalor.game.App;
import com.jaltalor.game.MainActivity;
import com.jaltalor.util.AppUtils;

import org.junit.Before;
import org.junit.Test;

import app.res.R;

public class AdManagerTest extends AppTest {
    private MainActivity activity;
    private AdManager manager;
    private ViewGroup content;
    private ViewGroup banners;

    @Before
    public void start() {
        activity = startApp();
        manager = AdManager.getInstance();
        content = activity.findViewById(android.R.id.content);
        banners = activity.findViewById(R.id.splash_container);
    }

    @Test
    public void rewardGroupLoadsShowsAndGrantsTheReward() {
        AppUtils.setCount(REWARD_VIDEO_GROUP + COUNT_SUFFIX, 0);
        assertTrue(manager.showAd(REWARD_VIDEO_GROUP));
        waitFor(() -> shownAd(content) != null);
        assertEquals("Ad d", shownAd(content));

        click(content, 0);
        click(content, 1);

        assertNull(shownAd(content));
        assertEquals(0, App.getInstance().data.get(200, -1));
        // The reward arrives under data key 200 as 0, and the view prints the SparseIntArray,
        // whose text holds "200=0".
        assertTrue(activity.gameView.getText().toString().contains("200=0"));
        waitFor(() -> server.events.size() >= 4);
    }

    @Test
    public void rotationStartsTheGroupAtItsCount() {
        AppUtils.setCount(BANNER_GROUP + COUNT_SUFFIX, 1);
        manager.showAd(BANNER_GROUP);
        waitFor(() -> shownAd(banners) != null);
        // Count 1 picks slot i, and the show stores 2 for the next call.
        assertEquals("Ad i", shownAd(banners));
        assertEquals(2, AppUtils.getCount(BANNER_GROUP + COUNT_SUFFIX));
    }

    @Test
    public void aReadyAdIsShownBeforeTheRotationsFirst() {
        AppUtils.setCount(INTERSTITIAL_GROUP + COUNT_SUFFIX, 0);
        manager.showAd(INTERSTITIAL_GROUP);
        waitFor(() -> shownAd(content) != null);
        assertEquals("Ad j", shownAd(content));
        click(content, 1);

        // the next id, k, was loaded along; l and m come first in the rotation but aren't ready
        AppUtils.setCount(INTERSTITIAL_GROUP + COUNT_SUFFIX, 2);
        assertTrue(manager.showAd(INTERSTITIAL_GROUP));
        // Checked with no waitFor: a loaded ad is shown without a request.
        assertEquals("Ad k", shownAd(content));
    }

    @Test
    public void showAdGroupRefusesUnknownGroupsAndLevels() {
        // Level 2 and unknown group names are refused by both showAdGroup and preloadGroup;
        // showAdWithCallback(null) must not throw.
        assertFalse(manager.showAdGroup(REWARD_VIDEO_GROUP, 2, null));
        assertFalse(manager.showAdGroup("none", 1, null));
        manager.showAdWithCallback(null);
        assertFalse(manager.preloadGroup(REWARD_VIDEO_GROUP, 2));
        assertFalse(manager.preloadGroup("none", 0));
        assertNull(shownAd(content));
    }

    @Test
    public void preloadingMakesTheRewardGroupReady() {
        // Nothing is loaded right after startApp, yet an ad becomes ready with no show asked for.
        assertFalse(manager.hasLoadedAd());
        waitFor(manager::hasLoadedAd);
        assertNull(shownAd(content));
    }

    @Test
    public void loadAdsKeepsItsLoadersForTheSameIdsAndRebuildsThemForNewOnes() {
        assertTrue(manager.preloadGroup(REWARD_VIDEO_GROUP, 0));
        waitFor(manager::hasLoadedAd);
        manager.loadAds();
        // Same ids: loadAds keeps the loaders, so the loaded ad stays ready.
        assertTrue(manager.hasLoadedAd());

        AdConfigManager.config.adlist = new AdResponse.AdSlotIds();
        AdConfigManager.config.adlist.jl1 = "x";
        AdConfigManager.config.adlist.jl2 = "y";
        manager.loadAds();
        // New ids under jl1 and jl2 replace the loaders, none of which has loaded yet.
        assertFalse(manager.hasLoadedAd());
    }

    @Test
    public void switchedShowsGoToTheirGroupsAndStayOffWhenSwitchedOff() {
        manager.showSplashAd();
        manager.showRewardAd();
        manager.showInterstitialAd();
        manager.showNativeAd();
        manager.showVideoAd();
        manager.showBannerAd();
        ViewGroup templates = activity.findViewById(R.id.interstitial_container);
        // Five children in content: the page's layout plus four ads shown over it.
        waitFor(() -> shownAd(banners) != null && shownAd(templates) != null && content.getChildCount() == 5);

        for (ViewGroup parent : new ViewGroup[]{banners, templates}) {
            parent.removeAllViews();
        }
        AdConfigManager.config.data.c02 = 0;
        AdConfigManager.config.data.c03 = 0;
        AdConfigManager.config.data.c04 = 0;
        AdConfigManager.config.data.c07 = 0;
        AdConfigManager.config.data.c08 = 0;
        int before = content.getChildCount();
        manager.showSplashAd();
        manager.showRewardAd();
        manager.showInterstitialAd();
        manager.showNativeAd();
        manager.showVideoAd();
        // With those five switches at 0, a full second passes with nothing new shown anywhere.
        idleFor(1000);
        assertNull(shownAd(banners));
        assertNull(shownAd(templates));
        assertEquals(before, content.getChildCount());
    }

    @Test
    public void startAndScheduledAdsShowAfterTheirDelays() {
        manager.startAds();
        // 999 ms then 1 ms pins the start delay to exactly 1000 ms; scheduleAds below is checked
        // at 10000 ms the same way.
        idleFor(999);
        assertNull(shownAd(banners));
        idleFor(1);
        waitFor(() -> shownAd(banners) != null);
        banners.removeAllViews();

        manager.scheduleAds();
        idleFor(9999);
        assertNull(shownAd(banners));
        idleFor(1);
        waitFor(() -> shownAd(banners) != null);
    }

    @Test
    public void aPendingActionIsDispatchedOnce() {
        manager.setPendingAction(REWARD_VIDEO_GROUP);
        manager.retryLoad();
        String shown = activity.gameView.getText().toString();
        // GameView puts a newline after each message, so a text ending in two newlines means the
        // last message sent was empty or ended in one.
        assertTrue(shown.endsWith("\n\n"));
        manager.dispatchPendingAction();
        // retryLoad already dispatched the action, so this second dispatch must send nothing.
        assertEquals(shown, activity.gameView.getText().toString());
    }

    @Test
    public void retryLoadShowsTheOpenAdEveryFewRetries() {
        AdConfigManager.config.data.c03 = 0;
        String count = INTERSTITIAL_GROUP + COUNT_SUFFIX;
        int shows = AppUtils.getCount(count);
        manager.retryLoad();
        idleFor(500);
        // With c03 off, retryLoad leaves the interstitial count unchanged.
        assertEquals(shows, AppUtils.getCount(count));

        AdConfigManager.config.data.c03 = 1;
        manager.showNativeAd();
        manager.showNativeAd();
        manager.showNativeAd();
        manager.retryLoad();
        idleFor(500);
        // With c03 on, three showNativeAd calls and one retryLoad together advance the count by
        // four.
        assertEquals(shows + 4, AppUtils.getCount(count));
    }

    @Test
    public void hiddenAndPendingAdsAreReset() {
        manager.showAd(BANNER_GROUP);
        waitFor(() -> shownAd(banners) != null);
        manager.hideAdsFor(TEMPLATE_SLOT_GROUP);
        assertTrue(shownAd(banners) != null);
        // hideAdsFor acts only on the named group: the slot group left the banner up, the banner
        // group takes it down.
        manager.hideAdsFor(BANNER_GROUP);
        assertNull(shownAd(banners));

        manager.showAd(BANNER_GROUP);
        waitFor(() -> shownAd(banners) != null);
        manager.showPendingAds();
        // showPendingAds also takes down the shown banner.
        assertNull(shownAd(banners));
    }

    @Test
    public void exitShowsAnAdThenEndsTheApp() {
        manager.showAdOrStart();
        // The activity is already finishing when showAdOrStart returns; the ad appears afterwards.
        assertTrue(activity.isFinishing());
        waitFor(() -> shownAd(content) != null);

        activity.gameView.pause();
        App.getInstance().setData(7, 7);
        assertFalse(activity.gameView.getText().toString().contains("7=7"));
        manager.refreshMainActivity();
        // The text shows the new value although update() is skipped while the view is paused.
        assertTrue(activity.gameView.getText().toString().contains("7=7"));
    }
}
