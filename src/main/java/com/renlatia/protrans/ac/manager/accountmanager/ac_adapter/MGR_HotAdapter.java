/*
 * Shows a list of Hot shipment records as cards in a RecyclerView and opens the shipment detail
 * screen when a card is tapped. The RecyclerView calls onCreateViewHolder to inflate a card and
 * look up its views once. It then calls onBindViewHolder each time that card is reused for a
 * position, so a bind must overwrite what the previous shipment left behind. Progress is drawn by
 * a ValueAnimator kept on the holder, which the next bind cancels before starting its own. Card
 * height comes from the shared Utilities.screenHeight, and a tap clears the shared
 * Utilities.isScanned flag before launching the detail activity.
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
import com.renlatia.protrans.ac.manager.models.Hot;

import java.util.List;

/**
 * This Adapter will show the Hot shipment list.
 */
public class MGR_HotAdapter extends RecyclerView.Adapter<MGR_HotAdapter.ViewHolder> {


    /**
     * The list is held by reference, not copied, and getItemCount and onBindViewHolder read it
     * directly, so it must not be null.
     */
    List<Hot> hotList;
    /**
     * Supplies resources and starts the detail activity. The click handler also casts it to
     * AppCompatActivity, so it must be one, or a tap throws ClassCastException.
     */
    Context mContext;

    public MGR_HotAdapter(Context mContext, List<Hot> hotList) {
        this.mContext = mContext;
        this.hotList = hotList;
    }


