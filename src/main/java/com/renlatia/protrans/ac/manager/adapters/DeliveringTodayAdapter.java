/*
 * Binds Delivering_Today records into cards built from past_due_item_lyt_new. A color code selects
 * the stripe, the id text color and the seekbar thumb. A mileage-progress string animates a
 * disabled seekbar and its percent label from zero over two seconds, and the other fields become
 * plain text, empty for nulls. The holder keeps the running animator so a later bind can stop it
 * before starting its own. A tap clears Utilities.isScanned and launches ShipmentDetailActivity
 * with the shipment id, casting the context to AppCompatActivity for the slide transition.
 */
package com.renlatia.protrans.ac.manager.adapters;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renlatia.protrans.ac.manager.R;
import com.renlatia.protrans.ac.manager.ShipmentDetailActivity;
import com.renlatia.protrans.ac.manager.Utilities;
import com.renlatia.protrans.ac.manager.models.Delivering_Today;

import java.util.List;

public class DeliveringTodayAdapter extends RecyclerView.Adapter<DeliveringTodayAdapter.ViewHolder> {

    /**
     * The passed-in list object itself is kept, and getItemCount reads its size on each call, so
     * edits to it need the adapter's notify calls.
     */
    List<Delivering_Today> deliveringTodayList;
    Context mContext;

        public DeliveringTodayAdapter(Context mContext, List<Delivering_Today> deliveringTodayList) {

            this.mContext=mContext;
            this.deliveringTodayList=deliveringTodayList;

        }

