package com.github.gzuliyujiang.oaid;

import android.content.Context;

/**
 * Stand-in for the OAID library (a device service): this machine has no OAID provider.
 */
public final class DeviceID {
    /** Whether the device supports OAID: it doesn't here. */
    public static boolean supportedOAID(Context context) {
        return false;
    }
}
