/*
 * Shows a list of Delivering_Today shipments as RecyclerView cards inflated from ac_mgr_item_view.
 * onCreateViewHolder inflates a card, and ViewHolder looks up its child views once.
 * onBindViewHolder then fills that card for the shipment at the given position: a colour code, an
 * animated progress bar, a customer name stacked one letter per line that also sets the card
 * height, and a click that opens MGR_ShipmentDetailActivity. Holders are reused, so each bind sets
 * or resets the text, progress and height on every path. It also cancels the animator kept on the
 * holder before it starts a new one.
 */
package com.renlatia.protrans.ac.manager.accountmanager.ac_adapter;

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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renlatia.protrans.ac.manager.R;
import com.renlatia.protrans.ac.manager.Utilities;
import com.renlatia.protrans.ac.manager.accountmanager.MGR_ShipmentDetailActivity;
import com.renlatia.protrans.ac.manager.models.Delivering_Today;

import java.util.List;

public class MGR_DeliveringTodayAdapter extends RecyclerView.Adapter<MGR_DeliveringTodayAdapter.ViewHolder> {

    /**
     * Used for resources and to start the detail activity. The click handler casts it to
     * AppCompatActivity, so it must be one.
     */
    Context mContext;
    /**
     * Kept by reference, so getItemCount and onBindViewHolder read the caller's list directly. A
     * change to that list shows only after the adapter is notified.
     */
    List<Delivering_Today> deliveringTodayList;

    public MGR_DeliveringTodayAdapter(Context mContext, List<Delivering_Today> deliveringTodayList) {
        this.mContext = mContext;
        this.deliveringTodayList = deliveringTodayList;
    }

    @SuppressLint("NewApi")
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Lets cards draw into the RecyclerView's padding instead of being cut off at it.
        viewGroup.setClipToPadding(false);

        // attachToRoot is false because RecyclerView attaches the view itself. Passing the parent
        // still gives the inflated root its layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ac_mgr_item_view, viewGroup, false);

        return new ViewHolder(view);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A rebound holder's earlier animation would go on writing the old shipment's progress.
        if (holder.anim != null) {
            holder.anim.cancel();
        }

        final Delivering_Today shipment = deliveringTodayList.get(position);

        // Codes "0", "1" and "2" each pick a text colour and a matching thumb drawable. Null or
        // any other code changes neither, so a reused holder keeps the previous shipment's look.
        if (shipment.getColor() != null) {
            switch (shipment.getColor()) {
                case "0":

                    holder.shipment_id.setTextColor(Color.parseColor("#FF5959"));

                    // Resources.getDrawable with a theme argument needs API 21, which is why this
                    // method suppresses NewApi.
                    Drawable db = mContext.getResources().getDrawable(R.drawable.ic_seekbar_thumb_red, null);
                    holder.black_seekbar.setThumb(db);
                    break;

                case "1":

                    holder.shipment_id.setTextColor(Color.parseColor("#00c18c"));

                    Drawable db_green = mContext.getResources().getDrawable(R.drawable.ic_seekbar_thumb_green, null);
                    holder.black_seekbar.setThumb(db_green);
                    break;

                case "2":

                    holder.shipment_id.setTextColor(Color.parseColor("#000000"));

                    Drawable db_black = mContext.getResources().getDrawable(R.drawable.ic_seekbar_thumb_black, null);
                    holder.black_seekbar.setThumb(db_black);
                    break;
            }
        }

