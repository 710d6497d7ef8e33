/*
 * Lists notification rows held as JsonRecord entries in data, with each record's type byte
 * choosing its layout. Negative types inflate a login prompt whose callback removes the first row
 * and redraws the whole list. Every other type uses a notification card. On a card, binding fills
 * the description and icon text according to the type, and a tap routes through the host fragment
 * to a post page, a profile or a detail fragment, again chosen by type.
 */
package app.feed.adapter

import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.feed.card.LoginPromptHolder
import app.coroutine.BaseSimpleActivity
import app.coroutine.NotificationFragment
import app.data.ads.Navigator
import app.data.ads.ResponseJsonUtils
import app.download.parcel.JsonRecord
import app.download.parcel.RequestParams
import app.glide.ScreenUtils
import com.talribex.instaclip.App
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.activity.MainActivity
import com.talribex.instaclip.ui.view.autolinklibrary.AutoLinkTextView
import org.json.JSONException

class NotificationAdapter(private val host: NotificationFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Filled by callers. The login prompt callback always removes element 0, so it expects the
     * prompt row to sit first.
     */
    internal val data = ArrayList<JsonRecord>()

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        return data[position].type.toInt()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The host activity is cast with as?, so a non-BaseSimpleActivity host passes null to the
        // prompt.
        if (viewType < 0) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_login, parent, false)
            return LoginPromptHolder(view, host.activity as? BaseSimpleActivity, App.instance.loggedIn) {
                // Runs when LoginPromptHolder invokes the callback. notifyDataSetChanged rebinds
                // every row, because all positions shift by one.
                if (data.size > 0) {
                    data.removeAt(0)
                    notifyDataSetChanged()
                }
            }
        }

        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_notification_simple, parent, false)
        return NotificationHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {

        if (holder is NotificationHolder) {
            // Reads adapterPosition rather than the bind index i, and stores the record so the
            // click listener sees the current row.
            holder.notification = data[holder.adapterPosition]

            val likeMessage = holder.notification
            // background is the icon's own drawable, so every bind overwrites the colorPrimary
            // fill set in init with color_21.
            holder.background.setColor(ContextCompat.getColor(holder.desc.context, R.color.color_21))

            // 0/1 likes, 2/3 comments or replies, 4 post choice, 5 plain text
            when (likeMessage.type.toInt()) {
                0, 1 -> {
                    holder.desc.text = holder.desc.context
                            .getString(R.string.notification_new_like, ResponseJsonUtils.getUrl(likeMessage))
                    holder.icon.text = holder.desc.context.getString(R.string.like)
                }
                2, 3 -> {
                    val hasReply = ResponseJsonUtils.isEnabled(likeMessage)
                    holder.desc.text = holder.desc.context.getString(
                            if (hasReply) R.string.notification_new_comment_reply else R.string.notification_new_comment,
                            ResponseJsonUtils.getUrl(likeMessage))

                    holder.icon.text = holder.desc.context.getString(if (hasReply) R.string.notification_reply
                    else R.string.comment)
                }
                4 -> {

                    holder.desc.text = holder.desc.context.getString(R.string.notification_chose_post)
                    holder.icon.text = holder.desc.context.getString(R.string.post)
                }
                5 -> {

                    var message: String? = null
                    try {
                        val o = likeMessage.payload
                        // Only the "t" string of payload is shown. A null payload, a missing key
                        // or a JSON error leaves the text null.
                        if (o != null && o.has("t")) {
                            message = o.getString("t")
                        }
                    } catch (ignored: JSONException) {
                    }

                    holder.desc.text = message
                    holder.icon.text = holder.desc.context.getString(R.string.notification)
                }
                else -> {
                    holder.desc.text = ""
                    holder.icon.text = ""
                }
            }
            holder.desc.setSimpleMode(false)
        }
    }

    internal inner class NotificationHolder(view: View) : RecyclerView.ViewHolder(view) {

        val icon: AppCompatTextView = view.findViewById(R.id.tvIcon)
        val desc: AutoLinkTextView = view.findViewById(R.id.tvDesc)
        /**
         * Assigned the same GradientDrawable as the icon background, so recolouring it in onBind
         * recolours the icon badge.
         */
        val background: GradientDrawable

        lateinit var notification: JsonRecord

        init {
            icon.setSingleLine()

            desc.setAutoLinkMode(2)

            val icon = this.icon

            val bg = GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(ContextCompat.getColor(icon.context, R.color.colorPrimary)))

            bg.shape = GradientDrawable.RECTANGLE
            bg.cornerRadius = ScreenUtils.scale * 5

            icon.background = bg
            background = bg

            // The icon label shrinks uniformly from 12sp down to 7sp in 1sp steps to fit.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(icon, 7, 12, 1, TypedValue.COMPLEX_UNIT_SP)

            view.findViewById<View>(R.id.notification_container).setOnClickListener {
                // Types 0 and 2 open a post page, and types 1 and 3 open a detail fragment, but
                // only when getPriority returns a positive id. Type 4 opens a profile with null
                // arguments and the flag set to true, and any other type ignores the tap.
                when (notification.type.toInt()) {
                    0, 2 -> {

                        val pid = ResponseJsonUtils.getPriority(notification)
                        if (pid > 0) {
                            Navigator.openPostPage(host.requireContext(), 92, host.getString(R.string.post), 1, pid.toString())
                        }
                    }
                    4 -> {
                        Navigator.openUserProfile(host.requireContext(), null, null, null, null, true)
                    }
                    1, 3 -> {
                        val id = ResponseJsonUtils.getPriority(notification)
                        if (id > 0) {
                            val params = RequestParams(-1)
                            params.requestId = id
                            // The host must sit in a MainActivity here, since the cast and !!
                            // throw for any other activity or a detached fragment.
                            val activity = host.activity as MainActivity?
                            activity!!.openDetailFragment(params, false)
                        }
                    }
                }
            }
        }
    }
}
