/*
 * Requests interstitial or full-screen ads shown over AdManager's current activity, sizing the
 * requested view from that activity's screen in density-independent pixels.
 */
package com.jaltalor.ad;

import android.util.DisplayMetrics;

import com.jaltalor.game.App;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;

/**
 * 插屏与全屏广告加载器：展示在页面之上，全屏时铺满屏幕
 */
public class MiInterstitialAd extends AdLoader {
    private final boolean fullScreen;

    public MiInterstitialAd(String group, String slotId, long expireMs, boolean fullScreen) {
        this.groupKey = group;
        this.adKey = slotId;
        this.expireMs = expireMs;
        this.fullScreen = fullScreen;
    }

    @Override
    protected void loadAd(boolean showAfterLoad, AdCallback callback) {
        MMAdConfig adConfig = new MMAdConfig();
        DisplayMetrics metrics = AdManager.getInstance().getActivity().getResources().getDisplayMetrics();
        // 80% of each side unless full screen; on a 1080x1920 screen at density 3 that is 288x512
        // dp, or 360x640 for full screen, truncated to int.
        float share = fullScreen ? 1f : 0.8f;
        adConfig.viewWidth = (int) (metrics.widthPixels * share / metrics.density);
        adConfig.viewHeight = (int) (metrics.heightPixels * share / metrics.density);
        adConfig.setInterstitialActivity(AdManager.getInstance().getActivity());
        request(new MMAdFullScreenInterstitial(App.getInstance(), adKey), adConfig, showAfterLoad, callback);
    }

    @Override
    public void reset() {
        showing = false;
        // Only flags to clear, as this loader has no container of its own.
        loadState = 0;
    }
}
