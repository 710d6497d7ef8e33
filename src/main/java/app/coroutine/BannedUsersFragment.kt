/*
 * Shows a list of Attachment entries, each with an avatar, a name and a remove icon, and fills it
 * through a request made by the host BaseSimpleActivity. When the RecyclerView is first laid out,
 * loadBannedUsers replaces the adapter's list with one stub entry and starts the request, passing
 * a FeedLoader that holds this fragment. The Job that the request returns is kept so that
 * onDestroyView can cancel it. Row clicks go through UserActionListener: the remove icon sends a
 * request with the entry's count, and the avatar opens a profile by the entry's label.
 */
package app.coroutine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talribex.instaclip.R
import app.data.ads.Navigator
import app.glide.GlideUtils
import app.util.LayoutUtil
import app.download.parcel.Attachment
import app.download.parcel.Bounds
import app.feed.card.ProgressViewHolder
import app.dinus.com.loadingdrawable.LoadingView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.Priority
import kotlinx.coroutines.Job

class BannedUsersFragment : Fragment() {
    private lateinit var recyclerView: RecyclerView
    val adapter = UserAdapter()
    var job: Job? = null

    inner class UserAdapter :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var users: ArrayList<Attachment> = ArrayList()

        override fun getItemViewType(position: Int): Int {
            // The entry's kind becomes the view type, so onCreateViewHolder uses it to pick the
            // holder: a negative kind gets a progress row, and any other value gets a user row.
            return users[position].kind.toInt()
        }

        override fun onBindViewHolder(holder1: RecyclerView.ViewHolder, i: Int) {
            // Progress holders have nothing to bind and are skipped.
            if (holder1 is UserViewHolder) {
                val user = users[i]
                holder1.user = user
                holder1.nameView.text = user.label
                // Holders are recycled, so with no path any pending Glide load on this ImageView
                // is cleared first; otherwise an earlier row's image could appear over the default
                // icon.
                if (user.path == null) {
                    GlideUtils.with(this@BannedUsersFragment).clear(holder1.avatarView)
                    holder1.avatarView.setImageResource(R.drawable.ic_user_grey)
                } else {
                    GlideUtils.with(this@BannedUsersFragment).load(user.path).placeholder(R.drawable.ic_user_grey).override(
                        holder1.avatarView.width, holder1.avatarView.height
                    ).centerCrop().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).priority(Priority.LOW)
                        .into(holder1.avatarView)
                }
            }
        }

        override fun getItemCount(): Int {
            return users.size
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
            // Negative view types are the loading placeholder
            return if (i < 0) {
                ProgressViewHolder(LayoutUtil.createProgressView(viewGroup.context) as LoadingView)
            } else {
                UserViewHolder(
                    LayoutInflater.from(viewGroup.context).inflate(R.layout.item_list_user_delete, viewGroup, false)
                )
            }
        }
    }


    inner class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: ImageView
        val nameView: TextView
        val removeView: ImageView
        /**
         * Set on every bind so that the click listeners act on the entry the row shows now, not
         * the one it was created for.
         */
        var user: Attachment? = null

        init {
            removeView = itemView.findViewById(R.id.ivRemove)
            avatarView = itemView.findViewById(R.id.ivUserProfile)
            nameView = itemView.findViewById(R.id.tvTitle)

            // The first argument picks the action in onClick: 0 is remove and 1 is open profile.
            removeView.setOnClickListener(UserActionListener(0, this))
            avatarView.setOnClickListener(UserActionListener(1, this))
        }

        inner class UserActionListener(private val i: Int, private val holder: UserViewHolder) :
            View.OnClickListener {

            override fun onClick(view: View) {
                // A code of 1 opens the profile and returns. A code of 0 falls through to the
                // remove request. Any other code throws.
                if (i != 0) {
                    if (i != 1) {
                        throw IllegalStateException()
                    }
                    Navigator.openUserProfile(this@BannedUsersFragment.requireContext(), holder.user!!.label, 0, holder.avatarView, holder.nameView)
                    return
                }
                // The cast throws ClassCastException if the host is not a BaseSimpleActivity.
                val baseSimpleActivity = activity as BaseSimpleActivity
                baseSimpleActivity.requestWithIds(3, 0, holder.user!!.count, "0", null, null, false)
            }
        }

    }

    private fun loadBannedUsers() {
        val dashboardActivity = activity as BaseSimpleActivity

        // Any earlier rows are dropped, and this single entry is shown while the request runs; if
        // its kind is negative, it is drawn as the progress row.
        adapter.users = arrayListOf(Attachment(0, "", null, 0, -1))
        adapter.notifyDataSetChanged()

        val bounds = Bounds(0, 0, 0, false)
        // The returned Job is kept so that onDestroyView can cancel this request.
        job = dashboardActivity.startGetRequest(3, bounds, "ur", 2000, false, FeedLoader(dashboardActivity, bounds, this))
    }

    override fun onDestroyView() {
        // The request is cancelled before the view goes away, so work started for this view does
        // not outlive it.
        job?.cancel()
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_banned_user, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(R.id.recyclerView)
        view.findViewById<TextView>(R.id.tvTitle).setText(R.string.user_more_manage_block)
        view.findViewById<View>(R.id.ivBack).setOnClickListener { activity?.onBackPressed() }

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)

        // Load once the list has been laid out
        LayoutUtil.onceOnGlobalLayout(recyclerView) {
            loadBannedUsers()
        }
    }
}
