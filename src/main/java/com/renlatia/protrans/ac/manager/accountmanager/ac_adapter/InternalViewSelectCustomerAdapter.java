/*
 * Lists customers for selection and opens the dashboard for the one tapped. The constructor copies
 * the given customers into filterList, which the rows and the count read. filter builds a new list
 * from customerModelList off the UI thread and swaps it in on the UI thread, so filtering never
 * changes the source list. A tap saves the customer's id and name to preferences under
 * "mCustomerId" and "Selected_Customer" and then starts AcManagerDashboardActivity.
 */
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
import com.renlatia.protrans.ac.manager.accountmanager.CustomerSelectionActivity;
import com.renlatia.protrans.ac.manager.models.Customers;

import java.util.ArrayList;
import java.util.List;

public class InternalViewSelectCustomerAdapter extends RecyclerView.Adapter<InternalViewSelectCustomerAdapter.ViewHolder> {


    Context mContext;
    /**
     * The full list and the source for every filter run; it is read but never modified here.
     */
    List<Customers> customerModelList;
    /**
     * The rows on screen; filter replaces it as a whole instead of editing it.
     */
    List<Customers> filterList;

    public InternalViewSelectCustomerAdapter(Context mContext, List<Customers> customerModelList) {
        this.mContext = mContext;
        this.customerModelList = customerModelList;
        // Starts as a copy of all customers, so every customer is shown before filter is first
        // called.
        filterList = new ArrayList<>();
        filterList.addAll(this.customerModelList);
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView customer_name;
        LinearLayout customer_item;
        private final ImageView customer_logo;

        public ViewHolder(View view) {
            super(view);
            customer_name = (TextView)view.findViewById(R.id.customer_name);
            customer_logo = (ImageView) view.findViewById(R.id.customer_logo);
            customer_item = (LinearLayout) view.findViewById(R.id.customer_item);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        viewGroup.setClipToPadding(false);
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.customer_select_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(InternalViewSelectCustomerAdapter.ViewHolder holder, int i) {

        Customers mModel = filterList.get(i);

        holder.customer_name.setText(mModel.getCustomerName());
        // The id and name are kept on the row view as its tag and content description, so the
        // click handler reads them from the clicked view rather than from a captured model.
        holder.customer_item.setTag(mModel.getCustomerId());
        holder.customer_item.setContentDescription(mModel.getCustomerName());

        holder.customer_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Utilities.isScanned = false;
                Intent dashboard = new Intent(mContext, AcManagerDashboardActivity.class);
                // Both preferences are saved before the dashboard starts; a null customer id would
                // make view.getTag().toString() throw NullPointerException.
                Utilities.savePref(mContext, "mCustomerId", view.getTag().toString());
                Utilities.savePref(mContext, "Selected_Customer", view.getContentDescription().toString());
                // mContext must be an AppCompatActivity for the cast that follows, which replaces
                // the default transition with the right-side enter and exit animations.
                mContext.startActivity(dashboard);
                ((AppCompatActivity) mContext).overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);

            }
        });

    }

    @Override
    public int getItemCount() {
        // Returns 0 if filterList is null.
        return (filterList !=null)? filterList.size() : 0;
    }

    /**
     * Builds a new filterList on a background thread and swaps it in on the UI thread. Null or
     * empty text restores all customers. Otherwise a customer matches on a case-insensitive
     * substring of its name, which must be non-null. mContext must be a CustomerSelectionActivity.
     */
    public void filter(final String text) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Built in a new list, so the list the RecyclerView is showing is never changed
                // off the UI thread.
                final List<Customers> filtered = new ArrayList<>();
                if (TextUtils.isEmpty(text)) {
                    filtered.addAll(customerModelList);
                } else {

                    for (Customers customer_model : customerModelList){

                        // Both sides are lowercased, so "sam" matches "Sample Store" and so does
                        // "SAM".
                        if (customer_model.getCustomerName().toLowerCase().contains(text.toLowerCase())) {
                            filtered.add(customer_model);
                        }
                    }
                }

                ((CustomerSelectionActivity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The reference is swapped and notifyDataSetChanged is called in the same
                        // UI-thread step, so getItemCount and onBindViewHolder read the list the
                        // RecyclerView was last told about.
                        filterList = filtered;
                        notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }
}
