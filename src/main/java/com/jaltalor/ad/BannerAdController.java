/*
 * Supplies the banner request for the base loader: every load hands the SDK the container given at
 * construction as the banner's parent, and reset empties that container once a close has been
 * posted.
 */
package com.jaltalor.ad;

import android.widget.FrameLayout;

import com.jaltalor.game.App;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.bannerad.MMAdBanner;

/**
 * 横幅广告加载器：展示在 AdManager 给的容器中
 */
public class BannerAdController extends AdLoader {
    private final FrameLayout adContainer;

    public BannerAdController(String group, String slotId, long expireMs, FrameLayout container) {
        this.groupKey = group;
        this.adKey = slotId;
        this.expireMs = expireMs;
        this.adContainer = container;
    }

    @Override
    protected void loadAd(boolean showAfterLoad, AdCallback callback) {
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.setBannerContainer(adContainer);
        request(new MMAdBanner(App.getInstance(), adKey), adConfig, showAfterLoad, callback);
    }

    @Override
    public void reset() {
        showing = false;
        loadState = 0;
        // Takes out every child of the container, not only this ad's view.
        adContainer.removeAllViews();
    }
}
