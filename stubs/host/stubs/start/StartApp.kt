package stubs.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.quavebex.dominos.io.network.ApiSettings
import com.quavebex.dominos.ui.main.activity.MainActivity
import org.junit.Test
import stubs.backend.StoreBackend
import stubs.geocoding.GeocodingStandIn
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command (README), not a test: `mvn -B test -Pstart`.
 * Starts the store backend and geocoding stand-ins (start() returns the base URL,
 * shutdown() stops it), points the app's base-URL setting at it, launches DominosApp and
 * MainActivity under Robolectric as the launcher does, prints the texts of the first screen's
 * visible views and writes a screenshot PNG (target/start/first-screen.png, or -Dstart.screenshot=).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w393dp-h851dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        val backend = StoreBackend()
        val geocoding = GeocodingStandIn()
        val url = backend.start()
        geocoding.start()
        System.setProperty(ApiSettings.BASE_URL_PROPERTY, url)
        println("[start] store backend stand-in: $url")
        try {
            val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            val activity: Activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
            settle { screenTexts(activity) }
            println("[start] first screen (${activity.javaClass.simpleName}):")
            screenTexts(activity).forEach { println("  $it") }
            val png = File(System.getProperty("start.screenshot") ?: "target/start/first-screen.png").absoluteFile
            screenshot(activity.window.decorView, ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }, png)
            println("[start] screenshot: $png")
        } finally {
            backend.shutdown()
            geocoding.shutdown()
            stopKoin()
        }
    }

    private fun settle(snapshot: () -> List<String>) {
        val end = System.currentTimeMillis() + 30_000
        var last = emptyList<String>()
        var stableSince = System.currentTimeMillis()
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val now = snapshot()
            if (now != last) { last = now; stableSince = System.currentTimeMillis() }
            else if (System.currentTimeMillis() - stableSince > 2_000) return
            Thread.sleep(50)
        }
    }

    private fun screenTexts(activity: Activity): List<String> {
        val lines = mutableListOf<String>()
        collect(activity.window.decorView, lines)
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { d ->
            lines += "[dialog]"
            d.window?.decorView?.let { collect(it, lines) }
        }
        return lines
    }

    private fun collect(view: View, out: MutableList<String>) {
        if (!view.isShown || !view.getGlobalVisibleRect(Rect())) return
        if (view is TextView) {
            val text = view.text?.toString()?.trim().orEmpty()
            val shown = if (text.isEmpty() && view is EditText) view.hint?.let { "[hint] $it" } ?: "" else text
            if (shown.isNotEmpty()) out += "${view.javaClass.simpleName}${idName(view)}: ${shown.replace("\n", " / ")}"
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }

    private fun idName(view: View): String =
        if (view.id == View.NO_ID) "" else runCatching { "#" + view.resources.getResourceEntryName(view.id) }.getOrDefault("")

    private fun screenshot(root: View, dialogs: List<View>, file: File) {
        if (root.width == 0 || root.height == 0) {
            val dm = root.resources.displayMetrics
            root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, dm.widthPixels, dm.heightPixels)
        }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        root.draw(canvas)
        for (d in dialogs) {
            if (d.width == 0 || d.height == 0) continue
            canvas.drawColor(0x99000000.toInt())
            canvas.save()
            canvas.translate((root.width - d.width) / 2f, (root.height - d.height) / 2f)
            d.draw(canvas)
            canvas.restore()
        }
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
