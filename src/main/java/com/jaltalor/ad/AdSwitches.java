/*
 * Static helpers expose ad switches and numeric settings read from AdConfigManager.config.data.
 * Most switch methods first call AdConfigManager.isConfigValid() and return false when it fails,
 * then compare one counter with zero. The int getters skip that guard and read the counter
 * directly. Nested classes group a key, version and gravity per ad format, and isPrivacyAccepted
 * reads a flag from the app's package-named SharedPreferences.
 */
package com.jaltalor.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.StringDecoder;
import com.petterp.floatingx.assist.FxGravity;
import com.jaltalor.game.App;
import com.jaltalor.util.AppUtils;

/**
 * 广告开关管理类
 * - 开关与计数值均从 AdConfigManager.config 读取
 * - 配置无效时开关返回 false
 */
public class AdSwitches {

    public static String userId;
    public static String deviceId;

    public static boolean isPrivacyAccepted() {
        // Opens the preferences file named after the package in private mode; an absent key yields
        // false, so privacy counts as not accepted until a value is stored under
        // AdConstants.KEY_PRIVACY_ACCEPTED.
        SharedPreferences prefs = App.getInstance()
                .getSharedPreferences(App.getInstance().getPackageName(), Context.MODE_PRIVATE);
        return prefs.getBoolean(AdConstants.KEY_PRIVACY_ACCEPTED, false);
    }

    /**
     * C13 switch
     */
    public static boolean isC13Enabled() {
        // When isConfigValid() reports false, the switch is off and config.data is not read at
        // all.
        if (!AdConfigManager.isConfigValid()) {
            return false;
        }
        // Any non-zero value turns it on: c13 = 1 or -1 gives true, and 0 gives false.
        return AdConfigManager.config.data.c13 != 0;
    }

    /**
     * C11 switch
     */
    public static boolean isC11Enabled() {
        if (!AdConfigManager.isConfigValid()) {
            return false;
        }
        return AdConfigManager.config.data.c11 != 0;
    }

    /**
     * C12 switch
     */
    public static boolean isC12Enabled() {
        if (!AdConfigManager.isConfigValid()) {
            return false;
        }
        return AdConfigManager.config.data.c12 != 0;
    }

    /**
     * C15 为 0 时返回 true
     */
    public static boolean isC15Disabled() {
        // Inverted sense: c15 = 0 gives true and c15 = 3 gives false, yet an invalid config also
        // gives false, so a false result does not show that c15 is non-zero.
        if (!AdConfigManager.isConfigValid()) {
            return false;
        }
        return AdConfigManager.config.data.c15 == 0;
    }
    /**
     * 横幅广告配置类
     */
    public static final class BannerConfig {
        /**
         * Key and version are mutable statics set when BannerConfig is first used, while
         * bannerGravity is final and anchors the banner to the left or top.
         */
        public static String bannerKey = StringDecoder.decode(new byte[]{}, "");
        public static int bannerVersion = 2;
        public final static FxGravity bannerGravity = FxGravity.LEFT_OR_TOP;
        public static boolean isBannerC08Enabled() {
            if (!AdConfigManager.isConfigValid()){
                return false;
            }
            return AdConfigManager.config.data.c08 != 0;
        }
        public static int getBannerC08() {
            // Reads c08 without the isConfigValid() guard, so it returns the raw value even when
            // isBannerC08Enabled() says false; config must be non-null at this point.
            return AdConfigManager.config.data.c08;
        }
        public static int getBannerMarginZero() {
            // Converts through AppUtils.dpToPx with the App instance as context, so the 150 dp
            // maximum below yields a pixel count that depends on screen density.
            return AppUtils.dpToPx(App.getInstance(), 0f);
        }

        public static int getBannerMarginMax() {
            return AppUtils.dpToPx(App.getInstance(), 150f);
        }
    }

    /**
     * 插屏广告配置类
     */
    public static final class InterstitialConfig {
        public static String interstitialKey = StringDecoder.decode(new byte[]{}, "");
        public static int interstitialVersion = 7;
        public static boolean isInterstitialC02Enabled() {
            if (!AdConfigManager.isConfigValid()){
                return false;
            }
            return AdConfigManager.config.data.c02 != 0;
        }
        public static int getInterstitialC02() {
            // Reads c02 without the validity guard, unlike isInterstitialC02Enabled().
            return AdConfigManager.config.data.c02;
        }
    }

    /**
     * 激励广告配置类
     */
    public static final class RewardConfig {
        public static String rewardKey = StringDecoder.decode(new byte[]{}, "");
        public static int rewardVersion = 0;
        public static boolean isRewardC04Enabled() {
            if (!AdConfigManager.isConfigValid()){
                return false;
            }
            return AdConfigManager.config.data.c04 != 0;
        }
        public static boolean alwaysTrue() {
            // Returns true regardless of config validity or c04.
            return true;
        }
    }

    /**
     * 开屏广告配置类
     */
    public static final class SplashConfig {
        public static String splashKey = StringDecoder.decode(new byte[]{}, "");
        public static int splashVersion = 2;
        public static boolean isSplashC03Enabled() {
            if (!AdConfigManager.isConfigValid()){
                return false;
            }
            return AdConfigManager.config.data.c03 != 0;
        }
        public static boolean isSplashC09Enabled() {
            if (!AdConfigManager.isConfigValid()){
                return false;
            }
            return AdConfigManager.config.data.c09 != 0;
        }
        /**
         * Same guard and same c09 read as isSplashC09Enabled(), so both give the same result.
         */
        public static boolean isSplashC09EnabledAlt() {
            if (!AdConfigManager.isConfigValid()){
                return false;
            }
            return AdConfigManager.config.data.c09 != 0;
        }
        public static int getSplashC05() {
            // c05 and c14 are read directly with no isConfigValid() check, so config must be
            // non-null.
            return AdConfigManager.config.data.c05;
        }
        public static int getSplashC14() {
            return AdConfigManager.config.data.c14;
        }
    }

    /**
     * 原生广告配置类
     */
    public static final class NativeConfig {
        public static String nativeKey = StringDecoder.decode(new byte[]{}, "");
        public static int nativeVersion = 2;
        public static boolean isNativeC07Enabled() {
            if (!AdConfigManager.isConfigValid()){
                return false;
            }
            return AdConfigManager.config.data.c07 != 0;
        }
        public static int getNativeC07() {
            return AdConfigManager.config.data.c07;
        }
    }

    /**
     * 信息流广告配置类
     */
    public static final class FeedConfig {
        public static String feedKey = StringDecoder.decode(new byte[]{}, "");
        public static int feedVersion = 2;
        /**
         * FeedConfig has no guarded switch; this reads c06 straight from the config.
         */
        public static int getFeedC06() {
            return AdConfigManager.config.data.c06;
        }
    }



    /**
     * 禁用广告特性类
     */
    public static final class DisabledAds {
        /**
         * Same guard and c11 read as AdSwitches.isC11Enabled(), so both give the same answer.
         */
        public static boolean isC11EnabledDisabled() {
            if (!AdConfigManager.isConfigValid()){
                return false;
            }
            return AdConfigManager.config.data.c11 != 0;
        }
        public static boolean isAdsDisabled() {
            // Returns false regardless of config.
            return false;
        }
    }

    /**
     * 浮动按钮专用配置
     */
    public static final class FloatPosition {
        // 悬浮窗居右上显示
        public final static FxGravity rightTopGravity = FxGravity.RIGHT_OR_TOP;
    }
}
