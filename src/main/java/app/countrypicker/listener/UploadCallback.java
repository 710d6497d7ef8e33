package app.countrypicker.listener;

import app.countrypicker.Country;

/**
 * Told which place the user picked in the country picker.
 */
public interface UploadCallback {
    void onCountrySelected(Country country);
}
