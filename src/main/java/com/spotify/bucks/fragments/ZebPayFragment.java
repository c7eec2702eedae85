package com.spotify.bucks.fragments;

/**
 * Wallet history, the same screen as PaytmFragment.
 */
public class ZebPayFragment extends PaytmFragment {
}
