/*
 * Shows the server's password-recovery page in a WebView. onCreate sets the layout, builds the URL
 * in initEnvironment, then configures and loads it in initWebView, which reads that URL, so the
 * order matters. Unlike the change flow, the URL carries no token, the window is not marked
 * secure, and no page client or JavaScript bridge is installed. As a result, nothing in this class
 * closes the activity when the page finishes.
 */
package it.brivario.meet.activity

import android.annotation.SuppressLint
import android.os.Bundle
import it.brivario.meet.App
import it.brivario.meet.R

class PasswordRecoverActivity : AbstractWebViewActivity() {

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

        webView.clearHistory()
        webView.isVerticalScrollBarEnabled = true
        webView.isHorizontalScrollBarEnabled = false
        webView.webChromeClient = getWebChromeClient()
        webView.setBackgroundColor(getColor(if (hasDarkTheme) R.color.webViewDark else R.color.webViewLight))
        webView.requestFocus()
        webView.loadUrl(webViewUrl)
    }

    fun initEnvironment() {
        // Uses the same colon-joined hash route as the change page but without token or endbutton.
        // For example, in dark theme it gives
        // "…/passwd/#/recover:embed=true&agent=android&lang=it&dark=true".
        webViewUrl = "${this.serverUrl}/passwd/#/recover" +
                ":embed=true" +
                "&agent=android" +
                "&lang=${this.language}" +
                "&dark=${if (hasDarkTheme) "true" else "false"}"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        initEnvironment()
        initWebView()
        App.logEvent("mv_password_recover")
    }

}
