// Stand-in for Play's in-app update library (the Play Store can't be had here): see
// AppUpdateManagerFactory.
package com.google.android.play.core.appupdate;

public final class AppUpdateInfo {
    // The availability values: 2 means that an update is available.
    static final int UPDATE_NOT_AVAILABLE = 1;

    private final int updateAvailability;
    private final int availableVersionCode;

    AppUpdateInfo(int updateAvailability, int availableVersionCode) {
        this.updateAvailability = updateAvailability;
        this.availableVersionCode = availableVersionCode;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    public int availableVersionCode() {
        return availableVersionCode;
    }
}
