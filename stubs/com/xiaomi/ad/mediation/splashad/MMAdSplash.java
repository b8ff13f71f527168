package com.xiaomi.ad.mediation.splashad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdRequest;

/**
 * Stand-in for the ad SDK (an ad service, not rebuilt): a splash ad, shown in its container as soon as it
 * loads; its skip reports skipped, then dismissed.
 */
public class MMAdSplash extends MMAdRequest {
    public interface SplashAdInteractionListener {
        void onAdSkip();

        void onError(MMAdError error);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();
    }

    public MMAdSplash(Context context, String slotId) {
        super(context, slotId);
    }

    public void load(MMAdConfig config, SplashAdInteractionListener listener) {
        request(() -> {
            place(config, slotId, "Skip", listener::onAdClicked, () -> {
                listener.onAdSkip();
                listener.onAdDismissed();
            });
            listener.onAdShow();
        }, listener::onError);
    }
}
