/*
 * Builds the pager screen from the cached structure: it picks the tab, starts the ads in the
 * banner container, fills the side menu, mounts the reviewer pad and, for a players tab, adds the
 * players list. It gives the reviewer pad the current tab id and a restart through the start-up
 * screen. It gives the ads the stored consent and keeps the rewarded ad they load, and the ads
 * follow its lifecycle callbacks.
 */
package com.evvevia.industries24h.pager;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.evvevia.industries24h.BaseActivity;
import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.R;
import com.evvevia.industries24h.actions.ActionManager;
import com.evvevia.industries24h.ads.AdMobRequester;
import com.evvevia.industries24h.ads.Advertising24h;
import com.evvevia.industries24h.pager.rss.RssNewsCacheAllTask;
import com.evvevia.industries24h.players.PlayersFragment;
import com.google.android.gms.ads.rewarded.RewardedAd;

import it.app24h.reviewer.support.ComposeReviewerPad;
import it.app24h.reviewer.support.PagerInfoInterface;
import it.app24h.startup.ui.StartupActivity;
import it.zenvetra.datamodel24h.AppTab;
import it.zenvetra.datamodel24h.Structure;
import it.zenvetra.smartisutilities.StorageUtils;
import it.zenvetra.ui24h.drawer.MenuAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one of the structure's visible tabs (the one the action names, else the first) with the side
 * menu, the banner, the reviewer pad and, for a players tab, its players.
 */
public class PagerActivity extends BaseActivity implements PagerInfoInterface, AdMobRequester {

    public static final String EXTRA_TAB_ID = "EXTRA_TAB_ID";
    private static final String ADS_CONSENT = "ADS_CONSENT";

    private AppTab appTab;
    private Advertising24h advertising24h;
    private RewardedAd rewardedAd;
    private final ArrayList<Runnable> consentCallbacks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_activity);
        Structure structure = MainApplication.getService().getData().getStructure();

        // Without the extra, tabId is -1, so the first visible tab stays chosen unless a visible
        // tab has id -1.
        int tabId = getIntent().getIntExtra(EXTRA_TAB_ID, -1);
        List<AppTab> tabs = structure.getTabs().getVisibleTabs();
        // There must be at least one visible tab; the loop then keeps the last visible tab whose
        // id matches, if any.
        appTab = tabs.get(0);
        for (AppTab tab : tabs) {
            if (tab.getId() == tabId) appTab = tab;
        }
        setTitle(appTab.getTitle());

        advertising24h = new Advertising24h(this, structure, true, this);
        advertising24h.init(findViewById(R.id.banner_container));

        ListView sideMenu = findViewById(R.id.side_menu);
        sideMenu.setAdapter(new MenuAdapter(this, structure.getSideMenu(), structure.getGrafixProperties(),
                getResources().getDimension(R.dimen.side_menu_text_size)));
        // Each side menu tap asks the ads for an interstitial before running the tapped row's
        // action.
        sideMenu.setOnItemClickListener((parent, view, position, id) -> {
            advertising24h.showInterstitial();
            ActionManager.getInstance(this).executeAction(structure.getSideMenu().get(position).getDoAction());
        });

        // After a recreation the fragment manager restores the fragment it already holds, so it is
        // added only on a fresh start.
        if (appTab.getType() == AppTab.TabType.PLAYERS && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.players_container, PlayersFragment.newInstance(appTab.getUrl())).commit();
        }

        ComposeReviewerPad.INSTANCE.setContentFromJavaActivity(findViewById(R.id.reviewer_pad), this);

        // Null means the flag was never saved; while it stays unsaved, the all-tabs RSS cache task
        // starts on each creation.
        if (StorageUtils.getBooleanInAppPreferences(this, "ALL_CACHE_EXECUTED") == null) {
            new RssNewsCacheAllTask(structure.getTabs()).start();
        }
    }

    @Override
    public int getCurrentTab() {
        return appTab.getId();
    }

    @Override
    public void restart() {
        Intent intent = new Intent(this, StartupActivity.class);
        // Clearing the task leaves the start-up screen as its only activity, so this pager does
        // not stay behind it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public boolean hasConsents() {
        // The stored value is null until the user answers; equals treats null and false alike as
        // no consent.
        return Boolean.TRUE.equals(StorageUtils.getBooleanInAppPreferences(this, ADS_CONSENT));
    }

    /** Asked once: the answer is remembered, and the callbacks wait for it. */
    @Override
    public void askForConsents(Runnable callback) {
        // Once an answer of either kind is stored, the call returns without queuing or running the
        // callback.
        if (StorageUtils.getBooleanInAppPreferences(this, ADS_CONSENT) != null) return;
        consentCallbacks.add(callback);
        // Only the first waiting call shows the dialog, and later ones just queue: two calls give
        // one dialog and two callbacks.
        if (consentCallbacks.size() > 1) return;
        new AlertDialog.Builder(this)
                .setMessage(R.string.ads_consent)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    // Yes stores consent and runs each queued callback in order; the dialog cannot
                    // be cancelled, so one of the two buttons ends it.
                    StorageUtils.saveInAppPreferences(this, Boolean.class, true, ADS_CONSENT);
                    for (Runnable waiting : consentCallbacks) waiting.run();
                    consentCallbacks.clear();
                })
                .setNegativeButton(android.R.string.no, (dialog, which) -> {
                    // No stores the refusal and drops the queued callbacks without running them.
                    StorageUtils.saveInAppPreferences(this, Boolean.class, false, ADS_CONSENT);
                    consentCallbacks.clear();
                })
                .show();
    }

    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }

    @Override
    protected void onStart() {
        super.onStart();
        advertising24h.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        advertising24h.onResume();
    }

    @Override
    protected void onPause() {
        // The ads are paused, stopped and destroyed before the activity's own callbacks, the
        // reverse of start and resume.
        advertising24h.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        advertising24h.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        advertising24h.onDestroy();
        super.onDestroy();
    }
}
