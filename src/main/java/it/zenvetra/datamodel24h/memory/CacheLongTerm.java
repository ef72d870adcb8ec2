/*
 * Stores each cached object as its own JSON file under files/cache24h, named after the object: tab
 * 7's news goes in tab_7.json and its update time in tab_7_time.json. get builds a new instance on
 * each call, so the static lock is what serializes reads and writes across all instances within
 * the process. A missing or unreadable file reads as null, except for tab news, which reads as an
 * empty list.
 */
package it.zenvetra.datamodel24h.memory;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import it.zenvetra.datamodel24h.AdvOverlays;
import it.zenvetra.datamodel24h.Dashboard;
import it.zenvetra.datamodel24h.ListItem;
import it.zenvetra.datamodel24h.Structure;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The app's long-term cache: structure, dashboard, overlays and each tab's news, kept as JSON files in
 * the app's files directory (so clearing the app's data empties it).
 */
public class CacheLongTerm {

    private static final Object LOCK = new Object();
    private static final Gson GSON = new Gson();

    private final File dir;

    private CacheLongTerm(Context context) {
        dir = new File(context.getFilesDir(), "cache24h");
    }

    public static CacheLongTerm get(Context context) {
        return new CacheLongTerm(context);
    }

    public Structure getStructure() { return read("structure", Structure.class); }
    public void setStructure(Structure structure) { write("structure", structure); }
    public Dashboard getDashboard() { return read("dashboard", Dashboard.class); }
    public void setDashboard(Dashboard dashboard) { write("dashboard", dashboard); }
    public AdvOverlays getAdvOverlays() { return read("advOverlays", AdvOverlays.class); }
    public void setAdvOverlays(AdvOverlays advOverlays) { write("advOverlays", advOverlays); }

    /** The tab's cached news, an empty list when nothing is cached yet. */
    public ArrayList<ListItem> getCachedTabsItems(int tabId) {
        // The TypeToken keeps the list's element type, which a plain class literal would lose to
        // erasure.
        ArrayList<ListItem> items = read("tab_" + tabId, new TypeToken<ArrayList<ListItem>>() {}.getType());
        return items != null ? items : new ArrayList<>();
    }

    public void syncCacheTabsItems(int tabId, ArrayList<ListItem> items) { write("tab_" + tabId, items); }
    /**
     * Null until a time has been saved for the tab.
     */
    public Long getRssNewsTabLastUpdate(int tabId) { return read("tab_" + tabId + "_time", Long.class); }
    public void setRssNewsTabLastUpdate(int tabId, long time) { write("tab_" + tabId + "_time", time); }

    private <T> T read(String name, Type type) {
        synchronized (LOCK) {
            File file = new File(dir, name + ".json");
            if (!file.exists()) return null;
            try (Reader reader = new FileReader(file)) {
                // Gson returns null for an empty file, so callers see it as missing.
                return GSON.fromJson(reader, type);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    private void write(String name, Object value) {
        synchronized (LOCK) {
            // Creates the directory on the first write; the writer replaces any earlier content of
            // the file.
            dir.mkdirs();
            try (Writer writer = new FileWriter(new File(dir, name + ".json"))) {
                GSON.toJson(value, writer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
