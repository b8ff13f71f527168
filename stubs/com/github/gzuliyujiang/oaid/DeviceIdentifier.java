package com.github.gzuliyujiang.oaid;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the OAID library (a device service): no OAID here, and a generated fallback id.
 */
public final class DeviceIdentifier {
    /** The device's OAID: none on this machine. */
    public static String getOAID(Context context) {
        return "";
    }

    /** The fallback id when there is no OAID: a generated one. */
    public static String getGUID(Context context) {
        return UUID.randomUUID().toString();
    }
}
