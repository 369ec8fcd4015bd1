package com.quavebex.dominos.ui.base.fragment.empty

import androidx.databinding.ViewDataBinding
import com.quavebex.dominos.ui.base.MvpView
import com.quavebex.dominos.ui.base.fragment.BaseFragment
import viewmodel.EmptyViewModel

/**
 * A base fragment that uses [EmptyViewModel] for cases where no actual functionality
 * is required, and the related functions do not have a suitable
 * implementation
 *
 * See [BaseFragment]
 */
abstract class BaseEmptyFragment<M : ViewDataBinding> : BaseFragment<M, MvpView, EmptyViewModel>() {

    override val viewModel: EmptyViewModel by lazy { createViewModel() }

    /**
     * Each call returns a new EmptyViewModel, so no state is shared between fragments through it.
     */
    open fun createViewModel(): EmptyViewModel {
        return EmptyViewModel()
    }
}
