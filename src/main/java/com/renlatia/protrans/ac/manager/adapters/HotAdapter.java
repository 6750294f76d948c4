/*
 * Shows a list of Hot shipments as past_due_item_lyt_new rows. ViewHolder finds each row's views
 * once. Each bind cancels the row's previous progress animation, then applies the colour code,
 * starts a new animation of the disabled progress bar toward the shipment's progress and sets the
 * text fields. A row tap clears the shared scan flag in Utilities and opens ShipmentDetailActivity
 * for the shipment's id. The anim field in the holder links one bind to the next.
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
import com.renlatia.protrans.ac.manager.models.Hot;

import java.util.List;

public class HotAdapter extends RecyclerView.Adapter<HotAdapter.ViewHolder> {
    /**
     * Must be an AppCompatActivity, because row clicks use it to start activities and cast it for
     * overridePendingTransition; it also loads the thumb drawables.
     */
    Context mContext;
    /**
     * Kept as the caller's reference, so binds and getItemCount read its current contents.
     */
    List<Hot> hotList;

    public class ViewHolder extends RecyclerView.ViewHolder {
        View color_view;
        TextView customer_name, shipment_id, customer_ref_no, recipient_name;
        TextView carrier_name, location, eta_txt;
        LinearLayout shipment_item;
        private SeekBar black_seekbar;
        // The progress animation started by the last bind, so the next bind can cancel it
        ValueAnimator anim;
        TextView seekbar_text;


        public ViewHolder(View view) {
            super(view);
            color_view = (View) view.findViewById(R.id.color_view);
            customer_name = (TextView) view.findViewById(R.id.customer_name);
            shipment_id = (TextView) view.findViewById(R.id.customer_id);
            customer_ref_no = (TextView) view.findViewById(R.id.customer_ref_no);
            recipient_name = (TextView) view.findViewById(R.id.recipient_name);
            carrier_name = (TextView) view.findViewById(R.id.carrier_name);
            location = (TextView) view.findViewById(R.id.location);
            eta_txt = (TextView) view.findViewById(R.id.eta_txt);
            shipment_item = (LinearLayout) view.findViewById(R.id.shipment_item);
            black_seekbar = (SeekBar) view.findViewById(R.id.black_seekbar);
            seekbar_text = (TextView) view.findViewById(R.id.seekbar_text);
            // The bar is disabled so touches cannot change it; only the bind animation writes its
            // progress.
            black_seekbar.setEnabled(false);

        }
    }


    public HotAdapter(Context mContext, List<Hot> hotList) {
        this.mContext = mContext;
        this.hotList = hotList;
    }

    @SuppressLint("NewApi")
    @Override
    public HotAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Disables padding clipping on the parent RecyclerView on every call, letting rows draw
        // into its padding.
        viewGroup.setClipToPadding(false);
        // attachToRoot is false since RecyclerView attaches rows itself; the parent only supplies
        // layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.past_due_item_lyt_new, viewGroup, false);
        return new HotAdapter.ViewHolder(view);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final HotAdapter.ViewHolder holder, int position) {
        // A rebound holder's earlier animation would go on writing the old shipment's progress.
        if (holder.anim != null) {
            holder.anim.cancel();
        }
        final Hot shipment = hotList.get(position);

        // The codes "0", "1" and "2" each recolour the side view, the id text and the thumb as a
        // set. A null or any other code leaves them as an earlier bind set them.
        if (shipment.getColor() != null) {
            switch (shipment.getColor()) {

                case "0": {
                    // Set background colour to red
                    holder.color_view.setBackgroundColor(Color.parseColor("#FF5959"));
                    holder.shipment_id.setTextColor(Color.parseColor("#FF5959"));

                    //Get the drawable xml file from resources and create Drawable object
                    Drawable db = null;
                    // getDrawable(int, Theme) with a null theme exists from API 21, which the
                    // method's SuppressLint("NewApi") covers.
                    db = mContext.getResources().getDrawable(R.drawable.ic_seekbar_thumb_red, null);

                    //Set the seekBar thumb icon
                    holder.black_seekbar.setThumb(db);

                } break;

                case "1":{

                    // Set background colour to green
                    holder.color_view.setBackgroundColor(Color.parseColor("#00c18c"));
                    holder.shipment_id.setTextColor(Color.parseColor("#00c18c"));

                    //Get the drawable xml file from resources and create Drawable object
                    Drawable db_green = mContext.getResources().getDrawable(R.drawable.ic_seekbar_thumb_green, null);

                    //Set the seekBar thumb icon
                    holder.black_seekbar.setThumb(db_green);

                } break;

                case "2": {

                    // Set background colour to black
                    holder.color_view.setBackgroundColor(Color.parseColor("#000000"));
                    holder.shipment_id.setTextColor(Color.parseColor("#000000"));

                    //Get the drawable xml file from resources and create Drawable object
                    Drawable db_black = mContext.getResources().getDrawable(R.drawable.ic_seekbar_thumb_black, null);
                    //Set the seekBar thumb icon
                    holder.black_seekbar.setThumb(db_black);

                } break;
                default:
                    break;

            }
        }

        // A null or empty value skips the animation; text that is not a number makes parseFloat
        // throw NumberFormatException.
        if (shipment.getMilesProgress() != null && !shipment.getMilesProgress().equalsIgnoreCase("")) {

            // Rounds up to an int, so "99.2" gives 100 and "5" stays 5.
            int pValue = (int) Math.ceil(Float.parseFloat(shipment.getMilesProgress()));
            // Animates from 0 to pValue over 2000 ms on every bind, so the bar fills again
            // whenever the row is rebound.
            ValueAnimator anim = ValueAnimator.ofInt(0, pValue);
            holder.anim = anim;
            anim.setDuration(2000);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animProgress = (Integer) animation.getAnimatedValue();
                    holder.black_seekbar.setProgress(animProgress);// For Set Determinate Progress
                    // Taking the text from the bar means the label shows the clamped value; with a
                    // max of 100, a pValue of 130 would show 100%.
                    holder.seekbar_text.setText(holder.black_seekbar.getProgress() + "%");

                }
            });
            anim.start();

        } else {
            // Resets the bar and its label.
            holder.black_seekbar.setProgress(0);// For Set Determinate Progress
            holder.seekbar_text.setText("0%");

        }

        // A null field becomes empty text, or just its "Dest : " or "ETA : " prefix, so a reused
        // row keeps no old text.
        if (shipment.getSid() != null) {

            holder.shipment_id.setText(shipment.getSid());
        } else {
            holder.shipment_id.setText("");
        }
        if (shipment.getRefNumber() != null) {
            holder.customer_ref_no.setText(shipment.getRefNumber());
        } else {
            holder.customer_ref_no.setText("");
        }

        if (shipment.getLocation() != null) {

            holder.location.setText("Dest : " + shipment.getLocation());
        } else {
            holder.location.setText("Dest : ");
        }

        if (shipment.getETA() != null) {

            holder.eta_txt.setText("ETA : " + shipment.getETA());
        } else {
            holder.eta_txt.setText("ETA : ");
        }


        if (shipment.getRecipient() != null) {

            holder.recipient_name.setText(shipment.getRecipient());
        } else {
            holder.recipient_name.setText("");
        }

        // Set again on every bind so the tap refers to the shipment now bound to this row.
        holder.shipment_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the static scan flag held in Utilities before the detail screen opens.
                Utilities.isScanned = false;
                Intent shipmentdetail = new Intent(mContext, ShipmentDetailActivity.class);
                shipmentdetail.putExtra("From", "From_CustomerView");
                // The id sent is the one shown in the row, and it is null when getSid is null.
                shipmentdetail.putExtra("Shipment_ID", shipment.getSid());
                // overridePendingTransition right after startActivity makes this transition use
                // the slide animations; the cast throws ClassCastException if mContext is not an
                // AppCompatActivity.
                mContext.startActivity(shipmentdetail);
                ((AppCompatActivity) mContext).overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
            }
        });
    }


    @Override
    public int getItemCount() {
        // Returns the list's current size; after changing the list, the caller must notify the
        // adapter for the change to show.
        return hotList.size();
    }
}
