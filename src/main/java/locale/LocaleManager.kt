/*
 * Saves the chosen language in private preferences and builds a Context configured for it. wrap
 * reads the stored language, falling back to DEFAULT_LANGUAGE, and applies it.
 */
package locale

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object LocaleManager {

    private const val PREFS = "locale"
    private const val KEY_LANGUAGE = "language"
    const val DEFAULT_LANGUAGE = "en"

    fun getLanguage(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, null) ?: DEFAULT_LANGUAGE

    fun setLanguage(context: Context, language: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_LANGUAGE, language).apply()
    }

    fun wrap(base: Context): Context = setLocale(base, getLanguage(base))

    fun setLocale(base: Context, language: String): Context {
        val locale = Locale(language)
        // This also changes the process-wide default locale, which affects formatting even outside
        // the returned context.
        Locale.setDefault(locale)
        val configuration = Configuration(base.resources.configuration)
        configuration.setLocale(locale)
        // The base context keeps its old configuration; only the returned context uses the new
        // locale, so callers must use the return value.
        return base.createConfigurationContext(configuration)
    }
}
