package com.quavebex.dominos.push

import android.content.ComponentCallbacks
import com.quavebex.dominos.io.repositories.push.PushRepository

/**
 * Supplies a PushRepository on demand; every invoke resolves it anew with the stored qualifier and
 * parameters.
 */
class PushRepositoryProvider(
    private val componentCallbacks: ComponentCallbacks,
    private val qualifier: R8.a_2?,
    private val parameters: (() -> Any)?
) : Function0<PushRepository> {

    override fun invoke(): PushRepository =
        F8.a_2.a(componentCallbacks).e(
            PushRepository::class,
            qualifier,
            parameters
        )

}
