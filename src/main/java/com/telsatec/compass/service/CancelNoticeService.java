/*
 * Bound-only service whose onBind returns a new empty LocalBinder, exposing no methods or state to
 * clients.
 */
package com.telsatec.compass.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class CancelNoticeService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {
    }
}
