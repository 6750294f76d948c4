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

import com.renlatia.protrans.ac.manager.DashBoardActivity;
import com.renlatia.protrans.ac.manager.R;
import com.renlatia.protrans.ac.manager.Utilities;
import com.renlatia.protrans.ac.manager.accountmanager.CustomerSelectionActivity;
import com.renlatia.protrans.ac.manager.models.Customers;

import java.util.ArrayList;
import java.util.List;

/**
 * Customer picker that binds filterList, a copy of the full list narrowed by filter(). Tapping a
 * row stores the chosen customer and opens the dashboard.
 */
public class CustomerViewSelectCustomerAdapter extends RecyclerView.Adapter<CustomerViewSelectCustomerAdapter.ViewHolder>{

    Context mContext;
    List<Customers> customerModelList;
    List<Customers> filterList;

    public CustomerViewSelectCustomerAdapter(Context mContext, List<Customers> customerModelList) {
        this.mContext = mContext;
        this.customerModelList = customerModelList;

        // A separate list lets filter() replace it without touching customerModelList.
        // For example, filtering by "fre" and then by "" brings every customer back.
        filterList = new ArrayList<>();

        filterList.addAll(customerModelList);
    }

    @SuppressLint("NewApi")
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        viewGroup.setClipToPadding(false);
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.customer_select_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final Customers mModel = filterList.get(position);
        holder.customer_name.setText(mModel.getCustomerName());

        // The id and name ride on the row's tag and content description, where the click listener
        // reads them.
        holder.customer_item.setTag(mModel.getCustomerId());
        holder.customer_item.setContentDescription(mModel.getCustomerName());

        holder.customer_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Choosing a customer clears scanned mode before the dashboard opens. mContext
                // must be an AppCompatActivity for the transition cast below.
                Utilities.isScanned = false;
                Intent dashboard = new Intent(mContext, DashBoardActivity.class);
                Utilities.savePref(mContext, "mCustomerId", v.getTag().toString());
                Utilities.savePref(mContext, "Selected_Customer", v.getContentDescription().toString());
                mContext.startActivity(dashboard);
                ((AppCompatActivity) mContext).overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);

            }
        });

    }


    @Override
    public int getItemCount() {
        // Reports zero rows when filterList is null.
        return filterList != null ? filterList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView customer_name;
        LinearLayout customer_item;
        private final ImageView customer_logo;

        public ViewHolder(View view) {
            super(view);
            customer_name = (TextView) view.findViewById(R.id.customer_name);
            customer_logo=(ImageView) view.findViewById(R.id.customer_logo);
            customer_item=(LinearLayout) view.findViewById(R.id.customer_item);

        }
    }


    /**
     * Matches are case-insensitive substrings of the customer name, so "fre" and "FRE" both match
     * "North Freight". Empty or null text restores the full list. The new list is built on a new
     * thread and swapped in on the UI thread, which alone reads filterList, so mContext must be a
     * CustomerSelectionActivity.
     */
    public void filter(final String text) {
        // Filtering runs on a background thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new filter list, so the one the UI thread shows is not changed from here
                final List<Customers> filtered = new ArrayList<>();
                // If there is no search value then add all original list items to filter list
                if (TextUtils.isEmpty(text)) {
                    filtered.addAll(customerModelList);
                } else {
                    // Iterate in the original List and add it to filter list...
                    for (Customers item : customerModelList) {
                        // With non-empty text, every customer name must be non-null, or this
                        // throws on the worker thread.
                        if (item.getCustomerName().toLowerCase().contains(text.toLowerCase())) {
                            // Adding Matched items
                            filtered.add(item);
                        }
                    }
                }

                ((CustomerSelectionActivity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Set on UI Thread
                        filterList = filtered;
                        notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

}
