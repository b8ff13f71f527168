package com.jaltalor.ad;

import android.widget.FrameLayout;

import com.jaltalor.game.App;
import com.xiaomi.ad.mediation.MMAd;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannerad.MMAdBanner;

/**
 * 横幅广告加载器：展示在 AdManager 给的容器中
 */
public class BannerAdController extends AdLoader {
    private final FrameLayout adContainer;
    private MMAd bannerAd;

    public BannerAdController(String group, String slotId, long expireMs, FrameLayout container) {
        this.groupKey = group;
        this.adKey = slotId;
        this.expireMs = expireMs;
        this.adContainer = container;
    }

    @Override
    public void show(AdCallback callback) {
        this.callback = callback;
        if (bannerAd == null || !isReady()) {
            loadAd(true, callback);
            return;
        }
        bannerAd.show(this);
    }

    @Override
    protected void loadAd(boolean showAfterLoad, AdCallback callback) {
        if (!startRequest()) {
            return;
        }
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.setBannerContainer(adContainer);
        MMAdBanner request = new MMAdBanner(App.getInstance(), adKey);
        request.onCreate();
        request.load(adConfig, new MMAd.LoadListener() {
            @Override
            public void onAdLoaded(MMAd ad) {
                bannerAd = ad;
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
        adContainer.removeAllViews();
    }
}
