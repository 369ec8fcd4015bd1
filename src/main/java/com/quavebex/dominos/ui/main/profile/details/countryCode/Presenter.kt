package com.quavebex.dominos.ui.main.profile.details.countryCode

import com.quavebex.dominos.ui.base.BasePresenter

/**
 * The country-code picker's presenter. The picker reads the bundled list and filters it itself, so
 * this only carries the attach/detach life cycle the bottom-sheet base gives every presenter.
 */
class Presenter : BasePresenter()
