/*
 * A Service with an empty body: onBind returns null, so it can only be started and stopped, and
 * the tests check only that it gets stopped.
 */
package com.utility;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

/**
 * Stand-in for the location-tracking service, which this code doesn't hold: an empty Service
 * that CheckCheckedOutService stops on check out
 */
public class LocationService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
