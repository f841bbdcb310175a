/*
 * Answers connectivity questions through the ConnectivityManager of the application context, so
 * callers need no Context of their own.
 */
package com.welnoto.imagecollector.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welnoto.imagecollector.app.App;

/**
 * State of the active network, from ConnectivityManager on the app context.
 */
public class NetWorkUtil {

    public static boolean isNetworkConnect() {
        NetworkInfo info = manager().getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active, which counts as not connected.
        return info != null && info.isConnected();
    }

    /** Whether the active network is metered (mobile data), so uploads cost the user traffic. */
    public static boolean isFlow() {
        return manager().isActiveNetworkMetered();
    }

    private static ConnectivityManager manager() {
        return (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
