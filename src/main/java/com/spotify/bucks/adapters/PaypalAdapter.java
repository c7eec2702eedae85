/*
 * Lists payout history rows, one per JSONObject in DateJsonArray, which also gives the row count.
 * Each bind reads date, payee, amount, points, optional transfer amount and status from the row
 * object. The payee label is "Address" or "Email" depending on the static
 * BlockChainFragment.blocChainHistory flag at bind time. Status codes become words, and the
 * transfer-amount line is shown only when that value is present.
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
import com.spotify.bucks.fragments.BlockChainFragment;
import com.spotify.bucks.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PaypalAdapter extends RecyclerView.Adapter<PaypalAdapter.ViewHolder> {

    Context ctx;
    ArrayList<String> Datelist;

    ArrayList<HashMap<String, String>> dateSubitem;
    /**
     * One object per row; both getItemCount and onBindViewHolder index into it.
     */
    ArrayList<JSONObject> DateJsonArray;

    private Boolean checkExLayout = true;
    public PaypalAdapter(Context ctx, ArrayList<String> date_item, ArrayList<JSONObject> dateJsonArray) {
        this.ctx = ctx;
        this.Datelist = date_item;
        this.DateJsonArray = dateJsonArray;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.paypal_adapter_layout, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onBindViewHolder(ViewHolder holders, int i) {

        String date, to, amount, point, status, trnsferAmount;

        try {
            JSONObject myObject = DateJsonArray.get(i);

            // A missing shown key throws before any setText, so such a row keeps what a recycled
            // holder showed.
            date = myObject.getString(Constants.date);
            to = myObject.getString("pay_to");
            amount = myObject.getString(Constants.amount);
            point = myObject.getString(Constants.point);
            // The "null" default makes an absent key hide the transfer line instead of throwing
            // like the other getString reads.
            trnsferAmount = myObject.optString(Constants.transaction_amount, "null");
            status = myObject.getString(Constants.status);

            holders.tvDate.setText(date);
            holders.tvMobile.setText(to);
            holders.tvAmount.setText(ctx.getResources().getString(R.string.Rs) + "" + amount);
            // The static flag is read on each bind, so rows bound after it changes show the other
            // label.
            if (BlockChainFragment.blocChainHistory) {
                holders.tvPayto.setText("Address");
            } else {

                holders.tvPayto.setText("Email");
            }
            // For point "50" and amount "5", this shows "50(" plus the Dollar string plus "5)".
            holders.tvPoint.setText(point+"("+ctx.getResources().getString(R.string.Dollar) + amount+")");
            // optString returns a JSON null, or an absent key, as the text "null", so it is
            // compared with that literal.
            if (!trnsferAmount.equals("null")) {
                holders.llTransferAmount.setVisibility(View.VISIBLE);
                holders.tvTransferAmount.setText(ctx.getResources().getString(R.string.Dollar) + "" + trnsferAmount);

            } else {
                holders.llTransferAmount.setVisibility(View.GONE);
                // The hidden text is still reset, so a recycled holder does not keep the previous
                // row's transfer amount.
                holders.tvTransferAmount.setText(ctx.getResources().getString(R.string.Dollar) + "" + 0);
            }


            // Status 0, 1 and 2 map to Pending, Success and Rejection; any other value shows no
            // status.
            if (status != null && status.equals("0")) {

                holders.tvStatus.setText("Pending");
            } else if (status != null && status.equals("1")) {
                holders.tvStatus.setText("Success");


            } else if (status != null && status.equals("2")) {

                holders.tvStatus.setText("Rejection");
            } else {
                holders.tvStatus.setText("");
            }


        } catch (JSONException e) {
            // A JSON error is only logged, and the row keeps whatever a recycled holder showed.
            e.printStackTrace();
        }



    }

    @Override
    public int getItemCount() {
        // The count comes from DateJsonArray alone, not from the date list passed to the
        // constructor.
        return DateJsonArray.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final RecyclerView subItemRecylerview;
        TextView tv_date;

        LinearLayout llMain, llDate, llSubItem, llTransferAmount;
        private ItemClickListener clickListener;

        TextView tvDate, tvMobile, tvAmount,tvOperator,tvOperator1,tvTransferAmount,tvStatus,tvPayto,tvPoint;

        /**
         * Every view is looked up once here so that onBindViewHolder only sets text and
         * visibility.
         */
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
            tvPayto = itemView.findViewById(R.id.tvPayto);
            tvOperator = itemView.findViewById(R.id.tvOperator);
            tvOperator1 = itemView.findViewById(R.id.tvOperator1);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvPoint = itemView.findViewById(R.id.tvPoint);

            subItemRecylerview = itemView.findViewById(R.id.subItemRecylerview);


        }

    }
}
