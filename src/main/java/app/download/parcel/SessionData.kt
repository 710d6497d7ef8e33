package app.download.parcel

/**
 * The signed-in account as ConfigStore keeps it under its l_ keys. The constructor takes the
 * sixteen values in the order ConfigStore reads them; its parameter names are the ones the login
 * screen passes by name.
 */
class SessionData(
    rc: Int,
    fullName: String?,
    p: String?,
    weNeedYou: String?,
    uname: String?,
    id: Int,
    ra: String?,
    st: Int,
    sx: Byte,
    nokAid: String?,
    nokRa: String?,
    sd: Int,
    hasDownload: Boolean,
    n: Boolean,
    master: Boolean,
    canPost: Boolean
) {
    /** The account id (l_i). */
    @JvmField var userId: Int = rc
    @JvmField var name: String? = fullName
    /** The push token (l_fid). */
    @JvmField var fid: String? = p
    @JvmField var avatar: String? = weNeedYou
    @JvmField var username: String? = uname
    @JvmField var sid: Int = id
    @JvmField var accessToken: String? = ra
    @JvmField var accountStatus: Int = st
    @JvmField var accountBadge: Byte = sx
    @JvmField var email: String? = nokAid
    @JvmField var bio: String? = nokRa
    @JvmField var points: Int = sd
    /** Whether the email address is confirmed (l_ic). */
    @JvmField var confirmed: Boolean = hasDownload
    @JvmField var privateAccount: Boolean = n
    /** Whether the account signed in with Google, and so has no password (l_iga). */
    @JvmField var googleAccount: Boolean = master
    /** The private-account switch as the profile editor stores it (l_ac); false after a login. */
    @JvmField var active: Boolean = canPost

    // Other names the screens use for the same values.
    var id: Int
        get() = userId
        set(value) { userId = value }

    var token: String?
        get() = accessToken
        set(value) { accessToken = value }

    var firebaseId: String?
        get() = fid
        set(value) { fid = value }

    var pushToken: String?
        get() = fid
        set(value) { fid = value }

    var photoUrl: String?
        get() = avatar
        set(value) { avatar = value }

    var emailConfirmed: Boolean
        get() = confirmed
        set(value) { confirmed = value }

    var ic: Boolean
        get() = confirmed
        set(value) { confirmed = value }

    val passwordless: Boolean
        get() = googleAccount

    /** An account is active once its email is confirmed (cf in the login answer). */
    val isActive: Boolean
        get() = confirmed

    /** Posting needs a confirmed email, as the login answer's cf says. */
    val canPost: Boolean
        get() = confirmed

    /** The start-up sync of messages and notifications runs for a confirmed account only. */
    val syncEnabled: Boolean
        get() = confirmed

    val image: String?
        get() = avatar

    /** Chats, and so blocking chat users, need a confirmed email (cf, as the profile's message button). */
    val blockingEnabled: Boolean
        get() = confirmed
}
