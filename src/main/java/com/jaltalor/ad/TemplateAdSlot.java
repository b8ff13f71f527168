package com.jaltalor.ad;

import com.jaltalor.game.App;
import com.xiaomi.ad.mediation.MMAd;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;

/**
 * 模板位广告加载器：展示在页面之上
 */
public class TemplateAdSlot extends AdLoader {
    private MMAd templateAd;

    public TemplateAdSlot(String group, String slotId, long expireMs) {
        this.groupKey = group;
        this.adKey = slotId;
        this.expireMs = expireMs;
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
        adConfig.setTemplateContainer(AdManager.getInstance().getActivity().findViewById(android.R.id.content));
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
    }
}
