package com.spotify.bucks.fragments;

import android.support.v7.widget.RecyclerView;

import com.spotify.bucks.MainActivity;
import com.spotify.bucks.adapters.MyTeamAdapter;
import com.spotify.bucks.utils.Constants;
import com.spotify.bucks.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The signed-in user's downline. Each member is kept as its JSON text, as MyTeamAdapter takes it.
 */
public class MyTeamFragment extends RechargeFragment {

    @Override
    String getPath() {
        return Constants.getDownline;
    }

    @Override
    String getMethod() {
        return "POST";
    }

    @Override
    HashMap<String, String> getParams() {
        // Posted as MyTeamAdapter posts a member's downline, with the user's own id.
        HashMap<String, String> KeyParams = new HashMap<String, String>();
        KeyParams.put(Constants.user_id, Utils.getPref(Constants.id, getActivity()));
        KeyParams.put(Constants.status, "0");
        return KeyParams;
    }

    @Override
    RecyclerView.Adapter getAdapter() {
        ArrayList<String> networkList = new ArrayList<String>();
        for (JSONObject member : DateJsonArray) {
            networkList.add(member.toString());
        }
        return new MyTeamAdapter((MainActivity) getActivity(), networkList, this);
    }
}
