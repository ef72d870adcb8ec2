/*
 * Runs RssNewsCacheManager and RssNewsCacheAllTask against feeds served by the StandInServer, and
 * checks what reaches the callback and the long-term cache. load runs one manager thread to its
 * end, then pumps the main looper until a list or an error arrives; loaded keeps every list that
 * onItemLoaded received in that run. The tests cover date order, reuse of the cache within ten
 * seconds, merging a changed feed under a cap of 35 items, native banners only in the shown list,
 * and caching of every list tab.
 */
package com.evvevia.industries24h.pager.rss

import com.evvevia.industries24h.AppTest
import com.evvevia.industries24h.app
import com.evvevia.industries24h.cacheStubApp
import com.evvevia.industries24h.waitUntil
import it.zenvetra.datamodel24h.ListItem
import it.zenvetra.datamodel24h.memory.CacheLongTerm
import it.zenvetra.smartisutilities.StorageUtils
import java.nio.file.Files
import java.nio.file.Path
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class RssNewsCacheTest : AppTest() {

    /** The lists that the last load handed on, kept as they are, so a later change to one shows. */
    private val loaded = ArrayList<ArrayList<ListItem>>()

    /**
     * join waits for the thread, but callbacks may still be pending on the main thread, so
     * waitUntil pumps the looper. The result is the last list delivered, or null when only an
     * error came.
     */
    private fun load(tabId: Int, url: String): List<ListItem>? {
        loaded.clear()
        var error = false
        val manager = RssNewsCacheManager(tabId, url, object : RssNewsCacheManager.Callback {
            override fun onError() { error = true }
            override fun onItemLoaded(listHead: ArrayList<ListItem>) { loaded.add(listHead) }
        })
        manager.start()
        manager.join()
        assertTrue(waitUntil { loaded.isNotEmpty() || error })
        return loaded.lastOrNull()
    }

    /**
     * Item n gets title tn and guid gn, dated on day 10 + n mod 18. For example, n = 1 gives the
     * 11th, 17 gives the 27th, 18 gives the 10th and 35 gives the 27th, so dates repeat beyond 17.
     */
    private fun feed(vararg ids: Int) = "<rss><channel>" + ids.joinToString("") {
        "<item><title>t$it</title><guid>g$it</guid><pubDate>Mon, ${10 + it % 18} Dec 2026 09:00:00 +0000</pubDate></item>"
    } + "</channel></rss>"

    /** Serves a data folder of the stand-in structure and feed.xml holding these items; returns the folder. */
    private fun serveFeed(vararg ids: Int): Path = Files.createTempDirectory("feeds").also {
        // The folder holds only these two files, so any other path asked of it is missing.
        Files.copy(Path.of("stubs/data/structure.json"), it.resolve("structure.json"))
        Files.writeString(it.resolve("feed.xml"), feed(*ids))
        serve(it)
    }

    @Test
    fun feedIsCachedByDateAndServedFromCacheWithin10Seconds() {
        // Ads are turned off in the structure, so the shown lists carry no native banners and
        // match the cache item for item.
        cacheStubApp { it.addProperty("adMobEnabled", 0) }
        serve()
        val first = load(1, "rss/news.xml")!!
        // The order expected here is the one given by the dates in rss/news.xml.
        assertEquals(listOf("news-2", "news-3", "news-1"), first.map { it.contentId })
        assertEquals(first.map { it.contentId }, CacheLongTerm.get(app()).getCachedTabsItems(1).map { it.contentId })
        // within 10 s the cache answers, with no download
        assertEquals(first.map { it.contentId }, load(1, "missing.xml")!!.map { it.contentId })
    }

    @Test
    fun changedFeedMarksNewItemsReplacesCopiesAndKeeps35() {
        cacheStubApp { it.addProperty("adMobEnabled", 0) }
        // The first load is 34 items, one under the cap of 35.
        val data = serveFeed(*(1..34).toList().toIntArray())
        assertEquals(34, load(1, "feed.xml")!!.size)
        // The new feed shares item 34 and adds 35 and 36. Setting the last update to 0 makes the
        // cache stale, so the feed is downloaded again despite the ten-second window.
        Files.writeString(data.resolve("feed.xml"), feed(34, 35, 36))
        CacheLongTerm.get(app()).setRssNewsTabLastUpdate(1, 0)
        load(1, "feed.xml")
        // the cached list shown first is not changed by the merge that follows
        assertEquals(34, loaded.first().size)
        assertTrue(loaded.first().none { it.contentId == "g35" })
        val cached = CacheLongTerm.get(app()).getCachedTabsItems(1)
        // 34 cached items plus 2 new ones makes 36, trimmed to 35, and g34 appears only once.
        assertEquals(35, cached.size)
        assertEquals(35, cached.map { it.contentId }.toSet().size)
        // Only the two items that were not in the earlier cache are flagged as new.
        assertEquals(setOf("g35", "g36"), ListItem.filterNew(cached).map { it.contentId }.toSet())
    }

    @Test
    fun downloadErrorCallsOnError() {
        cacheStubApp()
        serve()
        // A missing path and a file that is not RSS both end in onError, with no list delivered.
        assertNull(load(1, "rss/missing.xml"))
        assertNull(load(1, "structure.json"))
    }

    @Test
    fun nativeBannersAreInsertedEveryFrequencyItems() {
        cacheStubApp()
        // Ads stay enabled here, so the 20 items are delivered with native banners mixed in.
        serveFeed(*(1..20).toList().toIntArray())
        val list = load(1, "feed.xml")!!
        val banners = list.indices.filter { list[it].getType() == ListItem.ItemType.NATIVE_BANNER }
        // The first banner sits within positions 1 to 8 and the rest follow every 5 positions. For
        // example, a first banner at 3 gives 3, 8, 13 and so on, until fewer than 5 positions
        // remain.
        assertTrue(banners.toString(), banners.first() in 1..8)
        assertEquals(banners.indices.map { banners.first() + 5 * it }, banners)
        assertTrue(banners.last() + 5 >= list.size)
        // Banners exist only in the delivered list; the cache holds plain items.
        assertTrue(CacheLongTerm.get(app()).getCachedTabsItems(1).none { it.getType() == ListItem.ItemType.NATIVE_BANNER })
    }

    @Test
    fun allTabsTaskCachesEveryVisibleListTab() {
        val structure = cacheStubApp()
        // Clearing removes the ALL_CACHE_EXECUTED flag set by cacheStubApp, so the wait below sees
        // the task set it again. commit writes before the task starts.
        app().getSharedPreferences("app24h_preferences", 0).edit().clear().commit()
        serve()
        RssNewsCacheAllTask(structure.tabs).start()
        assertTrue(waitUntil { StorageUtils.getBooleanInAppPreferences(app(), "ALL_CACHE_EXECUTED") == true })
        // Tabs 1 and 2 hold 3 and 2 items from their feeds, while tab 4 stays empty, outside what
        // the task caches.
        assertEquals(3, CacheLongTerm.get(app()).getCachedTabsItems(1).size)
        assertEquals(2, CacheLongTerm.get(app()).getCachedTabsItems(2).size)
        assertTrue(CacheLongTerm.get(app()).getCachedTabsItems(4).isEmpty())
    }
}
