/*
 * Shows one ExtendedInfo item full screen, in landscape, inside a WebView built in code. onCreate
 * sets up the WebView, reads the item from the "AA" intent extra and requests landscape. The
 * landscape branch of onConfigurationChanged then loads an HTML page whose object element points
 * at videoInfo.publisher, sized from score and the screen's aspect ratio. Back press turns the
 * activity to portrait and sets exitRequested, so the next portrait configuration change calls
 * ScreenOrientation.restore. The WebView follows the activity's pause, resume and destroy calls.
 */
package com.talribex.instaclip.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.glide.ViewIds
import app.download.parcel.ExtendedInfo
import app.coroutine.BaseSimpleActivity
import app.util.LayoutUtil.onceOnGlobalLayout
import app.feed.menu.CustomWebView
import com.talribex.instaclip.R

class VideoWebActivity : BaseSimpleActivity() {

    /**
     * Set only by onBackPressed; while it is set, the next portrait configuration change calls
     * ScreenOrientation.restore.
     */
    var exitRequested = false
    lateinit var videoInfo: ExtendedInfo

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> if (exitRequested)
                ScreenOrientation.restore(this)
            Configuration.ORIENTATION_LANDSCAPE -> onceOnGlobalLayout(webView) {
                val ratio = videoInfo.score * 100
                val size = Point()
                val display = (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                // getRealSize includes the areas used by system decorations; getSize, the only
                // choice before API 17, leaves them out.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    display.getRealSize(size)
                } else {
                    display.getSize(size)
                }

                // Object width in percent is score times 100 divided by the screen's
                // width-to-height ratio. Example: score 0.5 on a 1920x1080 screen gives 50 / 1.78,
                // about 28%, with the height at 100%.
                val rss = ratio / (size.x.toFloat() / size.y)

                webView.loadDataWithBaseURL(null, "<html><head>" +
                        "<style>body{background-color: #000000;}.center{display: block;margin-left: auto;margin-right: auto;}</style>" +
                        "<meta name=\"viewport\" content=\"user-scalable=no\"/>" +
                        "</head><body>" +
                        "<object width='${rss.toInt()}%' height='100%' class='center' data=\"${videoInfo.publisher}\"></object>" +
                        "</body></html>", "text/html", "UTF-8", null)
                // MyWebChromeClient calls dismissLoadingDialogs once the page passes 90% progress.
                showDialog()
            }
        }
    }


    lateinit var webView: CustomWebView
    inner class VideoWebViewClient : WebViewClient()

    inner class MyWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, progress: Int) {
            super.onProgressChanged(view, progress)
            if (progress > 90) {
                dismissLoadingDialogs()
                webView.requestFocus()
                webView.requestLayout()
            }
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "DefaultLocale")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_web)
        webView = CustomWebView(this)
        webView.webViewClient = VideoWebViewClient()
        webView.webChromeClient = MyWebChromeClient()
        webView.settings.javaScriptEnabled = true
        // The app cache setting is gone from the SDK (API 33); LOAD_NO_CACHE below keeps pages uncached.
        webView.settings.loadWithOverviewMode = true
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.settings.useWideViewPort = true
        webView.settings.builtInZoomControls = false
        webView.settings.displayZoomControls = false
        webView.settings.setSupportZoom(true)
        webView.isHorizontalScrollBarEnabled = false
        webView.isVerticalScrollBarEnabled = false
        val videoWebContainer = findViewById<RelativeLayout>(ViewIds.videoWebContainer)
        // -1 is MATCH_PARENT, so the WebView fills the container.
        val lp = LinearLayout.LayoutParams(-1, -1)
        videoWebContainer.addView(webView, lp)

        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )


        // videoInfo has to be set before the landscape branch of onConfigurationChanged below
        // reads score and publisher.
        if (intent == null || !intent.hasExtra("AA")) throw IllegalArgumentException()
        videoInfo = intent.getParcelableExtra("AA")!!
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        // When the device is already in landscape, the request above causes no orientation change,
        // so the landscape branch is run directly.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            onConfigurationChanged(Configuration(resources.configuration))
    }

    override fun onDestroy() {
        super.onDestroy()
        val v = webView
        try {
            // The cast throws when the WebView has no parent; separate catches let the remaining
            // cleanup and destroy still run.
            val localViewParent = v.parent as ViewGroup
            localViewParent.removeView(v)
        } catch (_: Exception) {
        }
        try {
            v.removeAllViews()
        } catch (_: Exception) {
        }
        webView.destroy()
    }

    /**
     * super is not called, so back leaves the activity running. It drops fullscreen, asks for
     * portrait and hands the rest to the portrait branch through exitRequested.
     */
    override fun onBackPressed() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        exitRequested = true
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

}
