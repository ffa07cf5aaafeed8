package rs.lib.mp

import rs.lib.mp.user.UserSession

object a {
    fun f(): a = this

    /** Registers user activity. */
    fun a() {
        UserSession.getInstance().activityTracker.registerActivity()
    }
}
