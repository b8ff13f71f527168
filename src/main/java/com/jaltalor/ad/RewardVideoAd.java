/*
 * Loads and shows a rewarded video through the Xiaomi mediation SDK, keeping its state in fields
 * inherited from AdLoader. show() displays the cached ad when isReady() allows, first attaching a
 * listener that updates the loaded and showing flags, reports events, posts callbacks to uiHandler
 * and asks AdManager to reload or continue. When there is no usable ad, show() calls loadAd with
 * showAfterLoad set, and a successful load posts show() again, so the two methods call each other.
 * reset() clears showing and loadState after a close, reward or skip, which unblocks the next
 * loadAd.
 */
package com.jaltalor.ad;

import android.util.DisplayMetrics;

import com.StringDecoder;
import com.jaltalor.ad.view.RewardAdCoverHelper;
import com.jaltalor.game.App;
import com.jaltalor.util.Logger;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

/**
 * 激励视频广告加载器
 * 封装 MMRewardVideoAd 的加载和状态管理逻辑
 */
public class RewardVideoAd extends AdLoader {

    /**
     * Ad from the most recent successful load; null before the first load and right after loadAd
     * destroys it ahead of a new request.
     */
    private MMRewardVideoAd rewardVideoAd;

    /**
     * @param name 广告名称（用于日志区分）
     * @param slotId 广告位ID
     * @param expireMs 广告过期时间（毫秒）
     */
    public RewardVideoAd(String name, String slotId, long expireMs) {
        this.groupKey = name;
        this.adKey = slotId;
        this.expireMs = expireMs;
    }

