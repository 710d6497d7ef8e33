/*
 * Shows the profile tab: onViewCreated finds the views, attaches HomeClickListener instances
 * carrying numeric codes 0 to 7 plus other listeners, and fills in the name and photo. User data
 * comes from the shared ConfigStore that getSession creates on first use. Login, power-saver and
 * theme flags are read from App.instance. Results from started activities refresh the name or the
 * photo, and toggleDayNight flips the theme and recreates the activity. Two further methods open
 * BannedUsersFragment and the exit-account dialog.
 */
package app.coroutine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import app.data.ads.ConfigStore
import app.data.ads.ThemeColors
import app.glide.GlideUtils
import app.ui.dialog.OptionsDialog
import com.talribex.instaclip.App
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.activity.MainActivity
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import unnamed.HomeClickListener

class ProfileFragment : Fragment() {

    lateinit var profileImage: ImageView

    lateinit var dayNightSwitch: SwitchCompat

    lateinit var userNameView: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        profileImage = view.findViewById(R.id.ivProfile)
        dayNightSwitch = view.findViewById(R.id.scDayNight)
        userNameView = view.findViewById(R.id.tvProfileUser)
        // The theme switch is locked while power saver is on, and its state is set before its
        // listener is attached below, so setting it here fires no toggle.
        dayNightSwitch.isEnabled = !App.instance!!.powerSaver
        dayNightSwitch.isChecked = App.instance!!.darkTheme
        val tvEdit = view.findViewById<TextView>(R.id.tvEditProfile)
        val tvView = view.findViewById<TextView>(R.id.tvViewProfile)
        val v = arrayOf<View>(view.findViewById(R.id.ivProfileSetting), view.findViewById(R.id.tvProfileSend), view.findViewById(R.id.tvProfileTools), view.findViewById(R.id.tvProfileContact))
        var x = 1
        // x++ hands codes 1 to 4 to settings, send, tools and contact in array order; edit, view,
        // the day/night row and the photo get 5, 6, 7 and 0.
        for (i in v) i.setOnClickListener(HomeClickListener(x++, this))
        val morePro = view.findViewById<View>(R.id.ivProfileMore)
        // The more button is hidden for logged-out users; for them the view and edit labels become
        // login and sign up.
        if (!App.instance!!.loggedIn) morePro.visibility = View.GONE else morePro.setOnClickListener(UserMenuClickListener(this))
        tvEdit.setOnClickListener(HomeClickListener(5, this))
        tvView.setOnClickListener(HomeClickListener(6, this))
        dayNightSwitch.setOnCheckedChangeListener(SwitchCheckListener(this))
        view.findViewById<View>(R.id.llProfileDayNight).setOnClickListener(HomeClickListener(7, this))
        updateUserName()
        loadProfileImage()
        if (!App.instance!!.loggedIn) {
            tvView.text = requireContext().getString(R.string.login)
            tvEdit.text = requireContext().getString(R.string.sign_up)
        }
        profileImage.setOnClickListener(HomeClickListener(0, this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only successful results matter: request code 1 reloads the name and 2 reloads the photo.
        if (resultCode == Activity.RESULT_OK) when (requestCode) {
            1 -> updateUserName()
            2 -> loadProfileImage()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun loadProfileImage() {
        GlideUtils.with(this).load(getSession().session.photoUrl).apply(RequestOptions().circleCrop().placeholder(R.drawable.ic_user_grey).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).transition(DrawableTransitionOptions.withCrossFade()).into(profileImage)
    }

    fun updateUserName() {
        // Nothing changes for logged-out users; an empty stored name shows the generic user
        // string.
        if (App.instance!!.loggedIn) userNameView.text = if (getSession().session.username?.isEmpty() == true) getString(R.string.user) else getSession().session.username
    }

    // Lazily creates the shared ConfigStore with double-checked locking.
    fun getSession(): ConfigStore {
        val context = context
        if (ConfigStore.instance == null) {
            synchronized(ConfigStore::class.java) {
                if (ConfigStore.instance == null) {
                    ConfigStore.instance = ConfigStore(context)
                }
            }
        }
        return ConfigStore.instance!!
    }

    fun toggleDayNight() {
        val main = activity as? MainActivity
        // Acts only when the switch and the stored theme disagree. The flag is flipped and saved
        // as dt in the Main preferences, and ready is set on the host when it is a MainActivity.
        if (App.instance!!.darkTheme != dayNightSwitch.isChecked) {
            main?.ready =true
            App.instance!!.darkTheme =!App.instance!!.darkTheme
            requireActivity().recreate()
            requireContext().getSharedPreferences("Main", 0).edit().putBoolean("dt", App.instance!!.darkTheme).apply()
        }
    }

    /**
     * Adds BannedUsersFragment over R.id.root with tag OSCRV on the back stack, so pressing back
     * removes it.
     */
    fun openSubFragment() {
        val fragment = BannedUsersFragment()
        val main = activity as MainActivity?
        val fm = main!!.supportFragmentManager
        val ft = fm.beginTransaction()
        ft.add(R.id.root, fragment, "OSCRV")
        ft.setCustomAnimations(R.anim.enter_from_right, 0)
        ft.show(fragment)
        ft.addToBackStack(null)
        ft.commit()
    }

    /**
     * PostRefreshAction receives the choice between exit and cancel; the accent color is the only
     * color passed to the dialog.
     */
    fun showExitDialog() {
        val dialog = OptionsDialog(
                requireContext(), getString(R.string.user_more_exit), getString(R.string.user_exit_account_desc),
                arrayOf(getString(R.string.exit), getString(R.string.cancel)), PostRefreshAction(this), false, intArrayOf(ThemeColors.getAccentColor(context)))
        dialog.show()
    }
}
