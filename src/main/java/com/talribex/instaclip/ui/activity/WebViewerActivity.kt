package com.talribex.instaclip.ui.activity

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import app.coroutine.BaseSimpleActivity
import app.glide.ViewIds
import com.talribex.instaclip.App
import com.talribex.instaclip.R

/**
 * The in-app browser. Extras: "u" the address, "t" the title, "ej" JavaScript on, "cp" the
 * captcha page, "AB" the Instagram login, whose user agent and cookies are kept in prefs A17
 * ("AA", "AB") for the Instagram requests once a session cookie is set.
 */
class WebViewerActivity : BaseSimpleActivity() {

    private lateinit var webView: WebView
    private var instagramLogin = false

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_viewer)
        val statusBarColor = if (App.instance.darkTheme) R.color.grey_900 else R.color.white
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor = ContextCompat.getColor(this, statusBarColor)
        }
        val url = intent.getStringExtra("u")
        setupToolbar(intent.getStringExtra("t"), true)
        instagramLogin = intent.getBooleanExtra("AB", false)
        val captcha = intent.getBooleanExtra("cp", false)

        val progress = findViewById<ProgressBar>(ViewIds.progressBar)
        webView = findViewById(ViewIds.webview)
        // The captcha and the Instagram login need scripts; other pages only when asked.
        webView.settings.javaScriptEnabled = captcha || instagramLogin || intent.getBooleanExtra("ej", false)
        webView.settings.domStorageEnabled = true
        if (instagramLogin) {
            CookieManager.getInstance().setAcceptCookie(true)
        }
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Links open in this view, not in another browser.
                return false
            }

            override fun onPageFinished(view: WebView, url: String?) {
                progress?.visibility = View.GONE
                if (instagramLogin) {
                    saveInstagramSession()
                }
            }
        }
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState)
        } else if (url != null) {
            webView.loadUrl(url)
        }
    }

    /**
     * Once Instagram has set its session cookie the login is done: the cookies and the user
     * agent are stored and the screen closes.
     */
    private fun saveInstagramSession() {
        val cookies = CookieManager.getInstance().getCookie("https://www.instagram.com") ?: return
        if (!cookies.contains("sessionid=")) {
            return
        }
        getSharedPreferences("A17", 0).edit()
            .putString("AA", webView.settings.userAgentString)
            .putString("AB", cookies)
            .apply()
        finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        webView.saveState(outState)
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
