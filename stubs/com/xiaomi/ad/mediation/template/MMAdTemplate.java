package com.xiaomi.ad.mediation.template;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdRequest;

/**
 * Stand-in for the ad SDK (an ad service, not rebuilt): a template ad request.
 */
public class MMAdTemplate extends MMAdRequest {
    public MMAdTemplate(Context context, String slotId) {
        super(context, slotId);
    }
}
