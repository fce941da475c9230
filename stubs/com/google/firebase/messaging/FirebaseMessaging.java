// Stand-in for Firebase Cloud Messaging (the push service can't be had here). The device makes
// its own token and keeps it in its preferences until deleteToken. The push backend is the
// static deliver(...): the stand-in server calls it for each push to a registered token, and
// the message reaches the app's service declared for com.google.firebase.MESSAGING_EVENT, on the
// main looper, as a push would.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.function.Consumer;

public class FirebaseMessaging {
    private static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static final String PREFERENCES = "com.google.firebase.messaging";
    private static final String KEY_TOKEN = "token";
    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** The device's token; a new one is made (and handed to onNewToken) when there is none. */
    public Task<String> getToken() {
        Application application = ActivityThread.currentApplication();
        if (application == null) {
            return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        }
        String token;
        synchronized (FirebaseMessaging.class) {
            SharedPreferences preferences = preferences(application);
            token = preferences.getString(KEY_TOKEN, null);
            if (token == null) {
                byte[] bytes = new byte[32];
                new SecureRandom().nextBytes(bytes);
                token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
                preferences.edit().putString(KEY_TOKEN, token).commit();
                final String newToken = token;
                new Handler(Looper.getMainLooper()).post(() -> startService(application, service -> service.onNewToken(newToken)));
            }
        }
        return Tasks.forResult(token);
    }

    /** Forgets the token: pushes to it are refused from now on. */
    public Task<Void> deleteToken() {
        Application application = ActivityThread.currentApplication();
        if (application == null) {
            return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        }
        synchronized (FirebaseMessaging.class) {
            preferences(application).edit().remove(KEY_TOKEN).commit();
        }
        return Tasks.forResult(null);
    }

    /**
     * The push backend: sends data (and a notification when title or body is given) to the device
     * whose token this is. Returns false when the token is not this device's live token.
     */
    public static boolean deliver(String token, Map<String, String> data, String title, String body) {
        Application application = ActivityThread.currentApplication();
        if (application == null || token == null) {
            return false;
        }
        synchronized (FirebaseMessaging.class) {
            if (!token.equals(preferences(application).getString(KEY_TOKEN, null))) {
                return false;
            }
        }
        RemoteMessage message = new RemoteMessage(data,
                title == null && body == null ? null : new RemoteMessage.Notification(title, body));
        new Handler(Looper.getMainLooper()).post(() -> startService(application, service -> service.onMessageReceived(message)));
        return true;
    }

    private static SharedPreferences preferences(Application application) {
        return application.getSharedPreferences(PREFERENCES, Application.MODE_PRIVATE);
    }

    // Starts the app's MESSAGING_EVENT service for one event, as the system would, and stops it.
    private static void startService(Application application, Consumer<FirebaseMessagingService> event) {
        Intent intent = new Intent(MESSAGING_EVENT).setPackage(application.getPackageName());
        for (ResolveInfo info : application.getPackageManager().queryIntentServices(intent, 0)) {
            FirebaseMessagingService service;
            try {
                service = (FirebaseMessagingService) Class.forName(info.serviceInfo.name, true, application.getClassLoader())
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Unable to start " + info.serviceInfo.name, e);
            }
            service.attach(application.getBaseContext(), null, info.serviceInfo.name, null, application, null);
            service.onCreate();
            event.accept(service);
            service.onDestroy();
        }
    }
}
