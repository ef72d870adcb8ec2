/*
 * Shows the players of a tab. newInstance stores the url in the arguments. onCreateView returns an
 * empty RecyclerView and sets its adapter once a background download brings the list.
 */
package com.evvevia.industries24h.players;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvevia.industries24h.MainApplication;

import it.zenvetra.smartisutilities.LogUtils;

import java.util.List;

/**
 * A players tab: the players listed at the tab's url.
 */
public class PlayersFragment extends Fragment {

    private static final String ARG_URL = "url";

    /**
     * Keeping the url in the arguments lets the fragment find it again when the system recreates
     * it.
     */
    public static PlayersFragment newInstance(String url) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_URL, url);
        PlayersFragment fragment = new PlayersFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        String url = requireArguments().getString(ARG_URL);
        // The service call blocks, so it runs on a new thread; the adapter is then set on the main
        // thread, where views may be touched.
        new Thread(() -> {
            try {
                List<Player> players = MainApplication.getApplication().getRetrofitService().getPlayers(url);
                new Handler(Looper.getMainLooper()).post(() -> recyclerView.setAdapter(new PlayerViewAdapter(this, players)));
            } catch (Exception e) {
                // On failure the list stays empty and the error is only logged.
                LogUtils.log("PlayersFragment", "Players not loaded: " + e);
            }
        }).start();
        return recyclerView;
    }
}
