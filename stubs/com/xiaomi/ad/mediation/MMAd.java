package com.xiaomi.ad.mediation;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the ad SDK (an ad service, not rebuilt): a loaded banner, template or interstitial ad.
 */
public class MMAd {
    public interface LoadListener {
        void onAdLoaded(MMAd ad);

        void onAdLoadError(MMAdError error);
    }

    public interface InteractionListener {
        void onAdShown();

        void onAdClicked();

        void onAdClosed();
    }

    private final String slotId;
    private final MMAdConfig config;
    private View view;

    MMAd(String slotId, MMAdConfig config) {
        this.slotId = slotId;
        this.config = config;
    }

    public void show(InteractionListener listener) {
        view = MMAdRequest.place(config, slotId, "Close", listener::onAdClicked, listener::onAdClosed);
        listener.onAdShown();
    }

    public void destroy() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
