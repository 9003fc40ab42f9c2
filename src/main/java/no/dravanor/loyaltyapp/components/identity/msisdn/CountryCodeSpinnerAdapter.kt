/*
 * Spinner adapter that lists country codes in the platform dropdown row and keeps the formats
 * behind the rows, so a position maps back to its format.
 */
package no.dravanor.loyaltyapp.components.identity.msisdn

import android.R
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import javax.inject.Inject

class CountryCodeSpinnerAdapter @Inject constructor(activity: AppCompatActivity) :
        ArrayAdapter<CountryResource>(activity, R.layout.simple_spinner_dropdown_item) {
    private var formats = listOf<CountryFormat>()
    private var defaultFormat: CountryFormat? = null

    val supportedFormats: List<CountryFormat> get() = formats

    /**
     * Replaces both the stored formats and the displayed rows, keeping the same order.
     */
    fun setSupportedFormats(formats: List<CountryFormat>) {
        this.formats = formats
        clear()
        addAll(formats.map { it.countryResource })
    }

    fun setDefaultFormat(format: CountryFormat) {
        defaultFormat = format
    }

    /**
     * An unset or unlisted default gives index -1, which is raised to the first row.
     */
    fun defaultPosition() = formats.indexOf(defaultFormat).coerceAtLeast(0)
}
