package locale

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * The app's language: stored in preferences by [setLanguage], applied to a context by [wrap]
 * (BaseActivity.attachBaseContext) or [setLocale]. Without a stored choice the language is "en".
 */
object LocaleManager {

    private const val PREFS = "locale"
    private const val KEY_LANGUAGE = "language"
    const val DEFAULT_LANGUAGE = "en"

    /** The stored language, or "en". */
    fun getLanguage(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, null) ?: DEFAULT_LANGUAGE

    /** Stores [language]; it takes effect when a context is next wrapped (e.g. after recreate). */
    fun setLanguage(context: Context, language: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_LANGUAGE, language).apply()
    }

    /** [base] with the stored language applied. */
    fun wrap(base: Context): Context = setLocale(base, getLanguage(base))

    /** [base] with its resources set to [language]. */
    fun setLocale(base: Context, language: String): Context {
        val locale = Locale(language)
        Locale.setDefault(locale)
        val configuration = Configuration(base.resources.configuration)
        configuration.setLocale(locale)
        return base.createConfigurationContext(configuration)
    }
}
