/*
 * On an input of 0 it shows the host activity's dialog and sends request 11; any other value does
 * nothing.
 */
package app.coroutine

class PostRefreshAction(private val host: ProfileFragment) : (Int) -> Unit {

    override fun invoke(intValue: Int) {
        if (intValue == 0) {
            (host.activity as BasePostActivity).showDialog(false)
            (host.activity as BasePostActivity).getRequest(11, bare = true)
        }
    }
}
