package com.jaltalor.ad;

import android.widget.FrameLayout;

import com.jaltalor.game.App;
import com.xiaomi.ad.mediation.MMAd;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;

/**
 * 模板广告加载器：展示在 AdManager 给的容器中
 */
public class TemplateAd extends AdLoader {
    private final FrameLayout adContainer;
    private MMAd templateAd;

    /**
     * @param testLayout 测试布局，AdManager 传 null，不使用
     */
    public TemplateAd(String group, String slotId, long expireMs, FrameLayout container, FrameLayout testLayout) {
        this.groupKey = group;
        this.adKey = slotId;
        this.expireMs = expireMs;
        this.adContainer = container;
    }

    @Override
    public void show(AdCallback callback) {
        this.callback = callback;
        if (templateAd == null || !isReady()) {
            loadAd(true, callback);
            return;
        }
        templateAd.show(this);
    }

    @Override
    protected void loadAd(boolean showAfterLoad, AdCallback callback) {
        if (!startRequest()) {
            return;
        }
        if (templateAd != null) {
            templateAd.destroy();
            templateAd = null;
        }
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.setTemplateContainer(adContainer);
        MMAdTemplate request = new MMAdTemplate(App.getInstance(), adKey);
        request.onCreate();
        request.load(adConfig, new MMAd.LoadListener() {
            @Override
            public void onAdLoaded(MMAd ad) {
                templateAd = ad;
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
