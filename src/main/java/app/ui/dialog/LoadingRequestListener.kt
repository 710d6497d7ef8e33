/*
 * When the loading dialog finishes, dismisses it and has the host BaseSimpleActivity send a
 * request with the ShareLinkDialog's link text and contentType as a string. Cancelling does
 * nothing.
 */
package app.ui.dialog

import app.coroutine.BaseSimpleActivity

class LoadingRequestListener(
    private val currentInterruptibleDialog: ShareLinkDialog,
    private val contentType: Int,
) : LoadingDialog.Listener {

    override fun onLoaded(dialog: LoadingDialog) {
        // The activity is read before dismissing, and a host of another type means no request is
        // sent.
        val activity = dialog.activity as? BaseSimpleActivity
        dialog.dismissAllowingStateLoss()

        activity?.requestWithMessage(
            true,
            14,
            2,
            currentInterruptibleDialog.linkInput.text.toString(),
            contentType.toString(),
            "",
            null
        )
    }

    override fun onCancelled() {
    }
}
