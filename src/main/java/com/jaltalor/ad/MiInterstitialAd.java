package com.jaltalor.ad;

import android.util.DisplayMetrics;

import com.jaltalor.game.App;
import com.xiaomi.ad.mediation.MMAd;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;

/**
 * 插屏与全屏广告加载器：展示在页面之上，全屏时铺满屏幕
 */
public class MiInterstitialAd extends AdLoader {
    private final boolean fullScreen;
    private MMAd interstitialAd;

    public MiInterstitialAd(String group, String slotId, long expireMs, boolean fullScreen) {
        this.groupKey = group;
        this.adKey = slotId;
        this.expireMs = expireMs;
        this.fullScreen = fullScreen;
    }

    @Override
    public void show(AdCallback callback) {
        this.callback = callback;
        if (interstitialAd == null || !isReady()) {
            loadAd(true, callback);
            return;
        }
        interstitialAd.show(this);
    }

    @Override
    protected void loadAd(boolean showAfterLoad, AdCallback callback) {
        if (!startRequest()) {
            return;
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        MMAdConfig adConfig = new MMAdConfig();
        DisplayMetrics metrics = AdManager.getInstance().getActivity().getResources().getDisplayMetrics();
        float share = fullScreen ? 1f : 0.8f;
        adConfig.viewWidth = (int) (metrics.widthPixels * share / metrics.density);
        adConfig.viewHeight = (int) (metrics.heightPixels * share / metrics.density);
        adConfig.setInterstitialActivity(AdManager.getInstance().getActivity());
        MMAdFullScreenInterstitial request = new MMAdFullScreenInterstitial(App.getInstance(), adKey);
        request.onCreate();
        request.load(adConfig, new MMAd.LoadListener() {
            @Override
            public void onAdLoaded(MMAd ad) {
                interstitialAd = ad;
                adLoaded(showAfterLoad, callback);
            }

            @Override
            public void onAdLoadError(MMAdError error) {
                adLoadFailed(error, callback);
            }
        });
    }

    @Override
    public void reset() {
        showing = false;
        loadState = 0;
    }
}
