/*
 * Turns a DoAction into a started screen. executeAction logs the action, then opens the pager for
 * OPENPAGER, with the action's tab id when it is set, and the dashboard for any other type. It
 * then calls onSuccess or onError on every registered listener. One instance is kept per
 * application context; asking with a different one replaces it and drops its listeners.
 */
package com.evvevia.industries24h.actions;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.evvevia.industries24h.dashboard.DashboardActivity;
import com.evvevia.industries24h.pager.PagerActivity;

import it.app24h.analytics.AnalyticsTracker;
import it.zenvetra.datamodel24h.DoAction;

import java.util.ArrayList;

/**
 * Runs the structure's actions: opens the screen each one names and tells the registered listeners.
 */
public class ActionManager {

    public interface ActionListener {
        void onSuccess(DoAction.ActionType actionType);

        void onError(DoAction.ActionType actionType);
    }

    private static ActionManager instance;

    private final Context context;
    private final ArrayList<ActionListener> listeners = new ArrayList<>();

    private ActionManager(Context context) {
        this.context = context;
    }

    public static synchronized ActionManager getInstance(Context context) {
        // Comparing against the application context keeps the instance, and the context it holds,
        // independent of any activity that asks.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ActionManager(context.getApplicationContext());
        }
        return instance;
    }

    public void registerActionListener(ActionListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unregisterActionListener(ActionListener listener) {
        listeners.remove(listener);
    }

    public void executeAction(DoAction doAction) {
        DoAction.ActionType type = doAction.getType();
        // A null tab id is logged as the text null.
        AnalyticsTracker.trackAction(type.name(), String.valueOf(doAction.getParams().getTabId()), "DoAction");
        Intent intent;
        if (type == DoAction.ActionType.OPENPAGER) {
            intent = new Intent(context, PagerActivity.class);
            if (doAction.getParams().getTabId() != null) intent.putExtra(PagerActivity.EXTRA_TAB_ID, (int) doAction.getParams().getTabId());
        } else {
            intent = new Intent(context, DashboardActivity.class);
        }
        // The held context is the application context, not an activity, and starting an activity
        // from it needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // Listeners are looped over a copy, so one may unregister itself while being told
            // without breaking the loop.
            for (ActionListener listener : new ArrayList<>(listeners)) listener.onError(type);
            return;
        }
        for (ActionListener listener : new ArrayList<>(listeners)) listener.onSuccess(type);
    }
}
