/*
 * Static ad identifiers resolved once, when the class loads: eight final app IDs come from
 * StringDecoder.decode, and three mutable strings are read from the application's string
 * resources.
 */
package com.jaltalor.ad;

import com.StringDecoder;
import com.jaltalor.util.AppUtils;

import app.res.R;

/**
 * 广告ID管理中心
 * - 所有ID运行时解码
 * - 配置和事件地址、渠道前缀是应用字符串资源里的设置
 */
public class AdIds {
    public static final String appIdA = StringDecoder.decode(new byte[]{}, "");
    public static final String appIdB = StringDecoder.decode(new byte[]{}, "");
    public static final String appIdC = StringDecoder.decode(new byte[]{}, "");
    public static final String appIdD = StringDecoder.decode(new byte[]{},
            "");
    public static final String appIdE = StringDecoder.decode(new byte[]{}, "");
    public static final String appIdF = StringDecoder.decode(new byte[]{}, "");
    public static final String appIdG = StringDecoder.decode(new byte[]{}, "");
    public static final String appIdH = StringDecoder.decode(new byte[]{}, "");
    /**
     * These run in the static initialiser, so AppUtils.getApplication() must already return a live
     * application when AdIds is first touched; unlike the IDs above, these fields are not final
     * and can be reassigned at runtime.
     */
    public static String configUrl = AppUtils.getApplication().getString(R.string.config_url);
    public static String eventUrl = AppUtils.getApplication().getString(R.string.event_url);
    public static String channelPrefix = AppUtils.getApplication().getString(R.string.channel_prefix);
}
