package configuration

import com.quavebex.dominos.io.models.config.ConfigurationResponse

class ConfigManager {

    @Volatile
    var configuration: ConfigurationResponse? = null
        private set

    fun update(response: ConfigurationResponse) {
        configuration = response
    }

    fun isLoaded(): Boolean = configuration != null
}
