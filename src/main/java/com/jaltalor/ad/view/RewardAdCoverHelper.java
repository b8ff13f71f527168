/*
 * Finishes whichever activity AdManager holds when called, and does nothing if it holds none;
 * adShown is a plain static flag.
 */
package com.jaltalor.ad.view;

import android.app.Activity;

import com.jaltalor.ad.AdManager;

/**
 * 激励视频遮盖的页面：广告是否在展示；点击跳转后重启游戏时结束被遮盖的旧页面
 */
public class RewardAdCoverHelper {
    public static boolean adShown;

    public static void finishActivity() {
        Activity activity = AdManager.getInstance().getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
