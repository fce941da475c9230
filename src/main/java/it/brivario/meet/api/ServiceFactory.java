/*
 * Hands out service proxies that share ApiClient's one cached Retrofit instance, built from the
 * static baseUrl, jwt and language fields. Factories that take a base URL or token, and both login
 * factories, first clear that instance so the next build uses their arguments. The no-argument
 * factories then reuse it and ignore later changes to the fields until reset. File downloads get a
 * separate client.
 */
package it.brivario.meet.api;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * It takes care to return the correct service Api based on current configuration.
 */

public class ServiceFactory {

    /**
     * Read only when the shared instance is built; changing them has no effect until reset is
     * called.
     */
    public static String baseUrl;
    public static String jwt;
    public static String language;

    public static LoginService createLoginService() {
        reset();
        // A null token still yields an Authorization header with an empty bearer value, because
        // ApiClient turns null into an empty string.
        return getService(baseUrl, null, language).create(LoginService.class);
    }

    public static LoginService createLoginService(String baseUrl) {
        reset();
        return getService(baseUrl, null, language).create(LoginService.class);
    }

    /**
     * Reuses whatever instance exists, which may have been built by another factory with a
     * different base URL or token.
     */
    public static InvitationService createMeetingService() {
        return getService().create(InvitationService.class);
    }

    public static InvitationService createMeetingService(String baseUrl, String token) {
        reset();
        return getService(baseUrl, token, language).create(InvitationService.class);
    }

    private static Retrofit getService() {
        return getService(baseUrl, jwt, language);
    }

    private static Retrofit getService(String baseUrl, String token, String language) {
        return ApiClient.getClient(baseUrl, token, language);
    }

    public static CallService createCallService() {
        return getService().create(CallService.class);
    }

    public static ConferenceService createConferenceService(String baseUrl, String token) {
        reset();
        return getService(baseUrl, token, language).create(ConferenceService.class);
    }

    public static ContactGroupService createContactGroupService() {
        return getService().create(ContactGroupService.class);
    }

    public static ContactService createContactService() {
        return getService().create(ContactService.class);
    }

    public static DeviceService createDeviceService() {
        return getService().create(DeviceService.class);
    }

    public static DiagnosticsService createDiagnosticsService() {
        return getService().create(DiagnosticsService.class);
    }

    /**
     * Builds a new client on each call, independent of the shared instance. The null token skips
     * the Authorization and Accept-Language headers, while the cache setup and User-Agent still
     * apply.
     */
    public static FileService createFileService() {
        return new Retrofit.Builder()
                .baseUrl("http://127.0.0.1")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(ApiClient.getHttpClientBuilder(null, null, HttpLoggingInterceptor.Level.NONE).build())
                .build()
                .create(FileService.class);
    }

    public static GroupService createGroupService() {
        return getService().create(GroupService.class);
    }

    public static HistoryService createHistoryService() {
        return getService().create(HistoryService.class);
    }

    public static MessageService createMessageService() {
        return getService().create(MessageService.class);
    }

    public static PresenceService createPresenceService() {
        return getService().create(PresenceService.class);
    }

    /**
     * Builds a path in the cache directory from the lowercase hex MD5 of the given string plus a
     * ".1" suffix.
     */
    public static String getCachedFile(String path) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(path.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest)
                hexString.append(Integer.toString((aMessageDigest & 0xFF) + 0x100, 16).substring(1));
            String md5 = hexString.toString();

            return ApiClient.getCacheDir() + "/" + md5 + ".1";
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the MD5 algorithm is unavailable.
        return null;
    }

    /**
     * Clears only the shared Retrofit; the static fields keep their values, and the next factory
     * call rebuilds from them or from its own arguments.
     */
    public static void reset() {
        ApiClient.instance = null;
    }

    public static void setCacheDir(File cacheDir) {
        ApiClient.setCacheDir(cacheDir);
    }
}
