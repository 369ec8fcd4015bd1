package com.quavebex.dominos.io.repositories.profile.consent

import android.content.Context
import com.quavebex.dominos.io.network.ApiInterface
import com.quavebex.dominos.io.repositories._base.repolivedata.coroutine.CoroutineRepository

/** A command of [ProfileConsentRepository]: the consents of one case ("checkout", "loyalty", ...). */
sealed class ConsentAction(val case: String)

/** The consents the checkout shows. */
class ConsentRequestAction(case: String) : ConsentAction(case)

/** The consents the profile and loyalty screens show and update. */
class ConsentUpdateAction(case: String) : ConsentAction(case)

/**
 * The consents of a case (api/customer/get_gdpr/{case}), published as answered: the observers
 * decide between the options and the error.
 */
class ProfileConsentRepository(val api: ApiInterface) : CoroutineRepository<ConsentAction>() {

    override suspend fun execute(appContext: Context, model: ConsentAction): Any? =
        api.getConsentAsync(model.case).await()
}
