/*
 * A presenter that adds nothing; all behaviour comes from BasePresenter.
 */
package com.quavebex.dominos.ui.main.profile.details.countryCode

import com.quavebex.dominos.ui.base.BasePresenter

class Presenter : BasePresenter()
