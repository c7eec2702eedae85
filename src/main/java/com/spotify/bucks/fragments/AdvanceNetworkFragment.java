/*
 * Shows a member's downline passed in through setNetworkList. It reuses the fragment_history
 * layout and MyTeamAdapter, called with the flag true and this fragment. setNetworkList must be
 * called before the view is created, because onCreateView reads networkList directly and a null
 * list fails. tvNoData is shown only when the list is empty.
 */
package com.spotify.bucks.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.spotify.bucks.MainActivity;
import com.spotify.bucks.R;
import com.spotify.bucks.adapters.MyTeamAdapter;

import java.util.ArrayList;

/**
 * A member's downline, handed over by MyTeamAdapter before the fragment is shown.
 */
public class AdvanceNetworkFragment extends Fragment {
    ArrayList<String> networkList;

    public void setNetworkList(ArrayList<String> networkList) {
        this.networkList = networkList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The host activity must be a MainActivity, or this cast throws ClassCastException.
        recyclerView.setAdapter(new MyTeamAdapter((MainActivity) getActivity(), networkList, true, this));
        view.findViewById(R.id.tvNoData).setVisibility(networkList.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }
}
