/*
 * Starts DaemonService whenever any broadcast reaches this receiver and the service is not found
 * running. The start runs on a short-lived background thread, using the foreground-start call from
 * Android O onward and a plain start before it.
 */
package com.telsatec.compass.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.telsatec.compass.keepappalive.service.DaemonService;

import app.util.AppUtils;

public class ServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent arg1) {
        //如果服务没有运行，开启服务
        if (!AppUtils.isServiceRunning(context, "com.telsatec.compass.keepappalive.service.DaemonService")) {
            try {
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(context, DaemonService.class);
                        // From Android O a background app must use startForegroundService, and the
                        // started service must then call startForeground promptly or the system
                        // stops it with an error.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService(intent);
                        } else {
                            context.startService(intent);
                        }
                    }
                });
                t.start();
            } catch (Exception ie) {
                ie.printStackTrace();
            }
        }
    }
}
