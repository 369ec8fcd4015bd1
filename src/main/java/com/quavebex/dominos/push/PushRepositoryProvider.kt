/*
 * Lazily resolves a PushRepository from the Koin container reached through the given component
 * callbacks. The optional qualifier and parameters are passed through, and each invoke repeats the
 * lookup.
 */
package com.quavebex.dominos.push

import android.content.ComponentCallbacks
import com.quavebex.dominos.io.repositories.push.PushRepository
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class PushRepositoryProvider(
    private val componentCallbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<PushRepository> {

    override fun invoke(): PushRepository =
        componentCallbacks.getKoin().get(
            PushRepository::class,
            qualifier,
            parameters
        )

}
