package configuration

import com.quavebex.dominos.io.models.config.ConfigurationResponse

/**
 * Keeps the remote configuration the app loaded last, for the screens that read it after start.
 */
class ConfigManager {

    @Volatile
    var configuration: ConfigurationResponse? = null
        private set

    fun update(response: ConfigurationResponse) {
        configuration = response
    }

    fun isLoaded(): Boolean = configuration != null
}
