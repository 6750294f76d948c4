/*
 * Shows bill-to entries as one text row each, with alternating background shades. The entry's id
 * and name are stored on the row's tag and content description, and the click handler reads them
 * back from the view rather than from the list. A tap saves both as preferences, then asks the
 * dashboard activity to close its customer bill-to dialog. setCallBack must have been called
 * before a tap that carries non-null values, because the handler calls the stored activity
 * directly.
 */
package com.renlatia.protrans.ac.manager.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlatia.protrans.ac.manager.DashBoardActivity;
import com.renlatia.protrans.ac.manager.R;
import com.renlatia.protrans.ac.manager.Utilities;
import com.renlatia.protrans.ac.manager.accountmanager.model.BillTo;

import java.util.List;

public class BilltoCustomerAdapter extends RecyclerView.Adapter<BilltoCustomerAdapter.ViewHolder> {

    Context mContext;
    /**
     * Kept as the same list object passed in, and getItemCount reads its size on each call, so
     * changes to it must be followed by the adapter's notify calls.
     */
    List<BillTo> billToList;
    DashBoardActivity callBack;

    public BilltoCustomerAdapter(Context mContext, List<BillTo> billToList) {

        this.mContext=mContext;
        this.billToList=billToList;
    }

    @Override
    @SuppressLint("NewApi")
    public BilltoCustomerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Turning clipping off lets rows draw into the parent's padding area.
        viewGroup.setClipToPadding(false);
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.listview_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    @SuppressLint("NewApi")
    public void onBindViewHolder(BilltoCustomerAdapter.ViewHolder holder, final int position) {

        final BillTo billTo = billToList.get(position);

        // Both branches set a color because a recycled row keeps its old background. For example,
        // position 0 gets light gray, 1 white and 2 gray again.
        if (position % 2 == 0) {
            holder.billToname.setBackgroundColor(Color.parseColor("#EBECEE"));
        } else {
            holder.billToname.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        // A null value clears the text. It also makes the content description null, so tapping
        // that row saves nothing.
        if (billTo.getValue() != null)
        {
            holder.billToname.setText(billTo.getValue());

        }
        else
        {
            holder.billToname.setText("");
        }
        // The id tag is checked for null on tap too, so an entry with a null id saves nothing.
        holder.billToname.setTag(billTo.getId());
        holder.billToname.setContentDescription(billTo.getValue());

        holder.billToname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if((view.getTag() != null) && (view.getContentDescription() != null))
                {
                    // Both preferences are written before the callback, so they are already stored
                    // when closeCustomerBillToDialog runs.
                    Utilities.savePref(mContext, "BilltoId_Customer", view.getTag().toString());
                    Utilities.savePref(mContext, "Billto_Name_Customer", view.getContentDescription().toString());
                    callBack.closeCustomerBillToDialog();
                }
            }
        });

    }

    public void setCallBack(DashBoardActivity callBack){
        this.callBack = callBack;

    }

    @Override
    public int getItemCount() {
        return billToList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {

        TextView billToname;

        public ViewHolder(View view)
        {
            super(view);

            billToname = (TextView)view.findViewById(R.id.billToname);

        }
    }
    }
