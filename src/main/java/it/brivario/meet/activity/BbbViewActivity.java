/*
 * Web view screen for a meeting page whose URL arrives in the url extra built by getBundle.
 * onCreate marks the app as in conference, sets up the web view with JavaScript, DOM storage and
 * autoplay, and exposes an Android bridge to page script. After each page load it injects the
 * stylesheet and bundled scripts. Back presses go through onBackButtonPressed, which finishes,
 * asks for confirmation or lets page script handle back. onDestroy broadcasts a history update and
 * resets the mode.
 */
package it.brivario.meet.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.OnBackPressedCallback;

import it.brivario.meet.App;
import it.brivario.meet.R;
import it.brivario.meet.config.AppStatus;
import it.brivario.meet.model.User;

import java.io.InputStream;

public class BbbViewActivity extends AbstractWebViewActivity {
    private static final String INTENT_URL = "url";

    /**
     * Static, so every instance, subclasses included, shares it. initEnvironment and the bridge
     * set it, and onBackButtonPressed reads it.
     */
    protected static boolean confirmCloseActivity;

    /**
     * Subclasses set it false before super.onCreate to skip the meeting analytics event.
     */
    protected boolean logEvent = true;

    /**
     * The back callback added most recently by the bridge's goBack, kept so the next goBack can
     * remove it first.
     */
    private OnBackPressedCallback goBackCallback;

    public static Bundle getBundle(String url) {
        final Bundle bundle = new Bundle();
        bundle.putString(INTENT_URL, url);
        return bundle;
    }

    /**
     * After each page load the CSS goes in first, then the generic script. The dark theme script
     * runs only on Android 13 and later with hasDarkTheme, and the meeting script runs last.
     */
    private WebViewClient getWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                injectCssInto(BbbViewActivity.this);
                executeJavascript(R.raw.inject_js_on_pagefinished);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && hasDarkTheme) {
                    executeJavascript(R.raw.inject_js_on_pagefinished_dark_theme);
                }
                executeJavascript(R.raw.inject_js_on_pagefinished_bbb);
                super.onPageFinished(view, url);
            }

            // Same-domain links stay in the web view, others open externally
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                final Uri requestUri = request.getUrl();
                final String urlString = requestUri.toString();
                final String currentDomain = it.brivario.meet.utility.Uri.getDomain(Uri.parse(view.getUrl())),
                        requestDomain = it.brivario.meet.utility.Uri.getDomain(requestUri);
                // A null request domain never matches, so such links go external. Same-domain
                // loads include the headers from getHeaders.
                if (requestDomain != null && requestDomain.equals(currentDomain)) {
                    view.loadUrl(urlString, getHeaders(urlString));
                } else {
                    try {
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, requestUri));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Returning true tells the WebView this method handled the navigation itself.
                return true;
            }
        };
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        final WebSettings settings = webView.getSettings();
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        // Page script calls these as Android.goBack() and so on. WebView runs bridge methods off
        // the UI thread, which is why goBack posts its callback work with runOnUiThread.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void goBack() {
                confirmCloseActivity = true;
                // Each call re-registers one back callback on the UI thread. The dispatcher uses
                // the most recently added enabled one.
                runOnUiThread(() -> {
                    if (goBackCallback != null) goBackCallback.remove();
                    goBackCallback = new OnBackPressedCallback(true) {
                        @Override
                        public void handleOnBackPressed() {
                            onBackButtonPressed();
                        }
                    };
                    getOnBackPressedDispatcher().addCallback(goBackCallback);
                });
            }

            @JavascriptInterface
            public void goBackWithoutConfirm() {
                confirmCloseActivity = false;
                finish();
            }

            @JavascriptInterface
            public void receiveMessage(String message) {
                // Only the exact string conferenceEnded has an effect: the activity finishes 2500
                // ms later.
                if (message.equals("conferenceEnded")) {
                    new Handler().postDelayed(BbbViewActivity.this::finish, 2500);
                }
            }
        }, "Android");
        webView.clearHistory();
        webView.setVerticalScrollBarEnabled(false);
        webView.setHapticFeedbackEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setWebViewClient(getWebViewClient());
        webView.setWebChromeClient(getWebChromeClient());
        webView.setDownloadListener(getDownloadListener());
        webView.setBackgroundColor(getColor(R.color.palette_background));
        webView.requestFocus();
        // webViewUrl is null when the extra was missing; initEnvironment has already warned and
        // turned confirmation on.
        webView.loadUrl(webViewUrl);
    }

    // Adds the bundled stylesheet to the page head as a base64-decoded <style> element
    private void injectCSS() {
        try {
            // The raw resource is read into one buffer and base64-encoded. That way the CSS fits
            // in a JS string literal without escaping quotes or newlines, and atob decodes it in
            // the page.
            final InputStream inputStream = getResources().openRawResource(R.raw.meeting);
            final byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();

            final String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);
            final StringBuilder script = new StringBuilder();
            script.append("var parent = document.getElementsByTagName('head').item(0);");
            script.append("var elm = document.createElement('style');");
            script.append("elm.type = 'text/css';");
            script.append("elm.innerHTML = window.atob('").append(encoded).append("');");
            script.append("parent.appendChild(elm);");
            executeJavascript(script.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static entry used by the web view client's onPageFinished.
     */
    static void injectCssInto(BbbViewActivity activity) {
        activity.injectCSS();
    }

    /**
     * A missing URL makes back ask for confirmation; with a URL, back first goes to page script.
     */
    void initEnvironment() {
        webViewUrl = getIntent().getStringExtra(INTENT_URL);
        if (webViewUrl == null) {
            warningError(getString(R.string.bbb_error_intent_url));
            confirmCloseActivity = true;
        } else {
            confirmCloseActivity = false;
        }
    }

    void initUi() {
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        initWebView();
    }

    @Override
    public void onAttachedToWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onAttachedToWindow();
    }

    /**
     * pageNotFound wins and closes at once. With confirmation on or no web view, an alert asks:
     * confirming finishes and cancelling does nothing. Otherwise inject_js_on_backbutton runs in
     * the page, which can call back through the bridge.
     */
    protected void onBackButtonPressed() {
        if (pageNotFound) {
            finish();
            return;
        }
        if (confirmCloseActivity || webView == null) {
            runOnUiThread(() -> application.showAlertDialog(getString(R.string.alert_dialog_message_bbb_meeting), this::finish, () -> {
            }));
            return;
        }
        executeJavascript(R.raw.inject_js_on_backbutton);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mode is set while the meeting is open and reset to IDLE in onDestroy.
        App.setMode(AppStatus.IN_CONFERENCE);
        setContentView(R.layout.activity_webview);
        initEnvironment();
        initUi();
        // Added first, so a callback later registered by goBack takes precedence, though both call
        // onBackButtonPressed.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackButtonPressed();
            }
        });
        if (logEvent) {
            final User user = getCurrentUser();
            // Guest users log a separate event name.
            App.logEvent(user != null && user.isGuest() ? "mv_guest_meeting" : "mv_meeting");
        }
    }

    @Override
    protected void onDestroy() {
        // Tells the main activity that history changed once the meeting screen goes away.
        broadcastManager.sendBroadcast(new Intent("event.main_activity.HISTORY_UPDATED"));
        App.setMode(AppStatus.IDLE);
        super.onDestroy();
    }
}
