/*
 * Works as a pass-through launch screen: as soon as it is created it starts MainActivity and
 * finishes, so it never shows content of its own.
 */
package com.quavebex.dominos.ui.splash

import android.content.Intent
import android.os.Bundle
import com.quavebex.dominos.ui.base.BaseActivity
import com.quavebex.dominos.ui.base.PresenterContract
import com.quavebex.dominos.ui.main.activity.MainActivity
import viewmodel.EmptyViewModel

class SplashActivity : BaseActivity() {

    override val layoutResId: Int
        get() = 0

    override val presenter: PresenterContract = EmptyViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Copies the launching intent's action and data so MainActivity receives them; when there
        // is no intent, both stay null.
        startActivity(Intent(this, MainActivity::class.java).apply {
            action = intent?.action
            data = intent?.data
        })
        finish()
    }
}
