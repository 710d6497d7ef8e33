/*
 * Shows an AlertDialog with three report choices and Cancel. The integer "n" is read from the
 * arguments, defaulting to 0. Each choice calls the host BasePostActivity's getRequest with code
 * 4, its own second argument of 1, 2 or 3, and n as a string. The request is sent only when n is
 * positive. Every button dismisses the dialog, and the arguments must be set or the !! throws.
 */
package app.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.coroutine.BasePostActivity
import com.talribex.instaclip.R

class ReportDialog : BaseDialogFragment() {

    private var reportType = 0

    override fun onStart() {
        super.onStart()
    }

    override fun onStarted() {
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        val dialogLayout = requireActivity().layoutInflater.inflate(R.layout.dialog_report, null)
        // A missing or zero "n" turns the three choices into plain close buttons.
        reportType = arguments!!.getInt("n", 0)
        val inap = dialogLayout.findViewById<TextView>(R.id.btn_inap)
        val deleted = dialogLayout.findViewById<TextView>(R.id.btn_deleted)
        val cancel = dialogLayout.findViewById<TextView>(R.id.btn_cancel)
        val reap = dialogLayout.findViewById<TextView>(R.id.btn_reap)
        // inap sends 1, deleted sends 2 and reap sends 3 as the second argument.
        inap.setOnClickListener {
            if (reportType > 0){
                (activity as BasePostActivity).getRequest( 4,1, "" + reportType,"0",null )
            }
            dismiss()
        }
        deleted.setOnClickListener {
            if (reportType > 0){
                (activity as BasePostActivity).getRequest( 4,2, "" + reportType,"0",null )
            }
            dismiss()
        }
        reap.setOnClickListener {
            if (reportType > 0){
                (activity as BasePostActivity).getRequest( 4,3, "" + reportType,"0",null )
            }
            dismiss()
        }
        cancel.setOnClickListener { dismiss() }
        builder.setView(dialogLayout)
        val dialog = builder.create()
        dialog.window!!.attributes.windowAnimations = R.style.DefaultDialogAnimation
        return dialog
    }


}
