package com.huawei.hms.jos;

/**
 * Stand-in for the Huawei HMS app-update client (com.huawei.hms.jos.AppUpdateClient), which is
 * not served. Nothing here checks for updates: the app never gets one, so there is no update to
 * offer, and releaseCallBack has no callback to release.
 */
public interface AppUpdateClient {

    void releaseCallBack();
}
