/*
 * Shows stored notifications in a vertical list. Once the view exists, the adapter is attached and
 * a load starts in the hosting activity's coroutine scope. If the host is not a BaseSimpleActivity
 * at that moment, the load is deferred to onResume.
 */
package app.coroutine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feed.adapter.NotificationAdapter
import com.talribex.instaclip.R
import kotlinx.coroutines.launch

class NotificationFragment() : Fragment() {

    lateinit var recyclerView: RecyclerView
    private var needsReload = false

    /**
     * Shared with NotificationLoader, which fills its data list and sends the change
     * notifications.
     */
    val adapter = NotificationAdapter(this)

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (needsReload) {
            needsReload = false
            loadNotifications()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(R.id.recyclerView)

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        loadNotifications()
    }

    fun loadNotifications() {
        val act = activity as? BaseSimpleActivity
        if (act == null) {
            // Retried from onResume once the fragment is attached
            needsReload = true
            return
        }

        // Launched in the activity's scope, so the load is not cancelled together with this
        // fragment.
        act.launch {
            NotificationLoader(act, this@NotificationFragment).load()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_notification, container, false)
    }
}
