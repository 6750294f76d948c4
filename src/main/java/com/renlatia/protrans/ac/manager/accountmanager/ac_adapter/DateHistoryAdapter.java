/*
 * Shows a shipment's date-change history as rows, one per DateHistory entry, by position.
 * onCreateViewHolder inflates date_history_item, and the ViewHolder looks up its views once.
 * onBindViewHolder then sets the row's shading, text, strike-through and the visibility of the
 * revised and unrevised sections from the entry at that position. The constructor keeps the
 * caller's list by reference, so later changes to it show only after the adapter is notified.
 */
package com.renlatia.protrans.ac.manager.accountmanager.ac_adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlatia.protrans.ac.manager.R;
import com.renlatia.protrans.ac.manager.accountmanager.model.DateHistory;

import java.util.List;

public class DateHistoryAdapter extends RecyclerView.Adapter<DateHistoryAdapter.ViewHolder> {


    Context mContext;
    /**
     * Indexed directly by adapter position; getItemCount returns its size, so it must not be null.
     */
    List<DateHistory> dateHistoryList;

    public DateHistoryAdapter(Context mContext, List<DateHistory> dateHistoryList) {
        this.mContext = mContext;
        this.dateHistoryList = dateHistoryList;
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not search the view tree
     * again; an id missing from date_history_item leaves that field null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * These layouts are only shown or hidden in onBindViewHolder, while the TextViews carry
         * the text.
         */
        LinearLayout shipt_his_item,revised_delv_date_lyt,
                unrevised_delv_date_lyt,revised_eta_lyt,unrevised_eta_lyt;
        TextView date,schld_delv_date,revised_delv_date,revised_eta_date,eta_date,comments,changed_by;


        public ViewHolder(View view) {
            super(view);
            shipt_his_item = (LinearLayout)view.findViewById(R.id.shipt_his_item);
            revised_delv_date_lyt = (LinearLayout)view.findViewById(R.id.revised_delv_date_lyt);
            unrevised_delv_date_lyt = (LinearLayout)view.findViewById(R.id.unrevised_delv_date_lyt);
            revised_eta_lyt = (LinearLayout)view.findViewById(R.id.revised_eta_lyt);
            unrevised_eta_lyt = (LinearLayout)view.findViewById(R.id.unrevised_eta_lyt);
            date=(TextView)view.findViewById(R.id.date);
            schld_delv_date=(TextView)view.findViewById(R.id.schld_delv_date);
            revised_delv_date=(TextView)view.findViewById(R.id.revised_delv_date);
            revised_eta_date=(TextView)view.findViewById(R.id.revised_eta_date);
            eta_date=(TextView)view.findViewById(R.id.eta_date);
            comments=(TextView)view.findViewById(R.id.comments);
            changed_by=(TextView)view.findViewById(R.id.changed_by);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Turns off clipping on the parent RecyclerView so rows can draw into its padding; setting
        // it again on each create has the same effect.
        viewGroup.setClipToPadding(false);
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // so the XML root's layout params are built for it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.date_history_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(DateHistoryAdapter.ViewHolder holder, int i) {

        // The RecyclerView passes a position between 0 and the last size it was told about, so get
        // does not go out of range while the list and notifications agree.
        DateHistory shipment_his = dateHistoryList.get(i);

        // Even positions (0, 2, 4...) get light grey and odd ones white; both branches set a
        // colour, so a recycled row never keeps its old shading.
        if (i % 2 == 0){
            holder.shipt_his_item.setBackgroundColor(Color.parseColor("#EBECEE"));
        } else {
            holder.shipt_his_item.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        // A null field is cleared, so a recycled row shows no text from the entry it showed before.
        if (shipment_his.getTimeStamp() != null){

            holder.date.setText(shipment_his.getTimeStamp());
        } else {
            holder.date.setText("");
        }
        if (shipment_his.getScheduledDeliveryDate() != null){

            holder.schld_delv_date.setText(shipment_his.getScheduledDeliveryDate());
            // The scheduled date is struck through when it differs, ignoring case, from the
            // revised date. A null revised date counts as different. Otherwise the flag is
            // cleared, as a recycled row may carry it.
            if (!shipment_his.getScheduledDeliveryDate().equalsIgnoreCase(shipment_his.getRevisedDeliveryDate())){
                holder.schld_delv_date.setPaintFlags(holder.schld_delv_date.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.schld_delv_date.setPaintFlags(holder.schld_delv_date.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
        } else {
            holder.schld_delv_date.setText("");
        }

        // An ETA that is null leaves the ETA text empty.
        if (shipment_his.getETADate() != null){

            holder.eta_date.setText(shipment_his.getETADate());
        } else {
            holder.eta_date.setText("");
        }

        // Sets the ETA text again and applies the scheduled-date strike-through rule to the ETA,
        // comparing it with the revised ETA.
        if (shipment_his.getETADate() != null){

            holder.eta_date.setText(shipment_his.getETADate());
            if (!shipment_his.getETADate().equalsIgnoreCase(shipment_his.getRevisedETADate())){
                holder.eta_date.setPaintFlags(holder.eta_date.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.eta_date.setPaintFlags(holder.eta_date.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }

        // The revised values are shown as given, with empty text for null.
        if (shipment_his.getRevisedETADate() != null){

            holder.revised_eta_date.setText(shipment_his.getRevisedETADate());
        } else {
            holder.revised_eta_date.setText("");
        }
        if (shipment_his.getRevisedDeliveryDate() != null){

            holder.revised_delv_date.setText(shipment_his.getRevisedDeliveryDate());
        } else {
            holder.revised_delv_date.setText("");
        }
        if (shipment_his.getComment() != null){

            holder.comments.setText(shipment_his.getComment());
        } else {
            holder.comments.setText("");
        }
        if (shipment_his.getChangedBy() != null){

            holder.changed_by.setText(shipment_his.getChangedBy());
        } else {
            holder.changed_by.setText("");
        }

        // Both the revised and unrevised delivery layouts are hidden when the two dates match and
        // shown when they differ. If either date is null, both are shown, as the layout has them.
        if(shipment_his.getScheduledDeliveryDate() != null && shipment_his.getRevisedDeliveryDate() != null){

            // Compared ignoring case, so two dates written in the same way but in different letter
            // case count as equal and both sections are hidden.
            if (shipment_his.getScheduledDeliveryDate().equalsIgnoreCase(shipment_his.getRevisedDeliveryDate())){

                holder.revised_delv_date_lyt.setVisibility(View.GONE);
                holder.unrevised_delv_date_lyt.setVisibility(View.GONE);
            } else {
                holder.revised_delv_date_lyt.setVisibility(View.VISIBLE);
                holder.unrevised_delv_date_lyt.setVisibility(View.VISIBLE);
            }
        } else {
            holder.revised_delv_date_lyt.setVisibility(View.VISIBLE);
            holder.unrevised_delv_date_lyt.setVisibility(View.VISIBLE);
        }

        // Same visibility rule for the ETA pair, including showing both when either value is null.
        if(shipment_his.getETADate() != null && shipment_his.getRevisedETADate() != null){

            if (shipment_his.getETADate().equalsIgnoreCase(shipment_his.getRevisedETADate())){

                holder.revised_eta_lyt.setVisibility(View.GONE);
                holder.unrevised_eta_lyt.setVisibility(View.GONE);
            } else {
                holder.revised_eta_lyt.setVisibility(View.VISIBLE);
                holder.unrevised_eta_lyt.setVisibility(View.VISIBLE);
            }
        } else {
            holder.revised_eta_lyt.setVisibility(View.VISIBLE);
            holder.unrevised_eta_lyt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the whole list, as this adapter has no filtering.
        return dateHistoryList.size();
    }

}
