/*
 * Shared Robolectric helpers for the app's tests. They start the StandInServer on the base_url
 * port, seed the long-term cache from the stub JSON files, launch activities, pump the main
 * looper, and read visible text from View and Compose trees. A test usually calls cacheStubApp
 * first, then serve or openPager, and uses waitUntil because background results reach the UI only
 * when the main looper runs. AppTest stops any server started through serve after each test and
 * drains pending main-thread work.
 */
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
import com.evvevia.industries24h.pager.PagerActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import it.app24h.startup.ui.StartupActivity
import it.zenvetra.datamodel24h.Dashboard
import it.zenvetra.datamodel24h.Structure
import it.zenvetra.datamodel24h.memory.CacheLongTerm
import it.zenvetra.smartisutilities.StorageUtils
import java.io.File
import java.nio.file.Path
import java.time.Duration
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/** The stand-in server on the port of the app's base_url setting. */
fun startServer(data: Path = Path.of("stubs/data")): StandInServer =
    StandInServer(java.net.URI(app().getString(R.string.base_url)).port, data).also { it.start() }

/** A Robolectric test of the app, with the stand-in server it starts stopped after it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    private var server: StandInServer? = null

    /**
     * Remembers the server so that tearDown stops it. A server started with startServer directly
     * must be stopped by the caller.
     */
    fun serve(data: Path = Path.of("stubs/data")) = startServer(data).also { server = it }

    @After
    fun tearDown() {
        server?.stop()
        // Runs work still posted to the main thread so it does not spill into the next test.
        drainMainLooper()
    }
}

/** The stand-in server's structure and dashboard in the app's cache, as a start-up leaves them (RSS cached). */
fun cacheStubApp(change: (JsonObject) -> Unit = {}): Structure {
    // change lets a test edit the raw JSON before it is parsed, for example to blank adMobBannerID
    // or to set adMobEnabled to 0.
    val json = JsonParser.parseString(File("stubs/data/structure.json").readText()).asJsonObject.also(change)
    val cache = CacheLongTerm.get(app())
    cache.structure = Gson().fromJson(json, Structure::class.java)
    cache.dashboard = Gson().fromJson(File("stubs/data/dashboard.json").readText(), Dashboard::class.java)
    // Written through StorageUtils so the flag lands in the same preferences file from which the
    // app reads ALL_CACHE_EXECUTED.
    StorageUtils.saveInAppPreferences(app(), Boolean::class.java, true, "ALL_CACHE_EXECUTED")
    return cache.structure
}

fun openPager(tabId: Int): PagerActivity =
    open(Intent(app(), PagerActivity::class.java).putExtra(PagerActivity.EXTRA_TAB_ID, tabId), PagerActivity::class.java)

fun app(): MainApplication = RuntimeEnvironment.getApplication() as MainApplication

/** Runs the main looper until cond holds (background threads post to it). */
fun waitUntil(timeoutMs: Long = 10000, cond: () -> Boolean): Boolean {
    // Each round advances the main looper by 20 ms, checks cond, then sleeps 10 ms of real time so
    // background threads can move on. After the deadline, cond is checked once more, so false
    // means it never held.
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
    // setup() drives the activity through create, start and resume. The start action may then
    // start another activity or finish StartupActivity later, which the wait catches.
    val startup = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
    waitUntil { shadowOf(app()).peekNextStartedActivity() != null || startup.isFinishing }
    // nextStartedActivity consumes the intent, unlike the peek in the wait, so later checks see
    // only newer starts.
    return startup to shadowOf(app()).nextStartedActivity
}

fun <T : Activity> open(intent: Intent, type: Class<T>): T =
    Robolectric.buildActivity(type, intent).setup().get()

/**
 * Collects the text of visible TextViews, depth first in child order. A ViewGroup's own visibility
 * is not checked, so a visible TextView inside a hidden group is still listed.
 */
fun texts(view: View): List<String> = when (view) {
    is TextView -> if (view.visibility == View.VISIBLE) listOf(view.text.toString()) else emptyList()
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

private fun nodes(view: ComposeView): List<SemanticsNode> {
    fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
    // Casts the ComposeView's first child to ViewRootForTest to reach its semantics tree, then
    // flattens that tree parent first.
    return all((view.getChildAt(0) as ViewRootForTest).semanticsOwner.rootSemanticsNode)
}

/**
 * A node's text parts are joined with the default ", " separator. A node with no Text gives an
 * empty string, which composeTexts drops.
 */
private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString { it.text }

fun composeTexts(view: ComposeView): List<String> = nodes(view).map { it.text() }.filter { it.isNotEmpty() }

fun clickCompose(view: ComposeView, label: String) {
    // Picks the first clickable node whose text matches exactly. first throws when no such node
    // exists, which fails the test.
    nodes(view).first { it.config.getOrNull(SemanticsActions.OnClick) != null && it.text() == label }
        .config[SemanticsActions.OnClick].action!!.invoke()
    // Lets the work posted by the click run before the caller reads the texts again.
    drainMainLooper()
}
