package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdRequest;

/**
 * Stand-in for the ad SDK (an ad service, not rebuilt): a reward video request.
 */
public class MMAdRewardVideo extends MMAdRequest {
    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }

    public MMAdRewardVideo(Context context, String slotId) {
        super(context, slotId);
    }

    public void load(MMAdConfig config, RewardVideoAdListener listener) {
        // Fails only on an empty slot id, unlike the SDK's network load.
        request(() -> listener.onRewardVideoAdLoaded(new MMRewardVideoAd(slotId, config)), listener::onRewardVideoAdLoadError);
    }
}
