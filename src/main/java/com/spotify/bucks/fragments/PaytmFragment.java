package com.spotify.bucks.fragments;

import android.support.v7.widget.RecyclerView;

import com.spotify.bucks.adapters.WallethistoryAdapter;
import com.spotify.bucks.utils.Constants;

/**
 * Wallet history; the bKash and ZebPay screens are this same screen.
 */
public class PaytmFragment extends RechargeFragment {

    @Override
    String getPath() {
        return Constants.getAllWallet;
    }

    @Override
    RecyclerView.Adapter getAdapter() {
        return new WallethistoryAdapter(getContext(), Datelist, DateJsonArray);
    }
}
