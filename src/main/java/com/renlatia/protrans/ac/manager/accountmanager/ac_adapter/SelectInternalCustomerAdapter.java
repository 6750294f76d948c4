package com.renlatia.protrans.ac.manager.accountmanager.ac_adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlatia.protrans.ac.manager.R;
import com.renlatia.protrans.ac.manager.Utilities;
import com.renlatia.protrans.ac.manager.accountmanager.AcManagerDashboardActivity;
import com.renlatia.protrans.ac.manager.models.Customers;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists customers to choose from. filterList is what is displayed, and customerModelList is the
 * full source it is filtered from.
 */
public class SelectInternalCustomerAdapter extends RecyclerView.Adapter<SelectInternalCustomerAdapter.ViewHolder> {

    List<Customers> customerModelList, filterList;
    Context mContext;

    public SelectInternalCustomerAdapter(Context mContext, List<Customers> customerModelList) {
        this.mContext = mContext;
        this.customerModelList = customerModelList;

        /*
         * Create new list for filter
         */
        filterList = new ArrayList<>();
        // filterList starts as a separate copy, so filter() can replace it without changing the
        // caller's list.
        filterList.addAll(this.customerModelList);
    }

    @Override
    @SuppressLint("NewApi")
    public SelectInternalCustomerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        viewGroup.setClipToPadding(false);
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.internal_customer_select_item, viewGroup, false);
        return new SelectInternalCustomerAdapter.ViewHolder(view);
    }

    @Override
    @SuppressLint("NewApi")
    public void onBindViewHolder(SelectInternalCustomerAdapter.ViewHolder viewHolder, int i) {

        //get current item
        final Customers mModel = filterList.get(i);

        //set data to views
        Utilities.hisCustomers.add(mModel.getCustomerName());
        viewHolder.customer_name.setText(mModel.getCustomerName());
        // The id and name are stored on the item view, so the click handler reads them from the
        // clicked view rather than from a position.
        viewHolder.customer_item.setTag(mModel.getCustomerId());
        viewHolder.customer_item.setContentDescription(mModel.getCustomerName());

        /*
         * bind item click event
         */
        viewHolder.customer_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.isScanned = false;
                Utilities.ClickGoInternal = false;
                Intent dashboard = new Intent(mContext, AcManagerDashboardActivity.class);

                /*
                 * save selected customer id to pref
                 */
                Utilities.savePref(mContext,"mCustomerId",view.getTag().toString());

                /*
                 * save selected customer name to pref
                 */
                Utilities.savePref(mContext,"Selected_Customer",
                        view.getContentDescription().toString());

                // The cast below requires mContext to be an AppCompatActivity.
                mContext.startActivity(dashboard);
                ((AppCompatActivity) mContext).
                        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null filterList counts as an empty list.
        return filterList != null ? filterList.size() : 0;
    }

    /**
     * Filter data by customer name
     * @param text user entered text to filter
     */
    public void filter(final String text) {

        /*
         * start thread to filter data
         */
        new Thread(new Runnable() {
            @Override
            public void run() {

                // A new list is built on a background thread and swapped in on the UI thread, so
                // the shown filterList is never changed from here. Empty or null text restores the
                // full list.
                final List<Customers> filtered = new ArrayList<>();

                if (TextUtils.isEmpty(text)) {

                    filtered.addAll(customerModelList);

                } else {

                    for (Customers item : customerModelList) {

                        // Matching is a case-insensitive substring test, so "acm" matches "Acme
                        // Corp". A null customer name throws NullPointerException here.
                        if (item.getCustomerName().toLowerCase().contains(text.toLowerCase())) {
                            filtered.add(item);
                        }

                    }

                }

                /*
                 * refresh data on ui thread
                 */
                ((AppCompatActivity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // notifyDataSetChanged has to run on the UI thread, hence the post.
                        filterList = filtered;
                        notifyDataSetChanged();
                    }
                });


            }
        }).start();

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView customer_name;
        LinearLayout customer_item;
        private final ImageView customer_logo;

        public ViewHolder(View itemView) {
            super(itemView);
            customer_name = (TextView) itemView.findViewById(R.id.customer_name);
            customer_logo = (ImageView) itemView.findViewById(R.id.customer_logo);
            customer_item = (LinearLayout)itemView.findViewById(R.id.customer_item);
        }
    }
}
