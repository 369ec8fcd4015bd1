package utils

import android.content.Context
import app.pricing.PriceDisplay
import com.quavebex.dominos.io.models.countryCode.CountryCode

/**
 * The country codes the picker lists: the entries of the bundled assets/countryCodes.json, in the
 * asset's order, each with the flag emoji of its country.
 */
object CountryCodeUtils {

    @JvmStatic
    fun getCountryCodes(context: Context): List<CountryCode> = PriceDisplay.loadCountryCodes(context)
}
