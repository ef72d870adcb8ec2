/*
 * Lists the cached dashboard's item titles in a plain list and, on a tap, runs that item's action
 * through ActionManager.
 */
package com.evvevia.industries24h.dashboard;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvevia.industries24h.BaseActivity;
import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.actions.ActionManager;

import it.zenvetra.datamodel24h.Dashboard;

import java.util.ArrayList;

/**
 * The dashboard: its items' titles; a tap runs the item's action.
 */
public class DashboardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the dashboard from the long-term cache, so it must have been saved before this
        // screen opens.
        ArrayList<Dashboard.Item> items = MainApplication.getService().getData().getDashboard().getItems();
        ArrayList<String> titles = new ArrayList<>();
        for (Dashboard.Item item : items) titles.add(item.getTitle());
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        // Titles were added in the items' order, so a tapped position indexes the same item in
        // items.
        listView.setOnItemClickListener((parent, view, position, id) ->
                ActionManager.getInstance(this).executeAction(items.get(position).getDoAction()));
        setContentView(listView);
    }
}
