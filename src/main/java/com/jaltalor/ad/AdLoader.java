/*
 * Runs one ad slot through request, load, show and close on the mediation SDK, passing each step
 * to an AdCallback on the main thread. load() preloads with no callback; show() shows the held ad
 * or reaches request() through the subclass's loadAd(). A request made while another load is
 * running sets showPending instead, so the running load's listener shows the ad or passes its
 * error on through failPending(). The interaction events clear loaded, reset the slot on close and
 * report each step to AdConfigManager.
 */
package com.jaltalor.ad;

import android.os.Handler;
import android.os.Looper;

import com.StringDecoder;
import com.jaltalor.util.Logger;
import com.jaltalor.util.TaskHandler;
import com.xiaomi.ad.mediation.MMAd;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告加载器基类：AdManager 调用的接口，以及各加载器共用的状态；
 * 横幅、模板、插屏加载器以它接收广告的展示、点击、关闭
 */
public abstract class AdLoader implements MMAd.InteractionListener {
    public static TaskHandler taskHandler;
    public static final Map<String, Long> lastShownTimes = new HashMap<>();

    public String groupKey;
    public String adKey;
    public String container;

    protected long expireMs;
    protected AdCallback callback;
    protected boolean loaded;
    protected boolean showing;
    /**
     * Values are 0 idle or reset, 1 loading, 2 loaded and 3 failed; only 1 stops request() from
     * starting a load.
     */
    protected int loadState;
    protected long lastRequestTime;
    protected long requestIntervalMs = 10 * 1000L;
    /**
     * Zero until a load succeeds, which makes isExpired() true and isReady() false before then.
     */
    protected long loadedTime;
    /** A show came while a load was under way: the ad is shown once that load has finished. */
    protected boolean showPending;
    protected final Handler uiHandler = new Handler(Looper.getMainLooper());
    private MMAd mmAd;

    protected abstract void loadAd(boolean showAfterLoad, AdCallback callback);

    public abstract void reset();

    public void load() {
        Logger.info(StringDecoder.decode(new byte[] {  },"") + groupKey + StringDecoder.decode(new byte[] {  },"") + adKey);
        long now = System.currentTimeMillis();
        // A second load() inside the interval, say 4 s after the first, returns here without a
        // request.
        if (now - lastRequestTime < requestIntervalMs) {
            Logger.error(StringDecoder.decode(new byte[] {  },""));
            return;
        }

        if (!isReady()) {
            // lastRequestTime is set to now just below, so request() won't see the interval as
            // passed and would otherwise leave a stale 1 blocking this load.
            loadState = 0;
            lastRequestTime = now;
            loaded = false;
            callback = null;
            Logger.warn(StringDecoder.decode(new byte[] {  },"") + adKey);
            loadAd(false, null);
        } else {
            Logger.warn(StringDecoder.decode(new byte[] {  },"") + adKey);
        }
    }

    public boolean isReady() {
        // An expired ad is marked not loaded here, so the next show() requests a fresh one.
        if (isExpired()) {
            loaded = false;
        }
        return loaded;
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean isExpired() {
        // With expireMs 1000, an ad loaded at t is still ready at t+1000 ms and expired at t+1100
        // ms.
        if (System.currentTimeMillis() - loadedTime > expireMs) {
            Logger.debug(StringDecoder.decode(new byte[] {  },"") + adKey);
            return true;
        }
        return false;
    }

    public void logStatus() {
        Logger.log(groupKey + " " + adKey + " state " + loadState + " loaded " + loaded + " showing " + showing);
    }

    protected void logAd(String message) {
        Logger.debug(message);
    }

    /** Shows the loaded banner, template or interstitial ad, or loads one to show; the other loaders show their own. */
    public void show(AdCallback callback) {
        this.callback = callback;
        if (mmAd == null || !isReady()) {
            loadAd(true, callback);
            return;
        }
        mmAd.show(this);
    }

    /** Loads a banner, template or interstitial ad, unless one is still loading within the request interval. */
    protected void request(MMAdRequest request, MMAdConfig adConfig, boolean showAfterLoad, AdCallback callback) {
        long now = System.currentTimeMillis();
        // A load begun at t=0 and still marked running at t=12 s is treated as stale and replaced;
        // asked again at t=4 s, it blocks.
        if (now - lastRequestTime > requestIntervalMs) {
            loadState = 0;
        }
        if (loadState == 1) {
            Logger.warn("still loading " + adKey);
            // Or-ed, so a later call with showAfterLoad false can't cancel a show that is already
            // waiting.
            showPending |= showAfterLoad;
            return;
        }
        lastRequestTime = now;
        loadState = 1;
        if (mmAd != null) {
            mmAd.destroy();
            mmAd = null;
        }
        request.onCreate();
        request.load(adConfig, new MMAd.LoadListener() {
            // event 1: loaded
            @Override
            public void onAdLoaded(MMAd ad) {
                // Inside this listener, callback is request()'s parameter, which hides the field;
                // the deferred show below therefore names AdLoader.this.callback.
                mmAd = ad;
                loadState = 2;
                loaded = true;
                loadedTime = System.currentTimeMillis();
                AdConfigManager.reportEvent(adKey, 1);
                if (callback != null) {
                    uiHandler.post(callback::onSuccess);
                }
                // showPending covers a show() that came while a preload with no callback was
                // running; that show() set the field callback, which gets the events.
                if (showAfterLoad || showPending) {
                    showPending = false;
                    uiHandler.post(() -> show(AdLoader.this.callback));
                }
            }

            // event 2: load failed
            @Override
            public void onAdLoadError(MMAdError error) {
                loadState = 3;
                loaded = false;
                AdConfigManager.reportEvent(adKey, 2, error.toString());
                if (callback != null) {
                    uiHandler.post(() -> callback.onError(error.errorCode, error.errorMessage));
                }
                failPending(callback, error);
            }
        });
    }

    /** Tells a show that waited on a load that this load failed, where the load's own callback is another. */
    protected void failPending(AdCallback loadCallback, MMAdError error) {
        AdCallback pending = callback;
        if (showPending && pending != null && pending != loadCallback) {
            uiHandler.post(() -> pending.onError(error.errorCode, error.errorMessage));
        }
        // Cleared in every case, so a later successful load does not show on behalf of this failed
        // wait.
        showPending = false;
    }

    // event 3: shown
    @Override
    public void onAdShown() {
        logAd(groupKey);
        loaded = false;
        showing = true;
        AdConfigManager.reportEvent(adKey, 3);
        if (callback != null) {
            uiHandler.post(callback::onShown);
        }
    }

    // event 4: clicked
    @Override
    public void onAdClicked() {
        AdConfigManager.reportEvent(adKey, 4);
        if (callback != null) {
            uiHandler.post(callback::onClick);
        }
    }

    // event 5: closed
    @Override
    public void onAdClosed() {
        showing = false;
        loaded = false;
        // reset is queued ahead of onClose, so a container is already empty when the caller hears
        // of the close.
        uiHandler.post(this::reset);
        AdConfigManager.reportEvent(adKey, 5);
        if (callback != null) {
            uiHandler.post(callback::onClose);
        }
        AdManager.getInstance().retryLoad();
    }
}
