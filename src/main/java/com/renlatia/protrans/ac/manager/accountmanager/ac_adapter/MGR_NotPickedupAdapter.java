/*
 * Shows a list of Not_Pickedup shipment records as cards in a RecyclerView and opens the shipment
 * detail screen on a tap. It uses the same card layout as the other shipment lists, but its holder
 * hides the progress bar and percent label, and no animation runs. onCreateViewHolder inflates and
 * caches one card. onBindViewHolder fills it for a position with the ID color, the text fields, a
 * stacked customer column that sets the card height, and a tap handler. Height comes from the
 * shared Utilities.screenHeight, and a tap clears the shared Utilities.isScanned flag.
 */
package com.renlatia.protrans.ac.manager.accountmanager.ac_adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.renlatia.protrans.ac.manager.models.Not_Pickedup;

import java.util.List;

/**
 * MGR_NotPickedupAdapter will show the NotPickedUp Shipment List.
 */
public class MGR_NotPickedupAdapter extends RecyclerView.Adapter<MGR_NotPickedupAdapter.ViewHolder> {


    /**
     * Stored by reference without copying, and read directly by getItemCount and onBindViewHolder,
     * so it must not be null.
     */
    List<Not_Pickedup> not_pickedupsList;
    /**
     * Besides starting the detail activity, the tap handler casts it to AppCompatActivity, so
     * another context type throws ClassCastException on a tap.
     */
    Context mContext;

    public MGR_NotPickedupAdapter(Context mContext, List<Not_Pickedup> not_pickedupsList) {
        this.mContext = mContext;
        this.not_pickedupsList = not_pickedupsList;
    }


