/*
 * Builds and drives the game's ad loaders. loadAds picks the ad-id set: a valid configuration
 * parsed from a file wins over AdConfigManager.config. It then creates one AdLoader per id in
 * adViews, keyed by that id, and registerAdGroups maps each group key to per-level lists of
 * primary and fallback ids. showAdGroup rotates a group's primary ids by a persisted counter and
 * appends the fallbacks. It then either shows a ready loader directly or walks the ids through
 * loadChain, while loadFromIds preloads the rest. The public show methods are gated by AdSwitches,
 * delayed work runs on main-looper TaskHandlers, and a pending action string set by
 * setPendingAction is consumed once by dispatchPendingAction.
 */
package com.jaltalor.ad;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltalor.game.App;
import com.jaltalor.game.MainActivity;
import com.jaltalor.util.AppUtils;
import com.jaltalor.util.Logger;
import com.jaltalor.util.TaskHandler;

import app.res.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.StringDecoder.d;
import static com.jaltalor.ad.AdGroups.BANNER_GROUP;
import static com.jaltalor.ad.AdGroups.COUNT_SUFFIX;
import static com.jaltalor.ad.AdGroups.FULLSCREEN_GROUP;
import static com.jaltalor.ad.AdGroups.INTERSTITIAL_GROUP;
import static com.jaltalor.ad.AdGroups.OPEN_GROUP;
import static com.jaltalor.ad.AdGroups.REWARD_VIDEO_GROUP;
import static com.jaltalor.ad.AdGroups.SPLASH_GROUP;
import static com.jaltalor.ad.AdGroups.TEMPLATE_GROUP;
import static com.jaltalor.ad.AdGroups.TEMPLATE_SLOT_GROUP;

/**
 * AdManager广告管理器，负责广告初始化、加载、展示、埋点统计
 */
public class AdManager {
    /**
     * Volatile so the double-checked locking in getInstance sees a fully constructed instance.
     */
    private static volatile AdManager instance;
    /**
     * Created together with the singleton on the main looper. Used for the delayed posts in
     * retryLoad, scheduleAds and startAds, while loaders use AdLoader's own static handler.
     */
    private static TaskHandler taskHandler;
    /**
     * Starts as a default id set and is replaced in loadAds only when a response is valid.
     * registerAdGroups and every loader constructor read the ids from here.
     */
    private AdResponse.AdSlotIds adConfig = new AdResponse.AdSlotIds();
    /**
     * Becomes true only after loadAds has built all loaders. It lets a later loadAds call with an
     * unchanged id list return early.
     */
    private boolean initialized = false;
    /**
     * Group key to levels, where each level holds [0] the primary ids and [1] the fallback ids.
     * Filled only by registerAdGroups, so a group missing here makes every show or preload call
     * for it return false.
     */
    private final Map<String, String[][][]> adGroups = new HashMap<>();
    /**
     * Loaders keyed by ad id. If two slots carry the same id, the later put replaces the earlier
     * loader, so only one object answers for that id.
     */
    private final Map<String, AdLoader> adViews = new HashMap<>();
    private final String reservedText = d(new byte[]{}, "");
    private Activity activity;
    /**
     * These three containers are looked up in init and handed to loader constructors in loadAds,
     * so init must run before loadAds for the loaders to receive them.
     */
    private FrameLayout splashContainer;
    private FrameLayout interstitialContainer;
    private FrameLayout nativeContainer;
    /**
     * Counts showNativeAd calls since the last reset. retryLoad reads it to decide when to post an
     * interstitial show.
     */
    private int retryCount;
    /**
     * One-shot action string. dispatchPendingAction clears it after handling, whether or not any
     * branch matched.
     */
    private String pendingAction;

