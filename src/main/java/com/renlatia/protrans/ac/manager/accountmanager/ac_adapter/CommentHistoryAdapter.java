/*
 * Shows DateHistory entries, each with a timestamp, a comment and who made the change, in rows
 * whose background alternates between two colours. The adapter keeps the list reference it was
 * given, so changes the owner makes to that list appear only after the owner calls a notify
 * method.
 */
package com.renlatia.protrans.ac.manager.accountmanager.ac_adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlatia.protrans.ac.manager.R;
import com.renlatia.protrans.ac.manager.accountmanager.model.DateHistory;

import java.util.List;

public class CommentHistoryAdapter extends RecyclerView.Adapter<CommentHistoryAdapter.ViewHolder> {

    Context mContext;
    List<DateHistory> dateHistoryList;

    public CommentHistoryAdapter(Context mContext, List<DateHistory> dateHistoryList) {
        this.mContext = mContext;
        this.dateHistoryList = dateHistoryList;

    }

    @SuppressLint("NewApi")
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Turns off padding clipping on the parent RecyclerView so that rows can draw into its
        // padding.
        viewGroup.setClipToPadding(false);
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.comment_history_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final DateHistory shipment_his = dateHistoryList.get(position);
        // The whole row container is coloured, with even positions one colour and odd positions
        // the other. It is set on every bind because recycled rows keep their old colour.
        if (position % 2 == 0)
        {
            holder.shipt_his_item.setBackgroundColor(Color.parseColor("#EBECEE"));
        }
        else
        {
            holder.shipt_his_item.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        // Null fields are cleared, so a recycled row keeps no text from the item it showed before.
        if (shipment_his.getTimeStamp() !=null) {
            holder.time_stamp.setText(shipment_his.getTimeStamp());
        } else {
            holder.time_stamp.setText("");
        }
        if (shipment_his.getComment() !=null) {
            holder.comments.setText(shipment_his.getComment());
        } else {
            holder.comments.setText("");
        }
        if (shipment_his.getChangedBy() !=null) {
            holder.changed_by.setText(shipment_his.getChangedBy());
        } else {
            holder.changed_by.setText("");
        }

    }


    @Override
    public int getItemCount() {
        // dateHistoryList must be non-null, and each element becomes one row.
        return dateHistoryList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The row container whose background alternates; the three text views sit inside it.
         */
        LinearLayout shipt_his_item;
        TextView time_stamp;
        TextView comments;
        TextView changed_by;
        public ViewHolder(View view)
        {
            super(view);
            shipt_his_item= (LinearLayout)view.findViewById(R.id.shipt_his_item);
            time_stamp = (TextView) view.findViewById(R.id.time_stamp);
            comments = (TextView) view.findViewById(R.id.comments);
            changed_by = (TextView) view.findViewById(R.id.changed_by);

        }
    }
}