        if (shipment.getMilesProgress() != null && !shipment.getMilesProgress().equalsIgnoreCase("")) {

            // The value must parse as a float and is rounded up. For example, "42.3" becomes 43
            // and the bar animates from 0 to 43; "42" stays 42.
            int pValue = (int) Math.ceil(Float.parseFloat(shipment.getMilesProgress()));

            ValueAnimator anim = ValueAnimator.ofInt(0, pValue);
            // Stored before start() so the next bind of this holder can cancel it.
            holder.anim = anim;
            anim.setDuration(2000);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animProgress = (Integer) animation.getAnimatedValue();
                    holder.black_seekbar.setProgress(animProgress);
                    // The label reads back from the bar rather than using animProgress, so it
                    // shows the value after SeekBar clamps it to its range. For example, 130 on a
                    // bar whose maximum is 100 reads "100%".
                    holder.seekbar_text.setText(holder.black_seekbar.getProgress() + "%");
                }
            });
            anim.start();

        } else {
            // Resets the bar because a reused holder may still show another shipment's progress.
            holder.black_seekbar.setProgress(0);
            holder.seekbar_text.setText("0%");
        }

        if (shipment.getCustomer() != null && !shipment.getCustomer().equalsIgnoreCase("")) {

            StringBuilder newString = new StringBuilder();

            // Takes only the first space-separated word, and the loop puts each character on its
            // own line with no trailing newline. "Acme Corp" becomes "A\nc\nm\ne". A name starting
            // with a space yields an empty word, so nothing is shown.
            String cName = shipment.getCustomer().split(" ")[0];
            for (int i = 0; i < cName.length(); i++) {

                if (i == cName.length() - 1) {

                    newString.append(cName.charAt(i));

                } else {

                    newString.append(cName.charAt(i) + "\n");
                }

            }

            holder.customer_name.setText(newString);

            // Heights are fractions of the shared Utilities.screenHeight. On a 2000 px screen,
            // llp1 is 480 px and llp2 is 520 px.
            FrameLayout.LayoutParams llp1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (Utilities.screenHeight * 0.24));

            FrameLayout.LayoutParams llp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (Utilities.screenHeight * 0.26));


            // Words of up to six characters fit the shorter card; seven or more need the taller
            // one.
            if (cName.length() <= 6) {

                holder.scm_item_view.setLayoutParams(llp1);

            } else {

                holder.scm_item_view.setLayoutParams(llp2);

            }
        } else {
            holder.customer_name.setText("");
            // Returns the card to the short height so a reused tall card shrinks back.
            holder.scm_item_view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (Utilities.screenHeight * 0.24)));
        }

        // Each null field is blanked, or left with just its label, so no text from a previous
        // shipment stays on screen.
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

        // Each bind installs a fresh listener that captures this position's shipment, replacing
        // the listener from the earlier bind.
        holder.shipment_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears the shared scan flag before the detail screen opens.
                Utilities.isScanned = false;

                Intent shipmentdetail = new Intent(mContext, MGR_ShipmentDetailActivity.class);
                // The detail activity receives the shipment id and a marker telling it the list
                // view opened it.
                shipmentdetail.putExtra("Shipment_ID", shipment.getSid());
                shipmentdetail.putExtra("From", "From_InternalView");
                mContext.startActivity(shipmentdetail);

                ((AppCompatActivity) mContext).overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);

            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the live list size each time RecyclerView asks.
        return deliveringTodayList.size();
    }

    /**
     * Caches each card's child views so binds do no lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView customer_name, shipment_id, customer_ref_no, recipient_name, carrier_name, location, eta_txt;

        private SeekBar black_seekbar;

        TextView seekbar_text;
        // The progress animation started by the last bind, so the next bind can cancel it
        ValueAnimator anim;

        LinearLayout shipment_item, scm_item_view;

        public ViewHolder(View view) {
            super(view);

            //View refs
            customer_name = (TextView) view.findViewById(R.id.customer_name);
            // The shipment id text goes into the view whose id is customer_id.
            shipment_id = (TextView) view.findViewById(R.id.customer_id);
            customer_ref_no = (TextView) view.findViewById(R.id.customer_ref_no);
            recipient_name = (TextView) view.findViewById(R.id.recipient_name);
            carrier_name = (TextView) view.findViewById(R.id.carrier_name);
            location = (TextView) view.findViewById(R.id.location);
            eta_txt = (TextView) view.findViewById(R.id.eta_txt);
            shipment_item = (LinearLayout) view.findViewById(R.id.shipment_item);
            scm_item_view = (LinearLayout) view.findViewById(R.id.scm_item_view);

            black_seekbar = (SeekBar) view.findViewById(R.id.black_seekbar);

            seekbar_text = (TextView) view.findViewById(R.id.seekbar_text);

            // Disabled so the user cannot drag the bar; only the bind animation moves it.
            black_seekbar.setEnabled(false);
        }
    }
}
