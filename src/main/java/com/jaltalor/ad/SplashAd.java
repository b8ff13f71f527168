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

    public SplashAd(String placement, String adId, long expireMillis, FrameLayout container) {
        this.placement = placement;
        this.adId = adId;
        this.expireMillis = expireMillis;
        this.container = container;
    }

    @Override
    public void loadSplash(AdCallback callback) {
        this.callback = callback;

        Logger.log(StringDecoder.decode(new byte[]{}, "") + placement + StringDecoder.decode(new byte[]{}, "") + adId);
        if (container == null) return;

        long now2 = System.currentTimeMillis();

        // state: 0 = idle, 1 = requesting, 3 = error
        if (now2 - lastRequestTime > requestIntervalMillis) {
            state = 0;
        }

        if (state == 1) {
            Logger.error(StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        lastRequestTime = now2;

        state = 1;

        DisplayMetrics metrics = AdManager.getInstance()
                .getActivity()
                .getResources()
                .getDisplayMetrics();

        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = metrics.heightPixels;
        adConfig.imageWidth = metrics.widthPixels;
        adConfig.splashAdTimeOut = 5 * 1000;
        adConfig.setSplashActivity(AdManager.getInstance().getActivity());
        adConfig.setSplashContainer(container);
        container.setVisibility(View.VISIBLE);

        splashAd = new MMAdSplash(App.getInstance(), adId);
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
                loading = false;
                state = 3;
                // event 2: load failed
                AdConfigManager.reportEvent(adId, 2, error.toString());
                if (callback != null) {
                    mainHandler.post(() -> notifyError(callback, error));
                }
            }

            private static void notifyError(AdCallback callback, MMAdError error) {
                callback.onError(error.errorCode, error.errorMessage);
            }

            @Override
            public void onAdShow() {
                Logger.log(StringDecoder.decode(new byte[]{}, ""));
                trace(StringDecoder.decode(new byte[]{}, "") + placement);
                shown = true;

                if (SplashAd.this.callback != null) {
                    mainHandler.post(() -> notifyShown());
                }
            }

            private void notifyShown() {
                SplashAd.this.callback.onShown();
            }

            @Override
            public void onAdClicked() {
                Logger.log(StringDecoder.decode(new byte[]{}, ""));
                loading = false;
                shown = false;
                mainHandler.post(() -> onClickReset());
                // event 4: clicked
                AdConfigManager.reportEvent(adId, 4);
            }

            private void onClickReset() {
                resetState();
            }

            @Override
            public void onAdDismissed() {
                Logger.error(StringDecoder.decode(new byte[]{}, ""));
                loading = false;
                shown = false;
                if (SplashAd.this.callback != null) {
                    mainHandler.post(() -> notifyDismissed());
                }
                mainHandler.post(() -> onDismissReset());
                // event 5: closed
                AdConfigManager.reportEvent(adId, 5);
            }

            private void notifyDismissed() {
                SplashAd.this.callback.onClose();
            }

            private void onDismissReset() {
                resetState();
            }
        });
    }

    @Override
    public void logStatus() {
        Logger.log(StringDecoder.decode(new byte[]{}, "") + placement
                + StringDecoder.decode(new byte[]{}, "") + adId);
    }

    @Override
    protected void requestSplash(boolean isOpen, AdCallback callback) {
        Logger.log(StringDecoder.decode(new byte[]{}, "") + placement + StringDecoder.decode(new byte[]{}, "") + adId);
        if (isOpen) loadSplash(callback);
    }

    @Override
    public boolean isShowing() {
        return shown;
    }

    @Override
    public void resetState() {
        state = 0;
        shown = false;
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - loadTime > expireMillis;
    }

    @Override
    public boolean isReady() {
        if (isExpired()) loading = false;
        return loading;
    }
}
