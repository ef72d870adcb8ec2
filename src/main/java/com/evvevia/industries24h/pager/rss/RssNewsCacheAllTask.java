/*
 * Walks the visible tabs one at a time on background threads, caching RSS items for list, video
 * and gallery tabs that have nothing in the long-term cache yet. The constructor copies the
 * visible tabs onto a stack, and run looks at the top tab. When that tab is done, popRestart pops
 * it and starts a new task over the same stack object, so tabs are handled last-first and one
 * after another. After the last tab it saves true under ALL_CACHE_EXECUTED in the app preferences.
 */
package com.evvevia.industries24h.pager.rss;

import com.evvevia.industries24h.MainApplication;

import it.zenvetra.datamodel24h.AppTab;
import it.zenvetra.datamodel24h.AppTabs;
import it.zenvetra.datamodel24h.ListItem;
import it.zenvetra.datamodel24h.memory.CacheLongTerm;
import it.zenvetra.smartisutilities.ConnectionUtils;
import it.zenvetra.smartisutilities.LogUtils;
import it.zenvetra.smartisutilities.StorageUtils;

import java.util.ArrayList;
import java.util.Stack;

public class RssNewsCacheAllTask extends Thread{

    private static final String TAG = "RssNewsCacheAllTask";

    /**
     * Shared by reference with every follow-on task in the chain; a tab is popped only once it is
     * finished.
     */
    private Stack<AppTab> appTabsStack;


    public RssNewsCacheAllTask(AppTabs appTabs) {
        super();

        appTabsStack = new Stack<>();

        appTabsStack.addAll(appTabs.getVisibleTabs());

    }

    private RssNewsCacheAllTask(Stack<AppTab> appTabsStack) {
        super();

        this.appTabsStack = appTabsStack;

    }

    /**
     *
     * Scarica i contenuti di tutti i tab visibili
     *
     */
    @Override
    public void run() {
        super.run();

        // Without a connection run returns at once, popping nothing and starting no follow-on
        // task, so the chain ends here.
        if(ConnectionUtils.haveConnection(MainApplication.getApplication())) {
            // Needs a non-empty stack, since Stack.peek throws EmptyStackException on an empty
            // one, for example when no tab is visible.
            final AppTab appTab = appTabsStack.peek();
            if (appTab.getType().equals(AppTab.TabType.LIST) || appTab.getType().equals(AppTab.TabType.VIDEO) || appTab.getType().equals(AppTab.TabType.GALLERY)) {

                ArrayList<ListItem> listItems = CacheLongTerm.get(MainApplication.getApplication()).getCachedTabsItems(appTab.getId());

                // The manager only starts for a null or empty cache. A null cache makes it report
                // onError, and an empty list skips its early cached callback, so onItemLoaded and
                // popRestart run once for the tab.
                if (listItems == null || listItems.size() == 0) {

                    //Fai il caching della lista

                    RssNewsCacheManager rssNewsCacheManager = new RssNewsCacheManager(appTab.getId(), appTab.getUrl(), new RssNewsCacheManager.Callback() {
                        @Override
                        public void onItemLoaded(ArrayList<ListItem> listItems) {
                            LogUtils.log(TAG, "Cache completed TabId: " + appTab.getId() + " - Items:" + listItems.size());
                            popRestart();
                        }

                        @Override
                        public void onError() {
                            LogUtils.log(TAG, "Error on Super Caching");
                        }
                    });
                    rssNewsCacheManager.start();

                } else {
                    //Vay avanti
                    LogUtils.log(TAG, "Already cached, go ahead TabId: " + appTab.getId());
                    popRestart();
                }
            } else {

                //Vay avanti
                LogUtils.log(TAG, "Not Tab List, go ahead TabId: " + appTab.getId());
                popRestart();
            }
        }


    }


    private void popRestart(){

        appTabsStack.pop();

        if(appTabsStack.size()!=0){
            RssNewsCacheAllTask rssNewsCacheAllTask = new RssNewsCacheAllTask(appTabsStack);
            rssNewsCacheAllTask.start();
        }else{
            StorageUtils.saveInAppPreferences(MainApplication.getApplication(), Boolean.class, true, "ALL_CACHE_EXECUTED");
        }


    }
}
