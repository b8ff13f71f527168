/*
 * Requests a splash ad through the mediation SDK's MMAdSplash and shows it full screen in a given
 * container. show() throttles requests using loadState and lastRequestTime, builds the ad config
 * from the activity's display metrics, then loads. The listener's callbacks update the shared
 * loaded and showing flags and report events. They post caller notifications and reset() to
 * uiHandler, and reset() empties and hides the container. loadAd() does not preload; it only
 * forwards to show().
 */
package com.jaltalor.ad;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.StringDecoder;
import com.jaltalor.game.App;
import com.jaltalor.util.Logger;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

/**
 * 开屏广告加载器
 **/
public class SplashAd extends AdLoader {

    private final FrameLayout container;
    protected MMAdSplash splashAd;

    /**
     * The container may be null; show() then logs and returns without requesting anything or
     * notifying the callback.
     */
    public SplashAd(String placement, String adId, long expireMillis, FrameLayout container) {
        this.groupKey = placement;
        this.adKey = adId;
        this.expireMs = expireMillis;
        this.container = container;
    }

    @Override
    public void show(AdCallback callback) {
        // The listener reads the callback through this field, so a later show() call replaces the
        // callback used by a pending request.
        this.callback = callback;

        Logger.log(StringDecoder.decode(new byte[]{}, "") + groupKey + StringDecoder.decode(new byte[]{}, "") + adKey);
        if (container == null) return;

        long now = System.currentTimeMillis();

        // state: 0 = idle, 1 = requesting, 3 = error
        if (now - lastRequestTime > requestIntervalMs) {
            loadState = 0;
        }

        // A rejected call gets no callback, although the stored callback has already been replaced
        // above.
        if (loadState == 1) {
            Logger.error(StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // The timestamp and state are set before loading, so any call inside the interval is
        // rejected while this request runs.
        lastRequestTime = now;

        loadState = 1;

        DisplayMetrics metrics = AdManager.getInstance()
                .getActivity()
                .getResources()
                .getDisplayMetrics();

        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = metrics.heightPixels;
        adConfig.imageWidth = metrics.widthPixels;
        // The timeout is in milliseconds, so this is five seconds.
        adConfig.splashAdTimeOut = 5 * 1000;
        adConfig.setSplashActivity(AdManager.getInstance().getActivity());
        adConfig.setSplashContainer(container);
        // The container is made visible before loading; reset() hides it again.
        container.setVisibility(View.VISIBLE);

        splashAd = new MMAdSplash(App.getInstance(), adKey);
        splashAd.onCreate();
        splashAd.load(adConfig, new MMAdSplash.SplashAdInteractionListener() {

            @Override
            public void onAdSkip() {
                Logger.log(StringDecoder.decode(new byte[]{}, ""));
                if (callback != null) {
                    callback.onClose();
                }
            }

            @Override
            public void onError(MMAdError error) {
                Logger.error(StringDecoder.decode(new byte[]{}, "") + error.errorMessage);
                loaded = false;
                // State 3 is not the requesting state, so the next show() can retry at once.
                loadState = 3;
                // event 2: load failed
                AdConfigManager.reportEvent(adKey, 2, error.toString());
                if (callback != null) {
                    uiHandler.post(() -> notifyError(callback, error));
                }
            }

            private static void notifyError(AdCallback callback, MMAdError error) {
                callback.onError(error.errorCode, error.errorMessage);
            }

            @Override
            public void onAdShow() {
                Logger.log(StringDecoder.decode(new byte[]{}, ""));
                logAd(StringDecoder.decode(new byte[]{}, "") + groupKey);
                // Stays true until a click, a dismissal or reset().
                showing = true;

                if (SplashAd.this.callback != null) {
                    uiHandler.post(() -> notifyShown());
                }
            }

            private void notifyShown() {
                SplashAd.this.callback.onShown();
            }

            @Override
            public void onAdClicked() {
                Logger.log(StringDecoder.decode(new byte[]{}, ""));
                // A click clears both flags and empties the container but does not call onClose.
                loaded = false;
                showing = false;
                uiHandler.post(() -> onClickReset());
                // event 4: clicked
                AdConfigManager.reportEvent(adKey, 4);
            }

            private void onClickReset() {
                reset();
            }

            @Override
            public void onAdDismissed() {
                Logger.error(StringDecoder.decode(new byte[]{}, ""));
                loaded = false;
                showing = false;
                if (SplashAd.this.callback != null) {
                    uiHandler.post(() -> notifyDismissed());
                }
                // This reset is posted after the close notification, so the caller hears onClose
                // before the container is cleared.
                uiHandler.post(() -> onDismissReset());
                // event 5: closed
                AdConfigManager.reportEvent(adKey, 5);
            }

            private void notifyDismissed() {
                SplashAd.this.callback.onClose();
            }

            private void onDismissReset() {
                reset();
            }
        });
    }

    @Override
    public void logStatus() {
        Logger.log(StringDecoder.decode(new byte[]{}, "") + groupKey
                + StringDecoder.decode(new byte[]{}, "") + adKey);
    }

    @Override
    protected void loadAd(boolean showAfterLoad, AdCallback callback) {
        Logger.log(StringDecoder.decode(new byte[]{}, "") + groupKey + StringDecoder.decode(new byte[]{}, "") + adKey);
        // Without showAfterLoad the call only logs.
        if (showAfterLoad) show(callback);
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void reset() {
        // Returning to idle lets the next show() start a request without waiting out the interval.
        loadState = 0;
        showing = false;
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isExpired() {
        // With loadedTime 1000, expireMs 3000 and the current time 5000, 4000 > 3000, so the ad
        // counts as expired.
        return System.currentTimeMillis() - loadedTime > expireMs;
    }

    @Override
    public boolean isReady() {
        // Expiry clears loaded for good, so later calls also return false until the flag is set
        // again.
        if (isExpired()) loaded = false;
        return loaded;
    }
}
