/*
 * Binds Delivering_Tomorrow shipments to RecyclerView cards inflated from ac_mgr_item_view.
 * ViewHolder finds each card's views once when onCreateViewHolder inflates it. onBindViewHolder
 * writes one shipment into that card: its colour code, an animated progress value, a vertical
 * customer name whose length picks the card height, its text fields, and a click that starts
 * MGR_ShipmentDetailActivity. Because cards are recycled, every bind cancels the holder's previous
 * animator and sets or resets the progress, height and text on each path.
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
import com.renlatia.protrans.ac.manager.models.Delivering_Tomorrow;

import java.util.List;

public class MGR_DeliveringTomorrowAdapter extends RecyclerView.Adapter<MGR_DeliveringTomorrowAdapter.ViewHolder> {

    /**
     * Serves both for resource lookups and for starting the detail screen. The click handler casts
     * it to AppCompatActivity.
     */
    Context mContext;
    /**
     * Held by reference; the adapter reads it on every count and bind, and does not copy it.
     */
    List<Delivering_Tomorrow> deliveringTomorrowList;

    public MGR_DeliveringTomorrowAdapter(Context mContext, List<Delivering_Tomorrow> deliveringTomorrowList) {
        this.mContext = mContext;
        this.deliveringTomorrowList = deliveringTomorrowList;
    }

    @SuppressLint("NewApi")
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Turns off padding clipping on the RecyclerView so cards can draw into its padding.
        viewGroup.setClipToPadding(false);

        // The parent is passed only so the card gets matching layout params; RecyclerView does the
        // attaching.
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

        final Delivering_Tomorrow shipment = deliveringTomorrowList.get(position);

        if (shipment.getColor() != null) {
            // "0", "1" and "2" set the id colour and the matching red, green or black thumb. Null
            // or unknown codes leave whatever a previous bind set.
            switch (shipment.getColor()) {
                case "0":

                    holder.shipment_id.setTextColor(Color.parseColor("#FF5959"));

                    // This two-argument getDrawable is API 21+, which the NewApi suppression on
                    // the method covers.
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

            // Expects a numeric string and takes the ceiling. "87.01" gives 88, so the bar climbs
            // from 0 to 88 over two seconds.
            int pValue = (int) Math.ceil(Float.parseFloat(shipment.getMilesProgress()));

            ValueAnimator anim = ValueAnimator.ofInt(0, pValue);
            // Saved on the holder first so a rebind can stop this animator.
            holder.anim = anim;
            anim.setDuration(2000);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animProgress = (Integer) animation.getAnimatedValue();
                    holder.black_seekbar.setProgress(animProgress);
                    // Shows the bar's own progress, which is clamped to its maximum, instead of
                    // the raw animated value.
                    holder.seekbar_text.setText(holder.black_seekbar.getProgress() + "%");
                }
            });
            anim.start();

        } else {
            // Zeroes a reused bar when there is no progress value.
            holder.black_seekbar.setProgress(0);
            holder.seekbar_text.setText("0%");
        }

        if (shipment.getCustomer() != null && !shipment.getCustomer().equalsIgnoreCase("")) {

            StringBuilder newString = new StringBuilder();

            // Only the text before the first space is used, one character per line. For example,
            // "Bolt Logistics" becomes "B\no\nl\nt", and a leading space leaves it empty.
            String cName = shipment.getCustomer().split(" ")[0];
            for (int i = 0; i < cName.length(); i++) {

                if (i == cName.length() - 1) {

                    newString.append(cName.charAt(i));

                } else {

                    newString.append(cName.charAt(i) + "\n");
                }

            }

            holder.customer_name.setText(newString);

            // The two heights are 24% and 26% of Utilities.screenHeight; a 1600 px screen gives
            // 384 px and 416 px.
            FrameLayout.LayoutParams llp1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (Utilities.screenHeight * 0.24));

            FrameLayout.LayoutParams llp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (Utilities.screenHeight * 0.26));

            // Six characters or fewer use the shorter card. For example, "Bolt" (4) gets llp1 and
            // "Northway" (8) gets llp2.
            if (cName.length() <= 6) {

                holder.scm_item_view.setLayoutParams(llp1);

            } else {

                holder.scm_item_view.setLayoutParams(llp2);

            }
        } else {
            holder.customer_name.setText("");
            // With no customer, the card goes back to the short height in case it was reused from
            // a tall one.
            holder.scm_item_view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (Utilities.screenHeight * 0.24)));
        }

        // Null values become empty text, or just their "Dest : " or "ETA : " label, so reused
        // cards don't show stale data.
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

        // Replaced on every bind so the click opens the shipment now shown, not the one from an
        // earlier bind.
        holder.shipment_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resets the shared scan flag before the detail activity starts.
                Utilities.isScanned = false;

                Intent shipmentdetail = new Intent(mContext, MGR_ShipmentDetailActivity.class);
                // Passes the shipment id and a source marker for the detail activity to read.
                shipmentdetail.putExtra("Shipment_ID", shipment.getSid());
                shipmentdetail.putExtra("From", "From_InternalView");
                mContext.startActivity(shipmentdetail);

                ((AppCompatActivity) mContext).overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);

            }
        });
    }

    @Override
    public int getItemCount() {
        // The live size of the list the adapter was given.
        return deliveringTomorrowList.size();
    }

    /**
     * Holds a card's view references, found once at inflation.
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
            // Note that shipment_id is bound to R.id.customer_id.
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

            // Display only: user input is disabled and only the animator changes the bar.
            black_seekbar.setEnabled(false);
        }

    }
}