    @Override
    public void show(final AdCallback callback) {
        // Stored before any branch because the listener reads RewardVideoAd.this.callback when
        // events fire, and the post-load retry also uses the field, so the latest caller is
        // notified.
        this.callback = callback;
        Logger.info(StringDecoder.decode(new byte[] {  },"") + groupKey + StringDecoder.decode(new byte[] {  },"") + adKey);

        if (rewardVideoAd != null) {
            // If isReady() fails the old ad is not shown; loadAd destroys it and requests a
            // replacement.
            if (isReady()) {
                // A new listener is attached on every show and replaces whatever the ad held
                // before.
                rewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                    @Override
                    public void onAdShown(MMRewardVideoAd ad) {
                        Logger.debug(StringDecoder.decode(new byte[] {  },""));
                        logAd(StringDecoder.decode(new byte[] {  },"") + groupKey);
                        // After the ad appears it no longer counts as loaded, while showing stays
                        // true until onAdClosed or reset().
                        loaded = false;
                        showing = true;
                        AdConfigManager.reportEvent(adKey, 3);
                        if (RewardVideoAd.this.callback != null) {
                            // Callbacks are posted so they run on uiHandler's thread rather than
                            // inside the SDK listener call.
                            uiHandler.post(this::notifyShown);
                        }
                    }

                    private void notifyShown() {
                        RewardVideoAd.this.callback.onShown();
                    }

                    @Override
                    public void onAdClicked(MMRewardVideoAd ad) {
                        Logger.debug(StringDecoder.decode(new byte[] {  },""));
                        AdConfigManager.reportEvent(adKey, 4);
                        if (RewardVideoAd.this.callback != null) {
                            uiHandler.post(this::notifyClicked);
                        }

                        // A click clears the cover flag, and if App.restartOnResume is set,
                        // restoreAppState runs 500 ms later to clear that flag, start the main
                        // activity and finish the cover activity.
                        RewardAdCoverHelper.adShown = false;
                        if (App.getInstance().restartOnResume) {
                            uiHandler.postDelayed(() -> restoreAppState(), 500L);
                        }
                        AdManager.getInstance().retryLoad();
                    }

                    private void notifyClicked() {
                        RewardVideoAd.this.callback.onClick();
                    }

                    /**
                     * 广告点击跳转后恢复应用
                     */
                    private static void restoreAppState() {
                        App.getInstance().restartOnResume = false;
                        App.getInstance().startMainActivity();
                        RewardAdCoverHelper.finishActivity();
                    }

                    @Override
                    public void onAdError(MMRewardVideoAd ad, MMAdError error) {
                        Logger.debug(StringDecoder.decode(new byte[] {  },""));
                        // An error clears loaded but leaves showing as it was;
                        // dispatchPendingAction lets AdManager go on with whatever it had waiting.
                        loaded = false;
                        AdConfigManager.reportEvent(adKey, 2, error.toString());
                        if (RewardVideoAd.this.callback != null) {
                            uiHandler.post(() -> notifyError(error));
                        }
                        AdManager.getInstance().dispatchPendingAction();
                    }

                    private void notifyError(MMAdError error) {
                        RewardVideoAd.this.callback.onError(error.errorCode, error.errorMessage);
                    }

                    @Override
                    public void onAdVideoComplete(MMRewardVideoAd ad) {
                        Logger.info(StringDecoder.decode(new byte[] {  },""));
                    }

                    @Override
                    public void onAdClosed(MMRewardVideoAd ad) {
                        Logger.info(StringDecoder.decode(new byte[] {  },""));
                        // Clearing both flags and posting reset() puts loadState back to 0, so the
                        // reload requested below is not blocked as in progress.
                        showing = false;
                        loaded = false;
                        uiHandler.post(this::resetAfterClose);
                        AdConfigManager.reportEvent(adKey, 5);
                        if (RewardVideoAd.this.callback != null) {
                            uiHandler.post(this::notifyClosed);
                        }
                        AdManager.getInstance().retryLoad();
                    }

                    private void resetAfterClose() {
                        reset();
                    }

                    private void notifyClosed() {
                        RewardVideoAd.this.callback.onClose();
                    }

                    @Override
                    public void onAdReward(MMRewardVideoAd ad, MMAdReward mmAdReward) {
                        Logger.debug(StringDecoder.decode(new byte[] {  },""));
                        loaded = false;
                        uiHandler.post(this::resetAfterReward);
                        // The same value 200 is sent as rewardCount in loadAd's config.
                        App.getInstance().setData(200, 0);
                    }

                    private void resetAfterReward() {
                        reset();
                    }

                    @Override
                    public void onAdVideoSkipped(MMRewardVideoAd ad) {
                        Logger.debug(StringDecoder.decode(new byte[] {  },""));
                        // A skip resets state but reports no event and notifies no callback.
                        loaded = false;
                        uiHandler.post(this::resetAfterSkip);
                    }

                    private void resetAfterSkip() {
                        reset();
                    }
                });

                // showing is set as soon as showAd is called, before onAdShown confirms the
                // display.
                rewardVideoAd.showAd(AdManager.getInstance().getActivity());
                showing = true;
            } else {
                // A cached ad that is not ready is replaced by a fresh load that shows on success.
                loadAd(true, callback);
            }
        } else {
            loadAd(true, callback);
        }
    }

    @Override
    protected void loadAd(final boolean showAfterLoad, final AdCallback callback) {
        Logger.info(StringDecoder.decode(new byte[] {  },"") + groupKey + StringDecoder.decode(new byte[] {  },"") + adKey);
        long now = System.currentTimeMillis();
        // Example: with requestIntervalMs at 30000 and the last request 40000 ms ago, loadState is
        // forced to 0, so an old in-progress state no longer blocks; within the interval it stays.
        if (now - lastRequestTime > requestIntervalMs) {
            loadState = 0;
        }

        // 加载状态：0 空闲，1 加载中，2 已加载，3 加载失败
        if (loadState == 1) {
            Logger.warn(StringDecoder.decode(new byte[] {  },""));
            // OR-ed so a pending show survives later calls that pass false.
            showPending |= showAfterLoad;
            return;
        }
        // Updated only when a request actually goes ahead, so blocked calls do not extend the
        // interval.
        lastRequestTime = now;

        // The previous ad is destroyed before the request, so at most one ad object is held.
        if (rewardVideoAd != null) {
            rewardVideoAd.destroy();
            rewardVideoAd = null;
        }

        DisplayMetrics metrics =  AdManager.getInstance().getActivity().getResources().getDisplayMetrics();
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        float density = metrics.density;

        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        // Sizes are in dp: a 1080x2340 px screen at density 3.0 gives 360x780.
        adConfig.imageHeight = (int) (h / density);
        adConfig.imageWidth = (int) (w / density);
        adConfig.viewWidth = (int) (w / density);
        adConfig.viewHeight = (int) (h / density);
        adConfig.rewardCount = 200;
        adConfig.rewardName = StringDecoder.decode(new byte[] {  },"");
        adConfig.userId = AdSwitches.userId;
        adConfig.setRewardVideoActivity(AdManager.getInstance().getActivity());
        // Set before the request starts so calls made while it runs take the early return above.
        loadState = 1;
        MMAdRewardVideo adRewardVideo = new MMAdRewardVideo(AdManager.getInstance().getActivity(), adKey);
        adRewardVideo.onCreate();
        adRewardVideo.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
                Logger.debug(StringDecoder.decode(new byte[] {  },""));
                loadState = 2;
                rewardVideoAd = mmRewardVideoAd;
                loaded = true;
                loadedTime = System.currentTimeMillis();
                AdConfigManager.reportEvent(adKey, 1);
                if (callback != null) {
                    // onSuccess goes to the callback passed to loadAd, while the follow-up show
                    // uses the field, which show() may have set to a different caller.
                    uiHandler.post(callback::onSuccess);
                }
                if (showAfterLoad || showPending) {
                    // Cleared before posting so a later load does not show a second time.
                    showPending = false;
                    uiHandler.post(() -> showWith(RewardVideoAd.this.callback));
                }
            }

            private void showWith(AdCallback callback) {
                show(callback);
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError error) {
                Logger.debug(StringDecoder.decode(new byte[] {  },"") + error);
                // State 3 keeps cached ad cleared via loaded but, unlike state 1, does not stop
                // the next loadAd.
                loadState = 3;
                loaded = false;
                AdConfigManager.reportEvent(adKey, 2, error.toString());
                if (callback != null) {
                    uiHandler.post(() -> notifyLoadError(callback, error));
                }
                failPending(callback, error);
            }

            private static void notifyLoadError(AdCallback callback, MMAdError error) {
                callback.onError(error.errorCode, error.errorMessage);
            }
        });
    }

    @Override
    public void reset() {
        // loaded and rewardVideoAd are left as they are; the ad object is only released when the
        // next loadAd destroys it.
        showing = false;
        loadState = 0;
    }
}
