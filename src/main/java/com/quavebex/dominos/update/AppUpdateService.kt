/*
 * Reports the latest version code to a callback instead of returning it.
 */
package com.quavebex.dominos.update

interface AppUpdateService {

    fun fetchLatestVersionCode(onVersion: (Long) -> Unit)
}
