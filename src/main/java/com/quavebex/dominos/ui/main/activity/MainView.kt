/*
 * Declares the calls MainViewModel makes on the main screen; onConfigLoaded has an empty default,
 * so implementers may skip it.
 */
package com.quavebex.dominos.ui.main.activity

import com.quavebex.dominos.io.models.basket.CreatedOrder
import com.quavebex.dominos.io.models.config.ConfigurationResponse
import com.quavebex.dominos.ui.base.MvpView

interface MainView : MvpView {
    fun onOrderCreated(order: CreatedOrder)
    fun showErrorDialog(error: String)

    fun onConfigLoaded(response: ConfigurationResponse) {}
}
