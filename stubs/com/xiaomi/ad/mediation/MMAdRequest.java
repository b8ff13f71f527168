package com.xiaomi.ad.mediation;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.function.Consumer;

/**
 * Stand-in for the ad SDK (an ad service, not rebuilt): a request for one slot's ad. A load with an empty
 * slot id fails, any other loads, told on the main looper. A shown ad is a plain placeholder that a person
 * can click and close.
 */
public class MMAdRequest {
    public static final int ERROR_NO_SLOT = -100;
    protected final String slotId;

    public MMAdRequest(Context context, String slotId) {
        this.slotId = slotId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, MMAd.LoadListener listener) {
        request(() -> listener.onAdLoaded(new MMAd(slotId, config)), listener::onAdLoadError);
    }

    protected void request(Runnable loaded, Consumer<MMAdError> failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(slotId)) {
                failed.accept(new MMAdError(ERROR_NO_SLOT, "empty slot id"));
            } else {
                loaded.run();
            }
        });
    }

    /** Puts a placeholder for the slot's ad in the config's container, or over its activity. */
    public static View place(MMAdConfig config, String slotId, String closeText, Runnable onClick, Runnable onClose) {
        ViewGroup parent = config.container != null ? config.container
                : (ViewGroup) config.activity.findViewById(android.R.id.content);
        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout ad = new FrameLayout(context);
        ad.setBackgroundColor(Color.rgb(21, 101, 192));
        TextView label = new TextView(context);
        label.setText("Ad " + slotId);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setMinHeight((int) (60 * density));
        label.setOnClickListener(v -> onClick.run());
        ad.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button close = new Button(context);
        close.setText(closeText);
        close.setOnClickListener(v -> {
            parent.removeView(ad);
            onClose.run();
        });
        ad.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        parent.addView(ad, new FrameLayout.LayoutParams(
                config.viewWidth > 0 ? (int) (config.viewWidth * density) : ViewGroup.LayoutParams.MATCH_PARENT,
                config.viewHeight > 0 ? (int) (config.viewHeight * density) : ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        return ad;
    }
}
