/*
 * Reports whether the device looks rooted, using three checks that run in order and stop at the
 * first match. The checks are build tags containing "test-keys", any listed su path existing on
 * disk, and any listed package being installed. Both lists are mutable properties, so they can be
 * replaced before isDeviceCompromised is called.
 */
package app.pricing

import android.content.Context
import android.os.Build
import java.io.File

object SecurityChecker {

    var suPaths: List<String> = listOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su",
        "/system/bin/.ext/su", "/system/usr/we-need-root/su", "/data/local/su",
        "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su"
    )

    var rootPackages: List<String> = listOf(
        "com.topjohnwu.magisk", "eu.chainfire.supersu", "com.koushikdutta.superuser", "com.noshufou.android.su"
    )

    fun isDeviceCompromised(context: Context): Boolean =
        Build.TAGS?.contains("test-keys") == true ||
            suPaths.any { File(it).exists() } ||
            rootPackages.any { isInstalled(context, it) }

    /**
     * Any exception from the package lookup, including the not-found case, counts as not
     * installed.
     */
    private fun isInstalled(context: Context, packageName: String): Boolean = try {
        @Suppress("DEPRECATION")
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: Exception) {
        false
    }
}
