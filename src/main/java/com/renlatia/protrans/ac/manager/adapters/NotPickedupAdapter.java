/*
 * Shows not-picked-up shipments as RecyclerView rows. It reuses the row layout of the other
 * shipment lists, with the progress bar and its percentage label hidden. The ViewHolder finds the
 * views and hides those two once per inflated row. onBindViewHolder colours the row from the
 * model's code, fills the id, reference, destination, origin and recipient text, and sets a click
 * that opens ShipmentDetailActivity. Unlike the progress-bar adapters, its text fields fall back
 * to blank when the value is empty as well as when it is null, and the context must be an
 * AppCompatActivity for the click's transition call.
 */
package com.renlatia.protrans.ac.manager.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.renlatia.protrans.ac.manager.models.Not_Pickedup;

import java.util.List;

public class NotPickedupAdapter extends RecyclerView.Adapter<NotPickedupAdapter.ViewHolder> {

    /**
     * Read by position in binds and sized by getItemCount; it is held as given, not copied.
     */
    List<Not_Pickedup> not_pickedupsList;
    Context mContext;

    public NotPickedupAdapter(Context mContext, List<Not_Pickedup> not_pickedupsList) {
        this.mContext = mContext;
        this.not_pickedupsList = not_pickedupsList;
    }

    @SuppressLint("NewApi")
    @Override
    public NotPickedupAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Set again for each new holder, so that rows can draw into the RecyclerView's padding.
        viewGroup.setClipToPadding(false);
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.past_due_item_lyt_new, viewGroup, false);
        return new ViewHolder(view);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final NotPickedupAdapter.ViewHolder holder, int position) {
        final Not_Pickedup shipment = not_pickedupsList.get(position);

        // Code "0", "1" or "2" sets only the stripe and the id text colour, with no thumb because
        // the bar is hidden. Null or any other code leaves the colours a recycled row already had.
        if (shipment.getColor()!=null) {
            switch (shipment.getColor()) {
                case "0":
                    holder.color_view.setBackgroundColor(Color.parseColor("#FF5959"));
                    holder.shipment_id.setTextColor(Color.parseColor("#FF5959"));
                    break;

                case "1":
                    holder.color_view.setBackgroundColor(Color.parseColor("#00c18c"));
                    holder.shipment_id.setTextColor(Color.parseColor("#00c18c"));

                    break;

                case "2":
                    holder.color_view.setBackgroundColor(Color.parseColor("#000000"));
                    holder.shipment_id.setTextColor(Color.parseColor("#000000"));
                    break;
            }
        }

        // Id, reference and recipient are set only when non-null and non-empty. Otherwise the
        // TextView is cleared, so a recycled row keeps nothing it last showed.
        if (shipment.getSId() != null && !shipment.getSId().equalsIgnoreCase("")) {
            holder.shipment_id.setText(shipment.getSId());
        }else {
            holder.shipment_id.setText("");
        }

        if (shipment.getRefNumber() != null && !shipment.getRefNumber().equalsIgnoreCase("")) {
            holder.customer_ref_no.setText(shipment.getRefNumber());
        }else {
            holder.customer_ref_no.setText("");
        }

        // The destination falls back to the bare "Dest : " label when it is null or empty.
        if (shipment.getLocation() != null && !shipment.getLocation().equalsIgnoreCase("") ) {
            holder.location.setText("Dest : " + shipment.getLocation());
        }else {
            holder.location.setText("Dest : ");
        }

        // The carrier goes into the ETA view under an "Origin : " label. It is blanked when null
        // or when it equals the text "null" in any case, such as "NULL"; an empty string shows the
        // label alone, as the fallback does.
        if (shipment.getCarrier() != null && !shipment.getCarrier().equalsIgnoreCase("null")) {
            holder.eta_txt.setText("Origin : " + shipment.getCarrier());
        }else {
            holder.eta_txt.setText("Origin : ");
        }

        if (shipment.getRecipient() != null && !shipment.getRecipient().equalsIgnoreCase("")) {
            holder.recipient_name.setText(shipment.getRecipient());
        }else {
            holder.recipient_name.setText("");
        }

        // The listener captures this bind's shipment and is replaced on rebind, so a click opens
        // the row currently shown.
        holder.shipment_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared static flag in Utilities before the detail screen opens.
                Utilities.isScanned = false;
                Intent shipmentdetail = new Intent(mContext, ShipmentDetailActivity.class);
                shipmentdetail.putExtra("Shipment_ID", shipment.getSId());
                shipmentdetail.putExtra("From", "From_CustomerView");
                // overridePendingTransition must follow startActivity to apply to this launch, and
                // mContext must be an AppCompatActivity for the cast.
                mContext.startActivity(shipmentdetail);
                ((AppCompatActivity) mContext).overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);

            }
        });
    }

    @Override
    public int getItemCount() {
        // Size of the backing list; zero means no rows.
        return not_pickedupsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView customer_name, shipment_id, customer_ref_no, location, eta_txt, recipient_name, carrier_name,seekbar_text;
        View color_view;
        LinearLayout shipment_item;
        private SeekBar black_seekbar,red_seekbar,green_seekbar;

        public ViewHolder(View itemView) {
            super(itemView);
            color_view = itemView.findViewById(R.id.color_view);
            customer_name = (TextView) itemView.findViewById(R.id.customer_name);
            shipment_id = (TextView) itemView.findViewById(R.id.customer_id);
            customer_ref_no = (TextView) itemView.findViewById(R.id.customer_ref_no);
            recipient_name = (TextView) itemView.findViewById(R.id.recipient_name);
            carrier_name = (TextView) itemView.findViewById(R.id.carrier_name);
            location = (TextView) itemView.findViewById(R.id.location);
            eta_txt = (TextView) itemView.findViewById(R.id.eta_txt);
            shipment_item = (LinearLayout) itemView.findViewById(R.id.shipment_item);
            black_seekbar = (SeekBar) itemView.findViewById(R.id.black_seekbar);
            // This list shows no progress, so the bar and its percentage label are set to GONE and
            // take no space in the row.
            black_seekbar.setVisibility(View.GONE);
            seekbar_text = (TextView) itemView.findViewById(R.id.seekbar_text);
            seekbar_text.setVisibility(View.GONE);

            // Disabled as well, so the bar takes no touch input even if something makes it
            // visible.
            black_seekbar.setEnabled(false);
        }
    }
}
