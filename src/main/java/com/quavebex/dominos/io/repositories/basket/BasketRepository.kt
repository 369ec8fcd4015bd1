/*
 * Repository for basket commands. It hands each command, together with itself, to
 * BasketRequestLambda, which can reach the API client and the basket and profile managers it
 * exposes.
 */
package com.quavebex.dominos.io.repositories.basket

import android.content.Context
import com.quavebex.dominos.io.network.ApiInterface
import com.quavebex.dominos.io.repositories._base.repolivedata.coroutine.CoroutineRepository
import managers.BasketManager
import profile.ProfileManager

class BasketRepository(
    val api: ApiInterface,
    val basketManager: BasketManager,
    val profileManager: ProfileManager
) : CoroutineRepository<BasketAction>() {

    /**
     * Whatever the lambda returns becomes the posted data, and a null return posts success only.
     */
    override suspend fun execute(appContext: Context, model: BasketAction): Any? =
        BasketRequestLambda(model, this).execute()
}
