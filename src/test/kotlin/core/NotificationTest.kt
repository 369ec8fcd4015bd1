/*
 * Checks the notification permission request and push token registration against the backend's
 * recorded device tokens. Before each test the push token service is given a fixed token. Tests
 * then launch the activity, run the permission activity taken from the shadow's started intents
 * with permissions granted, and wait for the token list.
 */
package core

import android.Manifest.permission.POST_NOTIFICATIONS
import android.Manifest.permission.READ_MEDIA_IMAGES
import com.quavebex.dominos.ui.base.MvpView
import viewmodel.EmptyViewModel
import android.app.NotificationManager
import com.karumi.dexter.DexterActivity
import com.quavebex.dominos.push.PushTokenService
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.push.PushTokenStandIn
import testing.AppTest

/** The notification permission is asked once; with notifications on, the push token is registered. */
class NotificationTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun pushToken() { (GlobalContext.get().get<PushTokenService>() as PushTokenStandIn).token = "device-1" }

    @Test fun tokenRegisteredAtStartWhenNotificationsOn() {
        launch()
        idleUntil { backend.deviceTokens == listOf("device-1") }
    }

    /**
     * A view model whose view records onStoragePermissionChanged asks for storage; granting
     * READ_MEDIA_IMAGES and running the permission activity reports true.
     */
    @Test fun storageAccessGrantedThroughTheMediaPermission() {
        var granted: Boolean? = null
        val a = launch()
        EmptyViewModel().apply { attachView(object : MvpView { override fun onStoragePermissionChanged(g: Boolean) { granted = g } }, a.lifecycle) }
            .requestStoragePermissions(a)
        shadowOf(app).grantPermissions(READ_MEDIA_IMAGES)
        Robolectric.buildActivity(DexterActivity::class.java, shadowOf(a).nextStartedActivity).setup()
        idleUntil { granted != null }
        assertEquals(true, granted)
    }

    /**
     * With notifications off, launching starts the permission activity; granting and running it
     * registers the token, and a second launch starts nothing, so the ask happens once.
     */
    @Test fun permissionAskedOnceAndTokenRegisteredWhenGranted() {
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val ask = shadowOf(launch()).nextStartedActivity
        assertEquals(DexterActivity::class.java.name, ask.component?.className)
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        Robolectric.buildActivity(DexterActivity::class.java, ask).setup()
        idleUntil { backend.deviceTokens == listOf("device-1") }
        assertNull(shadowOf(launch()).nextStartedActivity)
    }
}
