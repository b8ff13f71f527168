/*
 * Fetches the remote ad configuration and sends usage events, both as encrypted JSON posted
 * through OkHttpUtils. uploadDeviceInfo gathers channel, version, advertising ids and device
 * model, posts them, and its callback replaces the shared static config and pushes values to App
 * through setData. reportEvent only sends once that config is valid and its data enables
 * reporting, so it depends on uploadDeviceInfo having completed first. getOaid resolves an
 * advertising id and caches it in AppUtils storage for both requests.
 */
package com.jaltalor.ad;

import android.os.Build;
import android.text.TextUtils;

import com.StringDecoder;
import com.alibaba.fastjson.JSONObject;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.jaltalor.game.App;
import com.jaltalor.util.AppUtils;
import com.jaltalor.util.CryptoUtils;
import com.jaltalor.util.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public class AdConfigManager {
    /**
     * Shared by every method here; it starts as an empty AdResponse whose valid flag is false
     * until a callback below sets it, and the response callback may replace the whole object.
     */
    public static AdResponse config = new AdResponse();
    public static boolean isConfigValid() {
        return config != null && config.valid;
    }
    /**
     * The request is asynchronous: this method returns at once, and all changes to config and App
     * data happen later in one of the two callbacks.
     */
    public static void uploadDeviceInfo() {
        JSONObject info = new JSONObject();
        info.put(StringDecoder.decode(new byte[]{}, ""), AppUtils.getChannel());
        info.put(StringDecoder.decode(new byte[]{}, ""), AppUtils.getVersionName());
        info.put(StringDecoder.decode(new byte[]{}, ""), getOaid());
        // A stored device id wins; only when none is stored, OAID is supported and it returns a
        // non-empty value is it fetched and saved, so later calls reuse it. Otherwise an empty id
        // is still sent.
        AdSwitches.deviceId = AppUtils.getString(AdConstants.deviceIdKey);
        if (TextUtils.isEmpty(AdSwitches.deviceId)) {
            if (DeviceID.supportedOAID(App.getInstance())) {
                if (!TextUtils.isEmpty(DeviceIdentifier.getOAID(App.getInstance()))) {
                    AdSwitches.deviceId = DeviceIdentifier.getOAID(App.getInstance());
                    AppUtils.setString(AdConstants.deviceIdKey, AdSwitches.deviceId);
                }
            }
        }
        Logger.info(StringDecoder.decode(new byte[]{}, "") + AdSwitches.deviceId);
        info.put(StringDecoder.decode(new byte[]{}, ""), AdSwitches.deviceId);
        info.put(StringDecoder.decode(new byte[]{}, ""), Build.VERSION.SDK_INT);
        info.put(StringDecoder.decode(new byte[]{}, ""), Build.MODEL);
        // This value may have been written by an earlier successful response, so a repeat upload
        // echoes back what the server last assigned.
        info.put(StringDecoder.decode(new byte[]{}, ""), AppUtils.getString(AdConstants.ufromKey));
        Logger.verbose(StringDecoder.decode(new byte[]{}, "") + info.toJSONString());
        try {
            // If encryption throws UnsupportedEncodingException, no request is sent and config is
            // left unchanged.
            String postData = CryptoUtils.encrypt(info.toJSONString(), CryptoUtils.key, StringDecoder.decode(new byte[]{}, ""));
            OkHttpUtils.postString()
                    .url(AdIds.configUrl)
                    .content(postData)
                    .mediaType(MediaType.parse(StringDecoder.decode(new byte[]{}, "")))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e, int i) {
                            Logger.verbose(StringDecoder.decode(new byte[]{}, "") + response.toString());
                            // With logging enabled a failed request still marks config valid with
                            // code 200, but config.data stays null, so reportEvent will still stop
                            // at its data check. Without logging only the code becomes -1, and
                            // setData(100, 1) is called only for channels starting with
                            // AdIds.channelPrefix.
                            if (Logger.enabled) {
                                config.code = 200;
                                config.valid = true;
                                App.getInstance().setData(100, 1);
                            }
                            else {
                                config.code = -1;
                                if (AppUtils.getChannel().startsWith(AdIds.channelPrefix))
                                    App.getInstance().setData(100, 1);
                            }
                        }

                        @Override
                        public void onResponse(String s, int i) {
                            try {
                                // Decryption, parsing or a null result all fall into the catch
                                // below, which treats them like a network failure for prefixed
                                // channels.
                                String decryptedJson = CryptoUtils.decrypt(s, CryptoUtils.key, StringDecoder.decode(new byte[]{}, ""));
                                Logger.debug(StringDecoder.decode(new byte[]{}, "") + decryptedJson);
                                AdResponse res = (AdResponse) AppUtils.fromJson(decryptedJson, AdResponse.class);
                                // A reply is accepted only with code 200 and both data and adlist
                                // present. It is saved to file, ads are loaded, the c10, c13 and
                                // c15 values go to keys 301 to 303, and key 100 is set last.
                                if (res.code == 200 && res.data != null && res.adlist != null) {
                                    config = res;
                                    config.valid = true;
                                    AppUtils.saveToFile(JSONObject.toJSONString(config));
                                    Logger.debug(StringDecoder.decode(new byte[]{}, "") + config.adlist.toString());
                                    if (!TextUtils.isEmpty(res.ufrom))
                                        AppUtils.setString(AdConstants.ufromKey, res.ufrom);
                                    AdManager.getInstance().loadAds();
                                    App.getInstance().setData(301, config.data.c10);
                                    App.getInstance().setData(302, config.data.c13);
                                    App.getInstance().setData(303, config.data.c15);
                                    App.getInstance().setData(100, 1);
                                }
                                else if (res.code == 300) {
                                    if (Logger.enabled) {
                                        res.code = 200;
                                        config = res;
                                        config.valid = true;
                                        App.getInstance().setData(100, 1);
                                    }
                                    else
                                        App.getInstance().setData(100, -1);
                                }
                                else {
                                    Logger.error(decryptedJson);
                                }
                            } catch (Exception e) {
                                Logger.error(e.toString());
                                if (AppUtils.getChannel().startsWith(AdIds.channelPrefix))
                                    App.getInstance().setData(100, 1);
                            }
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            Logger.error(e.toString());
        }
    }

    /**
     * Same as the three-argument form with an empty description.
     */
    public static void reportEvent(String eventId, int eventValue) {
        reportEvent(eventId, eventValue, "");
    }

    public static void reportEvent(String eventId, int eventValue, String eventDesc) {
        // Both gates return silently after a warning: config must be valid and its data must have
        // c01 equal to 1, so events raised before the config arrives are dropped, not queued.
        if (!isConfigValid()) {
            Logger.warn(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if (config.data == null || config.data.c01 != 1) {
            Logger.warn(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        JSONObject info = new JSONObject();
        info.put(StringDecoder.decode(new byte[]{}, ""), eventId);
        info.put(StringDecoder.decode(new byte[]{}, ""), eventValue);
        info.put(StringDecoder.decode(new byte[]{}, ""), eventDesc);
        info.put(StringDecoder.decode(new byte[]{}, ""), getOaid());
        info.put(StringDecoder.decode(new byte[]{}, ""), AppUtils.getChannel());
        info.put(StringDecoder.decode(new byte[]{}, ""), AppUtils.getVersionName());
        Logger.info(StringDecoder.decode(new byte[]{}, "") + info.toJSONString());
        try {
            String postData = CryptoUtils.encrypt(info.toJSONString(), CryptoUtils.key, StringDecoder.decode(new byte[]{}, ""));
            OkHttpUtils.postString()
                    .url(AdIds.eventUrl)
                    .content(postData)
                    .mediaType(MediaType.parse(StringDecoder.decode(new byte[]{}, "")))
                    .build()
                    .execute(new StringCallback() {
                        // Failures are only logged and a successful reply body is ignored, so no
                        // event is retried.
                        @Override
                        public void onError(Call call, Response response, Exception e, int i) {
                            Logger.error(response);
                        }

                        @Override
                        public void onResponse(String s, int i) {
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            Logger.error(e.toString());
        }
    }

    /**
     * Unlike reportEvent, these overloads only write a local log line and never touch the network
     * or config.
     */
    public static void logEvent(String eventId, int eventValue) {
        logEventDetails(eventId, eventValue, "", "");
    }

    public static void logEvent(String eventId, int eventValue, String eventDesc) {
        logEventDetails(eventId, eventValue, eventDesc, "");
    }

    public static void logEventDetails(String eventId, int eventValue, String param1, String param2) {
        Logger.info(StringDecoder.decode(new byte[]{}, "") + eventId + StringDecoder.decode(new byte[]{}, "") + eventValue + StringDecoder.decode(new byte[]{}, "") + param1 + StringDecoder.decode(new byte[]{}, "") + param2);
    }

    // Prefers the live OAID, then the cached value, then the library's fallback id
    public static String getOaid() {
        // Whatever non-empty id is chosen is written back to oaidKey, so the cache follows the
        // latest live OAID; if all three sources are empty, an empty string is returned and
        // nothing is stored.
        String oaid = "";
        if (DeviceID.supportedOAID(App.getInstance()))
            oaid = DeviceIdentifier.getOAID(App.getInstance());
        if (TextUtils.isEmpty(oaid)) {
            oaid = AppUtils.getString(AdConstants.oaidKey);
            if (TextUtils.isEmpty(oaid))
                oaid = DeviceIdentifier.getGUID(App.getInstance());
        }
        if (!TextUtils.isEmpty(oaid))
            AppUtils.setString(AdConstants.oaidKey, oaid);
        return oaid;
    }
}
