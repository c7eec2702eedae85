/*
 * Shows the user's referral code, read from preferences when the view is created. The share button
 * sends plain text through a chooser; the text holds the app name, the code and a store link built
 * from the package name.
 */
package com.spotify.bucks.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.spotify.bucks.R;
import com.spotify.bucks.utils.Constants;
import com.spotify.bucks.utils.Utils;

/**
 * Shows the user's referral code and shares it as text.
 */
public class RefertoFriendFragment extends Fragment implements View.OnClickListener {
    TextView tvReferCode;
    Button btnShare;
    String referCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refer, container, false);
        // Read once per view creation, so a code stored later appears only when the view is
        // rebuilt. String concatenation turns a null code into "null" in the shared text.
        referCode = Utils.getPref(Constants.referral_code, getContext());
        tvReferCode = view.findViewById(R.id.tvReferCode);
        btnShare = view.findViewById(R.id.btnShare);
        tvReferCode.setText(referCode);
        btnShare.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // One listener serves the fragment, so the tapped view is matched by identity.
        if (view == btnShare) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, "Join " + getString(R.string.app_name) + " with my refer code " + referCode
                    + "\nhttps://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
            // The chooser asks every time instead of reusing a default app.
            startActivity(Intent.createChooser(share, "Share via"));
        }
    }
}