    /**
     * Disables clip-to-padding so cards may draw into the RecyclerView's padding, and inflates the
     * card unattached because the RecyclerView adds it itself. The view-type argument is unused.
     */
    @SuppressLint("NewApi")
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        viewGroup.setClipToPadding(false);
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.ac_mgr_item_view, viewGroup, false);
        return new ViewHolder(v);
    }


    /**
     * Holders here never animate, so unlike the progress lists there is nothing to cancel before
     * rebinding.
     */
    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Not_Pickedup shipment = not_pickedupsList.get(position);
        // "0", "1" and "2" set the ID text to red, green and black. Other values or null leave the
        // color from the card's previous bind.
        if (shipment.getColor() != null) {
            switch (shipment.getColor()) {
                case "0":
                    holder.shipment_id.setTextColor(Color.parseColor("#FF5959"));
                    break;
                case "1":
                    holder.shipment_id.setTextColor(Color.parseColor("#00c18c"));
                    break;
                case "2":
                    holder.shipment_id.setTextColor(Color.parseColor("#000000"));
                    break;
            }
        }


        // A null or empty ID, reference or recipient is cleared, so this reused holder keeps no
        // earlier text for those fields.
        if (shipment.getSId() != null && !shipment.getSId().equalsIgnoreCase("")) {
            holder.shipment_id.setText(shipment.getSId());
        } else {
            holder.shipment_id.setText("");
        }
        if (shipment.getRefNumber() != null && !shipment.getRefNumber().equalsIgnoreCase("")) {
            holder.customer_ref_no.setText(shipment.getRefNumber());
        } else {
            holder.customer_ref_no.setText("");
        }
        if (shipment.getLocation() != null && !shipment.getLocation().equalsIgnoreCase("")) {
            holder.location.setText("Dest : " + shipment.getLocation());
        } else {
            holder.location.setText("Dest : ");
        }
        // The carrier is shown in the view named eta_txt under an "Origin : " prefix. Unlike the
        // other fields, it is compared with the literal text "null" in any letter case rather than
        // with an empty string. null, "null" and "" all give just the prefix.
        if (shipment.getCarrier() != null && !shipment.getCarrier().equalsIgnoreCase("null")) {
            holder.eta_txt.setText("Origin : " + shipment.getCarrier());
        } else {
            holder.eta_txt.setText("Origin : ");
        }
        if (shipment.getRecipient() != null && !shipment.getRecipient().equalsIgnoreCase("")) {
            holder.recipient_name.setText(shipment.getRecipient());
        } else {
            holder.recipient_name.setText("");
        }


        if (shipment.getCustomer() != null && !shipment.getCustomer().equalsIgnoreCase("")) {
            StringBuilder newString = new StringBuilder();
            // Only the first word before a space is shown, one character per line. "Northwind
            // Traders" gives "Northwind", written as nine lines with no trailing newline.
            final String cName = shipment.getCustomer().split(" ")[0];
            for (int i = 0; i < cName.length(); i++) {
                if (i == cName.length() - 1) {
                    newString.append(cName.charAt(i));
                } else {
                    newString.append(cName.charAt(i)).append("\n");
                }
            }
            holder.customer_name.setText(newString);
            // The two heights are fractions of the screen height, taller than in the progress
            // lists; a screenHeight of 2000 gives 520 px and 600 px.
            FrameLayout.LayoutParams llp1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (Utilities.screenHeight * 0.26));
            FrameLayout.LayoutParams llp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (Utilities.screenHeight * 0.3));
            // Up to seven characters use the shorter card. "Acme" (4) stays at 0.26, while
            // "Northwind" (9) switches to 0.3.
            if (cName.length() <= 7) {
                holder.scm_item_view.setLayoutParams(llp1);
            } else {
                holder.scm_item_view.setLayoutParams(llp2);
            }
        } else {
            holder.customer_name.setText("");
            // With no customer the short height is used, so a card that was tall for an earlier
            // shipment is reset.
            holder.scm_item_view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (Utilities.screenHeight * 0.26)));
        }


        // Each bind replaces the listener and captures the current shipment, so a tap always opens
        // the shipment now shown. It clears the shared scanned flag before navigating.
        holder.shipment_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.isScanned = false;

                // The detail activity gets the ID under "Shipment_ID" and "From_InternalView"
                // under "From", then the slide transition is applied.
                Intent shipmentdetail = new Intent(mContext, MGR_ShipmentDetailActivity.class);
                shipmentdetail.putExtra("Shipment_ID", shipment.getSId());
                shipmentdetail.putExtra("From", "From_InternalView");
                mContext.startActivity(shipmentdetail);
                ((AppCompatActivity) mContext).overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
            }
        });


    }

    @Override
    public int getItemCount() {
        // The count is the list size, so an empty list shows no cards.
        return not_pickedupsList.size();
    }



    // ViewHolder class
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView shipment_id;
        TextView customer_ref_no;
        View color_view;
        TextView recipient_name;
        TextView customer_name;
        TextView location;
        TextView eta_txt;
        LinearLayout shipment_item, scm_item_view;
        private SeekBar black_seekbar;
        TextView seekbar_text;


        /**
         * Looks up each card view once. The ID text is under the id customer_id.
         */
        public ViewHolder(View view) {
            super(view);
            customer_name = view.findViewById(R.id.customer_name);
            shipment_id = view.findViewById(R.id.customer_id);
            customer_ref_no = view.findViewById(R.id.customer_ref_no);
            recipient_name = view.findViewById(R.id.recipient_name);
            location = view.findViewById(R.id.location);
            eta_txt = view.findViewById(R.id.eta_txt);
            shipment_item = view.findViewById(R.id.shipment_item);
            scm_item_view = view.findViewById(R.id.scm_item_view);
            black_seekbar = (SeekBar) view.findViewById(R.id.black_seekbar);
            // GONE rather than INVISIBLE, so the hidden progress bar and its label take no space
            // in the card.
            black_seekbar.setVisibility(View.GONE);
            black_seekbar.setEnabled(false);
            seekbar_text = view.findViewById(R.id.seekbar_text);
            seekbar_text.setVisibility(View.GONE);
        }
    }
}
