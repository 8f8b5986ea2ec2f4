/*
 * Walks the app's screens in launch order: each intent builds the next activity with Robolectric,
 * the main looper and Glide get time to finish, and the screen's visible texts are printed as an
 * indented tree. A local HttpServer answers image requests for the whole run and is stopped once a
 * screen starts no other.
 */
package com.teldevio.similarapps

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.config.ConfigurationRegistry
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration

/**
 * The start command (see README), not a test: launches the app as Android does, lets the splash
 * open the next screen, prints the texts shown and, with native graphics
 * (-Drobolectric.graphicsMode=NATIVE, x86_64 only), writes target/screenshot-<screen>.png.
 */
@RunWith(RobolectricTestRunner::class)
class AppRun {

    @Test
    fun run() {
        val images = serveImages()
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val screen = Class.forName(intent.component!!.className) as Class<out Activity>
            val activity = Robolectric.buildActivity(screen, intent).setup().get()
            // Runs main-thread work posted with delays of up to one second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // Thirty pauses of 100 ms give about three seconds of real time, idling the main
            // looper after each so results Glide posts back are applied.
            repeat(30) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() } // Glide loads on its own threads
            println("== ${screen.simpleName}")
            printTexts(activity.window.decorView, "")
            if (ConfigurationRegistry.get(GraphicsMode.Mode::class.java) == GraphicsMode.Mode.NATIVE) {
                screenshot(activity, File("target/screenshot-${screen.simpleName}.png"))
            }
            // The earliest activity the screen started that is not yet taken; null ends the loop.
            intent = shadowOf(activity).nextStartedActivity
        }
        images.stop(0)
    }

    /**
     * Serves the bucket's files at the stand-in config's imagePrefix, http://127.0.0.1:8089/icons/, to which
     * the app appends the URL-encoded path ("icons%2Fchatter.png" gives <bucket>/icons/chatter.png).
     */
    private fun serveImages() = HttpServer.create(InetSocketAddress("127.0.0.1", 8089), 0).apply {
        val bucket = File(System.getProperty("firebase.storage.bucket", "stubs/bucket"))
        createContext("/icons/") { exchange ->
            val file = File(bucket, exchange.requestURI.path.removePrefix("/icons/"))
            if (file.isFile) {
                // A length of -1 in the 404 reply means no body follows.
                exchange.sendResponseHeaders(200, file.length())
                exchange.responseBody.use { file.inputStream().use { input -> input.copyTo(it) } }
            } else exchange.sendResponseHeaders(404, -1)
            exchange.close()
        }
        start()
    }

    private fun printTexts(view: View, indent: String) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees are
        // skipped.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(indent + view.text.toString().replace('\n', ' '))
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it), "$indent  ") }
    }

    private fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        // createBitmap rejects a zero width or height, so a window not yet laid out still gets a
        // one-pixel bitmap.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.path}")
    }
}
