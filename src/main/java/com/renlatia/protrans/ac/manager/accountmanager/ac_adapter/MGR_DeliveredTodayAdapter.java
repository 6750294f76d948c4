/*
 * Shows shipments delivered today as rows with a colour-coded shipment id, an animated progress
 * bar, a customer name stacked one letter per line and a row height set by that name.
 * onCreateViewHolder inflates ac_mgr_item_view, and the ViewHolder sets the seek bar up as a
 * visible, disabled display. onBindViewHolder first cancels the holder's earlier animation and
 * then fills the row from the entry at that position. A tap opens MGR_ShipmentDetailActivity with
 * the shipment's id.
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
import com.renlatia.protrans.ac.manager.models.Delivered_Today;

import java.util.List;

public class MGR_DeliveredTodayAdapter extends RecyclerView.Adapter<MGR_DeliveredTodayAdapter.ViewHolder> {


    Context mContext;
    /**
     * Kept by reference and indexed by position; getItemCount reads its size directly, so it must
     * not be null.
     */
    List<Delivered_Today> delivered_todayList;

    public MGR_DeliveredTodayAdapter(Context mContext, List<Delivered_Today> delivered_todayList) {
        this.mContext = mContext;
        this.delivered_todayList = delivered_todayList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView customer_name,shipment_id,customer_ref_no,recipient_name,carrier_name,location,eta_txt;
        LinearLayout shipment_item,scm_item_view;
        /**
         * Used only to display progress; it is disabled in the constructor so the user cannot drag
         * it.
         */
        private SeekBar black_seekbar;
        TextView seekbar_text;
        // The progress animation started by the last bind, so the next bind can cancel it
        ValueAnimator anim;

        public ViewHolder(View view) {
            super(view);
            customer_name = (TextView)view.findViewById(R.id.customer_name);
            // shipment_id is bound to the view with id customer_id, and the shipment id text is
            // written there.
            shipment_id = (TextView)view.findViewById(R.id.customer_id);
            customer_ref_no = (TextView)view.findViewById(R.id.customer_ref_no);
            recipient_name = (TextView)view.findViewById(R.id.recipient_name);
            carrier_name = (TextView)view.findViewById(R.id.carrier_name);
            location = (TextView)view.findViewById(R.id.location);
            eta_txt = (TextView)view.findViewById(R.id.eta_txt);
            shipment_item = (LinearLayout) view.findViewById(R.id.shipment_item);
            scm_item_view = (LinearLayout) view.findViewById(R.id.scm_item_view);

            black_seekbar = (SeekBar) view.findViewById(R.id.black_seekbar);
            // Made visible once when the row is created; binding never hides the bar or its label,
            // so they show on every row.
            black_seekbar.setVisibility(View.VISIBLE);
            seekbar_text = (TextView)view.findViewById(R.id.seekbar_text);
            seekbar_text.setVisibility(View.VISIBLE);
            black_seekbar.setEnabled(false);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        viewGroup.setClipToPadding(false);
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ac_mgr_item_view, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final MGR_DeliveredTodayAdapter.ViewHolder holder, int i) {
        // A rebound holder's earlier animation would go on writing the old shipment's progress.
        if (holder.anim != null) {
            holder.anim.cancel();
        }

        final Delivered_Today shipment = delivered_todayList.get(i);
        if (shipment.getColor() != null) {

            // Codes "0", "1" and "2" each set a text colour and the matching thumb drawable; any
            // other value, like null, skips both.
            switch (shipment.getColor()) {
                case "0":
                    //red
                    holder.shipment_id.setTextColor(Color.parseColor("#FF5959"));
                    // The two-argument getDrawable with a null theme needs API 21, which the
                    // NewApi suppression on this method allows.
                    Drawable db = mContext.getResources().getDrawable(R.drawable.ic_seekbar_thumb_red,null);
                    holder.black_seekbar.setThumb(db);
                    break;
                case "1":
                    //green
                    holder.shipment_id.setTextColor(Color.parseColor("#00c18c"));
                    Drawable db_green = mContext.getResources().getDrawable(R.drawable.ic_seekbar_thumb_green,null);
                    holder.black_seekbar.setThumb(db_green);
                    break;
                case "2":
                    //black
                    holder.shipment_id.setTextColor(Color.parseColor("#000000"));
                    Drawable db_black = mContext.getResources().getDrawable(R.drawable.ic_seekbar_thumb_black,null);
                    holder.black_seekbar.setThumb(db_black);
                    break;
                default:
                    break;
            }
        }

        if (shipment.getMilesProgress() != null && !shipment.getMilesProgress().equalsIgnoreCase("")) {

            // Rounds up, so "42.3" gives 43 and the bar animates from 0 to 43; text that is not a
            // number makes parseFloat throw NumberFormatException.
            int pValue = (int)Math.ceil(Float.parseFloat(shipment.getMilesProgress()));
            // Runs for 2000 ms, and each update sets the bar and then labels it from the bar's own
            // progress, so a value the bar clamps to its maximum is shown as that clamped value.
            ValueAnimator anim = ValueAnimator.ofInt(0, pValue);
            // Stored before start so that the next bind of this holder can cancel it.
            holder.anim = anim;
            anim.setDuration(2000);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animProgress = (Integer) animation.getAnimatedValue();
                    holder.black_seekbar.setProgress(animProgress);
                    holder.seekbar_text.setText(holder.black_seekbar.getProgress() + "%");
                }
            });
            anim.start();

        } else {
            // Missing progress resets the bar and its label.
            holder.black_seekbar.setProgress(0);
            holder.seekbar_text.setText("0%");
        }

        if (shipment.getCustomer() != null && !shipment.getCustomer().equalsIgnoreCase("")) {

            // Stack the first word of the customer name vertically, one letter per line
            StringBuilder newString = new StringBuilder();
            // Only the text before the first space is used, so "Sample Store" becomes S, a, m, p,
            // l, e on six lines, with no newline after the last letter; a name starting with a
            // space gives an empty word and no letters.
            String cName = shipment.getCustomer().split(" ")[0];
            for (int j = 0; j < cName.length(); j++) {
                if (j == cName.length() - 1) {
                    newString.append(cName.charAt(j));
                } else {
                    newString.append(cName.charAt(j)).append("\n");
                }
            }
            holder.customer_name.setText(newString);

            // Row height scales with the screen. With screenHeight 2000, the row is 480 px for a
            // first word of up to 6 letters and 520 px for longer words. Without a customer name
            // the row takes the shorter height.
            FrameLayout.LayoutParams llp1 = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (Utilities.screenHeight * 0.24));
            FrameLayout.LayoutParams llp2 = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (Utilities.screenHeight * 0.26));

            if (cName.length() <= 6) {
                holder.scm_item_view.setLayoutParams(llp1);
            } else {
                holder.scm_item_view.setLayoutParams(llp2);
            }
        } else {
            holder.customer_name.setText("");
            holder.scm_item_view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (Utilities.screenHeight * 0.24)));
        }

        if (shipment.getSid() != null){
            holder.shipment_id.setText(shipment.getSid());
        } else {
            holder.shipment_id.setText("");
        }

        if (shipment.getRefNumber() != null){
            holder.customer_ref_no.setText(shipment.getRefNumber());
        } else {
            holder.customer_ref_no.setText("");
        }

        if (shipment.getLocation() != null){
            // The labels stay when the value is null, so the row still shows "Dest : " and "ETA :
            // ".
            holder.location.setText("Dest : " + shipment.getLocation());
        } else {
            holder.location.setText("Dest : ");
        }
        if (shipment.getETA() != null){
            holder.eta_txt.setText("ETA : " + shipment.getETA());
        } else {
            holder.eta_txt.setText("ETA : ");
        }

        if (shipment.getRecipient() != null){
            holder.recipient_name.setText(shipment.getRecipient());
        } else {
            holder.recipient_name.setText("");
        }

        // A new listener is set on each bind and captures this bind's shipment, so a recycled row
        // opens the shipment it now shows.
        holder.shipment_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Utilities.isScanned = false;
                Intent shipmentdetail = new Intent(mContext, MGR_ShipmentDetailActivity.class);
                // The id may be null, and it is passed as given under "Shipment_ID", with "From"
                // set to "From_InternalView".
                shipmentdetail.putExtra("Shipment_ID", shipment.getSid());
                shipmentdetail.putExtra("From", "From_InternalView");
                // mContext must be an AppCompatActivity for the transition cast after this call.
                mContext.startActivity(shipmentdetail);
                ((AppCompatActivity) mContext).overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts every entry in the list, as this adapter does no filtering.
        return delivered_todayList.size();
    }
}
