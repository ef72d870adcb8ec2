package com.evvevia.industries24h

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import it.app24h.startup.ui.StartupActivity
import java.nio.file.Path
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/** The stand-in server on the port of the app's base_url setting. */
fun startServer(): StandInServer =
    StandInServer(java.net.URI(app().getString(R.string.base_url)).port, Path.of("stubs/data")).also { it.start() }

fun app(): MainApplication = RuntimeEnvironment.getApplication() as MainApplication

/** Runs the main looper until cond holds (background threads post to it). */
fun waitUntil(timeoutMs: Long = 10000, cond: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (cond()) return true
        Thread.sleep(10)
    }
    return cond()
}

fun drainMainLooper() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

/** Launches StartupActivity and returns it with the screen its start action opened (null: none). */
fun startApp(): Pair<StartupActivity, Intent?> {
    val startup = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
    waitUntil { shadowOf(app()).peekNextStartedActivity() != null || startup.isFinishing }
    return startup to shadowOf(app()).nextStartedActivity
}

fun <T : Activity> open(intent: Intent, type: Class<T>): T =
    Robolectric.buildActivity(type, intent).setup().get()

fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

private fun nodes(view: ComposeView): List<SemanticsNode> {
    fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
    return all((view.getChildAt(0) as ViewRootForTest).semanticsOwner.rootSemanticsNode)
}

private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString { it.text }

fun composeTexts(view: ComposeView): List<String> = nodes(view).map { it.text() }.filter { it.isNotEmpty() }

fun clickCompose(view: ComposeView, label: String) {
    nodes(view).first { it.config.getOrNull(SemanticsActions.OnClick) != null && it.text() == label }
        .config[SemanticsActions.OnClick].action!!.invoke()
    drainMainLooper()
}
