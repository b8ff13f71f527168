/*
 * Receives one ad's load result, then its show, click and close events.
 */
package com.jaltalor.ad;

/**
 * 广告回调：加载成功、失败、展示、点击、关闭
 */
public interface AdCallback {
    void onSuccess();

    void onError(int errorCode, String errorMessage);

    void onShown();

    void onClick();

    void onClose();
}
