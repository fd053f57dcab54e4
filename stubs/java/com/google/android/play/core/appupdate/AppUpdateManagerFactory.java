// Stand-in for Play Core's AppUpdateManagerFactory: no app store; no update is available unless a test says so.
package com.google.android.play.core.appupdate;

import android.content.Context;

public class AppUpdateManagerFactory {

    static boolean updateAvailable = false;

    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }

    // For tests only: makes managers answer that an update is available.
    public static void setUpdateAvailable(boolean available) {
        updateAvailable = available;
    }
}
