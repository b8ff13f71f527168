package com.xiaomi.ad.mediation.bannerad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdRequest;

/**
 * Stand-in for the ad SDK (an ad service, not rebuilt): a banner ad request.
 */
public class MMAdBanner extends MMAdRequest {
    public MMAdBanner(Context context, String slotId) {
        super(context, slotId);
    }
}
