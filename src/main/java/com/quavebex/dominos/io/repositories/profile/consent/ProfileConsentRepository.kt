/*
 * Consent repository whose request and update actions both carry a case string.
 */
package com.quavebex.dominos.io.repositories.profile.consent

import android.content.Context
import com.quavebex.dominos.io.network.ApiInterface
import com.quavebex.dominos.io.repositories._base.repolivedata.coroutine.CoroutineRepository

sealed class ConsentAction(val case: String)

class ConsentRequestAction(case: String) : ConsentAction(case)

class ConsentUpdateAction(case: String) : ConsentAction(case)

class ProfileConsentRepository(val api: ApiInterface) : CoroutineRepository<ConsentAction>() {

    /**
     * Both action types call the same getConsentAsync endpoint with the case string, so the action
     * type does not change the call.
     */
    override suspend fun execute(appContext: Context, model: ConsentAction): Any? =
        api.getConsentAsync(model.case).await()
}
