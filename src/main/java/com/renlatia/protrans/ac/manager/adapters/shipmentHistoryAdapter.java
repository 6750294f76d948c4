/*
 * Adapter that shows shipment history entries as RecyclerView rows, using a list it holds by
 * reference from the constructor. onCreateViewHolder inflates a row and the ViewHolder looks up
 * its views once. onBindViewHolder then fills those views from the model at that position and
 * stripes the rows by position. getItemCount follows the live size of that list.
 */
package com.renlatia.protrans.ac.manager.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlatia.protrans.ac.manager.R;
import com.renlatia.protrans.ac.manager.models.ShipmentHistoryModel;

import java.util.List;

public class shipmentHistoryAdapter extends RecyclerView.Adapter<shipmentHistoryAdapter.ViewHolder> {
    Context mContext;
    List<ShipmentHistoryModel> shipmentHistoryList;

    public shipmentHistoryAdapter(Context context, List<ShipmentHistoryModel> shipmentHistory) {
        mContext = context;
        shipmentHistoryList = shipmentHistory;
    }

    @SuppressLint("NewApi")
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Lets row content draw into the parent's padding area; it is set again each time a holder
        // is created.
        parent.setClipToPadding(false);
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shipment_item_lyt, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ShipmentHistoryModel shipment_his = shipmentHistoryList.get(position);
        // Even positions are white and odd ones light grey; both branches set a color because
        // recycled rows keep whatever background they had before.
        if (position % 2 == 0) {
            holder.shipt_his_item.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.shipt_his_item.setBackgroundColor(Color.parseColor("#EBECEE"));
        }

        // With a null or empty date the date view is cleared.
        if (shipment_his.getDate() != null && !shipment_his.getDate().equalsIgnoreCase("")) {
            // The date string must hold at least four space-separated parts; "A B C D" shows "A"
            // on the first line and "B C D" in small text below, and parts after the fourth are
            // dropped.
            String[] tm = shipment_his.getDate().split(" ");
            // From API 24 the flag overload of fromHtml is used, since the one-argument form is
            // deprecated there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.shipment_date.setText(Html.fromHtml("<body>" + tm[0] + "<br/>" + "<small>" + tm[1] + " " + tm[2] + " " + tm[3] + "</small>" + "</body>", Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.shipment_date.setText(Html.fromHtml("<body>" + tm[0] + "<br/>" + "<small>" + tm[1] + " " + tm[2] + " " + tm[3] + "</small>" + "</body>"));
            }
        } else {
            holder.shipment_date.setText("");
        }


        // Status and location are set on every bind, so recycled rows never show values from an
        // earlier item.
        holder.shipment_activity.setText(shipment_his.getStatus());
        holder.shipment_location.setText(shipment_his.getLocation());
    }

    @Override
    public int getItemCount() {
        return shipmentHistoryList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * shipment_time is looked up in the ViewHolder but never written by this adapter.
         */
        TextView shipment_date, shipment_time, shipment_activity, shipment_location;
        LinearLayout shipt_his_item;

        public ViewHolder(View itemView) {
            super(itemView);
            shipt_his_item = (LinearLayout) itemView.findViewById(R.id.shipt_his_item);
            shipment_date = (TextView) itemView.findViewById(R.id.shipment_date);
            shipment_time = (TextView) itemView.findViewById(R.id.shipment_time);
            shipment_activity = (TextView) itemView.findViewById(R.id.shipment_activity);
            shipment_location = (TextView) itemView.findViewById(R.id.shipment_location);
        }
    }
}
