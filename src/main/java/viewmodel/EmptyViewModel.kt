package viewmodel

import com.quavebex.dominos.ui.base.BasePresenter

/**
 * The view model of screens that need none (BaseEmptyFragment): a presenter without data of its
 * own, so attach/detach and the permission helpers still work.
 */
class EmptyViewModel : BasePresenter()
