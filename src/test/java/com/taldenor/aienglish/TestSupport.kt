/*
 * Test support for Robolectric Compose runs: a Python stub server started lazily on a free
 * loopback port, a rule wrapper that clears FileProvider's static root cache before the activity
 * starts, and a start test that prints the screen's texts and saves a PNG of the window. Reading
 * StubServer.url starts the server, and use() stores that URL in the "settings" preferences under
 * AppViewModel.BASE_URL.
 */
package com.taldenor.aienglish

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.core.content.FileProvider
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.ServerSocket
import java.net.Socket

/** Starts stubs/ai_server.py once on a free loopback port and points the app's setting at it. */
object StubServer {
    val url: String by lazy {
        // Port 0 lets the OS choose a free port, and the socket is closed so the script can bind
        // that port itself.
        val port = ServerSocket(0).use { it.localPort }
        val process = ProcessBuilder("python3", "stubs/ai_server.py", port.toString())
            .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(File("target/ai_server.log")).start()
        // The hook stops the Python process when the JVM exits.
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        // Polls up to 100 times at 100 ms, about 10 seconds, and returns the URL as soon as a
        // connection succeeds.
        repeat(100) {
            if (runCatching { Socket("127.0.0.1", port).close() }.isSuccess) return@lazy "http://127.0.0.1:$port/v1"
            Thread.sleep(100)
        }
        error("stubs/ai_server.py did not start")
    }

    fun use(activity: Activity, base: String = url) {
        // commit() writes synchronously, so the URL is stored before this call returns.
        activity.getSharedPreferences("settings", 0).edit().putString(AppViewModel.BASE_URL, base).commit()
    }
}

/**
 * FileProvider keeps its roots in a static cache, but each Robolectric test has a new cache folder:
 * the cache is emptied before rule starts the activity.
 */
fun withFreshFileProvider(rule: TestRule): TestRule = RuleChain.outerRule(object : ExternalResource() {
    override fun before() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }
}).around(rule)

/**
 * The README's start command (`mvn test -Dtest=AppStart`), not one of the tests: MainActivity under
 * Robolectric with the AI server's stand-in running; prints the first screen's texts and writes
 * target/screenshot.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain = withFreshFileProvider(rule)

    @Test
    fun start() {
        // The setting is written after the rule has already launched the activity.
        StubServer.use(rule.activity)
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().flatMap { it.config[SemanticsProperties.Text] }.forEach { println(it) }
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // PNG is lossless, so the quality value of 100 has no effect.
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/screenshot.png")
    }
}
