/*
 * Fills each card of a shipment list from one Delivered_Today record. A color code picks the
 * stripe, the id text color and the seekbar thumb. A mileage-progress string drives a two-second
 * animation of a read-only seekbar and its percent label, and the other fields are written as
 * text, with empty text for nulls. Each bind first cancels the animation the holder kept from its
 * previous bind, then starts a new one when there is a value. Tapping a card clears
 * Utilities.isScanned and opens ShipmentDetailActivity with the shipment id, so the constructor's
 * context must be an AppCompatActivity.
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
import com.renlatia.protrans.ac.manager.models.Delivered_Today;

import java.util.List;

public class DeliveredTodayAdapter extends RecyclerView.Adapter<DeliveredTodayAdapter.ViewHolder> {

    List<Delivered_Today> delivered_todayList;
    Context mContext;

    public DeliveredTodayAdapter(Context mContext, List<Delivered_Today> delivered_todayList) {

        this.mContext=mContext;
        this.delivered_todayList=delivered_todayList;

    }

    @Override
    @SuppressLint("NewApi")
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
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
        final Delivered_Today shipment = delivered_todayList.get(position);

        // Only the codes "0", "1" and "2" are handled. Any other code, or null, skips the switch,
        // so the row keeps whatever colors and thumb the holder already had.
        if(shipment.getColor() != null)
        {
            switch (shipment.getColor())
            {
                case "0":

                    holder.color_view.setBackgroundColor(Color.parseColor("#FF5959"));
                    holder.shipment_id.setTextColor(Color.parseColor("#FF5959"));
                    // The two-argument getDrawable with a null theme needs API 21, which is why
                    // the method suppresses the NewApi lint check.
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
            // Rounds up to a whole percent: "42.3" parses to 42.3f, ceil gives 43.0, and the cast
            // gives 43. Text that is not a number makes parseFloat throw, and that exception
            // leaves the bind.
            int pValue = (int) Math.ceil(Float.parseFloat(shipment.getMilesProgress()));

            // start the animation

            ValueAnimator anim = ValueAnimator.ofInt(0, pValue);
            holder.anim = anim;
            // Over 2000 ms the animator produces integers from 0 up to pValue, and each update
            // pushes the current value into the bar.
            anim.setDuration(2000);

            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    int animProgress = ((Integer) animation.getAnimatedValue()).intValue();
                    holder.black_seekbar.setProgress(animProgress);
                    // The label shows the bar's own progress, not the raw animated value. SeekBar
                    // clamps progress to its max, so with pValue 130 and a max of 100 the label
                    // stops at 100%.
                    holder.seekbar_text.setText(holder.black_seekbar.getProgress()+"%");

                }

            });
            anim.start();

        }

        else {
            // Without a value the bar and label go back to zero, so a rebound row does not show
            // the previous shipment's progress.
            holder.black_seekbar.setProgress(0);
            holder.seekbar_text.setText("0%");
        }

        // Each text field is written on every bind, with "" for null, so no text from an earlier
        // shipment survives recycling.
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
            // The "Dest : " and "ETA : " prefixes appear even when the value is null.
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

                // The shared static flag is cleared before the detail screen is started.
                Utilities.isScanned = false;
                Intent shipmentdetail = new Intent(mContext, ShipmentDetailActivity.class);
                // The detail screen receives a fixed origin marker and the shipment id, and the id
                // may be null.
                shipmentdetail.putExtra("From", "From_CustomerView");
                shipmentdetail.putExtra("Shipment_ID", shipment.getSid());
                // The cast that follows throws ClassCastException if mContext is not an
                // AppCompatActivity. The slide transition is applied right after startActivity.
                mContext.startActivity(shipmentdetail);
                ((AppCompatActivity) mContext).overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the current size of the stored list.
        return delivered_todayList.size();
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

            black_seekbar = (SeekBar) view.findViewById(R.id.black_seekbar);
            // The bar and its label are forced visible once per holder, whatever the layout's
            // default visibility is.
            black_seekbar.setVisibility(View.VISIBLE);

            seekbar_text= (TextView) view.findViewById(R.id.seekbar_text);
            seekbar_text.setVisibility(View.VISIBLE);

            // Disabling the bar blocks touch dragging, so its progress changes only through the
            // bind code.
            black_seekbar.setEnabled(false);

        }
    }


}
