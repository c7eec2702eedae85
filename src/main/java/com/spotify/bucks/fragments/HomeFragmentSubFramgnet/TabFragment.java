/*
 * Inflates the tab layout and keeps its list and ad-container views, and hands ad display to Utils
 * with the fragment's current context. The adapter, the four api strings and the failure flag are
 * public static fields. They belong to the class rather than to one fragment, so every instance
 * and any other class share them.
 */
package com.spotify.bucks.fragments.HomeFragmentSubFramgnet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.spotify.bucks.R;
import com.spotify.bucks.adapters.TabAdapter;
import com.spotify.bucks.fragments.HomeFragment;
import com.spotify.bucks.utils.Utils;

@SuppressLint("ValidFragment")
public class TabFragment extends Fragment {

    private RecyclerView Recyclerview_tabl;
    private LinearLayout llytAddView;

    private LinearLayoutManager mLayoutManager;
    public static TabAdapter mAdapter;


    public static String apidownload;
    public static String apiimp_download;
    public static String apiclick;
    public static String apiimp_click;

    String status;
    String download, imp_download, click, imp_click;

    Context context;


    public static boolean tab1failedChecker = false;

    /**
     * The framework recreates fragments through this empty no-argument constructor, so state must
     * not depend on constructor arguments.
     */
    public TabFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passing false keeps the view out of container, which only supplies layout params; the
        // fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        Log.d("Tabid", HomeFragment.tab_id + "");
        // context is assigned only here, so it stays null until onCreateView has run.
        context = getContext();

        Recyclerview_tabl = view.findViewById(R.id.Recyclerview_tabl);
        llytAddView = view.findViewById(R.id.adViewLayout);


        return view;
    }

    /**
     * getContext() returns null while the fragment is detached, so this passes null to
     * Utils.adtype if called then.
     */
    public void DisplayAds() {
        Utils.adtype(getContext());

    }



    @Override
    public void onResume() {
        super.onResume();
    }
}
