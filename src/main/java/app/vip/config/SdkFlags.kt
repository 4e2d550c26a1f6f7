package app.vip.config

/** Switches of the VIP module. */
object SdkFlags {
    /** A purchase needs a logged-in user. */
    @JvmStatic
    fun isLoginRequired(): Boolean = true
}
