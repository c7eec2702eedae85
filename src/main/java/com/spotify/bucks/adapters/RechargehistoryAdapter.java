/*
 * Shows recharge history, one JSON object per row, with date, mobile number, operator, amount,
 * points and a status label. Rows are inflated from histroy_adapter_layout, the same layout the
 * wallet history list uses, and ViewHolder caches each row's views once. onBindViewHolder reads
 * the object at the row's position and sets the texts. getItemCount follows the size of the JSON
 * list given to the constructor, which is kept by reference, not copied.
 */
package com.spotify.bucks.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.spotify.bucks.R;
import com.spotify.bucks.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargehistoryAdapter extends RecyclerView.Adapter<RechargehistoryAdapter.ViewHolder> {

    Context ctx;

    ArrayList<JSONObject> DateJsonArray;
    ArrayList<String> Datelist;
    private Boolean checkExLayout = true;
    ArrayList<HashMap<String, String>> dateSubitem;

    public RechargehistoryAdapter(Context context, ArrayList<String> Datelist, ArrayList<JSONObject> DateJsonArray ) {
        this.ctx = context;
        this.Datelist = Datelist;
        this.DateJsonArray = DateJsonArray;
    }

    @Override
    public RechargehistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout parameters.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.histroy_adapter_layout, viewGroup, false);
        RechargehistoryAdapter.ViewHolder viewHolder = new RechargehistoryAdapter.ViewHolder(v);
        return viewHolder;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onBindViewHolder(final RechargehistoryAdapter.ViewHolder viewHolder, final int position) {
        // A missing shown key throws JSONException, which is caught here. Binding then stops
        // partway, and the recycled views keep an earlier row's text.
        try {
            JSONObject jsonObject = DateJsonArray.get(position);
            dateSubitem  = new ArrayList<HashMap<String, String>>();
            {
                // All six keys are required: each is read with getString, unlike the optString
                // reads in the other history adapters.
                final String date = jsonObject.getString(Constants.date);
                final  String mobile_no = jsonObject.getString(Constants.mobileno);
                final String operator = jsonObject.getString(Constants.operator);
                final String amount = jsonObject.getString(Constants.amount);
                final String point = jsonObject.getString(Constants.point);
                final String status = jsonObject.getString(Constants.status);

                viewHolder.tvDate.setText(date);
                viewHolder.tvMobile.setText(mobile_no);
                // The amount is prefixed with the Rs string resource, so "10" shows as that symbol
                // followed by "10".
                viewHolder.tvAmount.setText(ctx.getResources().getString(R.string.Rs)+amount);
                viewHolder.tvOperator.setText(operator);
                // Points come first, with the amount in brackets: point "50" and amount "10" give
                // "50(", then the Rs symbol, then "10)".
                viewHolder.tvPoint.setText(point +
                        "(" + ctx.getResources().getString(R.string.Rs) + amount + ")" +
                        "");
                // Codes for this list: "0" is Success, and both "1" and "2" are Failed. The other
                // history adapters map the same key differently. Any other value shows no status.
                if (status != null && status.equals("0")) {
                    viewHolder.tvStatus.setText("Success");
                } else if (status != null && status.equals("1")) {
                    viewHolder.tvStatus.setText("Failed");
                } else if (status != null && status.equals("2")) {
                    viewHolder.tvStatus.setText("Failed");
                } else {
                    viewHolder.tvStatus.setText("");
                }

                

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Uses the JSON list's size, so it matches the positions onBindViewHolder reads.
        return DateJsonArray.size();
    }

    /**
     * Caches the row's views once per inflation. Unlike the wallet adapter, it does not look up
     * the transfer-amount views or the second operator label from the shared layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvOperator;
        TextView tvMobile;
        TextView tvAmount;
        TextView tvDate;
        TextView tvStatus;
        TextView tvPoint;
        LinearLayout llMain;
        LinearLayout llSubItem;
        LinearLayout llDate;
        private final RecyclerView subItemRecylerview;
        private ItemClickListener clickListener;

        public ViewHolder(View itemView) {
            super(itemView);
            llMain = itemView.findViewById(R.id.llMain);
            llSubItem = itemView.findViewById(R.id.llSubItem);
            llDate = itemView.findViewById(R.id.llDate);

            tvDate = itemView.findViewById(R.id.tvDate);
            tvMobile = itemView.findViewById(R.id.tvMobile);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvOperator = itemView.findViewById(R.id.tvOperator);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvPoint = itemView.findViewById(R.id.tvPoint);
            subItemRecylerview =itemView.findViewById(R.id.subItemRecylerview);
        }
    }
}
