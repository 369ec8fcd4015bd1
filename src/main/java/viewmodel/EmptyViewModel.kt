package viewmodel

import com.quavebex.dominos.ui.base.BasePresenter

class EmptyViewModel : BasePresenter()
