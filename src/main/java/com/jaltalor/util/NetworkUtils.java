/*
 * Reports whether the device has a connected network by asking the system connectivity service for
 * its active network, then checking that one exists and is connected.
 */
package com.jaltalor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.StringDecoder;

public class NetworkUtils {
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        return connectivity.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // A null result means no active network and counts as not connected; the null check must
        // run first or isConnected would throw.
        return networkInfo != null && networkInfo.isConnected();
    }
}
