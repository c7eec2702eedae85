package com.spotify.bucks.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.spotify.bucks.adapters.PaypalAdapter;
import com.spotify.bucks.utils.Constants;

/**
 * PayPal history; BlockChainFragment is the same screen with the address label.
 */
public class CoinBaseFragment extends RechargeFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // PaypalAdapter reads this flag to label the payee as an address or an email.
        BlockChainFragment.blocChainHistory = this instanceof BlockChainFragment;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    String getPath() {
        return Constants.getAllDollar;
    }

    @Override
    RecyclerView.Adapter getAdapter() {
        return new PaypalAdapter(getContext(), Datelist, DateJsonArray);
    }
}
