/*
 * Loads template ads into the activity's content view, so they appear over the page instead of in
 * a container of its own.
 */
package com.jaltalor.ad;

import com.jaltalor.game.App;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.template.MMAdTemplate;

/**
 * 模板位广告加载器：展示在页面之上
 */
public class TemplateAdSlot extends AdLoader {
    public TemplateAdSlot(String group, String slotId, long expireMs) {
        this.groupKey = group;
        this.adKey = slotId;
        this.expireMs = expireMs;
    }

    @Override
    protected void loadAd(boolean showAfterLoad, AdCallback callback) {
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.setTemplateContainer(AdManager.getInstance().getActivity().findViewById(android.R.id.content));
        request(new MMAdTemplate(App.getInstance(), adKey), adConfig, showAfterLoad, callback);
    }

    @Override
    public void reset() {
        showing = false;
        // Leaves the views alone: emptying the content view would also remove the page's own
        // layout.
        loadState = 0;
    }
}
