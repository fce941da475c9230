// Stand-in for Play's in-app update library: the real one (com.google.android.play:app-update) is
// served, but it asks the Play Store app, which can't be had here, and fails with "Play Store not
// found". This one answers from the installed package: no store, so nothing newer than it.
package com.google.android.play.core.appupdate;

import android.content.Context;

public final class AppUpdateManagerFactory {
    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager(context.getApplicationContext());
    }
}
