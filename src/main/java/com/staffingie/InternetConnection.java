/*
 * Reports whether the device has an active network that is connected, read from the
 * ConnectivityManager system service.
 */
package com.staffingie;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * This class is to check whether the device is connected to a network
 */
public class InternetConnection {

    /**
     * @return true when the active network is connected
     */
    public static boolean isInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the result is null, which counts as offline; a network that is
        // present but still connecting also gives false.
        return networkInfo != null && networkInfo.isConnected();
    }
}
