/*
 * An empty click handler; attaching it makes a view swallow clicks.
 */
package app.coroutine

import android.view.View

object NoOpClickListener : View.OnClickListener {

    override fun onClick(v: View?) {

    }
}
