/*
 * Loads template ads into the container given at construction and empties it on reset, differing
 * from the banner loader only in the SDK request class and the config setter it uses.
 */
package com.jaltalor.ad;

import android.widget.FrameLayout;

import com.jaltalor.game.App;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.template.MMAdTemplate;

/**
 * 模板广告加载器：展示在 AdManager 给的容器中
 */
public class TemplateAd extends AdLoader {
    private final FrameLayout adContainer;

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
    protected void loadAd(boolean showAfterLoad, AdCallback callback) {
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.setTemplateContainer(adContainer);
        request(new MMAdTemplate(App.getInstance(), adKey), adConfig, showAfterLoad, callback);
    }

    @Override
    public void reset() {
        showing = false;
        loadState = 0;
        // Also removes an ad that is still showing; the loaded flag is left as it was.
        adContainer.removeAllViews();
    }
}
