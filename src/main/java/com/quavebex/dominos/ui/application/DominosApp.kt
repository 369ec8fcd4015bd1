package com.quavebex.dominos.ui.application

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import di.AppModules
import locale.LocaleManager

class DominosApp : Application() {

    /**
     * Start Dependency Injection
     */
    private fun startDependencyInjection() =
        L8.a_2.b { startKoin ->
            startKoin.apply {

                org.koin.android.ext.koin.a_2.b(startKoin, O8.b_2.INFO)
                org.koin.android.ext.koin.a_2.a(startKoin, this@DominosApp)

                d(
                    listOf(
                        AppModules.appModule(),
                        AppModules.networkModule(),
                        AppModules.repositoryModule(),
                        AppModules.controllerModule()
                    )
                )
            }
        }

    /**
     * Wraps the base context with the "en" locale before attaching it, so the application context
     * resolves resources in English.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LocaleManager.setLocale(base, "en"))
    }

    override fun onCreate() {
        super.onCreate()
        // Night mode is forced off before dependency injection starts, during every process start.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        startDependencyInjection()
    }

}
