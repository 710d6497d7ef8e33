package app.countrypicker

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.feed.menu.TextFormatter
import app.ui.dialog.BaseDialogFragment
import com.talribex.instaclip.R

/**
 * The place picker: one row per place of the controller ("province - city"); a tap hands the place
 * to the controller, which tells its listener and closes the dialog.
 */
class CountryPickerDialog : BaseDialogFragment() {

    var controller: CountryPickerController? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val countries = controller?.countries ?: emptyList()
        val theme = arguments?.getInt("t", R.style.AlertDialogTheme) ?: R.style.AlertDialogTheme
        val names = countries.map { TextFormatter.formatSubtitle(it.id) }.toTypedArray()
        return AlertDialog.Builder(requireContext(), theme)
            .setTitle(R.string.place)
            .setItems(names) { _, which -> controller?.select(countries[which]) }
            .create()
    }
}
