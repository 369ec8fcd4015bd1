package com.quavebex.dominos.ui.base

import androidx.lifecycle.Lifecycle

interface PresenterContract {

    fun attachView(mvpView: MvpView, lifecycle: Lifecycle)

    fun detachView()

    fun attach(mvpView: MvpView, lifecycle: Lifecycle) = attachView(mvpView, lifecycle)

    fun detach() = detachView()
}
