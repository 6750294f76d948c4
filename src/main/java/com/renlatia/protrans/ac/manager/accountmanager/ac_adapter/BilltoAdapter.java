/*
 * Lists bill-to entries in rows whose background alternates between two colours. Tapping a row
 * stores its id and name in preferences as "BilltoId" and "Billto_Name" and asks the dashboard
 * activity to close its bill-to dialog. The click handler calls callBack, so setCallBack must be
 * called before any row is tapped.
 */
package com.renlatia.protrans.ac.manager.accountmanager.ac_adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlatia.protrans.ac.manager.R;
import com.renlatia.protrans.ac.manager.Utilities;
import com.renlatia.protrans.ac.manager.accountmanager.AcManagerDashboardActivity;
import com.renlatia.protrans.ac.manager.accountmanager.model.BillTo;

import java.util.List;

public class BilltoAdapter extends RecyclerView.Adapter<BilltoAdapter.ViewHolder>{

    Context mContext;
    List<BillTo> billToList;
    /**
     * Set only through setCallBack; it is null until then.
     */
    AcManagerDashboardActivity callBack;

    public BilltoAdapter(Context mContext, List<BillTo> billToList) {
        this.mContext = mContext;
        this.billToList = billToList;

    }

    @SuppressLint("NewApi")
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Turns off padding clipping on the parent RecyclerView so that rows can draw into its
        // padding.
        viewGroup.setClipToPadding(false);
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listview_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final BillTo billTo = billToList.get(position);
        // Even positions get one colour and odd positions the other. The colour is set on every
        // bind because recycled rows carry the colour from their last position.
        if (position % 2 == 0)
        {
            holder.billToname.setBackgroundColor(Color.parseColor("#EBECEE"));
        }
        else
        {
            holder.billToname.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        // A null value is cleared, so a recycled row keeps no name from the previous item.
        if (billTo.getValue() !=null) {
           holder.billToname.setText(billTo.getValue());
        } else {
           holder.billToname.setText("");
        }
        // The id and name ride on the view itself, so the click handler reads them from v. A tap
        // is ignored when either is null.
        holder.billToname.setTag(billTo.getId());
        holder.billToname.setContentDescription(billTo.getValue());
        holder.billToname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null && v.getContentDescription() !=null) {

                    Utilities.savePref(mContext, "BilltoId", v.getTag().toString());
                    Utilities.savePref(mContext, "Billto_Name", v.getContentDescription().toString());
                    callBack.closeBillToDialog();
                }
            }
        });

    }
    public void setCallBack(AcManagerDashboardActivity callBack) {
        this.callBack = callBack;
    }
    @Override
    public int getItemCount() {
        // billToList must be non-null, and its size is the row count.
        return billToList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView billToname;

        public ViewHolder(View view)
        {
            super(view);
            billToname = (TextView) view.findViewById(R.id.billToname);
        }
    }
}
