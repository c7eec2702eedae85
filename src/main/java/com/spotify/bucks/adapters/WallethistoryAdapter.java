/*
 * Shows wallet history, one JSON object per row, with date, wallet name, mobile number, amount,
 * points, an optional transaction amount and a status label. It reuses histroy_adapter_layout, the
 * same layout as the recharge list, so each bind relabels the operator field and shows or hides
 * the transfer-amount row. ViewHolder caches the views once per inflated row. onBindViewHolder
 * reads the object at the row's position, and getItemCount follows the size of the JSON list given
 * to the constructor, which is kept by reference.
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

public class WallethistoryAdapter extends RecyclerView.Adapter<WallethistoryAdapter.ViewHolder> {

    Context ctx;

    ArrayList<JSONObject> DateJsonArray;
    ArrayList<String> Datelist;
    private Boolean checkExLayout = true;
    ArrayList<HashMap<String, String>> dateSubitem;

    public WallethistoryAdapter(Context context, ArrayList<String> Datelist, ArrayList<JSONObject> DateJsonArray ) {
        this.ctx = context;
        this.Datelist = Datelist;
        this.DateJsonArray = DateJsonArray;
    }

    @Override
    public WallethistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The layout is shared with RechargehistoryAdapter, which is why the label and the
        // transfer row are set on every bind below.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.histroy_adapter_layout, viewGroup, false);
        WallethistoryAdapter.ViewHolder viewHolder = new WallethistoryAdapter.ViewHolder(v);
        return viewHolder;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onBindViewHolder(final WallethistoryAdapter.ViewHolder viewHolder, final int position) {
        // A missing shown key throws JSONException, which is caught here. Binding then stops
        // partway, and the recycled views keep an earlier row's text.
        try {
            JSONObject jsonObject = DateJsonArray.get(position);
            {

                final String date = jsonObject.getString(Constants.date);
                final String wallet_name = jsonObject.getString(Constants.wallet_name);
                final String mobileno = jsonObject.getString(Constants.mobileno);
                final String amount = jsonObject.getString(Constants.amount);
                final String point = jsonObject.getString(Constants.point);
                // Only the transaction amount is optional; each other shown key is read with
                // getString and must be present.
                final String transaction_amount = jsonObject.optString(Constants.transaction_amount, "null");
                final String status = jsonObject.getString(Constants.status);

                viewHolder.tvDate.setText(date);
                viewHolder.tvMobile.setText(mobileno);
                // The amount is prefixed with the Rs string resource, so "10" shows as that symbol
                // followed by "10".
                viewHolder.tvAmount.setText(ctx.getResources().getString(R.string.Rs)+amount);
                // The operator field of the shared layout holds the wallet name here, and its
                // label is rewritten on the next line to match.
                viewHolder.tvOperator.setText(wallet_name);
                // The label is set on every bind because the same layout carries another label in
                // the recharge list.
                viewHolder.tvOperator1.setText("Wallet Name");
                // Points come first, with the amount in brackets: point "50" and amount "10" give
                // "50(", then the Rs symbol, then "10)".
                viewHolder.tvPoint.setText(point +
                        "(" + ctx.getResources().getString(R.string.Rs) + amount + ")" +
                        "");

                // optString returns a JSON null or an absent key as "null", which means no transfer
                // yet: the else branch hides llTransferAmount (a recycled row may have shown it)
                // and sets the symbol followed by "0".
                if(!transaction_amount.equals("null")) {
                    viewHolder.llTransferAmount.setVisibility(View.VISIBLE);
                    // A transfer amount of "25" shows as the Rs symbol followed by "25".
                    viewHolder.tvTransferAmount.setText(ctx.getResources().getString(R.string.Rs) + transaction_amount);
                }else{
                    viewHolder.llTransferAmount.setVisibility(View.GONE);
                    viewHolder.tvTransferAmount.setText(ctx.getResources().getString(R.string.Rs) + "0");
                }

                // Codes for this list: "0" is Pending, "1" is Success and "2" is Rejection. Any
                // other value shows no status.
                if (status != null && status.equals("0")) {
                    viewHolder.tvStatus.setText("Pending");
                } else if (status != null && status.equals("1")) {
                    viewHolder.tvStatus.setText("Success");
                } else if (status != null && status.equals("2")) {
                    viewHolder.tvStatus.setText("Rejection");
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
     * Caches the row's views once per inflation, including llTransferAmount, tvTransferAmount and
     * tvOperator1, which this adapter writes on each bind and the recharge adapter does not look
     * up.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvOperator;
        TextView tvMobile;
        TextView tvAmount;
        TextView tvDate;
        TextView tvStatus;
        TextView tvPoint,tvTransferAmount,tvOperator1;
        LinearLayout llMain,llTransferAmount;
        LinearLayout llSubItem;
        LinearLayout llDate;
        TextView tv_date;
        private final RecyclerView subItemRecylerview;
        private ItemClickListener clickListener;

        public ViewHolder(View itemView) {
            super(itemView);
            llMain = itemView.findViewById(R.id.llMain);
            llTransferAmount = itemView.findViewById(R.id.llTransferAmount);
            llSubItem = itemView.findViewById(R.id.llSubItem);
            llDate = itemView.findViewById(R.id.llDate);

            tvDate = itemView.findViewById(R.id.tvDate);
            tvMobile = itemView.findViewById(R.id.tvMobile);
            tvTransferAmount = itemView.findViewById(R.id.tvTransferAmount);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvOperator = itemView.findViewById(R.id.tvOperator);
            tvOperator1 = itemView.findViewById(R.id.tvOperator1);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvPoint = itemView.findViewById(R.id.tvPoint);
            subItemRecylerview =itemView.findViewById(R.id.subItemRecylerview);
        }
    }
}
