/*
 * Stores session flags and values in one private preferences file and fronts a BasketManager.
 * Every write that touches the login flag is followed by an emission on loginState; the default
 * BehaviorSubject also replays the latest value to new subscribers. Writes use apply, so they are
 * visible in memory at once and reach disk asynchronously.
 */
package prefs

import android.content.Context
import android.content.SharedPreferences
import com.quavebex.dominos.io.models.basket.Basket
import com.quavebex.dominos.io.models.basket.CalculatedResponse
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.Subject
import managers.BasketManager

/**
 * A new BasketManager is created by default; pass the shared one so this session and other code
 * see the same basket.
 */
class SessionManager(
    context: Context,
    private val loginState: Subject<Boolean> = BehaviorSubject.create(),
    private val basketManager: BasketManager = BasketManager()
) {

    /**
     * Uses the application context, so the session never holds on to an Activity.
     */
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun isLoggedIn(): Boolean = prefs.getBoolean(KEY_LOGIN, false)

    /**
     * Property form of isLoggedIn(). Its JVM getter is renamed because it would otherwise clash
     * with the function of the same name.
     */
    val isLoggedIn: Boolean
        @JvmName("loggedIn") get() = isLoggedIn()

    fun setLoggedIn(loggedIn: Boolean) {
        prefs.edit().putBoolean(KEY_LOGIN, loggedIn).apply()
        refreshLogin()
    }

    /**
     * Reads the flag back from preferences, so the emitted value matches what is stored.
     */
    fun refreshLogin() {
        loginState.onNext(isLoggedIn())
    }

    /**
     * Assigning null removes the key, because SharedPreferences treats a null string as removal.
     */
    var token: String?
        get() = prefs.getString(KEY_TOKEN, null)
        set(value) = prefs.edit().putString(KEY_TOKEN, value).apply()

    /**
     * Clears the token and login flag in one edit, resets the basket, then emits false.
     */
    fun logout() {
        prefs.edit().remove(KEY_TOKEN).putBoolean(KEY_LOGIN, false).apply()
        basketManager.reset()
        refreshLogin()
    }

    fun registerListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) =
        prefs.registerOnSharedPreferenceChangeListener(listener)

    fun unregisterListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) =
        prefs.unregisterOnSharedPreferenceChangeListener(listener)

    fun remove(key: String) = prefs.edit().remove(key).apply()

    /**
     * Returns null when the key was never written, so an unset value differs from a stored 0.
     */
    fun getForceUpdateVersion(): Long? =
        if (prefs.contains(KEY_FORCE_UPDATE)) prefs.getLong(KEY_FORCE_UPDATE, 0L) else null

    fun setForceUpdateVersion(version: Long) = prefs.edit().putLong(KEY_FORCE_UPDATE, version).apply()

    fun setAppVersion(version: String) = prefs.edit().putString(KEY_APP_VERSION, version).apply()

    /**
     * An unset value counts as 0, so this is false until a version is stored. For example, a
     * stored 45 against APP_VERSION_CODE 44 gives true, and 44 gives false.
     */
    fun hasNewerVersion(): Boolean = (getForceUpdateVersion() ?: 0L) > APP_VERSION_CODE

    fun isRedirectPending(): Boolean = prefs.getBoolean(KEY_REDIRECT, false)

    fun setRedirectPending(pending: Boolean) = prefs.edit().putBoolean(KEY_REDIRECT, pending).apply()

    fun isHomeRedirectPending(): Boolean = prefs.getBoolean(KEY_HOME_REDIRECT, false)

    fun clearHomeRedirect() = prefs.edit().remove(KEY_HOME_REDIRECT).apply()

    fun setValidationSuccess(success: Boolean) = prefs.edit().putBoolean(KEY_VALIDATION_SUCCESS, success).apply()

    fun isValidationSuccess(): Boolean = prefs.getBoolean(KEY_VALIDATION_SUCCESS, false)

    fun setValidationMessage(message: String?) = prefs.edit().putString(KEY_VALIDATION_MESSAGE, message).apply()

    fun getDialogMessage(): String = prefs.getString(KEY_VALIDATION_MESSAGE, null) ?: ""

    fun isNotificationPromptShown(): Boolean = prefs.getBoolean(KEY_NOTIFICATION_PROMPT, false)

    fun setNotificationPromptShown(shown: Boolean) = prefs.edit().putBoolean(KEY_NOTIFICATION_PROMPT, shown).apply()

    /**
     * Defaults to true, so the menu message shows until it is turned off.
     */
    fun shouldShowMenuMessage(): Boolean = prefs.getBoolean(KEY_MENU_MESSAGE, true)

    fun setShowMenuMessage(show: Boolean) = prefs.edit().putBoolean(KEY_MENU_MESSAGE, show).apply()

    /**
     * Returns null when unset, as getForceUpdateVersion does.
     */
    fun getUsedCounter(): Long? =
        if (prefs.contains(KEY_USED_COUNTER)) prefs.getLong(KEY_USED_COUNTER, 0L) else null

    fun setUsedCounter(counter: Long) = prefs.edit().putLong(KEY_USED_COUNTER, counter).apply()

    /**
     * Turns the menu message back on and forgets the used counter; login, token and all other keys
     * are kept.
     */
    fun resetSession() {
        prefs.edit().putBoolean(KEY_MENU_MESSAGE, true).remove(KEY_USED_COUNTER).apply()
    }

    /**
     * Reads through to BasketManager on each access, so it reflects a reset.
     */
    val basket: Basket
        get() = basketManager.getBasket()

    val calculatedResponse: CalculatedResponse?
        get() = basketManager.getCalculatedResponse()

    fun isEmpty(): Boolean = basketManager.isEmpty()

    /**
     * Clears only the basket; preferences are untouched.
     */
    fun clear() = basketManager.reset()

    /**
     * These keys name values already persisted on devices, so renaming one leaves existing stored
     * values unread.
     */
    companion object {
        const val PREFS_NAME = "dominos_session"
        const val APP_VERSION_CODE = 44L
        const val KEY_LOGIN = "login"
        const val KEY_TOKEN = "token"
        const val KEY_FORCE_UPDATE = "force_update_version"
        const val KEY_APP_VERSION = "app_version"
        const val KEY_REDIRECT = "redirect_pending"
        const val KEY_HOME_REDIRECT = "home_redirect_pending"
        const val KEY_VALIDATION_SUCCESS = "validation_success"
        const val KEY_VALIDATION_MESSAGE = "validation_message"
        const val KEY_NOTIFICATION_PROMPT = "notification_prompt_shown"
        const val KEY_MENU_MESSAGE = "show_menu_message"
        const val KEY_USED_COUNTER = "used_counter"
    }
}