    /**
     * The first call creates both the instance and the static taskHandler, so any method that
     * posts through taskHandler depends on getInstance having run first.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                    taskHandler = new TaskHandler(Looper.getMainLooper());
                }
            }
        }
        return instance;
    }

    public void attach(Activity act) {
        // Replaces the static handler shared by all AdLoader instances so their retries and posts
        // run on the main thread. It does not load any ads.
        AdLoader.taskHandler = new TaskHandler(Looper.getMainLooper());
        this.activity = act;
    }

    public void setActivity(Activity act) {
        this.activity = act;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * A pause then resume of the game view, done only when the stored activity is a MainActivity;
     * for any other activity nothing happens.
     */
    public void refreshMainActivity() {
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.gameView.pause();
            mainActivity.gameView.resume();
        }
    }

    /**
     * The handler and activity are set before loadAds because loadAds returns early without an
     * activity. The containers are also looked up first because loadAds passes them to the loader
     * constructors.
     */
    public void init(Activity act, View root) {
        AdLoader.taskHandler = new TaskHandler(Looper.getMainLooper());
        this.activity = act;
        this.splashContainer = root.findViewById(R.id.splash_container);
        this.interstitialContainer = root.findViewById(R.id.interstitial_container);
        this.nativeContainer = root.findViewById(R.id.native_container);
        loadAds();
    }

    public void loadAds() {
        // Without an activity, adViews and adGroups keep whatever a previous call built.
        if (activity == null) {
            Logger.w(d(new byte[]{}, ""));
            return;
        }
        // The file content replaces the built-in config only if it parses and its valid flag is
        // set; otherwise AdConfigManager.config is used.
        String json = AppUtils.readFromFile();
        AdResponse response = AdConfigManager.config;
        Logger.w(d(new byte[]{}, "") + response.adlist.toString());
        if (!TextUtils.isEmpty(json)) {
            AdResponse parsedResponse = (AdResponse) AppUtils.fromJson(json, AdResponse.class);
            if (parsedResponse != null && parsedResponse.valid) {
                response = parsedResponse;
                Logger.w(d(new byte[]{}, ""));
            }
        }
        // When neither source is valid, adConfig keeps its previous value and the loaders are
        // still rebuilt from it.
        if (response.valid) {
            // Once initialized, an identical id list ends the call here, so the existing loaders
            // keep their loaded state.
            if (initialized) {
                if (adConfig.isEqual(response.adlist)) {
                    Logger.w(d(new byte[]{}, ""));
                    return;
                }
            }
            adConfig = response.adlist.check();
        }
        Logger.w(d(new byte[]{}, "") + adConfig.toString());
        // Must run after adConfig is assigned, since the group tables copy ids from it.
        registerAdGroups();
        // All loaders are recreated from scratch, so previously loaded ads are no longer reachable
        // through adViews.
        adViews.clear();
        // Splash loaders are created under the same switch that makes registerAdGroups register
        // SPLASH_GROUP, so the group and its loaders exist together or not at all.
        if (AdSwitches.DisabledAds.isAdsDisabled()) {
            // Every loader in this method receives the same 5 * 60 * 1000 = 300000 ms value.
            SplashAd splashAd1 = new SplashAd(SPLASH_GROUP, adConfig.kp1, 5 * 60 * 1000, nativeContainer);
            adViews.put(adConfig.kp1, splashAd1);
            SplashAd splashAd2 = new SplashAd(SPLASH_GROUP, adConfig.kp2, 5 * 60 * 1000, nativeContainer);
            adViews.put(adConfig.kp2, splashAd2);
            SplashAd splashAd3 = new SplashAd(SPLASH_GROUP, adConfig.kp3, 5 * 60 * 1000, nativeContainer);
            adViews.put(adConfig.kp3, splashAd3);
            // Seeds the group's rotation counter with currentTimeMillis % 100, a value from 0 to
            // 99, so showAdGroup starts at a different id across runs. For example, a seed of 47
            // with three splash ids gives a starting offset of 47 % 3 = 2, which begins with kp3.
            AppUtils.setCount(SPLASH_GROUP + COUNT_SUFFIX, (int) (System.currentTimeMillis() % 100));
        }
        TemplateAdSlot templateAdSlot1 = new TemplateAdSlot(TEMPLATE_SLOT_GROUP, adConfig.xftb1, 5 * 60 * 1000);
        adViews.put(adConfig.xftb1, templateAdSlot1);
        TemplateAdSlot templateAdSlot2 = new TemplateAdSlot(TEMPLATE_SLOT_GROUP, adConfig.xftb2, 5 * 60 * 1000);
        adViews.put(adConfig.xftb2, templateAdSlot2);
        AppUtils.setCount(TEMPLATE_SLOT_GROUP + COUNT_SUFFIX, (int) (System.currentTimeMillis() % 100));
        RewardVideoAd rewardVideoAd1 = new RewardVideoAd(REWARD_VIDEO_GROUP, adConfig.jl1, 5 * 60 * 1000);
        adViews.put(adConfig.jl1, rewardVideoAd1);
        RewardVideoAd rewardVideoAd2 = new RewardVideoAd(REWARD_VIDEO_GROUP, adConfig.jl2, 5 * 60 * 1000);
        adViews.put(adConfig.jl2, rewardVideoAd2);
        AppUtils.setCount(REWARD_VIDEO_GROUP + COUNT_SUFFIX, (int) (System.currentTimeMillis() % 100));
        BannerAdController bannerAdController1 = new BannerAdController(BANNER_GROUP, adConfig.zbn1, 5 * 60 * 1000, splashContainer);
        adViews.put(adConfig.zbn1, bannerAdController1);
        BannerAdController bannerAdController2 = new BannerAdController(BANNER_GROUP, adConfig.zbn2, 5 * 60 * 1000, splashContainer);
        adViews.put(adConfig.zbn2, bannerAdController2);
        AppUtils.setCount(BANNER_GROUP + COUNT_SUFFIX, (int) (System.currentTimeMillis() % 100));
        TemplateAd templateAd1 = new TemplateAd(TEMPLATE_GROUP, adConfig.ysdt1, 5 * 60 * 1000, interstitialContainer, null);
        adViews.put(adConfig.ysdt1, templateAd1);
        TemplateAd templateAd2 = new TemplateAd(TEMPLATE_GROUP, adConfig.ysdt2, 5 * 60 * 1000, interstitialContainer, null);
        adViews.put(adConfig.ysdt2, templateAd2);
        TemplateAd templateAd3 = new TemplateAd(TEMPLATE_GROUP, adConfig.ysdt3, 5 * 60 * 1000, interstitialContainer, null);
        adViews.put(adConfig.ysdt3, templateAd3);
        AppUtils.setCount(TEMPLATE_GROUP + COUNT_SUFFIX, (int) (System.currentTimeMillis() % 100));
        // The same loader class serves both the fullscreen group (last argument true) and the
        // interstitial group (last argument false).
        MiInterstitialAd miInterstitialAd1 = new MiInterstitialAd(FULLSCREEN_GROUP, adConfig.qp1, 5 * 60 * 1000, true);
        adViews.put(adConfig.qp1, miInterstitialAd1);
        MiInterstitialAd miInterstitialAd2 = new MiInterstitialAd(FULLSCREEN_GROUP, adConfig.qp2, 5 * 60 * 1000, true);
        adViews.put(adConfig.qp2, miInterstitialAd2);
        AppUtils.setCount(FULLSCREEN_GROUP + COUNT_SUFFIX, (int) (System.currentTimeMillis() % 100));
        MiInterstitialAd miInterstitialAd3 = new MiInterstitialAd(INTERSTITIAL_GROUP, adConfig.bp1, 5 * 60 * 1000, false);
        adViews.put(adConfig.bp1, miInterstitialAd3);
        MiInterstitialAd miInterstitialAd4 = new MiInterstitialAd(INTERSTITIAL_GROUP, adConfig.bp2, 5 * 60 * 1000, false);
        adViews.put(adConfig.bp2, miInterstitialAd4);
        MiInterstitialAd miInterstitialAd5 = new MiInterstitialAd(INTERSTITIAL_GROUP, adConfig.bp3, 5 * 60 * 1000, false);
        adViews.put(adConfig.bp3, miInterstitialAd5);
        MiInterstitialAd miInterstitialAd6 = new MiInterstitialAd(INTERSTITIAL_GROUP, adConfig.bp4, 5 * 60 * 1000, false);
        adViews.put(adConfig.bp4, miInterstitialAd6);
        AppUtils.setCount(INTERSTITIAL_GROUP + COUNT_SUFFIX, (int) (System.currentTimeMillis() % 100));
        // Set only at the end, so an exception while building leaves the early-return check in the
        // next call disabled.
        initialized = true;
    }

    /**
     * Level 0 of the splash, template-slot and banner groups is empty, so only level 1 (the level
     * showAd uses) can show them. At level 1, reward falls back to fullscreen ids, fullscreen
     * falls back to reward ids, and interstitial falls back to fullscreen ids.
     */
    private void registerAdGroups() {
        Logger.w(d(new byte[]{}, "") + adConfig.toString());

        // Each group: [level][0] holds the primary ad ids, [level][1] the fallback ad ids
        String[][][] splashCfg = new String[][][]{
                {new String[]{}, new String[]{}},
                {new String[]{adConfig.kp1, adConfig.kp2, adConfig.kp3}, new String[]{}}
        };
        String[][][] templateSlotCfg = new String[][][]{
                {new String[]{}, new String[]{}},
                {new String[]{adConfig.xftb1, adConfig.xftb2}, new String[]{}}
        };
        String[][][] rewardVideoCfg = new String[][][]{
                {new String[]{adConfig.jl1, adConfig.jl2}, new String[]{}},
                {new String[]{adConfig.jl1, adConfig.jl2}, new String[]{adConfig.qp1, adConfig.qp2}}
        };
        String[][][] fullscreenCfg = new String[][][]{
                {new String[]{adConfig.qp1, adConfig.qp2}, new String[]{}},
                {new String[]{adConfig.qp1, adConfig.qp2}, new String[]{adConfig.jl1, adConfig.jl2}}
        };
        String[][][] bannerCfg = new String[][][]{
                {new String[]{}, new String[]{}},
                {new String[]{adConfig.zbn1, adConfig.zbn2}, new String[]{}}
        };
        String[][][] interstitialCfg = new String[][][]{
                {new String[]{adConfig.bp1, adConfig.bp2, adConfig.bp3, adConfig.bp4}, new String[]{}},
                {new String[]{adConfig.bp1, adConfig.bp2, adConfig.bp3, adConfig.bp4}, new String[]{adConfig.qp1, adConfig.qp2}}
        };
        String[][][] templateCfg = new String[][][]{
                {new String[]{adConfig.ysdt1, adConfig.ysdt2, adConfig.ysdt3}, new String[]{}},
                {new String[]{adConfig.ysdt1, adConfig.ysdt2, adConfig.ysdt3}, new String[]{}}
        };

        // Cleared first so that a group whose switch has turned off since the last build does not
        // linger with stale ids.
        adGroups.clear();
        if (AdSwitches.DisabledAds.isAdsDisabled()) {
            adGroups.put(SPLASH_GROUP, splashCfg);
        }
        adGroups.put(INTERSTITIAL_GROUP, interstitialCfg);
        adGroups.put(TEMPLATE_SLOT_GROUP, templateSlotCfg);
        adGroups.put(BANNER_GROUP, bannerCfg);
        adGroups.put(REWARD_VIDEO_GROUP, rewardVideoCfg);
        // Registration of TEMPLATE_GROUP depends on this switch; when it returns false,
        // showAd(TEMPLATE_GROUP) returns false.
        if (AdSwitches.RewardConfig.alwaysTrue()) {
            adGroups.put(TEMPLATE_GROUP, templateCfg);
        }
        adGroups.put(FULLSCREEN_GROUP, fullscreenCfg);
    }

    /**
     * Resets every loader whose isShowing() is true, across all groups. Nothing new is shown here.
     */
    public void showPendingAds() {
        Logger.w(d(new byte[]{}, ""));
        for (String adKey : adViews.keySet()) {
            AdLoader view = adViews.get(adKey);
            if (view != null && view.isShowing()) {
                Logger.w(d(new byte[]{}, "") + view.groupKey);
                view.reset();
            }
        }
    }

    /**
     * A null or empty key returns after logging. Otherwise only loaders whose groupKey equals the
     * key and that are showing get reset, whichever ad id they are stored under.
     */
    public void hideAdsFor(String groupKey) {
        Logger.d(String.format(Locale.getDefault(), d(new byte[]{}, ""), groupKey));
        if (TextUtils.isEmpty(groupKey)) {
            return;
        }
        for (String adKey : adViews.keySet()) {
            AdLoader view = adViews.get(adKey);
            if (view != null && view.groupKey != null && view.groupKey.equals(groupKey)) {
                Logger.d(d(new byte[]{}, "") + adKey + d(new byte[]{}, "") + view.groupKey);
                if (view.isShowing()) {
                    view.reset();
                }
            }
        }
    }

    /**
     * Uses level 1 with no callback. In loadChain, a null callback means a final failure does not
     * dispatch the pending action.
     */
    public boolean showAd(String groupKey) {
        Logger.d(String.format(Locale.getDefault(), d(new byte[]{}, ""), groupKey));
        return showAdGroup(groupKey, 1, null);
    }

    /**
     * Returns true when a show was started, which is not the same as the ad being displayed. It
     * returns false for an unregistered group, a level past the table, or an empty primary list.
     * Any fallback loader that is currently showing is reset before this group tries to show.
     */
    public boolean showAdGroup(String groupKey, int levelIndex, AdCallback callback) {
        Logger.d(String.format(Locale.getDefault(), d(new byte[]{}, ""), groupKey, levelIndex));
        // Read before the increment further down, so the counter value from the previous call
        // decides the starting id of this call.
        int count = AppUtils.getCount(groupKey + COUNT_SUFFIX);
        if (adGroups.containsKey(groupKey)) {
            String[][][] adConfig = adGroups.get(groupKey);
            if (adConfig == null || adConfig.length == 0) {
                Logger.w(d(new byte[]{}, "") + groupKey);
                return false;
            }
            if (levelIndex >= adConfig.length) {
                Logger.d(String.format(Locale.getDefault(), d(new byte[]{}, ""), adConfig.length, levelIndex));
                return false;
            }
            List<String> adIds = new ArrayList<>();
            // A left rotation by the counter. For example, interstitial primaries
            // [bp1,bp2,bp3,bp4] with a count of 6 give an offset of 6 % 4 = 2, producing
            // [bp3,bp4,bp1,bp2].
            String[] rotatedIds = rotate(adConfig[levelIndex][0], count);
            Collections.addAll(adIds, rotatedIds);
            // Fallbacks alone do not count, so a group with an empty primary list, such as splash
            // at level 0, returns false here.
            if (adIds.isEmpty()) {
                Logger.w(d(new byte[]{}, "") + groupKey);
                return false;
            }
            Logger.d(d(new byte[]{}, "") + adIds.size());
            // Fallback ids are appended after the rotated primaries and are not rotated, so they
            // are tried last.
            if (adConfig[levelIndex].length > 1 && adConfig[levelIndex][1].length > 0) {
                String[] fallbackIds = adConfig[levelIndex][1];
                if (fallbackIds.length > 0) {
                    Collections.addAll(adIds, fallbackIds);
                    Logger.d(d(new byte[]{}, "") + adIds.size());
                    for (String fallbackId : fallbackIds) {
                        if (adViews.containsKey(fallbackId)) {
                            AdLoader adLoader = adViews.get(fallbackId);
                            if (adLoader != null && adLoader.isShowing()) {
                                adLoader.reset();
                            }
                        }
                    }
                }
            }
            // Incremented on every attempt that gets past the empty check, so the next call starts
            // one id further along.
            AppUtils.incrementCount(groupKey + COUNT_SUFFIX);
            boolean shouldFallback = true;
            // For these groups, the first id in list order whose loader is ready and not showing
            // is chosen. For example, if bp3 is not ready but bp4 is, bp4 is picked.
            if (INTERSTITIAL_GROUP.equals(groupKey) || FULLSCREEN_GROUP.equals(groupKey) || OPEN_GROUP.equals(groupKey) || TEMPLATE_GROUP.equals(groupKey) || REWARD_VIDEO_GROUP.equals(groupKey)) {
                String matchedId = "";
                for (String currentId : adIds) {
                    Logger.d(d(new byte[]{}, "") + currentId);
                    if (adViews.containsKey(currentId)) {
                        AdLoader adLoader = adViews.get(currentId);
                        if (adLoader != null && adLoader.isReady() && !adLoader.isShowing()) {
                            Logger.d(d(new byte[]{}, "") + adLoader.adKey);
                            matchedId = adLoader.adKey;
                            break;
                        }
                    }
                }
                // The chosen id is removed from the list, or the first id when none was chosen,
                // and loading of the rest starts from index 0 so later calls find them ready.
                List<String> remainingIds = new ArrayList<>(adIds);
                if (TextUtils.isEmpty(matchedId)) {
                    remainingIds.remove(adIds.get(0));
                } else {
                    remainingIds.remove(matchedId);
                }
                loadFromIds(0, joinIds(d(new byte[]{}, ""), remainingIds));
                // A ready match is shown with the caller's callback directly, without loadChain's
                // logging wrapper.
                if (adViews.containsKey(matchedId)) {
                    AdLoader adLoader = adViews.get(matchedId);
                    if (adLoader != null && adLoader.isReady()) {
                        Logger.d(d(new byte[]{}, "") + matchedId);
                        adLoader.show(callback);
                        return true;
                    }
                }
                // No ready loader: loadChain runs with fallback off, so on error it scans the list
                // for any ready loader instead of stepping to the next index.
                shouldFallback = false;
            }
            // Other groups, such as banner, template slot and splash, reach here with fallback on
            // and try their ids in order, moving to the next id after each error.
            return loadChain(0, joinIds(d(new byte[]{}, ""), adIds), callback, shouldFallback);
        }
        Logger.w(String.format(Locale.getDefault(), d(new byte[]{}, ""), groupKey));
        return false;
    }

    /**
     * Returns "" for a null or empty list, which loadChain and loadFromIds treat as nothing to do.
     * The delimiter used here must match the one those methods split on, and ids must not contain
     * it.
     */
    private String joinIds(String delimiter, List<String> adIds) {
        if (adIds == null || adIds.isEmpty()) {
            return "";
        }
        String usedDelimiter = TextUtils.isEmpty(delimiter) ? d(new byte[]{}, "") : delimiter;
        return TextUtils.join(usedDelimiter, adIds);
    }

    /**
     * Starts loading every primary id at the level whose loader is not ready; fallback ids are not
     * preloaded. Returns true once the group and level exist, even if nothing needed loading.
     */
    public boolean preloadGroup(String groupKey, int levelIndex) {
        Logger.d(String.format(Locale.getDefault(), d(new byte[]{}, ""), groupKey, levelIndex));
        if (adGroups.containsKey(groupKey)) {
            String[][][] adConfig = adGroups.get(groupKey);
            if (adConfig == null || adConfig.length == 0) {
                Logger.w(d(new byte[]{}, ""));
                return false;
            }
            // This checks the slot count of level 0 rather than the number of ids; every
            // registered table has two slots there.
            if (adConfig[0].length == 0) {
                Logger.w(d(new byte[]{}, ""));
                return false;
            }
            if (levelIndex >= adConfig.length) {
                Logger.d(String.format(Locale.getDefault(), d(new byte[]{}, ""), adConfig.length, levelIndex));
                return false;
            }
            String[] adIds = adConfig[levelIndex][0];
            for (String adId : adIds) {
                if (adViews.containsKey(adId)) {
                    AdLoader adLoader = adViews.get(adId);
                    if (adLoader != null && !adLoader.isReady()) {
                        adLoader.load();
                    }
                }
            }
            return true;
        }
        Logger.w(String.format(Locale.getDefault(), d(new byte[]{}, ""), groupKey));
        return false;
    }

    /**
     * Only stored here; dispatchPendingAction runs it later, after a failed show chain or from
     * retryLoad.
     */
    public void setPendingAction(String action) {
        this.pendingAction = action;
        Logger.d(d(new byte[]{}, "") + action);
    }

    /**
     * Uses splash level 1. If SPLASH_GROUP was not registered, showAdGroup returns false and the
     * callback is never invoked.
     */
    public void showAdWithCallback(AdCallback callback) {
        showAdGroup(SPLASH_GROUP, 1, callback);
    }

    /**
     * Returns true if any level-0 primary reward loader is ready. As a side effect, each loader
     * that is not ready is asked to load.
     */
    public boolean hasLoadedAd() {
        boolean isLoaded = false;
        if (adGroups.containsKey(REWARD_VIDEO_GROUP)) {
            String[][][] adConfig = adGroups.get(REWARD_VIDEO_GROUP);
            if (adConfig != null) {
                for (String adId : adConfig[0][0]) {
                    if (adViews.containsKey(adId)) {
                        AdLoader adLoader = adViews.get(adId);
                        if (adLoader != null) {
                            if (adLoader.isReady()) {
                                isLoaded = true;
                            } else {
                                adLoader.load();
                            }
                        }
                    }
                }
            }
        }
        return isLoaded;
    }

    /**
     * Shows the reward-video group, not a banner.
     */
    public void showBannerAd() {
        Logger.d(d(new byte[]{}, ""));
        showAd(REWARD_VIDEO_GROUP);
    }

    /**
     * Shows the fullscreen group only when the native switch is on; otherwise it just logs.
     */
    public void showVideoAd() {
        if (AdSwitches.NativeConfig.isNativeC07Enabled()) {
            Logger.i(d(new byte[]{}, ""));
            showAd(FULLSCREEN_GROUP);
        } else {
            Logger.i(d(new byte[]{}, ""));
        }
    }

    /**
     * Any showing banner, interstitial and template loaders are reset before the template group is
     * shown, so only one of them is on screen.
     */
    public void showRewardAd() {
        if (AdSwitches.RewardConfig.isRewardC04Enabled()) {
            Logger.i(d(new byte[]{}, ""));
            hideAdsFor(BANNER_GROUP);
            hideAdsFor(INTERSTITIAL_GROUP);
            hideAdsFor(TEMPLATE_GROUP);
            showAd(TEMPLATE_GROUP);
        } else {
            Logger.i(d(new byte[]{}, ""));
        }
    }

    /**
     * The interval is splashC14 + 1. retryCount never goes below zero, so the product test passes
     * only when both retryCount and splashC14 are positive. For example, with splashC14 = 2 the
     * interval is 3: at retryCount 3 the counter resets and an interstitial show is posted after
     * 500 ms, while at 1 or 2 any pending action is dispatched instead.
     */
    public void retryLoad() {
        Logger.d(d(new byte[]{}, ""));
        int interval = AdSwitches.SplashConfig.getSplashC14() + 1;
        int splashC14 = AdSwitches.SplashConfig.getSplashC14();
        if (retryCount * splashC14 > 0 && retryCount % interval == 0) {
            Logger.d(d(new byte[]{}, ""));
            retryCount = 0;
            taskHandler.postDelayed(this::showOpenAd, 500L);
        } else if (!TextUtils.isEmpty(pendingAction)) {
            Logger.d(d(new byte[]{}, ""));
            dispatchPendingAction();
        }
    }

    /**
     * Shows the interstitial group at level 1.
     */
    private void showOpenAd() {
        showAd(INTERSTITIAL_GROUP);
    }

    /**
     * The counter grows even when the show fails, because the result of showAd is ignored.
     */
    public void showNativeAd() {
        if (AdSwitches.SplashConfig.isSplashC03Enabled()) {
            Logger.i(d(new byte[]{}, ""));
            hideAdsFor(TEMPLATE_GROUP);
            hideAdsFor(INTERSTITIAL_GROUP);
            showAd(INTERSTITIAL_GROUP);
            retryCount++;
        } else {
            Logger.i(d(new byte[]{}, ""));
        }
    }

    /**
     * Resets and then shows the template-slot group, gated by the banner switch.
     */
    public void showInterstitialAd() {
        if (AdSwitches.BannerConfig.isBannerC08Enabled()) {
            hideAdsFor(TEMPLATE_SLOT_GROUP);
            showAd(TEMPLATE_SLOT_GROUP);
        } else {
            Logger.i(d(new byte[]{}, ""));
        }
    }

    /**
     * Resets and then shows the banner group, gated by the interstitial switch.
     */
    public void showSplashAd() {
        if (AdSwitches.InterstitialConfig.isInterstitialC02Enabled()) {
            hideAdsFor(BANNER_GROUP);
            showAd(BANNER_GROUP);
        } else {
            Logger.i(d(new byte[]{}, ""));
        }
    }

    /**
     * Both delays are measured from this call: the native attempt runs at 5 s, and the banner and
     * template-slot shows at 10 s.
     */
    public void scheduleAds() {
        Logger.i(d(new byte[]{}, ""));
        taskHandler.postDelayed(this::tryShowNativeAd, 5000L);
        taskHandler.postDelayed(this::showDelayedAds, 10000L);
    }

    private void tryShowNativeAd() {
        if (AdSwitches.SplashConfig.isSplashC09Enabled()) {
            showNativeAd();
        }
    }

    private void showDelayedAds() {
        showSplashAd();
        showInterstitialAd();
    }

    /**
     * Showing loaders are reset immediately; the startup shows follow 1 s later on the main
     * looper.
     */
    public void startAds() {
        Logger.i(d(new byte[]{}, ""));
        showPendingAds();
        taskHandler.postDelayed(this::showStartupAds, 1000L);
    }

    /**
     * Runs in a fixed order: splash (only when registered), interstitial, banner, then template
     * slot. Each call resets any showing loaders of its group first.
     */
    private void showStartupAds() {
        if (AdSwitches.DisabledAds.isAdsDisabled()) {
            showAd(SPLASH_GROUP);
        }
        if (AdSwitches.SplashConfig.isSplashC09EnabledAlt()) {
            showNativeAd();
        }
        showSplashAd();
        showInterstitialAd();
    }

    /**
     * Both branches end in exitApp. When the switch is on, the show is only requested and exitApp
     * runs as soon as showAd returns.
     */
    public void showAdOrStart() {
        if (AdSwitches.isC11Enabled()) {
            if (AdSwitches.isC13Enabled()) {
                showAd(REWARD_VIDEO_GROUP);
            } else {
                showAd(TEMPLATE_SLOT_GROUP);
            }
            App.getInstance().exitApp(activity);
        } else {
            App.getInstance().exitApp(activity);
        }
    }

    /**
     * Shows the loader for the id at index and returns true once show is called. The outcome
     * arrives later through the callback. An index past the list, a null id, or an unknown loader
     * returns false.
     */
    private boolean loadChain(int index, String adIds, AdCallback callback, boolean shouldFallback) {
        Logger.d(d(new byte[]{}, "") + index + d(new byte[]{}, "") + adIds);
        if (adIds != null && !adIds.isEmpty()) {
            List<String> adIdList = Arrays.asList(adIds.split(d(new byte[]{}, "")));
            if (index >= adIdList.size()) {
                return false;
            }
            String adId = adIdList.get(index);
            if (adId == null) {
                Logger.w(d(new byte[]{}, ""));
                return false;
            }
            AdLoader adLoader = adViews.get(adId);
            if (adLoader == null) {
                Logger.w(d(new byte[]{}, ""));
                return false;
            }
            // The wrapper records shown, click and close events through AdConfigManager before
            // forwarding each one to the caller's callback.
            adLoader.show(new AdCallback() {
                @Override
                public void onSuccess() {
                    Logger.d(d(new byte[]{}, "") + adLoader.groupKey + d(new byte[]{}, "") + adLoader.adKey);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    Logger.w(d(new byte[]{}, "") + adLoader.groupKey + d(new byte[]{}, "") + adLoader.adKey + d(new byte[]{}, "") + errorCode + d(new byte[]{}, "") + errorMessage);
                    // With fallback on, the next id is tried 100 ms later. When the last id fails,
                    // the group's failure time is recorded and a type-2 event is logged. The
                    // pending action is posted and the error forwarded only when a callback was
                    // given.
                    if (shouldFallback) {
                        if (index + 1 < adIdList.size()) {
                            AdLoader.taskHandler.postDelayed(() -> loadNext(index, adIds, callback, shouldFallback), 100L);
                        } else {
                            AdLoader.lastShownTimes.put(adLoader.groupKey, System.currentTimeMillis());
                            AdConfigManager.logEvent(adLoader.groupKey, 2, errorCode + d(new byte[]{}, "") + errorMessage);
                            if (callback != null) {
                                AdLoader.taskHandler.post(() -> dispatchPendingAfterLoad());
                                callback.onError(errorCode, errorMessage);
                            }
                        }
                    } else {
                        // With fallback off, the caller's callback is handed to the first ready
                        // loader. If none is ready, only the pending action is dispatched and the
                        // callback never hears about the error.
                        for (String currentId : adIdList) {
                            if (adViews.containsKey(currentId)) {
                                AdLoader currentView = adViews.get(currentId);
                                if (currentView != null && currentView.isReady()) {
                                    currentView.show(callback);
                                    return;
                                }
                            }
                        }
                        AdLoader.taskHandler.post(() -> dispatchPendingOnFail());
                    }
                }

                private void loadNext(int idx, String ids, AdCallback cb, boolean fallback) {
                    loadChain(idx + 1, ids, cb, fallback);
                }

                private void dispatchPendingAfterLoad() {
                    dispatchPendingAction();
                }

                private void dispatchPendingOnFail() {
                    dispatchPendingAction();
                }

                @Override
                public void onShown() {
                    Logger.d(d(new byte[]{}, "") + adLoader.groupKey + d(new byte[]{}, "") + adLoader.adKey);
                    AdConfigManager.logEvent(adLoader.groupKey, 3);
                    if (callback != null) {
                        callback.onShown();
                    }
                }

                @Override
                public void onClick() {
                    Logger.d(d(new byte[]{}, "") + adLoader.groupKey + d(new byte[]{}, "") + adLoader.adKey + d(new byte[]{}, "") + adLoader.container);
                    // Template-slot clicks are forwarded but not logged.
                    if (!TEMPLATE_SLOT_GROUP.equals(adLoader.groupKey)) {
                        AdConfigManager.logEventDetails(adLoader.groupKey, 1, "", adLoader.container);
                    }
                    if (callback != null) {
                        callback.onClick();
                    }
                }

                @Override
                public void onClose() {
                    Logger.d(d(new byte[]{}, "") + adLoader.groupKey + d(new byte[]{}, "") + adLoader.adKey);
                    AdConfigManager.logEvent(adLoader.groupKey, 4);
                    if (callback != null) {
                        callback.onClose();
                    }
                }
            });
            return true;
        }
        Logger.w(d(new byte[]{}, ""));
        return false;
    }

    /**
     * Preloads ids one at a time from index onward. A success ends the chain because onSuccess
     * does nothing, and an already ready loader returns false before loading. For example, with
     * remaining ids [bp4,bp1,bp2] and bp4 ready, this call loads neither bp1 nor bp2.
     */
    private boolean loadFromIds(int index, String adIds) {
        Logger.d(d(new byte[]{}, "") + index + d(new byte[]{}, "") + adIds);
        if (adIds != null && !adIds.isEmpty()) {
            List<String> adIdList = Arrays.asList(adIds.split(d(new byte[]{}, "")));
            if (index >= adIdList.size()) {
                return false;
            }
            String adId = adIdList.get(index);
            if (adId == null) {
                Logger.w(d(new byte[]{}, ""));
                return false;
            }
            AdLoader adLoader = adViews.get(adId);
            if (adLoader == null) {
                Logger.w(d(new byte[]{}, ""));
                return false;
            }
            if (adLoader.isReady()) {
                Logger.w(d(new byte[]{}, "") + adLoader.adKey);
                return false;
            }
            adLoader.loadAd(false, new AdCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    Logger.w(d(new byte[]{}, "") + adLoader.groupKey + d(new byte[]{}, "") + adLoader.adKey + d(new byte[]{}, "") + errorCode + d(new byte[]{}, "") + errorMessage);
                    // On error, the next id is loaded 100 ms later. After the last id fails, only
                    // the group's failure time is recorded.
                    if (index + 1 < adIdList.size()) {
                        AdLoader.taskHandler.postDelayed(() -> loadNextFromIds(index, adIds), 100L);
                    } else {
                        AdLoader.lastShownTimes.put(adLoader.groupKey, System.currentTimeMillis());
                    }
                }

                private void loadNextFromIds(int idx, String ids) {
                    loadFromIds(idx + 1, ids);
                }

                @Override
                public void onShown() {
                }

                @Override
                public void onClick() {
                }

                @Override
                public void onClose() {
                }
            });
            return true;
        }
        Logger.d(d(new byte[]{}, ""));
        return false;
    }

    /**
     * Element i of the result is array[(i + positions) % length]. For example, [a,b,c] with
     * positions 4 starts at index 1 and gives [b,c,a]. A negative count, or a null or empty array,
     * returns the input array unchanged.
     */
    private String[] rotate(String[] array, int positions) {
        Logger.d(d(new byte[]{}, "") + positions);
        Logger.d(d(new byte[]{}, "") + String.join(d(new byte[]{}, ""), array));
        if (positions < 0 || array == null || array.length == 0) {
            return array;
        }
        int length = array.length;
        String[] result = new String[length];
        for (int i = 0; i < length; i++) {
            result[i] = array[(i + positions) % length];
        }
        Logger.d(d(new byte[]{}, "") + String.join(d(new byte[]{}, ""), result));
        return result;
    }

    /**
     * The substring tests run in a fixed order and the first match wins, so an action containing
     * several group keys triggers only the earliest branch. The first test sends a message to
     * MainActivity when the activity is one. Reward maps to showBannerAd, interstitial to a
     * switch-gated interstitial show, fullscreen to showVideoAd, banner to showSplashAd and
     * template to showRewardAd.
     */
    public void dispatchPendingAction() {
        Logger.d(d(new byte[]{}, "") + pendingAction);
        if (!TextUtils.isEmpty(pendingAction)) {
            if (pendingAction.contains(d(new byte[]{}, ""))) {
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).sendMsg(d(new byte[]{}, ""));
                }
            } else if (pendingAction.contains(REWARD_VIDEO_GROUP)) {
                showBannerAd();
            } else if (pendingAction.contains(INTERSTITIAL_GROUP)) {
                if (AdSwitches.SplashConfig.isSplashC03Enabled()) {
                    showAd(INTERSTITIAL_GROUP);
                }
            } else if (pendingAction.contains(FULLSCREEN_GROUP)) {
                showVideoAd();
            } else if (pendingAction.contains(BANNER_GROUP)) {
                showSplashAd();
            } else if (pendingAction.contains(TEMPLATE_GROUP)) {
                showRewardAd();
            }
            // Cleared even when no branch matched, so each stored action is dispatched at most
            // once.
            pendingAction = "";
        }
    }
}