    /**
     * Turns off clip-to-padding on the RecyclerView so cards can draw into its padding. The card
     * is inflated with attachToRoot false because the RecyclerView attaches the view itself. The
     * view-type argument is ignored, since every position uses the same layout.
     */
    @SuppressLint("NewApi")
    @Override
    public MGR_HotAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        viewGroup.setClipToPadding(false);
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.ac_mgr_item_view, viewGroup, false);
        return new ViewHolder(v);
    }


    /**
     * Fills a reused card for the shipment at position in order: ID color and seekbar thumb, the
     * progress animation, the stacked customer column with the card height, then the text fields
     * and the tap handler.
     */
    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A rebound holder's earlier animation would go on writing the old shipment's progress.
        if (holder.anim != null) {
            holder.anim.cancel();
        }
        final Hot shipment = hotList.get(position);
        // Color "0", "1" and "2" pick red, green and black for both the ID text and the seekbar
        // thumb. A null value or any other value writes neither, so the card keeps the color and
        // thumb from its previous bind.
        if (shipment.getColor() != null) {
            switch (shipment.getColor()) {
                case "0":
                    holder.shipment_id.setTextColor(Color.parseColor("#FF5959"));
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
            // The progress string is parsed as a float and rounded up to a whole percent, so
            // "42.3" becomes 43 and "0.1" becomes 1. A non-numeric string makes Float.parseFloat
            // throw NumberFormatException out of this bind.
            final int pValue = (int) Math.ceil(Float.parseFloat(shipment.getMilesProgress()));
            ValueAnimator anim = ValueAnimator.ofInt(0, pValue);
            // Stored on the holder before it starts, so a later bind of this same card can cancel
            // it.
            holder.anim = anim;
            // Over 2000 ms the bar climbs from 0 to pValue, for example from 0 to 43 for "42.3".
            anim.setDuration(2000);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animProgress = (int) animation.getAnimatedValue();
                    holder.black_seekbar.setProgress(animProgress);
                    // The label reads back getProgress rather than animProgress, so it shows the
                    // value the SeekBar actually kept after clamping to its range.
                    holder.seekbar_text.setText(holder.black_seekbar.getProgress() + "%");
                }
            });
            anim.start();
        } else {
            // Without a progress string no animation runs, and the bar and label are set to zero
            // so a reused card drops its earlier percent.
            holder.black_seekbar.setProgress(0);
            holder.seekbar_text.setText("0%");
        }


        if (shipment.getCustomer() != null && !shipment.getCustomer().equalsIgnoreCase("")) {
            StringBuilder newString = new StringBuilder();
            // Only the first space-separated word is shown, stacked one character per line. "Acme
            // Logistics" gives "Acme", written as A, c, m and e on four lines with no trailing
            // newline. A name that starts with a space gives an empty first word and an empty
            // column.
            final String cName = shipment.getCustomer().split(" ")[0];
            for (int i = 0; i < cName.length(); i++) {
                if (i == cName.length() - 1) {
                    newString.append(cName.charAt(i));
                } else {
                    newString.append(cName.charAt(i)).append("\n");
                }
            }
            holder.customer_name.setText(newString);
            // Both heights are fractions of the screen height; with screenHeight 2000 they come to
            // 480 and 520 px.
            FrameLayout.LayoutParams llp1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (Utilities.screenHeight * 0.24));
            FrameLayout.LayoutParams llp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (Utilities.screenHeight * 0.26));
            // Words of up to six characters use the shorter card. "Acme" (4) gets 0.24 of the
            // screen, while "Northwind" (9) gets 0.26 so the longer stacked column fits.
            if (cName.length() <= 6) {
                holder.scm_item_view.setLayoutParams(llp1);
            } else {
                holder.scm_item_view.setLayoutParams(llp2);
            }
        } else {
            holder.customer_name.setText("");
            // A missing customer uses the short height, so a card that was tall for an earlier
            // shipment shrinks back.
            holder.scm_item_view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (Utilities.screenHeight * 0.24)));
        }


        // Null values become empty text, while location and ETA keep their label prefix, so each
        // of these views is rewritten on every bind.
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


        // Each bind sets a new listener that replaces the old one, so a tap opens the shipment
        // captured for the card's current position. The shared scanned flag is cleared first.
        holder.shipment_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.isScanned = false;

                // The detail activity gets the shipment ID under "Shipment_ID" and the marker
                // "From_InternalView" under "From". The slide transition is applied after the
                // start call.
                Intent shipmentdetail = new Intent(mContext, MGR_ShipmentDetailActivity.class);
                shipmentdetail.putExtra("Shipment_ID", shipment.getSid());
                shipmentdetail.putExtra("From", "From_InternalView");
                mContext.startActivity(shipmentdetail);
                ((AppCompatActivity) mContext).overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
            }
        });


    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list, so an empty list shows no cards.
        return hotList.size();
    }


    // ViewHolder class
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView shipment_id;
        TextView customer_ref_no;
        TextView recipient_name;
        TextView customer_name;
        TextView carrier_name;
        TextView location;
        TextView eta_txt;
        LinearLayout shipment_item, scm_item_view;
        /**
         * Used only for display. The constructor disables it so touches cannot change the
         * progress.
         */
        private SeekBar black_seekbar;
        TextView seekbar_text;
        // The progress animation started by the last bind, so the next bind can cancel it
        ValueAnimator anim;

        /**
         * Every card view is looked up once per holder, so binds only set values. The ID text is
         * found under the id customer_id.
         */
        public ViewHolder(View view) {
            super(view);
            customer_name = view.findViewById(R.id.customer_name);
            shipment_id = view.findViewById(R.id.customer_id);
            customer_ref_no = view.findViewById(R.id.customer_ref_no);
            recipient_name = view.findViewById(R.id.recipient_name);
            carrier_name = view.findViewById(R.id.carrier_name);
            location = view.findViewById(R.id.location);
            eta_txt = view.findViewById(R.id.eta_txt);
            shipment_item = view.findViewById(R.id.shipment_item);
            scm_item_view = view.findViewById(R.id.scm_item_view);
            black_seekbar = (SeekBar) view.findViewById(R.id.black_seekbar);
            black_seekbar.setEnabled(false);
            seekbar_text = view.findViewById(R.id.seekbar_text);

        }
    }
}
