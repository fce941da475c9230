package it.brivario.meet.utility;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The runtime permissions of each feature. shouldCheckX tells whether one of them is still
 * missing; checkForX asks for the missing ones and runs the callback (when not null) once all are
 * granted, at once when none is missing. A permanently denied permission opens the app's settings
 * instead. Permissions a version of Android does not have or need are left out there.
 */
public class PermissionsManager {
    private final Activity activity;

    public PermissionsManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * The permissions of calls, asked at startup.
     */
    public boolean shouldCheck() {
        return isMissing(getCalls());
    }

    public boolean shouldCheckAttachment() {
        return isMissing(getAttachment());
    }

    public boolean shouldCheckCamera() {
        return isMissing(getCamera());
    }

    public boolean shouldCheckChat() {
        return isMissing(getChat());
    }

    public boolean shouldCheckDiagnostics() {
        return isMissing(getDiagnostics());
    }

    public boolean shouldCheckGallery() {
        return isMissing(getGallery());
    }

    public boolean shouldCheckNativeCall() {
        return isMissing(getNativeCalls());
    }

    public boolean shouldCheckPhoneContactsCalls() {
        return isMissing(getPhoneContactsCalls());
    }

    public boolean shouldCheckRecorder() {
        return isMissing(getRecorder());
    }

    public void checkForAttachment(CallbackInterface callback) {
        check(getAttachment(), callback);
    }

    public void checkForCalendar(CallbackInterface callback) {
        check(getCalendar(), callback);
    }

    public void checkForCalls(CallbackInterface callback) {
        check(getCalls(), callback);
    }

    public void checkForCamera(CallbackInterface callback) {
        check(getCamera(), callback);
    }

    public void checkForChat(CallbackInterface callback) {
        check(getChat(), callback);
    }

    public void checkForDiagnostics(CallbackInterface callback) {
        check(getDiagnostics(), callback);
    }

    public void checkForGallery(CallbackInterface callback) {
        check(getGallery(), callback);
    }

    public void checkForNativeCalls(CallbackInterface callback) {
        check(getNativeCalls(), callback);
    }

    public void checkForPhoneContactsCalls(CallbackInterface callback) {
        check(getPhoneContactsCalls(), callback);
    }

    public void checkForRecorder(CallbackInterface callback) {
        check(getRecorder(), callback);
    }

    public void checkForVoiceMessage(CallbackInterface callback) {
        check(getRecorder(), callback);
    }

    /**
     * Opens a settings screen about this app, e.g. Settings.ACTION_MANAGE_OVERLAY_PERMISSION.
     */
    public void openSettings(String action) {
        final Intent intent = new Intent(action, Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    private void check(List<String> permissions, CallbackInterface callback) {
        if (!isMissing(permissions)) {
            if (callback != null) callback.execute();
            return;
        }
        Dexter.withContext(activity)
                .withPermissions(permissions)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            if (callback != null) callback.execute();
                        } else if (report.isAnyPermissionPermanentlyDenied()) {
                            openSettings(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> requests, PermissionToken token) {
                        // The callers have already explained why, in their own dialog.
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }

    private boolean isMissing(List<String> permissions) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Images to send and ringtones to pick.
     */
    private static List<String> getAttachment() {
        final List<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
        } else {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return permissions;
    }

    private static List<String> getCalendar() {
        return Arrays.asList(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    /**
     * Microphone and camera, the phone state that tells of a native call, and the Bluetooth
     * headset.
     */
    private static List<String> getCalls() {
        final List<String> permissions = new ArrayList<>(Arrays.asList(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
        }
        return permissions;
    }

    private static List<String> getCamera() {
        return Arrays.asList(Manifest.permission.CAMERA);
    }

    /**
     * Chat notifications.
     */
    private static List<String> getChat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Arrays.asList(Manifest.permission.POST_NOTIFICATIONS) : Collections.emptyList();
    }

    /**
     * The runtime permissions among those that the first diagnostic test asks.
     */
    private static List<String> getDiagnostics() {
        return Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
    }

    /**
     * Saving images to the shared pictures, which needs no permission from Android 10.
     */
    private static List<String> getGallery() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                ? Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE) : Collections.emptyList();
    }

    /**
     * Seeing and ending a native call.
     */
    private static List<String> getNativeCalls() {
        return Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS);
    }

    /**
     * The phone contacts, and native calls to their numbers.
     */
    private static List<String> getPhoneContactsCalls() {
        return Arrays.asList(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
    }

    private static List<String> getRecorder() {
        return Arrays.asList(Manifest.permission.RECORD_AUDIO);
    }
}
