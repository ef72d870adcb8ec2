/*
 * Loads a tab's RSS items on a background thread, merges a fresh download into the list kept in
 * the long-term cache, and reports the result on the main thread. run returns the cached list if
 * it was refreshed under 10 seconds ago or there is no active connection. Otherwise it downloads,
 * flags and merges new items, caps the list, sorts it by date and writes it back to the cache.
 * When ads are enabled, addRandomNativeBanner inserts native-banner items before the list goes to
 * the callback. Every callback is posted to a main-looper Handler, so Callback methods run on the
 * main thread.
 */
package com.evvevia.industries24h.pager.rss;

import android.os.Handler;
import android.os.Looper;

import com.evvevia.industries24h.MainApplication;

import it.zenvetra.datamodel24h.ListItem;
import it.zenvetra.datamodel24h.Structure;
import it.zenvetra.datamodel24h.memory.CacheLongTerm;
import it.zenvetra.service24h.retrofit.service.ServiceException;
import it.zenvetra.smartisutilities.ConnectionUtils;
import it.zenvetra.smartisutilities.Connectivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class RssNewsCacheManager extends Thread {

    private Handler handler = new Handler(Looper.getMainLooper());


    private Callback callback;
    private int tabId;
    private String tabUrl;

    private int news=0;

    public interface Callback{
        void onError();
        void onItemLoaded(ArrayList<ListItem> listHead);
    }

    public RssNewsCacheManager(int tabId, String tabUrl, Callback callback) {
        super();
        this.callback = callback;
        this.tabId = tabId;
        this.tabUrl = tabUrl;
    }

    @Override
    public void run() {
        super.run();

        final ArrayList<ListItem> listItems = CacheLongTerm.get(MainApplication.getApplication()).getCachedTabsItems(tabId);
        // A null cache entry counts as a failure, while an empty list goes on to the download
        // path.
        if(listItems==null){
            callbackError();
        }else {

            Long now = Calendar.getInstance().getTimeInMillis();
            Long lastUpdate = CacheLongTerm.get(MainApplication.getApplication()).getRssNewsTabLastUpdate(tabId);

            /**
             * Se ho una lista in cache e sono passati meno di 10 secondi dall'ultima chiamata Rss, oppure non c'e' connessione, ritorna la vecchia lista
             */
            if (listItems.size() > 0 && ((lastUpdate != null && now - lastUpdate < 10 * 1000) || !Connectivity.hasActiveInternetConnection(MainApplication.getApplication(), null))) {

                if (CacheLongTerm.get(MainApplication.getApplication()).getStructure().getAdMobEnabled() == 1) {
                    addRandomNativeBanner(listItems);
                }

                callbackSuccess(listItems);

            } else {

                /**
                 * Mostra subito la lista in cache mentre scarica la nuova pagina
                 */
                if (listItems.size() > 0) {
                    // Shows the cached list right away, so with a non-empty cache onItemLoaded may
                    // run twice: once now, with a copy that the merge below leaves alone, and once
                    // after the download.
                    final ArrayList<ListItem> cachedItems = new ArrayList<>(listItems);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onItemLoaded(cachedItems);
                        }
                    });
                }

                /**
                 * Scarica la nuova pagina
                 */
                try {

                    // The timestamp is written before the request, so a failed download still
                    // starts a new 10-second window.
                    CacheLongTerm.get(MainApplication.getApplication()).setRssNewsTabLastUpdate(tabId, now);
                    ArrayList<ListItem> newListTab = MainApplication.getApplication().getRetrofitService().getUrlNewsRss(tabUrl);

                    // A null result, or a list equal to the cache under ArrayList.equals, skips
                    // the merge. The list is still sorted, counted and written back.
                    if (newListTab != null && !newListTab.equals(listItems)) {

                        if (listItems.size() == 0) {

                            /**
                             * Se cached e' vuoto , lista pura
                             */
                            listItems.addAll(newListTab);
                        } else {

                            /**
                             * Controllo dei nuovi contenuti scaricati
                             */
                            for (ListItem listItem : newListTab) {
                                // Banner items are never flagged. Any other item is flagged new
                                // when ListItem.getForContentIdRead finds no match for its content
                                // id in the cached list.
                                if ((listItem.getType() != ListItem.ItemType.NATIVE_BANNER) && ListItem.getForContentIdRead(listItems, listItem.getContentId()) == null) {
                                    listItem.setNewNews(true);
                                }
                            }

                            /**
                             * Sostituzione dei contenuti
                             */
                            for (ListItem listItem : newListTab) {
                                // Cached entries with the same content id are removed, so the
                                // downloaded version replaces them instead of appearing twice.
                                if ((listItem.getType() != ListItem.ItemType.NATIVE_BANNER)) {

                                    ListItem listItemCached = ListItem.getForContentId(listItems, listItem.getContentId());

                                    if (listItemCached != null) {
                                        /**
                                         * Sostituzione
                                         */
                                        listItems.remove(listItemCached);
                                    }
                                }
                            }

                            // Trimming happens before sorting, so it drops entries from the end of
                            // the merged order: the cached items left after the prepended
                            // download, or new items too if the download alone passes 35.
                            listItems.addAll(0, newListTab);
                            limitList(listItems);

                        }
                    }

                    ListItem.orderByDate(listItems);

                    /**
                     * Conteggio delle nuove notizie
                     */
                    news = ListItem.filterNew(listItems).size();

                    // Runs before addRandomNativeBanner, so banner items go into the list only
                    // after this sync call.
                    CacheLongTerm.get(MainApplication.getApplication()).syncCacheTabsItems(tabId, listItems);
                } catch (ServiceException e) {
                    e.printStackTrace();
                    callbackError();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    callbackError();
                    return;
                }

                if (CacheLongTerm.get(MainApplication.getApplication()).getStructure().getAdMobEnabled() == 1) {
                    addRandomNativeBanner(listItems);
                }
                callbackSuccess(listItems);
            }
        }
    }

    private void addRandomNativeBanner(ArrayList<ListItem> listItems){

        MainApplication application = MainApplication.getApplication();
        Structure structure = MainApplication.getService().getData().getStructure();
        // This checks the structure from the service data, separately from the cache structure the
        // callers test.
        if(structure.getAdMobEnabled()==1) {

            String baseAdUnitId = structure.getNativeAdmobBannerID();
            Integer frequency = structure.getAdmobNativeFrequency();
            if (listItems.size() > 0 && baseAdUnitId != null && !baseAdUnitId.equals("") && ConnectionUtils.haveConnection(application)) {
                ListItem listItem = new ListItem();
                listItem.setContentId(baseAdUnitId);
                listItem.type = "NATIVE_BANNER";
                Random r = new Random();
                // A one-item list gets no banner. firstIndex is drawn from 1 to min(8, size-1): 20
                // items give nextInt(8)+1, so 1 to 8, and 2 items always give 1, so a banner never
                // comes first.
                if(listItems.size()>1) {

                    int firstIndex = r.nextInt(Math.min(8, listItems.size() - 1)) + 1;
                    listItems.add(firstIndex, listItem);
                    if (frequency != null && frequency != 0) {
                        int index = firstIndex;
                        // The bound uses the growing size. Example: 20 items, firstIndex 3 and
                        // frequency 5 put banners at 3, 8, 13, 18 and 23, then 28 < 25 fails.
                        // Every slot holds the same ListItem instance.
                        while (index + frequency < listItems.size()) {
                            index = index + frequency;
                            listItems.add(index, listItem);
                        }
                    }
                }
            }
        }
    }


    private void callbackSuccess(final ArrayList<ListItem> listHead){
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onItemLoaded(listHead);
            }
        });
    }

    private void callbackError(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError();
            }
        });
    }

    private void limitList(ArrayList<ListItem> listItems){
        // Removes one item from the end per call until 35 remain, so 40 items take five recursive
        // calls.
        if(listItems.size()>35) {
            listItems.remove(listItems.size() - 1);
            limitList(listItems);
        }
    }


}
