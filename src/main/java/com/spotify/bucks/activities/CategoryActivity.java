package com.spotify.bucks.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;

import com.spotify.bucks.R;
import com.spotify.bucks.adapters.TabAdapter;
import com.spotify.bucks.database.DataBaseHelper;
import com.spotify.bucks.fragments.HomeFragmentSubFramgnet.TabFragment;
import com.spotify.bucks.utils.Constants;
import com.spotify.bucks.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryActivity extends AppCompatActivity {

    private RecyclerView recyclerview_holidayList;
    /**
     * Static so other screens can read the same list. It stays null if loading throws.
     */
    public static ArrayList<HashMap<String, String>> categoryList;
    private LinearLayoutManager mLayoutManager;
    private DataBaseHelper dbHelper;
    private ActionBar actionBar;
    private String tab_id, tab_name;
    private LinearLayout adTop, adBottom;
    public Button ivAdsClickDiasble, ivAdsClickDiasble1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        dbHelper = new DataBaseHelper(getApplicationContext());
        actionBar = getSupportActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tab_name = getIntent().getStringExtra(Constants.name);
        actionBar.setTitle(tab_name);
        recyclerview_holidayList = findViewById(R.id.recyclerview_holidayList);
        adTop = findViewById(R.id.adTop);
        adBottom = findViewById(R.id.adBottom);
        ivAdsClickDiasble = findViewById(R.id.ivAdsClickDiasble);
        ivAdsClickDiasble1 = findViewById(R.id.ivAdsClickDiasble1);
        //Load Data From DB...
        try {
            categoryList = dbHelper.getListList();
            if (categoryList != null) {
                recyclerview_holidayList.setHasFixedSize(true);
                mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                recyclerview_holidayList.setLayoutManager(mLayoutManager);
                // Assigned to TabFragment's static adapter so that code there works on the adapter
                // bound here.
                TabFragment.mAdapter = new TabAdapter(CategoryActivity.this, categoryList);
                recyclerview_holidayList.setAdapter(TabFragment.mAdapter);
            }
        } catch (Exception e) {

        }
    }

    //Back Button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean value = true;

        switch (item.getItemId()) {

            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                // Both back paths set HomeChecker before finishing, and the home screen reads it.
                Utils.HomeChecker = true;
                finish();
                break;
            default:
                value = super.onOptionsItemSelected(item);
        }
        return value;
    }

    @Override
    public void onResume() {
        ivAdsClickDiasble = findViewById(R.id.ivAdsClickDiasble);
        ivAdsClickDiasble1 = findViewById(R.id.ivAdsClickDiasble1);
        // Set here and cleared in onDestroy, so the flag is true only while this screen has been
        // resumed and not yet destroyed.
        Utils.checkFullscreen = true;
        Utils.onCloseMethod();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        Utils.checkFullscreen = false;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        Utils.HomeChecker = true;
        finish();
    }
}
