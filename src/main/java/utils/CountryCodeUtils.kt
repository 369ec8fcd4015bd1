package utils

import android.content.Context
import app.pricing.PriceDisplay
import com.quavebex.dominos.io.models.countryCode.CountryCode

object CountryCodeUtils {

    @JvmStatic
    fun getCountryCodes(context: Context): List<CountryCode> = PriceDisplay.loadCountryCodes(context)
}
