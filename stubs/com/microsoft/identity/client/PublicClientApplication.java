// Stand-in for the Microsoft Authentication Library (sign-in is a service that can't be had here).
// It reads the client id and tenant from the configuration file the app hands over, signs in the
// one account "msuser@localhost" without any interaction and keeps it until signOut. Its access
// token is an unsigned JWT naming that account, the client id (aud) and the tenant (tid), which
// the stand-in server's microsoft provider accepts. Callbacks run on the main looper.
package com.microsoft.identity.client;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.microsoft.identity.client.exception.MsalException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

public class PublicClientApplication {
    private static final String USERNAME = "msuser@localhost";
    private static final String PREFERENCES = "com.microsoft.identity.client";
    private static final String KEY_ACCOUNT = "account";

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public static void createSingleAccountPublicClientApplication(
            Context context, File configFile, IPublicClientApplication.ISingleAccountApplicationCreatedListener listener) {
        try {
            JSONObject config = new JSONObject(new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8));
            String clientId = config.getString("client_id");
            // Only client_id and the first authority's tenant_id are read, and every other setting
            // in the file is ignored, while MSAL validates and applies the whole configuration.
            String tenant = config.getJSONArray("authorities").getJSONObject(0).getJSONObject("audience").getString("tenant_id");
            SingleAccountApplication application = new SingleAccountApplication(context.getApplicationContext(), clientId, tenant);
            post(() -> listener.onCreated(application));
        } catch (IOException | JSONException e) {
            post(() -> listener.onError(new SignInError("Invalid configuration: " + e.getMessage())));
        }
    }

    private static final class SignInError extends MsalException {
        SignInError(String message) {
            super(message);
        }
    }

    private static final class SingleAccountApplication implements ISingleAccountPublicClientApplication {
        private final SharedPreferences preferences;
        private final String clientId;
        private final String tenant;

        SingleAccountApplication(Context context, String clientId, String tenant) {
            this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            this.clientId = clientId;
            this.tenant = tenant;
        }

        private IAccount currentAccount() {
            String username = preferences.getString(KEY_ACCOUNT, null);
            return username == null ? null : () -> username;
        }

        @Override
        public void getCurrentAccountAsync(CurrentAccountCallback callback) {
            IAccount account = currentAccount();
            post(() -> callback.onAccountLoaded(account));
        }

        @Override
        public void signIn(Activity activity, String loginHint, String[] scopes, AuthenticationCallback callback) {
            // The activity, login hint and scopes are ignored, and any stored account is
            // overwritten; MSAL instead shows its sign-in screen and reports an error if an
            // account is already signed in.
            preferences.edit().putString(KEY_ACCOUNT, USERNAME).apply();
            IAuthenticationResult result = result(currentAccount());
            post(() -> callback.onSuccess(result));
        }

        @Override
        public void signInAgain(Activity activity, String[] scopes, String authority, AuthenticationCallback callback) {
            // No prompt appears and the scopes and authority are ignored, so the token is just
            // rebuilt for the stored account, where MSAL runs an interactive sign-in again.
            IAccount account = currentAccount();
            if (account == null) {
                post(() -> callback.onError(new SignInError("No account is signed in")));
            } else {
                IAuthenticationResult result = result(account);
                post(() -> callback.onSuccess(result));
            }
        }

        @Override
        public void signOut(SignOutCallback callback) {
            preferences.edit().remove(KEY_ACCOUNT).apply();
            post(callback::onSignOut);
        }

        private IAuthenticationResult result(IAccount account) {
            String header = base64Url("{\"alg\":\"none\",\"typ\":\"JWT\"}");
            String payload = base64Url("{\"preferred_username\":" + JSONObject.quote(account.getUsername())
                    + ",\"aud\":" + JSONObject.quote(clientId) + ",\"tid\":" + JSONObject.quote(tenant) + "}");
            String accessToken = header + "." + payload + ".";
            return new IAuthenticationResult() {
                @Override
                public IAccount getAccount() {
                    return account;
                }

                @Override
                public String getAuthorizationHeader() {
                    return "Bearer " + accessToken;
                }
            };
        }

        private static String base64Url(String json) {
            return Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        }
    }
}
