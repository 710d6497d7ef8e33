/*
 * Checks the profile tab and the screens it opens, for a fresh account from newPeer whose prefix
 * keeps each test's user apart. profileTabOf logs that account in with the password secret99 and
 * switches the shell to bottom tab 4, which holds a ProfileFragment. The tests then tap entries
 * and read each started intent, drive EditUserActivity in its avatar and field-editing modes, and
 * work through the blocked-users overlay. Saved changes are confirmed in three places: values
 * stored under Hawk keys, direct backendPost and backendGet calls, and messages that peer.send
 * pushes to the backend.
 */
package com.talribex.instaclip.ui.activity

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.coroutine.BannedUsersFragment
import app.coroutine.ProfileFragment
import com.orhanobut.hawk.Hawk
import com.talribex.instaclip.NetSupport.backendGet
import com.talribex.instaclip.NetSupport.backendPost
import com.talribex.instaclip.NetSupport.idle
import com.talribex.instaclip.NetSupport.lastToastText
import com.talribex.instaclip.NetSupport.login
import com.talribex.instaclip.NetSupport.mainShell
import com.talribex.instaclip.NetSupport.newPeer
import com.talribex.instaclip.NetSupport.reset
import com.talribex.instaclip.NetSupport.tapSheetItem
import com.talribex.instaclip.NetSupport.type
import com.talribex.instaclip.NetSupport.waitUntil
import com.talribex.instaclip.R
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The profile tab and what it opens: own and other profiles, the editor, blocked users. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {
    @Before fun setUp() = reset()

    /** The profile tab of a logged-in user; the peer logs in through the login screen's request. */
    private fun profileTabOf(peer: com.talribex.instaclip.NetSupport.Peer): Pair<MainActivity, ProfileFragment> {
        login("${peer.name}@example.com", "secret99")
        val main = mainShell()
        // Tab 4 is the profile tab; the cast fails at once if the shell's current fragment is not
        // a ProfileFragment.
        main.bottomTabs!!.setCurrentItem(4); idle()
        return main to main.savedState.currentFragment as ProfileFragment
    }

    /**
     * Each call pops the next intent the activity started, or null if none is left, so calls must
     * follow the order of the clicks.
     */
    private fun started(from: android.app.Activity) = shadowOf(from).nextStartedActivity

    /** A tap on the switch [bar] at [fraction] of its width, as a finger lifts there. */
    private fun tapTab(bar: View, fraction: Float) {
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.width * fraction, bar.height / 2f, 0))
        }
        idle()
    }

    @Test
    fun profileTabNamesItsEntriesForTheLoggedInUserAndOpensThem() {
        val peer = newPeer("j29_")
        val (main, profile) = profileTabOf(peer)
        val view = profile.requireView()
        assertEquals(peer.name, view.findViewById<TextView>(R.id.tvProfileUser).text.toString())
        val viewEntry = view.findViewById<TextView>(R.id.tvViewProfile)
        val editEntry = view.findViewById<TextView>(R.id.tvEditProfile)
        assertEquals("View profile", viewEntry.text.toString())
        assertEquals("Edit profile", editEntry.text.toString())
        // one above the other, so that neither is squeezed into what the other leaves of the row
        // (text is not measured in this sandbox; a second, drawing one cannot load the app's library)
        assertTrue(editEntry.top >= viewEntry.bottom)
        assertEquals("Contact us", view.findViewById<TextView>(R.id.tvProfileContact).text.toString())
        viewEntry.performClick()
        val own = started(main)
        assertEquals(UserActivity::class.java.name, own.component!!.className)
        // An intent with no "u" extra opens the logged-in user's own profile.
        assertEquals(null, own.getStringExtra("u"))
        editEntry.performClick()
        assertEquals(EditUserActivity::class.java.name, started(main).component!!.className)
        view.findViewById<View>(R.id.ivProfile).performClick()
        val avatar = started(main)
        assertEquals(EditUserActivity::class.java.name, avatar.component!!.className)
        // The avatar opens the same editor as Edit profile, told apart only by the "ia" flag being
        // true.
        assertTrue(avatar.getBooleanExtra("ia", false))
    }

    @Test
    fun ownProfileOpensFromTheProfileTab() {
        val peer = newPeer("j28_")
        val (main, profile) = profileTabOf(peer)
        profile.requireView().findViewById<View>(R.id.tvViewProfile).performClick()
        val user = Robolectric.buildActivity(UserActivity::class.java, started(main)).setup().visible().get()
        // userProfile.width holds the loaded user's id on this screen, so equality with peer.id
        // means the own profile has loaded.
        waitUntil("the own profile") { user.userProfile.width == peer.id }
        assertTrue(user.isOwnProfile)
        assertEquals(peer.name, user.findViewById<TextView>(R.id.tvUserId).text.toString())
        // On an own profile the message button stays laid out but fully transparent.
        assertEquals(0f, user.findViewById<View>(R.id.btnUserMsg).alpha)
    }

    @Test
    fun avatarScreenShowsThePhotoAndItsLinksAndTheEditorSavesNameGenderAndPrivacy() {
        val peer = newPeer("j30_")
        val (main, profile) = profileTabOf(peer)
        profile.requireView().findViewById<View>(R.id.ivProfile).performClick()
        val avatar = Robolectric.buildActivity(EditUserActivity::class.java, started(main)).setup().visible().get()
        idle()
        // In avatar mode the avatar views must be shown with a real height, while the field editor
        // stays hidden.
        for (id in listOf(R.id.avatarContainer, R.id.ivEditUser, R.id.tvUserChangeAva)) {
            val v = avatar.findViewById<View>(id)
            assertTrue(v.isShown && v.height > 0)
        }
        assertFalse(avatar.findViewById<View>(R.id.editUserContainer).isShown)
        avatar.findViewById<View>(R.id.tvUserChangeAva).performClick()
        // The safe calls make a missing intent fail the equality check instead of throwing.
        assertEquals(ImagePickerActivity::class.java.name, started(avatar)?.component?.className)

        // the fields: a name of 41 letters is refused by the server, a short one is saved with them
        profile.requireView().findViewById<View>(R.id.tvEditProfile).performClick()
        val edit = Robolectric.buildActivity(EditUserActivity::class.java, started(main)).setup().visible().get()
        assertFalse(edit.findViewById<View>(R.id.avatarContainer).isShown)
        val save = edit.findViewById<View>(R.id.btnEditUser)
        // each section is collapsed until its Edit button opens it
        fun open(button: Int, section: Int) {
            assertFalse(edit.findViewById<View>(section).isShown)
            edit.findViewById<View>(button).performClick(); idle()
            assertTrue(edit.findViewById<View>(section).isShown)
        }
        open(R.id.btnEditName, R.id.tilEditName)
        type(edit.findViewById(R.id.etUsername), "a".repeat(41))
        save.performClick()
        // Save stays disabled while its request is pending, so the button's return to enabled
        // marks the server's answer.
        waitUntil("the refusal") { save.isEnabled }
        assertEquals("The name is too long", lastToastText())
        type(edit.findViewById(R.id.etUsername), "Walker ${peer.id}")
        // gender "Female" (the last of Not set | Male | Female) and privacy "Private" (the right tab)
        open(R.id.btnEditShex, R.id.switchButtonContainer)
        tapTab(edit.findViewById(R.id.sbEditUserSe), 5f / 6)
        open(R.id.btnEditPrivate, R.id.switchButtonPrivateContainer)
        tapTab(edit.findViewById(R.id.sbEditUserPrivacy), 3f / 4)
        save.performClick()
        // The saved name reaches local storage under l_n only after the server accepts the save.
        waitUntil("the saved name") { Hawk.get<String>("l_n") == "Walker ${peer.id}" }
        // The backend's answer for the peer's credentials carries the gender as sx: 2, the third
        // option, matching Female; isp 1 marks the account as private.
        assertEquals(2, backendPost("/w/18", "e" to "${peer.name}@example.com", "p" to "secret99").getInt("sx"))
        assertEquals(1, JSONArray(backendGet("/t5?user=${peer.name}")).getJSONObject(0).getInt("isp"))
    }

    @Test
    fun blockedUserWithoutAChatIsListedAndUnblocked() {
        val peer = newPeer("j36_")
        login("sara@example.com", "sara1234")
        // Sara's user id is read from local storage right after her login, for the messages the
        // peer addresses to her.
        val sara = Hawk.get<Int>("l_i")
        // The peer's first message opens a chat with sara; its id is read from result.cid.
        val chat = peer.send(3, "a" to 1, "ti" to sara, "t" to "Hello sara").getJSONObject("result").getInt("cid")
        val main = mainShell()
        // sara blocks the chat's other side (the chat list's Block), then the peer deletes the chat
        main.requestWithIds(3, 0, chat, "1", null, null, false)
        // Polls by sending again until the backend refuses the peer's message, which shows that
        // the block has taken effect.
        waitUntil("the block") { peer.send(3, "a" to 1, "ti" to sara, "t" to "again").getBoolean("error") }
        peer.send(3, "a" to 4, "ci" to chat)

        main.bottomTabs!!.setCurrentItem(4); idle()
        val profile = main.savedState.currentFragment as ProfileFragment
        profile.requireView().findViewById<View>(R.id.ivProfileMore).performClick(); idle()
        tapSheetItem(main.getString(R.string.user_more_manage_block))
        // The blocked-users list opens as an overlay fragment under the tag OSCRV, not as a new
        // activity.
        val overlay = main.supportFragmentManager.findFragmentByTag("OSCRV") as BannedUsersFragment
        waitUntil("the blocked users") { overlay.adapter.users.any { it.label == peer.name } }
        assertTrue(overlay.requireView().height > 0)
        // the row's remove icon unblocks by the user's id: there is no chat left to name
        val rv = overlay.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val pos = overlay.adapter.users.indexOfFirst { it.label == peer.name }
        // Idles so that the RecyclerView binds the row before its holder is fetched by position.
        idle()
        val row = rv.findViewHolderForAdapterPosition(pos) as BannedUsersFragment.UserViewHolder
        assertEquals(peer.name, row.nameView.text.toString())
        row.removeView.performClick()
        waitUntil("the unblock") { overlay.adapter.users.none { it.label == peer.name } }
        assertEquals(main.getString(R.string.done), lastToastText())
        // After the unblock the peer's message to sara is accepted again.
        assertFalse(peer.send(3, "a" to 1, "ti" to sara, "t" to "Hello again").getBoolean("error"))
    }
}
