package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdRequest;

/**
 * Stand-in for the ad SDK (an ad service, not rebuilt): an interstitial or full-screen ad request.
 */
public class MMAdFullScreenInterstitial extends MMAdRequest {
    public MMAdFullScreenInterstitial(Context context, String slotId) {
        super(context, slotId);
    }
}
