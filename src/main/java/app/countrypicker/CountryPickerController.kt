package app.countrypicker

import androidx.appcompat.app.AppCompatActivity
import app.countrypicker.listener.UploadCallback
import com.talribex.instaclip.R

/**
 * Holds what the place picker shows and whom it tells: the places of SubtitleData (id 0, unset,
 * is not offered), the listener that gets the picked one, and the dialog while it is open.
 */
class CountryPickerController(builder: Builder) {

    class Builder {
        var activity: AppCompatActivity? = null
        var listener: UploadCallback? = null
    }

    val activity: AppCompatActivity? = builder.activity
    val listener: UploadCallback? = builder.listener

    /** The places in id order, 1 to the last entry of SubtitleData. */
    val countries: List<Country>? = (1 until SubtitleData.labelIndices.size).map { Country(it) }

    /** The dialog's theme, passed to it under "t". */
    val theme: Int = R.style.AlertDialogTheme

    var dialog: CountryPickerDialog? = null

    /** Tells the listener about the place and closes the dialog. */
    fun select(country: Country) {
        listener?.onCountrySelected(country)
        dialog?.dismiss()
    }
}
