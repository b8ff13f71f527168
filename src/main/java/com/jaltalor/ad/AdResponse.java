/*
 * Models an ad configuration response: counter values in AdCounters, ad-slot IDs in AdSlotIds, and
 * account or device fields with a status code, message and valid flag. Each AdSlotIds field starts
 * at a default from EncodedStrings. check() puts that default back into any slot left null or
 * empty. isEqual compares two slot sets through their toString() forms, and those forms include
 * all eighteen slots.
 */
package com.jaltalor.ad;

import android.text.TextUtils;

import com.StringDecoder;

/**
 * 广告配置响应数据模型
 * - 存储广告计数器配置（c00-c15、b01）
 * - 管理广告位ID列表，并提供为空时回退默认值的校验
 * - 基础信息：激活次数、设备标识等
 */
public class AdResponse {
    /**
     * Both holders are created with the object, so data and adlist are non-null on a freshly
     * constructed AdResponse before any value is assigned.
     */
    public AdCounters data = new AdCounters();
    public AdSlotIds adlist = new AdSlotIds();
    public int activation;
    public String ufrom;
    public String imei;
    public String adid;
    public String advertiserId;
    public String accessToken;
    public String msg;
    public int code;
    public boolean valid;

    /**
     * A non-static inner class, so each AdCounters is bound to an enclosing AdResponse, and
     * standalone creation needs an outer instance; every counter starts at 0 until assigned.
     */
    public  class AdCounters {
        public String ds;
        public int c00 = 0;
        public int c01 = 0;
        public int c02 = 0;
        public int c03 = 0;
        public int c04 = 0;
        public int c05 = 0;
        public int c06 = 0;
        public int c07 = 0;
        public int c08 = 0;
        public int c09 = 0;
        public int c10 = 0;
        public int c11 = 0;
        public int c12 = 0;
        public int c13 = 0;
        public int c14 = 0;
        public int c15 = 0;
        public int b01 = 0;
    }

    /**
     * 广告位ID配置类（内部类）
     * - 提供ID校验和差异对比功能
     */
    public  static class AdSlotIds {
        /**
         * Each slot's default must match the one used in check(); the pairing is not in numeric
         * order, since xftb1/xftb2 take encodedText15/16 while bp1..bp4 take encodedText17..20.
         */
        public  String kp1 = EncodedStrings.encodedText06;
        public  String kp2 = EncodedStrings.encodedText07;
        public  String kp3 = EncodedStrings.encodedText08;
        public  String jl1 = EncodedStrings.encodedText09;
        public  String jl2 = EncodedStrings.encodedText10;
        public  String qp1 = EncodedStrings.encodedText11;
        public  String qp2 = EncodedStrings.encodedText12;
        public  String zbn1 = EncodedStrings.encodedText13;
        public  String zbn2 = EncodedStrings.encodedText14;
        public  String bp1 = EncodedStrings.encodedText17;
        public  String bp2 = EncodedStrings.encodedText18;
        public  String bp3 = EncodedStrings.encodedText19;
        public  String bp4 = EncodedStrings.encodedText20;
        public  String ysdt1 = EncodedStrings.encodedText21;
        public  String ysdt2 = EncodedStrings.encodedText22;
        public  String ysdt3 = EncodedStrings.encodedText23;
        public  String xftb1 = EncodedStrings.encodedText15;
        public  String xftb2 = EncodedStrings.encodedText16;

        /**
         * Two slot sets match when their toString() strings are equal, so all slots are compared
         * in a fixed order; a null otherAdId throws NullPointerException, and a null slot on each
         * side is rendered as the text null by concatenation and so still matches.
         */
        public boolean isEqual(AdSlotIds otherAdId) {
            return this.toString().equals(otherAdId.toString());
        }

        /**
         * Replaces each null or empty slot with its default and returns this, so it can be
         * chained; for example, kp1 = "" becomes encodedText06, while a non-empty kp1 is kept.
         * Running it on both sides before isEqual makes missing slots compare as their defaults.
         */
        public AdSlotIds check() {
            kp1 = checkId(kp1) ? kp1 : EncodedStrings.encodedText06;
            kp2 = checkId(kp2) ? kp2 : EncodedStrings.encodedText07;
            kp3 = checkId(kp3) ? kp3 : EncodedStrings.encodedText08;
            jl1 = checkId(jl1) ? jl1 : EncodedStrings.encodedText09;
            jl2 = checkId(jl2) ? jl2 : EncodedStrings.encodedText10;
            qp1 = checkId(qp1) ? qp1 : EncodedStrings.encodedText11;
            qp2 = checkId(qp2) ? qp2 : EncodedStrings.encodedText12;
            zbn1 = checkId(zbn1) ? zbn1 : EncodedStrings.encodedText13;
            zbn2 = checkId(zbn2) ? zbn2 : EncodedStrings.encodedText14;
            bp1 = checkId(bp1) ? bp1 : EncodedStrings.encodedText17;
            bp2 = checkId(bp2) ? bp2 : EncodedStrings.encodedText18;
            bp3 = checkId(bp3) ? bp3 : EncodedStrings.encodedText19;
            bp4 = checkId(bp4) ? bp4 : EncodedStrings.encodedText20;
            ysdt1 = checkId(ysdt1) ? ysdt1 : EncodedStrings.encodedText21;
            ysdt2 = checkId(ysdt2) ? ysdt2 : EncodedStrings.encodedText22;
            ysdt3 = checkId(ysdt3) ? ysdt3 : EncodedStrings.encodedText23;
            xftb1 = checkId(xftb1) ? xftb1 : EncodedStrings.encodedText15;
            xftb2 = checkId(xftb2) ? xftb2 : EncodedStrings.encodedText16;
            return this;
        }

        /**
         * TextUtils.isEmpty treats both null and a zero-length string as missing; a string holding
         * only a space counts as present and is kept.
         */
        private boolean checkId(String id) {
            return !TextUtils.isEmpty(id);
        }

        @Override
        public String toString() {
            // Joins all eighteen slots in declaration order, each preceded by a
            // StringDecoder.decode result; isEqual depends on this order and coverage, so a new
            // slot field has to be added here and in check().
            return StringDecoder.decode(new byte[]{}, "") + kp1
                    + StringDecoder.decode(new byte[]{}, "") + kp2
                    + StringDecoder.decode(new byte[]{}, "") + kp3
                    + StringDecoder.decode(new byte[]{}, "") + jl1
                    + StringDecoder.decode(new byte[]{}, "") + jl2
                    + StringDecoder.decode(new byte[]{}, "") + qp1
                    + StringDecoder.decode(new byte[]{}, "") + qp2
                    + StringDecoder.decode(new byte[]{}, "") + zbn1
                    + StringDecoder.decode(new byte[]{}, "") + zbn2
                    + StringDecoder.decode(new byte[]{}, "") + bp1
                    + StringDecoder.decode(new byte[]{}, "") + bp2
                    + StringDecoder.decode(new byte[]{}, "") + bp3
                    + StringDecoder.decode(new byte[]{}, "") + bp4
                    + StringDecoder.decode(new byte[]{}, "") + ysdt1
                    + StringDecoder.decode(new byte[]{}, "") + ysdt2
                    + StringDecoder.decode(new byte[]{}, "") + ysdt3
                    + StringDecoder.decode(new byte[]{}, "") + xftb1
                    + StringDecoder.decode(new byte[]{}, "") + xftb2;
        }
    }
}
