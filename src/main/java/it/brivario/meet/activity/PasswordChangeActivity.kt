/*
 * Shows the server's password-change page in a WebView, with the user's token in the URL, and
 * closes when the page reports it is done. onCreate marks the window secure, then builds the URL
 * in initEnvironment, then configures and loads the WebView in initWebView. This order is required
 * because initWebView reads webViewUrl when it calls loadUrl. After every page load a bundled
 * script is injected. A JavaScript bridge named "Android" lets the page send messages back.
 */
package it.brivario.meet.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import it.brivario.meet.App
import it.brivario.meet.R
import timber.log.Timber

open class PasswordChangeActivity : AbstractWebViewActivity() {

    private fun getWebViewClient(): WebViewClient {
        return object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                // Runs after every finished load, including later navigations, so the raw script
                // resource is passed to executeJavascript each time.
                executeJavascript(R.raw.password_change)
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val webSettings = webView.settings
        webSettings.allowContentAccess = true
        webSettings.allowFileAccess = false
        webSettings.defaultTextEncodingName = "utf-8"
        webSettings.domStorageEnabled = true
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.mediaPlaybackRequiresUserGesture = false
        webSettings.setSupportZoom(true)
        webSettings.useWideViewPort = true
        webSettings.userAgentString = "Android"

        webView.webViewClient = getWebViewClient()
        // This object is exposed to page scripts as window.Android. Its annotated method is called
        // on a WebView background thread, not the UI thread.
        webView.addJavascriptInterface(object {
            private var received = false

            @JavascriptInterface
            fun receiveMessage(message: String) {
                Timber.d("Received JavaScript message: $message")

                // The received flag makes finish run at most once, even if the page sends the
                // close marker repeatedly. Any message that contains PASS_RECOVERY_CLOSED as a
                // substring counts.
                if (!received) {
                    if (message.contains("PASS_RECOVERY_CLOSED")) {
                        received = true
                        finish()
                    }
                }
            }
        }, "Android")

        webView.clearHistory()
        webView.isVerticalScrollBarEnabled = true
        webView.isHorizontalScrollBarEnabled = false
        webView.webChromeClient = getWebChromeClient()
        webView.setBackgroundColor(getColor(if (hasDarkTheme) R.color.webViewDark else R.color.webViewLight))
        webView.requestFocus()
        webView.loadUrl(webViewUrl)
    }

    fun initEnvironment() {
        webViewUrl = "${this.serverUrl}/passwd/#/change" +
                ":embed=true" +
                "&token=${this.jwt}" +
                "&agent=android" +
                "&lang=${this.language}" +
                "&endbutton=true" +
                "&dark=${if (hasDarkTheme) "true" else "false"}"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE blocks screenshots of this window and hides it on non-secure displays while
        // the page holds the token.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setContentView(R.layout.activity_webview)
        initEnvironment()
        initWebView()
        App.logEvent("mv_password_change")
    }

}
