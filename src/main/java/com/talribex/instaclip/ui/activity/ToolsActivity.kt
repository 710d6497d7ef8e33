/*
 * Sets up the tools screen when it is created. It inflates the layout, colors the status bar for
 * the dark or light theme where the platform allows, and adds a toolbar titled with the tools
 * string. It then fills a vertically laid out RecyclerView from ToolsAdapter.
 */
package com.talribex.instaclip.ui.activity

import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.coroutine.BaseSimpleActivity
import app.feed.adapter.ToolsAdapter
import app.glide.ViewIds
import com.talribex.instaclip.App
import com.talribex.instaclip.R

/**
 * The tools screen: a list of ToolsAdapter's two rows, the download schedule card and the
 * manage-space row.
 */
class ToolsActivity : BaseSimpleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tools)
        val statusBarColor = if (App.instance.darkTheme) R.color.grey_900 else R.color.white
        // The check limits the status bar tint to API 23 and up, so older releases keep the
        // theme's color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor = ContextCompat.getColor(this, statusBarColor)
        }
        setupToolbar(getString(R.string.tools), true)

        // If activity_tools has no view with this id, the next line fails with a null pointer
        // exception.
        val list = findViewById<RecyclerView>(ViewIds.rvTools)
        list.layoutManager = LinearLayoutManager(this)
        // The adapter receives the activity as its context, and LinearLayoutManager stacks the
        // rows vertically by default.
        list.adapter = ToolsAdapter(this)
    }
}
