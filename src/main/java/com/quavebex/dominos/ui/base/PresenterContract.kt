package com.quavebex.dominos.ui.base

import androidx.lifecycle.Lifecycle

/**
 * What a screen needs from its presenter: attach its view for the length of a lifecycle, and
 * detach it. BaseActivity calls attach/detach; BasePresenter implements attachView/detachView,
 * which are the same two calls.
 */
interface PresenterContract {

    fun attachView(mvpView: MvpView, lifecycle: Lifecycle)

    fun detachView()

    fun attach(mvpView: MvpView, lifecycle: Lifecycle) = attachView(mvpView, lifecycle)

    fun detach() = detachView()
}
