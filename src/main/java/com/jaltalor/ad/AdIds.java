package com.jaltalor.ad;

import com.StringDecoder;

/**
 * 广告ID管理中心
 * - 所有ID运行时解码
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
}
