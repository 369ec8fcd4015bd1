/*
 * Application entry point that pins the base context to English, forces the light theme and starts
 * the Koin container with the app, network, repository and controller modules. Koin starts only in
 * onCreate, so nothing can be injected during attachBaseContext.
 */
package com.quavebex.dominos.ui.application

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import di.AppModules
import locale.LocaleManager
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class DominosApp : Application() {

    /**
     * Start Dependency Injection
     */
    private fun startDependencyInjection() =
        startKoin {
            apply {

                androidLogger(Level.INFO)
                androidContext(this@DominosApp)

                // Koin loads these four module sets together when it starts.
                modules(
                    listOf(
                        AppModules.appModule(),
                        AppModules.networkModule(),
                        AppModules.repositoryModule(),
                        AppModules.controllerModule()
                    )
                )
            }
        }

    override fun attachBaseContext(base: Context) {
        // attachBaseContext runs before onCreate, so every resource lookup through the application
        // context already sees the English locale.
        super.attachBaseContext(LocaleManager.setLocale(base, "en"))
    }

    override fun onCreate() {
        super.onCreate()
        // Applies app-wide, so the system dark setting is ignored.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        startDependencyInjection()
    }

}