        @Override
        @SuppressLint("NewApi")
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // With clipping off, rows can draw into the parent's padding.
            viewGroup.setClipToPadding(false);
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.past_due_item_lyt_new, viewGroup, false);
            return new ViewHolder(view);

        }

        @Override
        @SuppressLint("NewApi")
        public void onBindViewHolder(ViewHolder holder, int position) {
        // A rebound holder's earlier animation would go on writing the old shipment's progress.
        if (holder.anim != null) {
            holder.anim.cancel();
        }
            final Delivering_Today shipment = deliveringTodayList.get(position);

        // Codes other than "0", "1" and "2", and null, match no case, so a recycled holder keeps
        // its earlier colors and thumb.
        if(shipment.getColor() != null)
        {
            switch (shipment.getColor())
            {
                case "0":

                    holder.color_view.setBackgroundColor(Color.parseColor("#FF5959"));
                    holder.shipment_id.setTextColor(Color.parseColor("#FF5959"));
                    // The two-argument getDrawable with a null theme needs API 21, which the
                    // NewApi lint suppression on this method covers.
                    Drawable db = mContext.getResources().getDrawable(R.drawable.ic_seekbar_thumb_red, null);
                    holder.black_seekbar.setThumb(db);

                    break;

                    case "1":

                        holder.color_view.setBackgroundColor(Color.parseColor("#00c18c"));
                        holder.shipment_id.setTextColor(Color.parseColor("#00c18c"));
                        Drawable db_green = mContext.getResources().getDrawable(R.drawable.ic_seekbar_thumb_green, null);
                        holder.black_seekbar.setThumb(db_green);

                break;

                case "2":

                holder.color_view.setBackgroundColor(Color.parseColor("#000000"));
                holder.shipment_id.setTextColor(Color.parseColor("#000000"));
                    Drawable db_black = mContext.getResources().getDrawable(R.drawable.ic_seekbar_thumb_black, null);
                    holder.black_seekbar.setThumb(db_black);


                break;

            }
        }

        if((shipment.getMilesProgress() != null) && (!shipment.getMilesProgress().equalsIgnoreCase("")))
         {
        // The percent is rounded up, for example "7.01" becomes 8. Non-numeric text makes
        // parseFloat throw out of the bind.
        int pValue = (int) Math.ceil(Float.parseFloat(shipment.getMilesProgress()));

           // start the animation

        ValueAnimator anim = ValueAnimator.ofInt(0, pValue);
        holder.anim = anim;
        // For 2000 ms the animator emits whole numbers from 0 to pValue, and each update sets the
        // bar.
        anim.setDuration(2000);

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int animProgress = ((Integer) animation.getAnimatedValue()).intValue();
                holder.black_seekbar.setProgress(animProgress);
                // The label repeats the bar's progress after SeekBar clamps it to its max, so a
                // value above the max is shown at the max.
                holder.seekbar_text.setText(holder.black_seekbar.getProgress()+"%");

            }

        });
        anim.start();

    }

        else {
        // Progress resets to 0 when there is no value, so a recycled row does not keep the bar
        // position or label of an earlier shipment.
        holder.black_seekbar.setProgress(0);
        holder.seekbar_text.setText("0%");
    }

        // Every text field is rewritten on each bind, with "" for null, so recycled rows never
        // show stale text.
        if(shipment.getSid() != null)
        {
           holder.shipment_id.setText(shipment.getSid());
        }
        else
        {
            holder.shipment_id.setText("");

        }

        if(shipment.getRefNumber() != null)
        {
            holder.customer_ref_no.setText(shipment.getRefNumber());
        }
        else
        {
            holder.customer_ref_no.setText("");

        }


        if(shipment.getLocation() != null)
        {
            // The "Dest : " and "ETA : " prefixes stay even when the value is null.
            holder.location.setText("Dest : "+shipment.getLocation());
        }
        else
        {
            holder.location.setText("Dest : ");
        }

        if(shipment.getETA() != null)
        {
            holder.eta_txt.setText("ETA : "+shipment.getETA());
        }
        else
        {
            holder.eta_txt.setText("ETA : ");
        }


        if(shipment.getRecipient() != null) {
            holder.recipient_name.setText(shipment.getRecipient());

        }
        else
        {
            holder.recipient_name.setText("");

        }

        holder.shipment_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The shared static flag is reset before the detail screen opens.
                Utilities.isScanned = false;
                Intent shipmentdetail = new Intent(mContext, ShipmentDetailActivity.class);
                shipmentdetail.putExtra("From", "From_CustomerView");
                shipmentdetail.putExtra("Shipment_ID", shipment.getSid());
                // The extras carry a fixed origin marker and the shipment id, which may be null.
                // The following cast throws if mContext is not an AppCompatActivity.
                mContext.startActivity(shipmentdetail);
                ((AppCompatActivity) mContext).overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
            }
        });
    }

        @Override
        public int getItemCount() {
            // The count is read from the stored list on each call.
            return deliveringTodayList.size();
        }



    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout shipment_item;

        TextView customer_name, shipment_id, customer_ref_no, recipient_name, carrier_name, location, eta_txt;

        View color_view;
        private SeekBar black_seekbar;
        // The progress animation started by the last bind, so the next bind can cancel it
        ValueAnimator anim;

        TextView seekbar_text;

        public ViewHolder(View view)
        {
            super(view);

            color_view = (View)view.findViewById(R.id.color_view);

            customer_name = (TextView)view.findViewById(R.id.customer_name);
            shipment_id = (TextView)view.findViewById(R.id.customer_id);
            customer_ref_no = (TextView)view.findViewById(R.id.customer_ref_no);
            recipient_name = (TextView)view.findViewById(R.id.recipient_name);
            carrier_name = (TextView)view.findViewById(R.id.carrier_name);
            location = (TextView)view.findViewById(R.id.location);
            eta_txt = (TextView)view.findViewById(R.id.eta_txt);

            shipment_item = (LinearLayout)view.findViewById(R.id.shipment_item);

            // The bar's and label's visibility is left as the inflated layout sets it.
            black_seekbar = (SeekBar) view.findViewById(R.id.black_seekbar);

            seekbar_text= (TextView) view.findViewById(R.id.seekbar_text);

            // Disabling the bar stops touch dragging, so only bind code moves its progress.
            black_seekbar.setEnabled(false);

        }
    }


}
