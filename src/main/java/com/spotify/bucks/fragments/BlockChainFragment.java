package com.spotify.bucks.fragments;

/**
 * BlockChain history, the same screen as CoinBaseFragment.
 */
public class BlockChainFragment extends CoinBaseFragment {
    public static boolean blocChainHistory = false;
}
